/*
 * Checks the saved-works album and the full-screen viewer that opens from it. The test writes
 * empty .jpg files into the app's DCIM folder, opens the album, and waits for a background scan to
 * fill the grid. It taps an item to get the viewer intent, then builds the viewer under a lowered
 * SDK level so that delete is offered. After the delete is confirmed, the rescan is held back in a
 * list, which lets the test see the grid before and after the new list arrives.
 */
package com.qualator.photocollage.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;

import androidx.appcompat.app.AlertDialog;

import com.qualator.photocollage.R;
import com.qualator.photocollage.activity.moment.GalleryAlbumActivity;
import com.qualator.photocollage.activity.moment.GalleryFullActivity;
import com.qualator.photocollage.testing.MediaStoreProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GalleryAlbumActivityTest {

    /**
     * Opens the album and returns once the grid has had time to fill.
     */
    static GalleryAlbumActivity openAlbum() throws Exception {
        GalleryAlbumActivity activity = Robolectric.buildActivity(GalleryAlbumActivity.class).setup().get();
        // The folder is scanned on a background thread.
        for (int i = 0; i < 100 && ((GridView) activity.findViewById(R.id.gvMyalbum)).getAdapter().getCount() == 0; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // One last pause and idle, so that results posted after the first non-zero count, or an
        // empty result, reach the grid before the test asserts.
        Thread.sleep(100);
        ShadowLooper.idleMainLooper();
        return activity;
    }

    @Test
    public void listsSavedWorksAndTheViewerDeletesOne() throws Exception {
        MediaStoreProvider.install(); // the viewer's delete also removes the MediaStore row
        // The works folder sits under public DCIM and is named by the folder_name string, where
        // the album is expected to look.
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                RuntimeEnvironment.getApplication().getString(R.string.folder_name));
        dir.mkdirs();
        for (int i = 0; i < 3; i++) {
            // The files are empty: the listing counts files by name, so three files give a count
            // of 3 without any image data.
            new File(dir, "work" + i + ".jpg").createNewFile();
        }
        GalleryAlbumActivity activity = openAlbum();
        GridView grid = activity.findViewById(R.id.gvMyalbum);
        assertEquals(3, grid.getAdapter().getCount());
        assertEquals(View.GONE, activity.findViewById(R.id.llNoData).getVisibility());

        // Position 1 is the second of the three works, and it should reach the viewer as the
        // "Position" extra.
        grid.performItemClick(null, 1, 1);
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(GalleryFullActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(1, viewer.getIntExtra("Position", -1));

        // The viewer offers delete only below API 29 (the app runs from API 21).
        int sdk = Build.VERSION.SDK_INT;
        // P is API 28, under the API 29 limit. The level is changed only while the viewer is
        // built, where delete's visibility is set, and finally puts back the real value so other
        // tests are unaffected even if setup throws.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.P);
        GalleryFullActivity full;
        try {
            full = Robolectric.buildActivity(GalleryFullActivity.class, viewer).setup().get();
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        assertEquals(View.VISIBLE, full.findViewById(R.id.llDelete).getVisibility());
        List<Runnable> rescan = new ArrayList<>();
        // AsyncTask work is queued in rescan instead of run, so the test controls when the album's
        // new file list is built.
        ShadowPausedAsyncTask.overrideExecutor(rescan::add);
        full.findViewById(R.id.llDelete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The confirmed delete removed one of the three files on disk.
        assertEquals(2, dir.list().length);
        // While the rescan runs, the grid keeps the list it shows.
        assertEquals(1, rescan.size());
        assertEquals(3, grid.getAdapter().getCount());
        // Running the single queued task and idling delivers the new list to the grid, which drops
        // from 3 to 2.
        rescan.get(0).run();
        ShadowLooper.idleMainLooper();
        assertEquals(2, grid.getAdapter().getCount());
    }

    @Test
    public void showsTheEmptyStateWithoutWorks() throws Exception {
        GalleryAlbumActivity activity = openAlbum();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llNoData).getVisibility());
    }
}
