/*
 * Pixelates a bitmap by copying it into an int array, filling each square block with one sampled
 * pixel, and building a new ARGB_8888 bitmap from the array.
 */
package com.qualator.photocollage.utils;

import android.graphics.Bitmap;

/**
 * Builds a pixelated copy of a bitmap: each block takes the colour of its centre pixel.
 */
public final class MosaicUtil {
    private MosaicUtil() {
    }

    public static Bitmap getMosaicBitmap(Bitmap source) {
        int width = source.getWidth();
        int height = source.getHeight();
        // About 40 blocks across: a 400-pixel-wide image gets 10-pixel blocks, while anything
        // under 120 wide falls back to 2.
        int block = Math.max(width / 40, 2);
        int[] pixels = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int top = 0; top < height; top += block) {
            for (int left = 0; left < width; left += block) {
                int bottom = Math.min(top + block, height);
                int right = Math.min(left + block, width);
                // Edge blocks are clipped by the min calls, so the sampled centre always lies
                // inside the image.
                int color = pixels[((top + bottom) / 2) * width + (left + right) / 2];
                for (int y = top; y < bottom; y++) {
                    for (int x = left; x < right; x++) {
                        pixels[y * width + x] = color;
                    }
                }
            }
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }
}
