/*
 * Tests the spiral-effect flow: StillCutPhotoActivity cuts a figure out of a generated photo,
 * either automatically or by hand through SplashView, then SpiralEffectActivity stacks the
 * effect's back layer, the cut and the front layer, and passes the saved image to ShareActivity.
 * The helpers write a test photo and solid effect layers to disk, advance the paused main looper,
 * and send touch events to the view. Each step's cut result is read from StillCutPhotoActivity's
 * static foregroundBitmap, which setUp clears before every test. Opening an activity or clicking
 * only posts work, so the tests idle the main looper before checking anything.
 */
package com.qualator.photocollage.activity.spiral;

import static com.qualator.photocollage.activity.filmstrip.FilmStripTest.assertNear;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import com.app.mylib.util.Const;
import com.qualator.photocollage.R;
import com.qualator.photocollage.activity.ShareActivity;
import com.qualator.photocollage.activity.spiral.splash.SplashView;
import com.qualator.photocollage.testing.MediaStoreProvider;
import com.qualator.photocollage.utils.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

/**
 * NATIVE graphics mode makes Canvas drawing and getPixel work on real pixels, which every colour
 * and alpha check here depends on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SpiralTest {
    private static final int SKIN = 0xFFE0A080;
    private static final int BLUE_SHIRT = 0xFF2040C0;
    /**
     * The application context, set in setUp and used for intents, the cache and files folders, and
     * preferences.
     */
    private Context app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Running AsyncTask work inline on the calling thread means the cut-out and save tasks
        // finish inside setup() or idle() rather than on a pool the test can't wait for.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // These static bitmaps live as long as the test process, so without clearing them a test
        // could read a previous test's cut.
        StillCutPhotoActivity.sourceBitmap = null;
        StillCutPhotoActivity.foregroundBitmap = null;
    }

    /** A grey 200x300 photo with a 100x180 figure of the given colour in the middle. */
    private String photo(int figure) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF888888);
        Paint paint = new Paint();
        paint.setColor(figure);
        // The figure covers x 50–150 and y 60–240, so photo point (100,150) is its middle,
        // (100,230) is near its lower end, and (10,10) is background.
        new Canvas(bitmap).drawRect(50, 60, 150, 240, paint);
        // Every call writes the same cache file, so each photo replaces the previous one.
        return save(bitmap, new File(app.getCacheDir(), "photo.png")).getAbsolutePath();
    }

    private static File save(Bitmap bitmap, File file) throws IOException {
        // Creates nested folders such as Spiral/Pack before writing; an existing folder is fine
        // because the result is ignored.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * A 100x100 layer whose top clearRows rows are transparent; for example, clearRows 60 leaves
     * rows 60–99 opaque, which is the lower 40 %.
     */
    private static Bitmap solid(int color, int clearRows) {
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        for (int y = 0; y < clearRows; y++) {
            for (int x = 0; x < 100; x++) {
                bitmap.setPixel(x, y, Color.TRANSPARENT);
            }
        }
        return bitmap;
    }

    /**
     * Advances the paused main looper's clock by millis and runs every task that falls due in that
     * window.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * The photo path goes under "Path" and the effect thumbnail under Constants.effectPathKey; the
     * tests pass "none" when no effect is set up.
     */
    private StillCutPhotoActivity openCutter(String photo, String thumb) {
        Intent intent = new Intent(app, StillCutPhotoActivity.class);
        intent.putExtra("New", "New");
        intent.putExtra(Constants.effectPathKey, thumb);
        intent.putExtra("Path", photo);
        StillCutPhotoActivity activity = Robolectric.buildActivity(StillCutPhotoActivity.class, intent).setup().get();
        // The extra short idle gives work queued during the first pass another 10 ms to run before
        // the activity is returned.
        idle(200);
        idle(10);
        return activity;
    }

    @Test
    public void cutOutThenEffectSavesBackCutAndFrontInOrder() throws Exception {
        MediaStoreProvider.install();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("photosize", "2048").commit();
        // A seeded effect as the store leaves it: <files>/Spiral/<pack>/<n>_thumb|_back|_front.png;
        // the front layer is red over its lower 40 % and clear above.
        File pack = new File(app.getFilesDir(), "Spiral/Pack");
        // Only the thumbnail's path is passed on; the back and front layers sit next to it with
        // the same e1 prefix.
        File thumb = save(solid(Color.GREEN, 0), new File(pack, "e1_thumb.png"));
        save(solid(Color.BLUE, 0), new File(pack, "e1_back.png"));
        save(solid(Color.RED, 60), new File(pack, "e1_front.png"));

        StillCutPhotoActivity cutter = openCutter(photo(SKIN), thumb.getAbsolutePath());
        // The mask view staying GONE shows that the SKIN figure was cut automatically, without the
        // manual screen.
        assertEquals(View.GONE, cutter.findViewById(R.id.maksView).getVisibility());
        Bitmap cut = StillCutPhotoActivity.foregroundBitmap;
        // The figure's middle keeps the photo's full alpha, and the background corner becomes
        // fully transparent.
        assertEquals(Color.alpha(SKIN), Color.alpha(cut.getPixel(100, 150)));
        assertEquals(0, Color.alpha(cut.getPixel(10, 10)));

        cutter.findViewById(R.id.save).performClick();
        // The test builds the next screen itself from the intent the cutter started, which mirrors
        // the hand-off on a device.
        Intent next = shadowOf(cutter).getNextStartedActivity();
        assertEquals(SpiralEffectActivity.class.getName(), next.getComponent().getClassName());
        SpiralEffectActivity effect = Robolectric.buildActivity(SpiralEffectActivity.class, next).setup().get();
        idle(10);
        // The pack holds only e1, so exactly one effect is listed.
        assertEquals(1, ((androidx.recyclerview.widget.RecyclerView) effect.findViewById(R.id.rvEffect)).getAdapter().getItemCount());

        effect.findViewById(R.id.save).performClick();
        // The save runs after a delay, so the test idles well past it and flushes once more before
        // reading the ShareActivity intent.
        idle(1500);
        idle(10);
        Intent share = shadowOf(effect).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        Bitmap saved = BitmapFactory.decodeFile(share.getStringExtra(Const.EXTRA_IMAGE_PATH));
        assertNotNull(saved);

        // Where the stage shows the figure's middle and its lower end (photo points (100,150) and
        // (100,230)), and a corner of the stage that the cut-out leaves clear.
        View stage = effect.findViewById(R.id.rootView);
        ImageView cutView = effect.findViewById(R.id.ivCut);
        float[] points = {100, 150, 100, 230};
        // A copy of the cut view's image matrix maps photo points to stage coordinates; sx and sy
        // then scale stage pixels to saved pixels. For example, on a 1080-wide stage with a
        // 2048-wide save, sx is about 1.896, so stage x 540 becomes saved x 1023.
        Matrix matrix = new Matrix(cutView.getImageMatrix());
        matrix.mapPoints(points);
        float sx = saved.getWidth() / (float) stage.getWidth();
        float sy = saved.getHeight() / (float) stage.getHeight();
        // The front layer is opaque only below 60 % of the stage, so this check makes sure the red
        // check below tests the layer order rather than a gap.
        assertTrue("figure's lower end lies under the front layer", points[3] > 0.6f * stage.getHeight());
        // The cut is clear at the corner and the front layer is clear near the top, so only the
        // blue back layer shows there.
        assertNear(Color.BLUE, saved.getPixel(5, 5));
        // At the figure's middle the cut lies over the blue back layer, so the skin colour must
        // come out.
        assertNear(SKIN, saved.getPixel((int) (points[0] * sx), (int) (points[1] * sy)));
        // At the lower end the red front layer must cover the skin, which proves the front layer
        // is drawn after the cut.
        assertNear(Color.RED, saved.getPixel((int) (points[2] * sx), (int) (points[3] * sy)));
    }

    @Test
    public void withNoFaceTheUserChoosesManualCutOrLeaves() throws Exception {
        // The BLUE_SHIRT figure gets no automatic cut, so the cutter asks through a dialog; "none"
        // means no effect is selected.
        StillCutPhotoActivity leaving = openCutter(photo(BLUE_SHIRT), "none");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        // The negative button must finish the cutter.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(10);
        assertTrue(leaving.isFinishing());

        // A second cutter is opened for the positive branch; getLatestDialog now returns that
        // activity's dialog.
        StillCutPhotoActivity manual = openCutter(photo(BLUE_SHIRT), "none");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(10);
        // The positive button shows the manual cutting view.
        assertEquals(View.VISIBLE, manual.findViewById(R.id.color_splash_view).getVisibility());
        // Manual cutting starts with nothing kept.
        assertEquals(0, Color.alpha(StillCutPhotoActivity.foregroundBitmap.getPixel(100, 150)));
    }

    @Test
    public void manualMaskPaintEraseUndoRedoFillResetMoveAndPositionReset() throws Exception {
        StillCutPhotoActivity activity = openCutter(photo(BLUE_SHIRT), "none");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(10);
        SplashView splash = activity.findViewById(R.id.splashView);
        // Draws the view once before the first stroke, as a device draws after layout.
        render(splash);

        // A horizontal stroke at photo y 100 from x 40 to 160 crosses the figure, so (100,100) and
        // (60,100) get painted while (100,250), below the stroke, stays clear.
        stroke(splash, 40, 100, 160, 100);
        // The later checks read this same bitmap object, so they rely on the view updating its
        // result in place.
        Bitmap mask = splash.getResultBitmap();
        assertTrue(alpha(mask, 100, 100) > 0);
        assertTrue(alpha(mask, 60, 100) > 0);
        assertEquals(0, alpha(mask, 100, 250));

        activity.findViewById(R.id.llErase).performClick();
        // A vertical erase stroke through x 100 clears (100,100), the crossing point, but not
        // (60,100) on the painted line.
        stroke(splash, 100, 40, 100, 160);
        assertEquals(0, alpha(mask, 100, 100));
        assertTrue(alpha(mask, 60, 100) > 0);

        activity.findViewById(R.id.flUndo).performClick();
        // The view is drawn after each undo, redo, fill or reset, so the check sees the mask as
        // the next frame would show it.
        render(splash);
        assertTrue(alpha(mask, 100, 100) > 0);
        activity.findViewById(R.id.flRedo).performClick();
        render(splash);
        assertEquals(0, alpha(mask, 100, 100));

        activity.findViewById(R.id.llFull).performClick();
        render(splash);
        // Fill covers the whole 200x300 photo, corners (0,0) and (199,299) included.
        assertTrue(alpha(mask, 0, 0) > 0 && alpha(mask, 100, 100) > 0 && alpha(mask, 199, 299) > 0);

        activity.findViewById(R.id.llReset).performClick();
        render(splash);
        assertEquals(0, alpha(mask, 60, 100));
        assertEquals(0, alpha(mask, 100, 100));

        // Position reset puts a moved picture back.
        splash.updateMatrix();
        float[] start = splash.bounds.clone();
        activity.findViewById(R.id.llMove).performClick();
        // In move mode the same stroke drags the picture instead of painting it, so its left edge
        // must shift right by more than 50 px.
        stroke(splash, 40, 100, 160, 100);
        assertTrue(splash.bounds[0] > start[0] + 50);
        activity.findViewById(R.id.llPosReset).performClick();
        // Position reset must restore every bound to within 0.01.
        assertArrayEquals(start, splash.bounds, 0.01f);

        // Spreading two fingers from 50 to 100 px apart zooms in; a finger lifted and put down
        // again in the same gesture keeps that zoom.
        touch(splash, MotionEvent.ACTION_DOWN, 50);
        touch(splash, MotionEvent.ACTION_POINTER_DOWN, 50, 100);
        touch(splash, MotionEvent.ACTION_MOVE, 50, 100);
        touch(splash, MotionEvent.ACTION_MOVE, 50, 150);
        float zoomed = splash.bounds[2] - splash.bounds[0];
        // The fingers go from 50 to 100 px apart, which doubles the spread; the check asks for
        // more than 1.5 times the starting width.
        assertTrue(zoomed > 1.5f * (start[2] - start[0]));
        touch(splash, MotionEvent.ACTION_POINTER_UP, 50, 150);
        touch(splash, MotionEvent.ACTION_POINTER_DOWN, 50, 150);
        touch(splash, MotionEvent.ACTION_MOVE, 50, 150);
        // Putting the second finger back down at the same spot must take the new spread as its
        // baseline, so the width stays within 1 px.
        assertEquals(zoomed, splash.bounds[2] - splash.bounds[0], 1f);
        touch(splash, MotionEvent.ACTION_UP, 50, 150);
        // Position reset before painting again makes the photo coordinates of the final stroke
        // land where they did at the start.
        activity.findViewById(R.id.llPosReset).performClick();

        // Saving keeps exactly the painted part of the photo.
        activity.findViewById(R.id.llPaint).performClick();
        stroke(splash, 40, 100, 160, 100);
        activity.findViewById(R.id.save).performClick();
        Bitmap cut = StillCutPhotoActivity.foregroundBitmap;
        // The kept pixel must match the photo's colour exactly, not just be opaque.
        assertEquals(BLUE_SHIRT, cut.getPixel(100, 100));
        assertEquals(0, alpha(cut, 100, 250));
    }

    private static int alpha(Bitmap bitmap, int x, int y) {
        return Color.alpha(bitmap.getPixel(x, y));
    }

    private static void render(View view) {
        // The bitmap matches the view's size, so the view must already be laid out:
        // Bitmap.createBitmap throws on a zero width or height.
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /** One touch event with a finger at each given x (at y 100); pointer actions are for the second. */
    private static void touch(SplashView view, int action, float... xs) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xs.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xs.length];
        for (int i = 0; i < xs.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xs[i];
            coords[i].y = 100;
        }
        if (action == MotionEvent.ACTION_POINTER_DOWN || action == MotionEvent.ACTION_POINTER_UP) {
            // Puts pointer index 1 into the action bits, so a pointer down or up refers to the
            // second finger.
            action |= 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        }
        long time = SystemClock.uptimeMillis();
        // Both fingers share one event and one timestamp; precision 1 and zeros for state, flags
        // and device leave the coordinates unscaled.
        MotionEvent event = MotionEvent.obtain(time, time, action, xs.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** A one-finger stroke between two photo points, drawn frame by frame as on a device. */
    private static void stroke(SplashView view, float x0, float y0, float x1, float y1) {
        long time = SystemClock.uptimeMillis();
        // Each photo coordinate is placed at bounds[0] plus the coordinate times the bounds width
        // over the view width. For example, bounds from 10 to 410 on a 200-wide view give a scale
        // of 2, so photo x 40 becomes view x 90.
        float scaleX = (view.bounds[2] - view.bounds[0]) / view.getWidth();
        float scaleY = (view.bounds[3] - view.bounds[1]) / view.getHeight();
        int steps = 10;
        // There are twelve events for ten steps: i 0 is DOWN at the start, i 1–10 are MOVEs that
        // reach the end point, and i 11 is UP, with t clamped to 1 so it lands on the end point.
        for (int i = 0; i <= steps + 1; i++) {
            float t = Math.min(i, steps) / (float) steps;
            float x = view.bounds[0] + (x0 + (x1 - x0) * t) * scaleX;
            float y = view.bounds[1] + (y0 + (y1 - y0) * t) * scaleY;
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i > steps ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Events are spaced 16 ms apart, like frames at 60 per second.
            MotionEvent event = MotionEvent.obtain(time, time + i * 16, action, x, y, 0);
            view.dispatchTouchEvent(event);
            event.recycle();
            if (action == MotionEvent.ACTION_MOVE) {
                // A frame is drawn after each move, as on a device, so the view can apply the move
                // when it draws.
                render(view);
            }
        }
    }
}
