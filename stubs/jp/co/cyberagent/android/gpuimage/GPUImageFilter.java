/*
 * CPU replacement for GPUImage's GPUImageFilter (the library renders with OpenGL ES, which this
 * host lacks). A filter turns a bitmap into a new one by working on its ARGB pixels in Java; this
 * base filter leaves the pixels as they are.
 */
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

public class GPUImageFilter {

    public GPUImageFilter() {
    }

    /** Returns a new ARGB_8888 bitmap with this filter applied; the source is left untouched. */
    public Bitmap apply(Bitmap source) {
        int width = source.getWidth();
        int height = source.getHeight();
        int[] pixels = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);
        process(pixels, width, height);
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    /** Works on the pixels in place. */
    protected void process(int[] pixels, int width, int height) {
    }

    protected static int clamp(float value) {
        return value < 0 ? 0 : value > 255 ? 255 : Math.round(value);
    }

    protected static int argb(int alpha, float red, float green, float blue) {
        return (alpha << 24) | (clamp(red) << 16) | (clamp(green) << 8) | clamp(blue);
    }

    /** Luminance of a colour with channels 0..255, weighted as GPUImage's shaders do. */
    protected static float luminance(float red, float green, float blue) {
        return 0.2125f * red + 0.7154f * green + 0.0721f * blue;
    }
}
