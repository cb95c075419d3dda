/*
 * Tests StickerView under Robolectric with native graphics, on a 400×400 view. The view carries
 * four icons (REMOVE, ZOOM, FLIP, EDIT) and a listener that appends one word per callback to a
 * shared list. Touch sequences go through dispatchTouchEvent, and the recorded words are compared
 * as exact sequences. Rendering the view into a bitmap checks what is actually drawn: moved and
 * zoomed pictures, text colour and background, and hidden stickers.
 */
package com.qualator.photocollage.col.sticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.qualator.photocollage.col.addtext.AddTextProperties;
import com.qualator.photocollage.col.event.DeleteIconEvent;
import com.qualator.photocollage.col.event.EditTextIconEvent;
import com.qualator.photocollage.col.event.FlipHorizontallyEvent;
import com.qualator.photocollage.col.event.ZoomIconEvent;
import com.qualator.photocollage.col.photocollage.BitmapStickerIcon;
import com.qualator.photocollage.col.photocollage.DrawableSticker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerViewTest {
    private Context context;
    private StickerView stickerView;
    /**
     * Each callback appends one word, so a test can assert the exact order of callbacks, or a
     * slice of it.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        stickerView = new StickerView(context);
        // Exact 400×400 measurement and layout give the view its size before any sticker is added
        // and scaled.
        stickerView.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        stickerView.layout(0, 0, 400, 400);
        // The tests' touch points place gravity 0 at the left-top corner, 1 at the right-top and 3
        // at the right-bottom. FLIP and EDIT share gravity 1.
        stickerView.setIcons(Arrays.asList(
                icon(0, "REMOVE", new DeleteIconEvent()), icon(3, "ZOOM", new ZoomIconEvent()),
                icon(1, "FLIP", new FlipHorizontallyEvent()), icon(1, "EDIT", new EditTextIconEvent())));
        stickerView.setOnStickerOperationListener(new StickerView.OnStickerOperationListener() {
            @Override
            public void onStickerClicked(Sticker sticker) {
                events.add("clicked");
            }

            @Override
            public void onStickerDeleted(Sticker sticker) {
                events.add("deleted");
            }

            @Override
            public void onStickerFlipped(Sticker sticker) {
                events.add("flipped");
            }

            @Override
            public void onStickerDoubleTapped(Sticker sticker) {
                events.add("double");
            }

            @Override
            public void onTextStickerEdit(Sticker sticker) {
                events.add("edit");
            }

            @Override
            public void onNoStickerSelected() {
                events.add("none");
            }
        });
    }

    /**
     * Icon bitmaps are 20×20 and black. The tag names the icon, and the attached event is what a
     * tap on it runs.
     */
    private BitmapStickerIcon icon(int gravity, String tag, StickerIconEvent event) {
        Bitmap b = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.BLACK);
        BitmapStickerIcon icon = new BitmapStickerIcon(new BitmapDrawable(context.getResources(), b), gravity, tag);
        icon.setIconEvent(event);
        return icon;
    }

    private DrawableSticker redSticker() {
        Bitmap b = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.RED);
        return new DrawableSticker(new BitmapDrawable(context.getResources(), b));
    }

    /**
     * The text is blue at size 40, on a solid green background with radius 0. This lets the render
     * check look for an exact GREEN pixel inside the sticker bounds.
     */
    static TextSticker textSticker(Context context, String text) {
        AddTextProperties p = AddTextProperties.createDefault();
        p.setText(text);
        p.setTextColor(Color.BLUE);
        p.setTextSize(40);
        p.setBackgroundEnabled(true);
        p.setBackgroundColor(Color.GREEN);
        p.setBackgroundRadius(0);
        TextSticker sticker = new TextSticker(context);
        sticker.setAddTextProperties(p);
        return sticker;
    }

    /**
     * Sends one more event than there are points: DOWN at the first point, MOVE at each later one,
     * and UP repeating the last, 10 ms apart. For example, three points give DOWN p0, MOVE p1,
     * MOVE p2, UP p2, and one point gives a plain tap.
     */
    private void touch(float[]... points) {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i <= points.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == points.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            float[] p = points[Math.min(i, points.length - 1)];
            MotionEvent e = MotionEvent.obtain(t, t + i * 10L, action, p[0], p[1], 0);
            stickerView.dispatchTouchEvent(e);
            e.recycle();
        }
    }

    /**
     * Draws the whole view into a fresh bitmap, which stays transparent wherever nothing is drawn.
     */
    private Bitmap render() {
        Bitmap out = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        stickerView.draw(new Canvas(out));
        return out;
    }

    @Test
    public void stickersMoveScaleAndDrawIntoTheBitmap() {
        DrawableSticker picture = redSticker();
        stickerView.addSticker(picture);
        // scaled to half the view and centred: 200 x 200 around (200, 200)
        assertEquals(200f, picture.getMappedBound().width(), 0.5f);
        // Dragging from the centre to (250, 250) shifts the picture by 50 on each axis. A drag
        // fires no listener callback.
        touch(new float[]{200, 200}, new float[]{230, 220}, new float[]{250, 250});
        PointF c = picture.getMappedCenterPoint();
        assertEquals(250f, c.x, 0.5f);
        assertEquals(250f, c.y, 0.5f);
        assertTrue(events.isEmpty());

        // the ZOOM icon sits on the right-bottom corner (350, 350): dragging it outwards grows it
        touch(new float[]{350, 350}, new float[]{380, 380}, new float[]{390, 390});
        // The picture started at scale 2 (100 grown to 200). The zoom scales about its centre, so
        // the centre x stays at 250.
        assertTrue(picture.getCurrentScale() > 2.2f);
        assertEquals(250f, picture.getMappedCenterPoint().x, 0.5f);

        // A newly added sticker becomes the current one and is centred in the view.
        TextSticker text = textSticker(context, "Hi");
        stickerView.addSticker(text);
        assertSame(text, stickerView.getCurrentSticker());
        PointF tc = text.getMappedCenterPoint();
        assertEquals(200f, tc.x, 1f);
        assertEquals(200f, tc.y, 1f);

        stickerView.setHandlingSticker(null);
        Bitmap out = render();
        // (340, 340) lies inside the moved and enlarged red picture, while (10, 10) lies outside
        // every sticker.
        assertEquals(Color.RED, out.getPixel(340, 340));
        assertEquals(Color.TRANSPARENT, out.getPixel(10, 10));
        // Scans row 200 across the text bounds. The blue test tolerates anti-aliased glyph pixels,
        // while the background must match GREEN exactly.
        boolean blue = false, green = false;
        for (int x = (int) text.getMappedBound().left; x < text.getMappedBound().right; x++) {
            int px = out.getPixel(x, 200);
            blue |= Color.blue(px) > 200 && Color.red(px) < 60 && Color.green(px) < 60;
            green |= px == Color.GREEN;
        }
        assertTrue("text colour drawn", blue);
        assertTrue("text background drawn", green);
    }

    @Test
    public void iconsDeleteFlipAndEditTheHandlingSticker() {
        DrawableSticker picture = redSticker();
        stickerView.addSticker(picture);
        // FLIP (right-top) belongs to pictures
        touch(new float[]{300, 100}, new float[]{300, 100});
        assertTrue(picture.isFlippedHorizontally());
        // tap on the sticker selects it and reports a click; tap outside deselects
        touch(new float[]{200, 200}, new float[]{200, 200});
        touch(new float[]{20, 380}, new float[]{20, 380});
        assertNull(stickerView.getCurrentSticker());
        // Deselecting clears the current sticker but keeps it as the last handling sticker.
        assertSame(picture, stickerView.getLastHandlingSticker());
        // with nothing selected a tap on the REMOVE corner selects the sticker; a second one deletes it
        touch(new float[]{100, 100}, new float[]{100, 100});
        assertEquals(1, stickerView.getStickers().size());
        touch(new float[]{100, 100}, new float[]{100, 100});
        assertEquals(Arrays.asList("flipped", "clicked", "none", "clicked", "deleted"), events);
        assertTrue(stickerView.getStickers().isEmpty());

        TextSticker text = textSticker(context, "Edit me");
        stickerView.addSticker(text);
        PointF c = text.getMappedCenterPoint();
        // Two single-point taps at the centre report two clicks and then a double tap. The slice
        // starts after the five earlier events.
        touch(new float[]{c.x, c.y});
        touch(new float[]{c.x, c.y});
        assertEquals(Arrays.asList("clicked", "clicked", "double"), events.subList(5, 8));
        // EDIT (right-top) belongs to text stickers; it reaches each screen's edit callback
        float[] p = text.getMappedBoundPoints();
        // Points 2 and 3 of the mapped bound points are the right-top corner. The tap there is
        // reported as an edit and then as a double tap, and it does not flip the text.
        touch(new float[]{p[2], p[3]});
        assertEquals(Arrays.asList("edit", "double"), events.subList(events.size() - 2, events.size()));
        assertFalse(text.isFlippedHorizontally());
    }

    @Test
    public void lockedViewIgnoresTouchesAndHiddenStickersAreNotDrawn() {
        DrawableSticker picture = redSticker();
        stickerView.addSticker(picture);
        // While locked, the drag from the centre to (300, 300) is ignored, so the picture stays
        // centred at 200.
        stickerView.setLocked(true);
        touch(new float[]{200, 200}, new float[]{300, 300});
        assertEquals(200f, picture.getMappedCenterPoint().x, 0.5f);
        // A hidden sticker leaves its pixels transparent. showLastHandlingSticker shows the
        // picture again, because it is the last sticker added.
        picture.setShow(false);
        assertEquals(Color.TRANSPARENT, render().getPixel(200, 200));
        stickerView.showLastHandlingSticker();
        assertNotEquals(Color.TRANSPARENT, render().getPixel(200, 200));
    }
}
