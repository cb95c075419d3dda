/*
 * Drives a 200x200 BrushDrawingView with fabricated touch strokes and checks the pixels it draws.
 * Each stroke is a horizontal swipe at a given y from x 20 to 180. Each probe renders the whole
 * view into a fresh bitmap, so it reflects the view's current paths after undo, redo, erase or
 * removal. Drawing must be switched on before strokes are consumed, and mode, colour and size are
 * set before the stroke they apply to.
 */
package com.qualator.photocollage.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BrushDrawingViewTest {
    private BrushDrawingView view;

    @Before
    public void setUp() {
        view = new BrushDrawingView(RuntimeEnvironment.getApplication());
        // Measure and layout give the view the 200x200 size that the touch coordinates and the
        // rendered bitmap both assume.
        view.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 200, 200);
    }

    /**
     * Sends DOWN at x 20, MOVE at 60, 100 and 140, and UP at 180, 10 ms apart from one down time.
     * Returns true if any event was consumed.
     */
    private boolean stroke(float y) {
        long t = SystemClock.uptimeMillis();
        boolean handled = false;
        float[] xs = {20, 60, 100, 140, 180};
        for (int i = 0; i < xs.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent e = MotionEvent.obtain(t, t + i * 10L, action, xs[i], y, 0);
            handled |= view.dispatchTouchEvent(e);
            // Events from obtain are pooled, so each is recycled once dispatched.
            e.recycle();
        }
        return handled;
    }

    /**
     * The fresh bitmap starts transparent, so a pixel that nothing covered reads TRANSPARENT.
     */
    private int pixel(int x, int y) {
        Bitmap out = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(out));
        return out.getPixel(x, y);
    }

    @Test
    public void strokesUndoRedoAndEraseChangeTheResult() {
        // Before setBrushDrawingMode(true), no event of the stroke is consumed.
        assertFalse("touches pass through until drawing is on", stroke(100));
        view.setBrushDrawingMode(true);
        view.setDrawMode(1);
        view.setBrushColor(Color.BLUE);
        // Size 20 makes each line wide enough to cover the probed points on its centre line.
        view.setBrushSize(20);
        stroke(100);
        stroke(150);
        // Two strokes are stored as two paths.
        assertEquals(2, view.getSizeOfPaths());
        assertEquals(Color.BLUE, pixel(100, 100));
        assertEquals(Color.BLUE, pixel(100, 150));

        // Undo removes only the latest stroke, at y 150; redo brings it back.
        view.undo();
        assertEquals(Color.TRANSPARENT, pixel(100, 150));
        assertEquals(Color.BLUE, pixel(100, 100));
        view.redo();
        assertEquals(Color.BLUE, pixel(100, 150));

        // The eraser sets mode 4. Its stroke at y 100 clears the blue there and leaves y 150
        // untouched.
        view.brushEraser();
        assertEquals(4, view.getBrushDrawingMode());
        view.setBrushEraserSize(30);
        stroke(100);
        assertEquals(Color.TRANSPARENT, pixel(100, 100));
        assertEquals(Color.BLUE, pixel(100, 150));

        // Afterwards one path is left and only the first stroke shows: the y 150 line and the
        // erasing at y 100 are both gone.
        view.removePaths(2);
        assertEquals(1, view.getSizeOfPaths());
        assertEquals(Color.BLUE, pixel(100, 100));
        assertEquals(Color.TRANSPARENT, pixel(100, 150));
    }

    @Test
    public void magicBrushStampsItsFramesAndDashLeavesGaps() {
        view.setBrushDrawingMode(true);
        Bitmap frame = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.GREEN);
        // Returns the same 8x8 green frame for any index, so every stamp the brush places is
        // green.
        DrawBitmapModel model = new DrawBitmapModel(0, new java.util.ArrayList<Integer>(), false, RuntimeEnvironment.getApplication()) {
            @Override
            public Bitmap getBitmapByIndex(int index) {
                return frame;
            }
        };
        view.setCurrentMagicBrush(model);
        view.setDrawMode(3);
        view.setBrushSize(10);
        stroke(50);
        // Green appears at the DOWN point (x 20) and at the first MOVE point (x 60).
        assertEquals(Color.GREEN, pixel(20, 50));
        assertEquals(Color.GREEN, pixel(60, 50));

        // Mode 5 draws red at size 10 on a separate line at y 150.
        view.setDrawMode(5);
        view.setBrushColor(Color.RED);
        view.setBrushSize(10);
        stroke(150);
        Bitmap out = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(out));
        int red = 0;
        // Counts red pixels over the 160 columns from x 20 to 179. At least one must be red and no
        // more than 140, so gaps cover at least 20 columns.
        for (int x = 20; x < 180; x++) {
            if (out.getPixel(x, 150) == Color.RED) red++;
        }
        assertNotEquals(0, red);
        assertFalse("dashes leave gaps", red > 140);
    }
}
