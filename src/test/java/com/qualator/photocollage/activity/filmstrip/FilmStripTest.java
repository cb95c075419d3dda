/*
 * Robolectric tests for the film-strip screen, run with native graphics so that drawn and saved
 * bitmaps hold real pixels. Each test calls open(), which writes three one-colour JPEGs to the
 * cache directory, starts Film_Strip_Activity with their paths under "KEY_DATA_RESULT", and
 * advances the main looper briefly. The tests then drive the screen through long clicks, drag
 * events, seek bars, button clicks and activity results. They check the activity's fields
 * (imageViews, roundedLayouts, layoutResId, bitmaps), the intents it starts and pixel colours
 * compared through assertNear. setUp makes paused AsyncTasks run their work on the calling thread,
 * so loading and saving complete within the looper idles the tests perform.
 */
package com.qualator.photocollage.activity.filmstrip;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.DragEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.app.mylib.util.Const;
import com.qualator.photocollage.R;
import com.qualator.photocollage.activity.ShareActivity;
import com.qualator.photocollage.col.utils.ToolType;
import com.qualator.photocollage.testing.MediaStoreProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FilmStripTest {
    /**
     * One fill per photo in slot order: index i names the file "strip" + i and is the colour slot
     * i shows until the slots are rearranged.
     */
    private static final int[] COLORS = {Color.RED, Color.GREEN, Color.BLUE};
    private Context app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // With the executor replaced by Runnable::run, AsyncTask background work runs inline when
        // the task executes, so no separate thread has to be waited on.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /**
     * Advances Robolectric's main-looper clock by millis and runs the messages that fall due in
     * that span; no real time passes.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Opens the strip as the home screen's film-strip callback does, with 3 one-colour photos. */
    private Film_Strip_Activity open() throws IOException {
        ArrayList<String> paths = new ArrayList<>();
        for (int i = 0; i < COLORS.length; i++) {
            // A 400x400 solid fill saved as JPEG at quality 95 decodes close to, but not exactly
            // at, its colour, which is why the pixel checks go through assertNear.
            Bitmap bitmap = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(COLORS[i]);
            File file = new File(app.getCacheDir(), "strip" + i + ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
            }
            paths.add(file.getAbsolutePath());
        }
        Intent intent = new Intent(app, Film_Strip_Activity.class);
        intent.putStringArrayListExtra("KEY_DATA_RESULT", paths);
        Film_Strip_Activity activity = Robolectric.buildActivity(Film_Strip_Activity.class, intent).setup().get();
        // Lets work posted during setup run before the test reads the views.
        idle(10);
        return activity;
    }

    @Test
    public void stripShowsSlotsSwapsByDragAndSavesInThatOrder() throws Exception {
        MediaStoreProvider.install();
        Film_Strip_Activity activity = open();
        assertEquals(3, activity.imageViews.length);
        assertEquals(3, ((LinearLayout) activity.findViewById(R.id.mainFrame)).getChildCount());

        // Slot 2 holds the blue photo and slot 0 the red one, so a successful swap reverses the
        // outer two slots.
        View source = activity.imageViews[2];
        View target = activity.imageViews[0];
        assertTrue(source.performLongClick());
        // Only a drop event is sent, with the dragged view as local state; the target slot uses
        // that to know which slot the photo came from.
        target.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DROP).setLocalState(source).build());

        activity.findViewById(R.id.btnSave).performClick();
        // Gives the save, and the start of the share screen, 1500 ms of looper time before the
        // started intent is read.
        idle(1500);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        Bitmap saved = BitmapFactory.decodeFile(share.getStringExtra(Const.KEY_IMAGE_PATH));
        assertNotNull(saved);
        int[] origin = new int[2];
        // The saved bitmap is read in captureLayout coordinates, so each slot's window position
        // has its capture origin subtracted; for example, a slot at window x 60 in a capture at x
        // 10 with width 200 is sampled at 60 - 10 + 100 = 150.
        activity.findViewById(R.id.captureLayout).getLocationInWindow(origin);
        // After slots 0 and 2 swap, blue comes first, green stays in the middle and red comes
        // last.
        int[] expected = {Color.BLUE, Color.GREEN, Color.RED};
        for (int i = 0; i < 3; i++) {
            int[] at = new int[2];
            View slot = activity.imageViews[i];
            slot.getLocationInWindow(at);
            int pixel = saved.getPixel(at[0] - origin[0] + slot.getWidth() / 2, at[1] - origin[1] + slot.getHeight() / 2);
            assertNear(expected[i], pixel);
        }
    }

    /** The colours match within 40 per channel. */
    public static void assertNear(int expected, int actual) {
        String message = Integer.toHexString(expected) + " vs " + Integer.toHexString(actual);
        // Alpha is ignored and each of red, green and blue must differ by under 40; for example,
        // expected 0xFFFF0000 against 0xFFF2080A differs by 13, 8 and 10 and passes.
        assertTrue(message, Math.abs(Color.red(expected) - Color.red(actual)) < 40
                && Math.abs(Color.green(expected) - Color.green(actual)) < 40
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 40);
    }

    @Test
    public void spacingRadiusAndPaddingReachEverySlot() throws Exception {
        Film_Strip_Activity activity = open();
        ((SeekBar) activity.findViewById(R.id.sbPadding)).setProgress(20);
        ((SeekBar) activity.findViewById(R.id.sbSpacing)).setProgress(15);
        ((SeekBar) activity.findViewById(R.id.sbRadius)).setProgress(60);
        // The value set on sbSpacing (15) appears as the frame's padding, while sbPadding's 20
        // appears as each slot's margins, as the checks below show.
        assertEquals(15, activity.findViewById(R.id.mainFrame).getPaddingLeft());
        for (int i = 0; i < 3; i++) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) activity.roundedLayouts[i].getLayoutParams();
            assertEquals(20, params.leftMargin);
            assertEquals(20, params.bottomMargin);
            Bitmap drawn = Bitmap.createBitmap(activity.roundedLayouts[i].getWidth(), activity.roundedLayouts[i].getHeight(), Bitmap.Config.ARGB_8888);
            activity.roundedLayouts[i].draw(new Canvas(drawn));
            // With radius 60, pixel (1,1) lies outside the rounded corner and stays fully
            // transparent, while the centre still shows the slot's own photo colour.
            assertEquals(0, Color.alpha(drawn.getPixel(1, 1)));
            assertNear(COLORS[i], drawn.getPixel(drawn.getWidth() / 2, drawn.getHeight() / 2));
        }
    }

    @Test
    public void orientationSwitchUsesTheOtherTemplateFamily() throws Exception {
        Film_Strip_Activity activity = open();
        // The strip opens in the filmstrip_1_3 template; each click on llFilm switches between it
        // and filmstrip_2_3.
        assertEquals(R.layout.filmstrip_1_3, activity.layoutResId);
        activity.findViewById(R.id.llFilm).performClick();
        assertEquals(R.layout.filmstrip_2_3, activity.layoutResId);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.scrollView1).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.scrollView).getVisibility());
        // The horizontal template is placed as the first child of mainViewLayout1, so mainFrame is
        // looked up inside that child rather than at the activity level.
        LinearLayout frame = ((LinearLayout) activity.findViewById(R.id.mainViewLayout1)).getChildAt(0).findViewById(R.id.mainFrame);
        assertEquals(LinearLayout.HORIZONTAL, frame.getOrientation());
        assertEquals(3, frame.getChildCount());
        activity.findViewById(R.id.llFilm).performClick();
        assertEquals(R.layout.filmstrip_1_3, activity.layoutResId);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.scrollView).getVisibility());
    }

    @Test
    public void aHorizontalStripIsSavedInTheChosenFormat() throws Exception {
        // commit() writes synchronously, so the ".png" choice is stored before the activity reads
        // the "photoformate" preference.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("photoformate", ".png").commit();
        MediaStoreProvider.install();
        Film_Strip_Activity activity = open();
        activity.findViewById(R.id.llFilm).performClick();
        idle(10);
        activity.findViewById(R.id.btnSave).performClick();
        idle(1500);
        String path = shadowOf(activity).getNextStartedActivity().getStringExtra(Const.KEY_IMAGE_PATH);
        assertTrue(path, path.endsWith(".png"));
        // Only the first four bytes are kept and compared with the PNG signature, so the check
        // covers the file's content as well as its name.
        byte[] head = Arrays.copyOf(Files.readAllBytes(new File(path).toPath()), 4);
        assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G'}, head);
    }

    @Test
    public void cropAtAChosenRatioReplacesTheSlot() throws Exception {
        Film_Strip_Activity strip = open();
        strip.imageViews[1].performClick();
        // Tapping slot 1 first makes it the slot that the crop tool edits and that the result
        // replaces.
        strip.onFuncItemSelected(ToolType.CROP);
        Intent cropIntent = shadowOf(strip).getNextStartedActivity();
        assertEquals(CropImageActivity.class.getName(), cropIntent.getComponent().getClassName());

        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, cropIntent).setup().get();
        idle(10);
        RecyclerView ratios = crop.findViewById(R.id.recyclerView_crop);
        // Adapter position 2 is the ratio whose result the width-to-height check below expects to
        // be 0.8.
        ratios.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.border).performClick(); // 4:5
        crop.findViewById(R.id.btnCrop).performClick();
        idle(10);
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());

        // No data intent is passed back; the checks below show the slot takes the same bitmap that
        // is held in the static Film_Strip_Activity.cropBitmap.
        shadowOf(strip).receiveResult(cropIntent, Activity.RESULT_OK, null);
        Bitmap cropped = strip.bitmaps.get(1);
        // For example, a 320x400 crop gives 0.8, which lies within the 0.02 tolerance.
        assertEquals(4f / 5f, cropped.getWidth() / (float) cropped.getHeight(), 0.02f);
        assertEquals(cropped, Film_Strip_Activity.cropBitmap);
        assertNear(Color.GREEN, cropped.getPixel(cropped.getWidth() / 2, cropped.getHeight() / 2));
    }
}
