/*
 * Opens MainActivity as a first launch would and waits for its background copies of the bundled
 * sticker, template and pattern files into the app's files directory. It then calls DataBinder's
 * scanners on those folders directly and checks what they put into DataBinder's static lists. A
 * second test deletes copied files and relaunches to show nothing is copied again. A third builds
 * a spiral folder by hand and scans it.
 */
package com.qualator.photocollage.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.qualator.photocollage.activity.MainActivity;
import com.qualator.photocollage.activity.spiral.model.SpiralCategory;
import com.qualator.photocollage.model.Background;
import com.qualator.photocollage.model.StickerData;
import com.qualator.photocollage.model.SubPattern;
import com.qualator.photocollage.model.SubTemplate;
import com.qualator.photocollage.model.Template;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/** First-launch seeding of the packs by the home screen, and the scanners that list app storage. */
@RunWith(RobolectricTestRunner.class)
public class DataBinderSeedTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void clearLists() {
        // The lists are static and shared by every test, so leftovers from an earlier scan would
        // inflate the counts.
        DataBinder.stickers.clear();
        DataBinder.templates.clear();
        DataBinder.backgrounds.clear();
        DataBinder.spiralCategories.clear();
    }

    /** Opens home as a user does; its first-launch copies run in the background. */
    private void openHome() {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra(Constants.adsLoadInterstitialKey, true);
        Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    /**
     * Polls up to 200 times at 25 ms, about 5 seconds, until every path is a regular file under
     * the files directory. Otherwise it fails with an AssertionError.
     */
    private void waitForFiles(String... paths) {
        for (int i = 0; i < 200; i++) {
            boolean all = true;
            for (String path : paths) {
                all &= new File(context.getFilesDir(), path).isFile();
            }
            if (all) {
                return;
            }
            SystemClock.sleep(25);
        }
        throw new AssertionError("seed files not copied");
    }

    @Test
    public void firstLaunchSeedsPacksThatTheScannersList() {
        openHome();
        waitForFiles("Sticker/Accessories/Hats/hat_2.png", "Sticker/Accessories/Sunglasses/glasses_2.png",
                "Sticker/Emoji/Smileys Emoji/smile_3.png", "Template/Christmas/xmas_1_thumb.png",
                "Template/Floral/floral_1_thumb.png", "Template/PIP/frame_2_thumb.png",
                "Pattern/Dotted/dot_2_thumb.png", "Pattern/Fruit/fruit_2_thumb.png");

        // The scanner is invoked directly, so the lists are filled on the test thread before the
        // assertions read them.
        new DataBinder.fetchStickerData().scanDirectory(context.getFilesDir() + "/Sticker");
        // Packs are keyed by their leaf folder names, so the category folders Accessories and
        // Emoji are not packs themselves. That gives three packs: Hats, Sunglasses and Smileys
        // Emoji.
        Map<String, StickerData> packs = new HashMap<>();
        for (StickerData data : DataBinder.stickers) {
            packs.put(data.getStickerName(), data);
        }
        assertEquals(3, packs.size());
        assertEquals(2, packs.get("Hats").getStickerPathList().size());
        assertEquals(2, packs.get("Sunglasses").getStickerPathList().size());
        StickerData emoji = packs.get("Smileys Emoji");
        assertEquals(3, emoji.getStickerPathList().size());
        // The emoji pack's thumbnail is its first sticker path.
        assertEquals(emoji.getThumbPath(), emoji.getStickerPathList().get(0));

        new DataBinder.fetchTemplateData().scanDirectory(context.getFilesDir() + "/Template");
        Map<String, Template> categories = new HashMap<>();
        for (Template template : DataBinder.getTemplates()) {
            categories.put(template.getCateName(), template);
        }
        // There are three categories: Christmas, Floral and PIP.
        assertEquals(3, categories.size());
        Template pip = categories.get("PIP");
        assertEquals(Integer.valueOf(2), pip.getCount());
        // Each of PIP's two entries must point at existing shape and frame files, refer back to
        // the PIP category and have type 0. Floral's entry reports type 1.
        for (SubTemplate sub : pip.getSubList()) {
            assertTrue(new File(sub.getShapePath()).isFile());
            assertTrue(new File(sub.getFramePath()).isFile());
            assertEquals(pip, sub.getPip());
            assertEquals(0, sub.getType());
        }
        assertEquals(1, categories.get("Floral").leftMarginData().getType());

        new DataBinder.fetchPatternData().scanDirectory(context.getFilesDir() + "/Pattern");
        // Dotted and Fruit each hold two patterns. A pattern's full path is its thumb path without
        // "_thumb", so dot_2_thumb.png pairs with dot_2.png, and that file must exist.
        assertEquals(2, DataBinder.backgrounds.size());
        for (Background background : DataBinder.backgrounds) {
            assertEquals(2, background.getSubPatternPath().size());
            for (SubPattern pattern : background.getSubPatternPath()) {
                assertTrue(pattern.getThumb().endsWith("_thumb.png"));
                assertEquals(pattern.getThumb().replace("_thumb", ""), pattern.getPath());
                assertTrue(new File(pattern.getPath()).isFile());
            }
        }
    }

    @Test
    public void laterLaunchesCopyNothingAgain() {
        openHome();
        waitForFiles("Template/PIP/frame_2_thumb.png", "Pattern/Fruit/fruit_2.png", "Sticker/Accessories/Hats/hat_2.png");
        // Once the first launch has copied the files, its first-launch keys hold "1".
        assertEquals("1", SharedPref.getValue(context, "PipfirstLaunch"));
        assertEquals("1", SharedPref.getValue(context, "PatternfirstLaunch"));
        File template = new File(context.getFilesDir(), "Template/PIP/frame_2_thumb.png");
        File pattern = new File(context.getFilesDir(), "Pattern/Fruit/fruit_2.png");
        File sticker = new File(context.getFilesDir(), "Sticker/Accessories/Hats/hat_2.png");
        // The pause gives the first launch's background copies time to finish, so a late copy
        // cannot recreate a deleted file and fake the second check.
        SystemClock.sleep(200);
        // && stops at the first failed delete, and any failed delete fails the assertion.
        assertTrue(template.delete() && pattern.delete() && sticker.delete());

        // The second launch gets 300 ms. None of the three deleted files may come back.
        openHome();
        SystemClock.sleep(300);
        assertFalse(template.exists() || pattern.exists() || sticker.exists());
    }

    @Test
    public void spiralScannerPairsBackAndFrontAndSkipsDownloads() throws IOException {
        // Swirl gets a full back and front set for "a" but only a thumbnail for "b". DownloadZip
        // gets one thumbnail.
        File swirl = new File(context.getFilesDir(), "Spiral/Swirl");
        File zips = new File(context.getFilesDir(), "Spiral/DownloadZip");
        swirl.mkdirs();
        zips.mkdirs();
        for (String name : new String[]{"a_thumb.png", "a_back.png", "a_front.png", "b_thumb.png"}) {
            new File(swirl, name).createNewFile();
        }
        new File(zips, "c_thumb.png").createNewFile();

        // The scan yields only Swirl, because DownloadZip is skipped. Swirl counts two entries,
        // since "b" is listed without its back and front files.
        new DataBinder.fetchSpiralData().scanDirectory(context.getFilesDir() + "/Spiral");

        assertEquals(1, DataBinder.getSpiralCategories().size());
        SpiralCategory category = DataBinder.getSpiralCategories().get(0);
        assertEquals("Swirl", category.getCateName());
        assertEquals(Integer.valueOf(2), category.getCount());
        for (int i = 0; i < 2; i++) {
            String thumb = category.getSubList().get(i).getThumbPath();
            // The back and front paths are derived from the thumb path by text replacement, so
            // a_thumb.png gives a_back.png and a_front.png.
            assertEquals(thumb.replace("thumb", "back"), category.getSubList().get(i).getBackEffectPath());
            assertEquals(thumb.replace("thumb", "front"), category.getSubList().get(i).getFrontEffectPath());
        }
    }
}
