/*
 * Stand-in for com.app.mylib (the maker's library, not served): base of its vintage-look
 * filters, on the CPU replacement of GPUImage. Each filter maps a pixel's colour, knowing how far
 * the pixel lies from the image centre (0 at the centre, 1 at the corners) for its vignette.
 */
package com.app.mylib.filters;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

public abstract class IFImageFilter extends GPUImageFilter {

    public IFImageFilter(Context context) {
    }

    @Override
    protected void process(int[] pixels, int width, int height) {
        float cx = (width - 1) / 2f;
        float cy = (height - 1) / 2f;
        float maxDistance = (float) Math.sqrt(cx * cx + cy * cy);
        float[] rgb = new float[3];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int i = y * width + x;
                int color = pixels[i];
                rgb[0] = (color >> 16) & 0xff;
                rgb[1] = (color >> 8) & 0xff;
                rgb[2] = color & 0xff;
                float distance = maxDistance == 0 ? 0 : (float) Math.hypot(x - cx, y - cy) / maxDistance;
                map(rgb, distance);
                pixels[i] = argb(color >>> 24, rgb[0], rgb[1], rgb[2]);
            }
        }
    }

    /** Maps one colour, channels 0..255, in place. */
    protected abstract void map(float[] rgb, float distance);

    /** Darkens towards the corners: strength 0 none, 1 black corners. */
    protected static void vignette(float[] rgb, float distance, float strength) {
        float factor = 1f - strength * distance * distance;
        rgb[0] *= factor;
        rgb[1] *= factor;
        rgb[2] *= factor;
    }

    protected static void contrast(float[] rgb, float amount) {
        for (int c = 0; c < 3; c++) {
            rgb[c] = (rgb[c] - 127.5f) * amount + 127.5f;
        }
    }

    protected static void saturation(float[] rgb, float amount) {
        float grey = luminance(rgb[0], rgb[1], rgb[2]);
        for (int c = 0; c < 3; c++) {
            rgb[c] = grey + (rgb[c] - grey) * amount;
        }
    }

    /** Multiplies the channels by the tint and adds the lift (a faded black level). */
    protected static void tint(float[] rgb, float red, float green, float blue, float lift) {
        rgb[0] = rgb[0] * red + lift;
        rgb[1] = rgb[1] * green + lift;
        rgb[2] = rgb[2] * blue + lift;
    }
}
