/*
 * Tests Pattern_Sticker_Spiral_Template_DownloadActivity opened for one content type against the
 * StubServer. It covers picking a pack for the editor, downloading a sticker pack through
 * DownloadActivity, and downloading spiral and template packs through the store's own dialog, then
 * checks the files in the app's files folder and that DataBinder's scanners find them. open()
 * waits until the first category lists two packs and lays out the window, so rows can be clicked
 * by adapter position. The failure cases expect the retry text "Some Issue In Download! Try
 * Again." and the download button offered again.
 */
package com.qualator.photocollage.activity.store;

import static com.qualator.photocollage.activity.store.ServerTestSupport.layout;
import static com.qualator.photocollage.activity.store.ServerTestSupport.startServer;
import static com.qualator.photocollage.activity.store.ServerTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.qualator.photocollage.R;
import com.qualator.photocollage.activity.spiral.model.SpiralCategory;
import com.qualator.photocollage.activity.store.activity.DownloadActivity;
import com.qualator.photocollage.activity.store.activity.Pattern_Sticker_Spiral_Template_DownloadActivity;
import com.qualator.photocollage.model.StickerData;
import com.qualator.photocollage.utils.Constants;
import com.qualator.photocollage.utils.DataBinder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SingleTypeStoreTest {
    /**
     * The app's files folder, where packs are unpacked under Sticker, Spiral and Template.
     */
    private File files;

    @Before
    public void setUp() throws Exception {
        // Each test starts the server before opening the store, so the pack list can load.
        startServer();
        files = RuntimeEnvironment.getApplication().getFilesDir();
    }

    /** Opens the store for one type as its callers do and waits for the first category's packs. */
    private Pattern_Sticker_Spiral_Template_DownloadActivity open(String type, String from) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Pattern_Sticker_Spiral_Template_DownloadActivity.class)
                .putExtra(Constants.resNameKey, type).putExtra(Constants.fromKey, from);
        Pattern_Sticker_Spiral_Template_DownloadActivity store =
                Robolectric.buildActivity(Pattern_Sticker_Spiral_Template_DownloadActivity.class, intent).setup().get();
        RecyclerView packs = store.findViewById(R.id.rvSubCategory);
        // The layout after the wait lets the RecyclerView bind its rows; without it, clickInRow
        // would find no view holder.
        waitFor("packs", () -> packs.getAdapter() != null && packs.getAdapter().getItemCount() == 2);
        layout(store.getWindow().getDecorView());
        return store;
    }

    private static void clickInRow(Activity store, int position, int id) {
        RecyclerView packs = store.findViewById(R.id.rvSubCategory);
        // findViewHolderForAdapterPosition returns null for a row that isn't bound, so callers
        // must lay the store out first.
        packs.findViewHolderForAdapterPosition(position).itemView.findViewById(id).performClick();
    }

    /** Follows the store's hand-off to DownloadActivity and accepts the rewarded-ad offer. */
    private DownloadActivity downloadFirstPack(Activity store) throws Exception {
        clickInRow(store, 0, R.id.btnDownload);
        Intent next = shadowOf(store).getNextStartedActivity();
        assertEquals(DownloadActivity.class.getName(), next.getComponent().getClassName());
        DownloadActivity download = Robolectric.buildActivity(DownloadActivity.class, next).setup().get();
        // The condition already holds, so this only idles the main looper for one 20 ms pass,
        // which lets the ad work posted at startup run.
        waitFor("rewarded ad", () -> true);
        download.findViewById(R.id.btn_download).performClick();
        // The newest dialog is the ad offer, and its btnShow accepts it.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnShow).performClick();
        return download;
    }

    @Test
    public void editorPickReturnsThePackNameInTheEditorsKeys() throws Exception {
        // The Cats folder exists beforehand, as it would after a download, so the first row's Use
        // button has a pack to return.
        new File(files, "Sticker/Animals/Cats").mkdirs();
        Pattern_Sticker_Spiral_Template_DownloadActivity store = open(Constants.CONTENT_STICKER, Constants.SOURCE_EDITOR);
        clickInRow(store, 0, R.id.btnUse);

        assertTrue(store.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(store).getResultCode());
        Intent result = shadowOf(store).getResultIntent();
        assertEquals(Constants.SOURCE_DOWNLOAD, result.getStringExtra(Constants.EXTRA_SOURCE));
        // The editor's result carries SOURCE_DOWNLOAD as the source and the pack folder's name as
        // the sticker name.
        assertEquals("Cats", result.getStringExtra(Constants.EXTRA_STICKER_NAME));
    }

    @Test
    public void downloadedStickerPackIsFoundByTheStickerScanner() throws Exception {
        Pattern_Sticker_Spiral_Template_DownloadActivity store = open(Constants.stickerKey, Constants.editKey);
        DownloadActivity download = downloadFirstPack(store);
        // The test waits for both the Use button and the last of the three images, so the scan
        // sees the complete pack.
        waitFor("use button", () -> download.findViewById(R.id.btn_Use).getVisibility() == View.VISIBLE
                && new File(files, "Sticker/Animals/Cats/cats3.png").exists());

        // DataBinder.stickers is static, so it is cleared first and only this scan's results are
        // counted.
        DataBinder.stickers.clear();
        new DataBinder.fetchStickerData().scanDirectory(files + "/Sticker");
        StickerData cats = null;
        for (StickerData data : DataBinder.stickers) {
            if (data.getStickerName().equals("Cats")) {
                cats = data;
            }
        }
        assertNotNull(cats);
        assertEquals(3, cats.getStickerPathList().size());
        assertTrue(new File(cats.getThumbPath()).length() > 0);
        // The zip itself stays out of the pack folder.
        assertEquals(3, new File(files, "Sticker/Animals/Cats").list().length);
    }

    @Test
    public void downloadedSpiralEffectIsListedBySpiralScanner() throws Exception {
        // The spiral store waits for the rewarded ad before the row is clicked, because the
        // download starts from the store's own dialog.
        Pattern_Sticker_Spiral_Template_DownloadActivity store = open(Constants.spiralKey, "New");
        waitFor("rewarded ad", () -> true);
        clickInRow(store, 0, R.id.btnDownload);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_download).performClick();
        // An effect is saved as rings_front, rings_back and rings_thumb in the category folder,
        // the layout the spiral scanner reads.
        waitFor("spiral images", () -> new File(files, "Spiral/Neon/rings_front.png").exists()
                && new File(files, "Spiral/Neon/rings_back.png").exists()
                && new File(files, "Spiral/Neon/rings_thumb.png").length() > 0);

        DataBinder.spiralCategories.clear();
        new DataBinder.fetchSpiralData().scanDirectory(files + "/Spiral");
        // Neon is the only category downloaded, so it is also the only one listed.
        assertEquals(1, DataBinder.spiralCategories.size());
        SpiralCategory neon = DataBinder.spiralCategories.get(0);
        assertEquals("Neon", neon.getCateName());
        assertTrue(new File(neon.getSubList().get(0).getBackEffectPath()).length() > 0);
        assertTrue(new File(neon.getSubList().get(0).getFrontEffectPath()).length() > 0);
    }

    @Test
    public void templatePackThatFailsToSaveShowsTheRetryMessage() throws Exception {
        new File(files, "Template/Geometric/circle_frame.png").mkdirs(); // the image can't be written
        Pattern_Sticker_Spiral_Template_DownloadActivity store = open(Constants.templateKey, "New");
        clickInRow(store, 0, R.id.btnDownload);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_download).performClick();
        // llDone appears when the download ends, whether or not it succeeded.
        waitFor("end of download", () -> dialog.findViewById(R.id.llDone).getVisibility() == View.VISIBLE);
        // The other image of the pack is still written, yet the dialog must report the retry
        // message.
        assertTrue(new File(files, "Template/Geometric/circle_shape.png").length() > 0);
        assertEquals("Some Issue In Download! Try Again.",
                ((TextView) dialog.findViewById(R.id.txtDownloadedText)).getText().toString());
    }

    @Test
    public void failedDownloadOffersTheDownloadAgain() throws Exception {
        Pattern_Sticker_Spiral_Template_DownloadActivity store = open(Constants.stickerKey, Constants.editKey);
        // The store has already loaded its list, so stopping the server now makes only the
        // download fail.
        StubServer server = startServer();
        server.stop();
        try {
            DownloadActivity download = downloadFirstPack(store);
            waitFor("failure", () -> "Some Issue In Download! Try Again.".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(View.VISIBLE, download.findViewById(R.id.btn_download).getVisibility());
            assertEquals(View.GONE, download.findViewById(R.id.btn_Use).getVisibility());
            // A failed download must not leave a pack folder behind.
            assertTrue(!new File(files, "Sticker/Animals/Cats").exists());
        } finally {
            // The server is restarted for the second failure case and for later tests.
            startServer();
        }

        // A download that fails after the server answered (here the zip can't be written) is
        // offered again too, not shown as done.
        new File(files, "Sticker/DownloadZip").mkdirs();
        DownloadActivity again = downloadFirstPack(store);
        // Two toasts means the first failure's message plus this one.
        waitFor("second failure", () -> ShadowToast.shownToastCount() == 2);
        assertEquals(View.VISIBLE, again.findViewById(R.id.btn_download).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.btn_Use).getVisibility());
    }
}
