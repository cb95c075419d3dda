/*
 * Drives two screens through their views and checks what comes out of them. The feedback test lays
 * out the issue list, taps two issues, types a message and presses send, then opens the mail
 * intent wrapped inside the started chooser and checks it. The settings test picks PNG on the
 * settings screen and saves a bitmap through FileUtils.saveBitmap, which the test expects to
 * follow that choice in both file name and file content.
 */
package com.qualator.photocollage.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.qualator.photocollage.R;
import com.qualator.photocollage.col.utils.FileUtils;
import com.qualator.photocollage.testing.MediaStoreProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class FeedbackAndSettingsTest {

    @Test
    public void feedbackMailCarriesTheChosenIssuesAndText() {
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        RecyclerView issues = activity.findViewById(R.id.rvIssues);
        // The list has no child views until it is measured and laid out, so getChildAt would find
        // nothing to click without these two calls.
        issues.measure(1080, 1920);
        issues.layout(0, 0, 1080, 1920);
        issues.getChildAt(1).performClick();
        issues.getChildAt(3).performClick();
        ((EditText) activity.findViewById(R.id.etFeedback)).setText("Saving is slow");
        activity.findViewById(R.id.btnSend).performClick();

        // The send button starts a chooser, and the mail itself travels in the chooser's
        // EXTRA_INTENT.
        Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        String body = mail.getStringExtra(Intent.EXTRA_TEXT);
        // The issues at positions 1 and 3 are expected to add the crash and ads texts to the body.
        assertTrue(body.contains(activity.getString(R.string.crash)));
        assertTrue(body.contains(activity.getString(R.string.ads)));
        assertTrue(body.contains("Saving is slow"));
    }

    @Test
    public void chosenFormatNamesAndEncodesTheSavedFile() throws IOException {
        MediaStoreProvider.install();
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        activity.findViewById(R.id.rbPng).performClick();
        // This save reads the format chosen on the settings screen above, so the radio click has
        // to come first.
        File saved = FileUtils.saveBitmap(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888), "test", activity);
        assertNotNull(saved);
        assertTrue(saved.getName().endsWith(".png"));
        byte[] head = new byte[4];
        try (FileInputStream in = new FileInputStream(saved)) {
            // An empty or truncated file would fail here before the header is compared.
            assertEquals(4, in.read(head));
        }
        // These are the first four bytes of the PNG signature, so the file is PNG-encoded and not
        // just named with a .png extension.
        assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G'}, head);
    }
}
