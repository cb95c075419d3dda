/*
 * Checks the share screen, which receives a saved image path as an extra. The helper writes a real
 * 20 x 20 JPEG under external DCIM. The share button is expected to send that file through a
 * chooser as a content URI from the app's file provider, and "my works" opens the album. When no
 * path is given, the screen finishes at once.
 */
package com.qualator.photocollage.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import com.app.mylib.util.Const;
import com.qualator.photocollage.R;
import com.qualator.photocollage.activity.moment.GalleryAlbumActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

    static File savedImage() throws Exception {
        // External storage sits in a temporary folder under the test runner, so the file can be
        // written here without any permission grant.
        File dir = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DCIM);
        dir.mkdirs();
        File file = new File(dir, "saved.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A real JPEG is written rather than an empty file, so code that opens the image has
            // data to read.
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    @Test
    public void sharesTheSavedImageThroughTheFileProvider() throws Exception {
        File file = savedImage();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class);
        intent.putExtra(Const.KEY_IMAGE_PATH, file.getAbsolutePath());
        ShareActivity activity = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();

        activity.findViewById(R.id.btnShare).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // A content scheme with the provider's authority shows the file is sent through the file
        // provider and not as a file URI.
        assertEquals("content", uri.getScheme());
        assertEquals("com.qualator.photocollage.provider", uri.getAuthority());
        assertTrue(uri.getPath().endsWith("saved.jpg"));

        activity.findViewById(R.id.btnMyWorks).performClick();
        assertEquals(GalleryAlbumActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void closesWithoutAPath() {
        // Built with no KEY_IMAGE_PATH extra, the screen must be finishing as soon as setup
        // returns.
        assertTrue(Robolectric.buildActivity(ShareActivity.class).setup().get().isFinishing());
    }
}
