/*
 * Checks ImageOperation's crop, background, rotation and blur results, and MosaicUtil's block
 * fill. Most inputs come from a helper bitmap whose left half is red and right half blue, so where
 * each colour ends up shows how the pixels moved. Native graphics mode makes Canvas drawing and
 * the operations produce real pixel values to probe.
 */
package com.qualator.photocollage.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Crop, rotate and blur results that the editors build their images from. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageOperationTest {

    /** Left half red, right half blue. */
    private static Bitmap halves(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        Paint paint = new Paint();
        paint.setColor(Color.BLUE);
        new Canvas(bitmap).drawRect(width / 2f, 0, width, height, paint);
        return bitmap;
    }

    @Test
    public void cropAndBackgroundAreSquaresOfTheCentre() {
        // A 40x20 input gives its centre 20x20 square, taken from source x 10 to 30. Output x 2 is
        // source x 12 (red) and output x 17 is source x 27 (blue).
        Bitmap square = ImageOperation.cropToSquare(halves(40, 20));
        assertEquals(20, square.getWidth());
        assertEquals(20, square.getHeight());
        assertEquals(Color.RED, square.getPixel(2, 10));
        assertEquals(Color.BLUE, square.getPixel(17, 10));

        // The background is a square of the longer side, 40x40, and still has red on the left and
        // blue on the right.
        Bitmap background = ImageOperation.createBackground(halves(40, 20));
        assertEquals(40, background.getWidth());
        assertEquals(40, background.getHeight());
        assertEquals(Color.RED, background.getPixel(2, 2));
        assertEquals(Color.BLUE, background.getPixel(37, 37));
    }

    @Test
    public void rotationsTurnClockwise() {
        // Turning a 20x10 bitmap gives 10x20. Clockwise carries the red left half to the top, so
        // (5,2) is red and (5,17) is blue.
        Bitmap rotated = ImageOperation.rotate90(halves(20, 10));
        assertEquals(10, rotated.getWidth());
        assertEquals(20, rotated.getHeight());
        assertEquals(Color.RED, rotated.getPixel(5, 2));
        assertEquals(Color.BLUE, rotated.getPixel(5, 17));
        // A half turn swaps the halves, so a pixel on the left now reads blue.
        Bitmap upsideDown = ImageOperation.rotateBitmap(halves(20, 10), 180);
        assertEquals(Color.BLUE, upsideDown.getPixel(2, 5));
    }

    @Test
    public void blurMixesColoursAcrossTheEdgeOnly() {
        // The size must stay 60 wide. At the border x=30 both red and blue exceed 60, while x 2
        // and 57 stay pure. Mixing therefore must not reach 27 pixels from the edge.
        Bitmap blurred = ImageOperation.blur(halves(60, 10), 1.0f, 3);
        assertEquals(60, blurred.getWidth());
        int edge = blurred.getPixel(30, 5);
        assertTrue(Color.red(edge) > 60 && Color.blue(edge) > 60);
        assertEquals(Color.RED, blurred.getPixel(2, 5));
        assertEquals(Color.BLUE, blurred.getPixel(57, 5));

        // With a null second argument, the result must still be the input's 64x32 size.
        Bitmap background = ImageOperation.blurBitmap(halves(64, 32), null);
        assertEquals(64, background.getWidth());
        assertEquals(32, background.getHeight());
    }

    @Test
    public void mosaicFillsEachBlockWithOneColour() {
        // Red grows 3 per column and green 3 per row, peaking at 237, so no two neighbouring
        // pixels share a colour and any equality comes from blocking.
        Bitmap source = Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 80; x++) {
            for (int y = 0; y < 80; y++) {
                source.setPixel(x, y, Color.rgb(x * 3, y * 3, 0));
            }
        }
        Bitmap mosaic = MosaicUtil.getMosaicBitmap(source);
        // (0,0) and (1,1) must fall in one block, and (2,2) in a different block with another
        // colour.
        assertEquals(mosaic.getPixel(0, 0), mosaic.getPixel(1, 1));
        assertTrue(mosaic.getPixel(0, 0) != mosaic.getPixel(2, 2));
    }
}
