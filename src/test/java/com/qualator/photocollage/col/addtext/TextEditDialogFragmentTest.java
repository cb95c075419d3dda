/*
 * Tests the text-entry dialog fragment inside a Host activity whose whole content is one preview
 * TextView. open registers a listener that stores onDone's properties in result and records
 * onBackButton in cancelled. It then idles the main looper so the dialog is shown before the test
 * queries it. The tests check that typing mirrors into the preview and that Done returns measured
 * text a TextSticker can draw in red. They also check that the back key cancels without changing
 * the edited properties, and that a dialog restored with a recreated activity is gone afterwards.
 */
package com.qualator.photocollage.col.addtext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.qualator.photocollage.R;
import com.qualator.photocollage.col.sticker.TextSticker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextEditDialogFragmentTest {
    /**
     * One-element arrays let the anonymous listener report back; each new test instance starts
     * them as null and false.
     */
    private final AddTextProperties[] result = new AddTextProperties[1];
    private final boolean[] cancelled = new boolean[1];

    private AppCompatActivity start(TextView[] preview) {
        AppCompatActivity activity = Robolectric.buildActivity(Host.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        preview[0] = new TextView(activity);
        root.addView(preview[0]);
        // The preview is the whole content, so the dialog has an attached view to mirror text into
        // and measure it on.
        activity.setContentView(root);
        return activity;
    }

    private TextEditDialogFragment open(TextEditDialogFragment dialog) {
        dialog.setOnTextEditorListener(new TextEditDialogFragment.TextEditor() {
            @Override
            public void onDone(AddTextProperties properties) {
                result[0] = properties;
            }

            @Override
            public void onBackButton() {
                cancelled[0] = true;
            }
        });
        // Idling runs the pending fragment work so getDialog returns the shown dialog afterwards.
        ShadowLooper.idleMainLooper();
        return dialog;
    }

    @Test
    public void doneReturnsTheTypedTextMeasuredOnThePreviewAndATextStickerDrawsIt() {
        TextView[] preview = new TextView[1];
        AppCompatActivity activity = start(preview);
        TextEditDialogFragment dialog = open(TextEditDialogFragment.showNew(activity, preview[0]));
        EditText edit = dialog.getDialog().findViewById(R.id.add_text_edit_text);
        edit.setText("Hello");
        // Typed text shows in the preview as it changes, before Done is pressed.
        assertEquals("Hello", preview[0].getText().toString());
        dialog.getDialog().findViewById(R.id.add_text_done_tv).performClick();
        // Idling lets the Done callback run before result is read.
        ShadowLooper.idleMainLooper();

        assertNotNull(result[0]);
        assertEquals("Hello", result[0].getText());
        // Width and height come from measuring the text, so both must be positive for "Hello".
        assertTrue(result[0].getTextWidth() > 0 && result[0].getTextHeight() > 0);

        result[0].setTextColor(Color.RED);
        TextSticker sticker = new TextSticker(activity);
        sticker.setAddTextProperties(result[0]);
        // The sticker's size comes from the measured properties, so the bitmap is exactly as large
        // as what it draws.
        Bitmap out = Bitmap.createBitmap(sticker.getWidth(), sticker.getHeight(), Bitmap.Config.ARGB_8888);
        sticker.draw(new Canvas(out));
        int red = 0;
        for (int x = 0; x < out.getWidth(); x++) {
            for (int y = 0; y < out.getHeight(); y++) {
                // Counts strong red, mostly opaque pixels; more than 20 means glyphs were painted
                // and the bitmap is not blank.
                if (Color.red(out.getPixel(x, y)) > 200 && Color.alpha(out.getPixel(x, y)) > 200) red++;
            }
        }
        assertTrue("text pixels drawn", red > 20);
    }

    @Test
    public void backKeyCancelsWithoutResult() {
        TextView[] preview = new TextView[1];
        AppCompatActivity activity = start(preview);
        AddTextProperties properties = AddTextProperties.createDefault();
        properties.setText("Old");
        // showEdit fills the field from the given properties, which the next assertion confirms.
        TextEditDialogFragment dialog = open(TextEditDialogFragment.showEdit(activity, properties, preview[0]));
        EditText edit = dialog.getDialog().findViewById(R.id.add_text_edit_text);
        assertEquals("Old", edit.getText().toString());
        edit.setText("New");
        // Back after an edit must report a cancel, give no result and leave the original
        // properties' text as "Old".
        dialog.onBackKeyPressed();
        ShadowLooper.idleMainLooper();
        assertTrue(cancelled[0]);
        assertEquals(null, result[0]);
        assertEquals("Old", properties.getText());
    }

    @Test
    public void aDialogRestoredWithItsRecreatedScreenCloses() {
        ActivityController<Host> controller = Robolectric.buildActivity(Host.class).setup();
        TextEditDialogFragment.showNew(controller.get(), new TextView(controller.get()));
        ShadowLooper.idleMainLooper();
        // Recreation restores fragments from saved state, and the restored dialog must close
        // itself, leaving no fragment under TAG.
        controller.recreate();
        ShadowLooper.idleMainLooper();
        assertNull(controller.get().getSupportFragmentManager().findFragmentByTag(TextEditDialogFragment.TAG));
    }

    /** A screen with the app's theme, kept also when it is recreated. */
    public static class Host extends AppCompatActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // The theme is set before super.onCreate, so the AppCompat screen and its dialog use
            // the app's theme, also after recreation.
            setTheme(R.style.AppTheme);
            super.onCreate(savedInstanceState);
        }
    }
}
