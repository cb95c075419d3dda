/*
 * Tests the collage layouts and PhotoCollageView under Robolectric with native graphics. Layouts
 * are checked in three ways: sampling a grid of points over a 600×800 bounds, round-tripping
 * generateInfo through PhotoCollageLayoutParser, and moving their lines. View tests build a
 * three-piece view and feed it synthetic touch sequences. They then read back drawn pixels, area
 * edges, piece order and piece matrices. Every layout gets setOuterBounds and then layout() before
 * its areas are read.
 */
package com.qualator.photocollage.col.photocollage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;


import com.qualator.photocollage.col.layout.slant.NumberSlantLayout;
import com.qualator.photocollage.col.layout.slant.OneSlantLayout;
import com.qualator.photocollage.col.layout.straight.FiveStraightLayout;
import com.qualator.photocollage.col.layout.straight.ThreeStraightLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Native graphics mode makes Canvas drawing produce real pixels, which the getPixel checks depend
 * on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoCollageEngineTest {
    /**
     * Shared outer bounds for the layout checks. The line-move test later relayouts into 300×400,
     * half of each side.
     */
    private static final RectF BOUNDS = new RectF(0, 0, 600, 800);

    /** Every sample point of the bounds lies in exactly one area, and no area leaves the bounds. */
    private static void assertTiles(String name, PhotoCollageLayout layout) {
        // The 0.01 slack absorbs float rounding on areas that touch the outer edge.
        for (int i = 0; i < layout.getAreaCount(); i++) {
            Area area = layout.getArea(i);
            assertTrue(name + " area " + i + " inside", area.left() >= -0.01f && area.top() >= -0.01f
                    && area.right() <= BOUNDS.right + 0.01f && area.bottom() <= BOUNDS.bottom + 0.01f);
        }
        // A 41×53 grid gives 2173 sample points. The 0.37 and 0.61 offsets keep samples off round
        // coordinates: the first point is x = 0.37 × 600 / 41 ≈ 5.41 and y = 0.61 × 800 / 53 ≈
        // 9.21.
        for (int sx = 0; sx < 41; sx++) {
            for (int sy = 0; sy < 53; sy++) {
                float x = (sx + 0.37f) * BOUNDS.width() / 41;
                float y = (sy + 0.61f) * BOUNDS.height() / 53;
                int hits = 0;
                for (int i = 0; i < layout.getAreaCount(); i++) {
                    hits += layout.getArea(i).contains(x, y) ? 1 : 0;
                }
                assertEquals(name + " point " + x + "," + y, 1, hits);
            }
        }
    }

    /**
     * Areas are compared index by index within 0.05, so the second layout must list its areas in
     * the same order as the first.
     */
    private static void assertSameAreas(String name, PhotoCollageLayout expected, PhotoCollageLayout actual) {
        assertEquals(name, expected.getAreaCount(), actual.getAreaCount());
        for (int i = 0; i < expected.getAreaCount(); i++) {
            RectF a = expected.getArea(i).getAreaRect();
            RectF b = actual.getArea(i).getAreaRect();
            assertTrue(name + " area " + i + " " + a + " " + b, Math.abs(a.left - b.left) < 0.05f && Math.abs(a.top - b.top) < 0.05f
                    && Math.abs(a.right - b.right) < 0.05f && Math.abs(a.bottom - b.bottom) < 0.05f);
        }
    }

    @Test
    public void everyLayoutForEachPhotoCountTilesTheBoundsAndParsesBack() {
        // For one photo, the area counts of OneSlantLayout entries are collected, and each other
        // one-photo layout must match one of them. This only works if the OneSlantLayout entries
        // come before the others in the list.
        Set<Integer> oneSlantCounts = new HashSet<>();
        for (int n = 1; n <= 18; n++) {
            List<PhotoCollageLayout> layouts = PhotoCollageUtils.getPhotoCollageLayouts(n);
            assertFalse("layouts for " + n, layouts.isEmpty());
            for (int k = 0; k < layouts.size(); k++) {
                PhotoCollageLayout layout = layouts.get(k);
                String name = n + "/" + k + " " + layout.getClass().getSimpleName();
                layout.setOuterBounds(BOUNDS);
                layout.layout();
                // With two or more photos, the area count must equal the photo count. With one
                // photo, a layout may have more areas.
                if (n > 1) {
                    assertEquals(name, n, layout.getAreaCount());
                } else if (layout instanceof OneSlantLayout) {
                    oneSlantCounts.add(layout.getAreaCount());
                } else {
                    assertTrue(name + " " + layout.getAreaCount(), oneSlantCounts.contains(layout.getAreaCount()));
                }
                if (!(layout instanceof OneSlantLayout)) {
                    assertNotEquals(name + " preview", 0, layout.getPreviewResId());
                }
                assertTiles(name, layout);

                // The generated info is parsed and laid out again in the same bounds, and it must
                // reproduce every area.
                PhotoCollageLayout parsed = PhotoCollageLayoutParser.parse(layout.generateInfo());
                parsed.setOuterBounds(BOUNDS);
                parsed.layout();
                assertSameAreas(name + " parsed", layout, parsed);
            }
        }
    }

    @Test
    public void movedLinesSurviveParsingInOtherBoundsAndOverlongMovesAreUndone() {
        // Two three-area layouts are checked: ThreeStraightLayout type 2, and the fifth layout
        // offered for three photos.
        for (PhotoCollageLayout layout : Arrays.asList(new ThreeStraightLayout(2), PhotoCollageUtils.getPhotoCollageLayouts(3).get(4))) {
            layout.setOuterBounds(BOUNDS);
            layout.layout();
            Line line = layout.getLines().get(0);
            assertTrue(layout.moveLine(line, 30));
            assertTiles("moved", layout);
            float before = line.startPoint().y + line.startPoint().x;
            // A move of 2000 exceeds the 600×800 bounds. moveLine must report false and leave the
            // line where the earlier move of 30 put it.
            assertFalse(layout.moveLine(line, 2000));
            assertEquals(before, line.startPoint().y + line.startPoint().x, 0.01f);

            // The info is generated after the move of 30 and laid out in bounds half the size.
            PhotoCollageLayout parsed = PhotoCollageLayoutParser.parse(layout.generateInfo());
            parsed.setOuterBounds(new RectF(0, 0, 300, 400));
            parsed.layout();
            layout.setOuterBounds(new RectF(0, 0, 300, 400));
            layout.layout();
            // After layout() at the new bounds, the original has lost its move while the parsed
            // copy kept it. Moving the original by 15, which is 30 halved with the bounds, must
            // make the two match.
            assertNotEquals(layout.getArea(0).getAreaRect(), parsed.getArea(0).getAreaRect());
            layout.moveLine(layout.getLines().get(0), 15);
            assertSameAreas("moved " + layout.getClass().getSimpleName(), layout, parsed);
        }
    }

    /**
     * Each photo is a 40×30 bitmap of one colour, so a piece's colour tells which photo it holds.
     */
    private static Bitmap solid(int color) {
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    /**
     * The first point is sent as DOWN, the last as UP and any between as MOVE, 20 ms apart,
     * straight to onTouchEvent. Two equal points make a tap.
     */
    private static void touch(PhotoCollageView view, float[][] points) {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < points.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == points.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(t, t + i * 20, action, points[i][0], points[i][1], 0);
            view.onTouchEvent(event);
            event.recycle();
        }
    }

    /**
     * A three-area layout with padding 10 in a 600×900 view. Four bitmaps are offered, but the
     * view keeps three pieces, and the black one never shows up in the later checks.
     */
    private static PhotoCollageView threePieceView() {
        PhotoCollageView view = new PhotoCollageView(RuntimeEnvironment.getApplication());
        view.setPhotoCollageLayout(new ThreeStraightLayout(0));
        view.setPiecePadding(10);
        view.measure(600, 900);
        view.layout(0, 0, 600, 900);
        view.addPieces(Arrays.asList(solid(Color.RED), solid(Color.GREEN), solid(Color.BLUE), solid(Color.BLACK)));
        return view;
    }

    /**
     * Pixel (0, 0) of a piece's bitmap identifies which solid photo it holds.
     */
    private static int color(PhotoCollagePiece piece) {
        return ((BitmapDrawable) piece.getDrawable()).getBitmap().getPixel(0, 0);
    }

    @Test
    public void viewDrawsThreePiecesAndDraggingALineMovesTheNeighbouringEdges() {
        PhotoCollageView view = threePieceView();
        view.setBackgroundColor(Color.WHITE);
        assertEquals(3, view.getPhotoCollagePieces().size());

        // The three stacked areas are 300 high, with centres at y = 150, 450 and 750. At y = 300
        // the padding between areas leaves the white background visible.
        Bitmap shot = Bitmap.createBitmap(600, 900, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shot));
        assertEquals(Color.RED, shot.getPixel(300, 150));
        assertEquals(Color.GREEN, shot.getPixel(300, 450));
        assertEquals(Color.BLUE, shot.getPixel(300, 750));
        assertEquals(Color.WHITE, shot.getPixel(300, 300));

        PhotoCollageLayout layout = view.getPhotoCollageLayout();
        Area upper = layout.getArea(0);
        Area lower = layout.getArea(1);
        assertEquals(300, upper.bottom(), 0.01f);
        // Drags the divider at y = 300 down by 60. The last point repeats, so UP also lands at
        // 360. The upper area's bottom and the lower area's top both follow the line, while the
        // lower bottom stays at 600.
        touch(view, new float[][]{{300, 300}, {300, 330}, {300, 360}, {300, 360}});
        assertEquals(360, upper.bottom(), 0.01f);
        assertEquals(360, lower.top(), 0.01f);
        assertEquals(600, lower.bottom(), 0.01f);
        // After the line move, the first piece's mapped bounds must still cover its enlarged area.
        RectF rect = view.getPhotoCollagePieces().get(0).getMappedBounds();
        assertTrue(rect.contains(upper.getAreaRect()));
    }

    @Test
    public void tapsSelectAndUnselectAndADragSwapsPieces() {
        PhotoCollageView view = threePieceView();
        List<Integer> selected = new ArrayList<>();
        int[] unselected = {0};
        // Selections record the reported position, and unselections only bump a counter.
        view.setOnPieceSelectedListener((piece, position) -> selected.add(position));
        view.setOnPieceUnSelectedListener(() -> unselected[0]++);

        // (200, 450) lies in the middle area, so the tap selects position 1 and makes that piece
        // the handling piece.
        touch(view, new float[][]{{200, 450}, {200, 450}});
        assertEquals(Arrays.asList(1), selected);
        assertSame(view.getPhotoCollagePieces().get(1), view.getHandlingPiece());
        // A second tap inside the same piece unselects it and clears the handling piece.
        touch(view, new float[][]{{250, 460}, {250, 460}});
        assertEquals(1, unselected[0]);
        assertEquals(null, view.getHandlingPiece());

        // A drag from the top area to the bottom one swaps pieces 0 and 2 in the list. It reports
        // no new selection.
        touch(view, new float[][]{{300, 100}, {300, 400}, {300, 750}, {300, 750}});
        assertEquals(Color.BLUE, color(view.getPhotoCollagePieces().get(0)));
        assertEquals(Color.RED, color(view.getPhotoCollagePieces().get(2)));
        assertEquals(Arrays.asList(1), selected);
    }

    @Test
    public void updateLayoutRepeatsThePhotosAndKeepsPaddingWhileEditsActOnTheHandlingPiece() {
        PhotoCollageView view = threePieceView();
        // Padding 10 from threePieceView and radian 12 must both survive updateLayout.
        view.setPieceRadian(12);
        FiveStraightLayout five = new FiveStraightLayout(0);
        // The parsed five-area layout gets five pieces. The two extra ones repeat photos from the
        // start: piece 3 is red and piece 4 is green.
        view.updateLayout(PhotoCollageLayoutParser.parse(five.generateInfo()));
        List<PhotoCollagePiece> pieces = view.getPhotoCollagePieces();
        assertEquals(5, pieces.size());
        assertEquals(Color.RED, color(pieces.get(3)));
        assertEquals(Color.GREEN, color(pieces.get(4)));
        assertEquals(10, view.getPhotoCollageLayout().getPadding(), 0);
        assertEquals(12, view.getPhotoCollageLayout().getRadian(), 0);

        // With no handling piece, replace changes nothing. Once piece 0 is the handling piece, it
        // gets the yellow bitmap.
        view.replace(solid(Color.YELLOW), "x.jpg");
        assertEquals(Color.RED, color(pieces.get(0)));
        view.setHandlingPiece(pieces.get(0));
        view.replace(solid(Color.YELLOW), "x.jpg");
        assertEquals(Color.YELLOW, color(pieces.get(0)));
        RectF area = pieces.get(0).getArea().getAreaRect();
        RectF before = pieces.get(0).getMappedBounds();
        // Flipping makes the matrix's x scale (index 0) negative but leaves the mapped bounds
        // unchanged.
        view.flipHorizontally();
        float[] values = new float[9];
        pieces.get(0).getMatrix().getValues(values);
        assertTrue(values[0] < 0);
        assertEquals(before, pieces.get(0).getMappedBounds());
        // After a 90-degree turn, the piece's mapped bounds must still contain its area.
        view.rotate(90);
        assertTrue(pieces.get(0).getMappedBounds().contains(area));
        assertNotNull(pieces.get(0).getDrawable());
    }
}
