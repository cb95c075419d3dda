package com.qualator.photocollage.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * Bitmap operations used by the editors. Each returns a new bitmap and leaves its input as it is.
 */
public final class ImageOperation {
    private ImageOperation() {
    }

    /**
     * A square as wide as the image's longer side, covered by the image scaled up and centred
     * (centre crop), used behind the photo in the square layouts.
     */
    public static Bitmap createBackground(Bitmap source) {
        int side = Math.max(source.getWidth(), source.getHeight());
        Bitmap background = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
        float scale = (float) side / Math.min(source.getWidth(), source.getHeight());
        float width = source.getWidth() * scale;
        float height = source.getHeight() * scale;
        float left = (side - width) / 2f;
        float top = (side - height) / 2f;
        new Canvas(background).drawBitmap(source, null, new RectF(left, top, left + width, top + height),
                new Paint(Paint.FILTER_BITMAP_FLAG));
        return background;
    }

    /**
     * Blurs the image scaled by scale with a box blur of the given radius (three passes, close to
     * a Gaussian blur). A radius below 1 gives a plain copy.
     */
    public static Bitmap blur(Bitmap source, float scale, int radius) {
        int width = Math.max(Math.round(source.getWidth() * scale), 1);
        int height = Math.max(Math.round(source.getHeight() * scale), 1);
        Bitmap bitmap = Bitmap.createScaledBitmap(source, width, height, true).copy(Bitmap.Config.ARGB_8888, true);
        if (radius < 1) {
            return bitmap;
        }
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] buffer = new int[pixels.length];
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, buffer, width, height, radius, true);
            boxBlur(buffer, pixels, width, height, radius, false);
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /** One box blur pass along rows (horizontal) or columns, from in to out. */
    private static void boxBlur(int[] in, int[] out, int width, int height, int radius, boolean horizontal) {
        int lines = horizontal ? height : width;
        int length = horizontal ? width : height;
        int step = horizontal ? 1 : width;
        int window = radius * 2 + 1;
        for (int line = 0; line < lines; line++) {
            int start = horizontal ? line * width : line;
            int a = 0, r = 0, g = 0, b = 0;
            for (int i = -radius; i <= radius; i++) {
                int p = in[start + clamp(i, length) * step];
                a += p >>> 24;
                r += (p >> 16) & 0xff;
                g += (p >> 8) & 0xff;
                b += p & 0xff;
            }
            for (int i = 0; i < length; i++) {
                out[start + i * step] = ((a / window) << 24) | ((r / window) << 16) | ((g / window) << 8) | (b / window);
                int add = in[start + clamp(i + radius + 1, length) * step];
                int remove = in[start + clamp(i - radius, length) * step];
                a += (add >>> 24) - (remove >>> 24);
                r += ((add >> 16) & 0xff) - ((remove >> 16) & 0xff);
                g += ((add >> 8) & 0xff) - ((remove >> 8) & 0xff);
                b += (add & 0xff) - (remove & 0xff);
            }
        }
    }

    private static int clamp(int index, int length) {
        return index < 0 ? 0 : Math.min(index, length - 1);
    }

    /** The centred square of the image, as wide as its shorter side. */
    public static Bitmap cropToSquare(Bitmap source) {
        int side = Math.min(source.getWidth(), source.getHeight());
        return Bitmap.createBitmap(source, (source.getWidth() - side) / 2, (source.getHeight() - side) / 2, side, side);
    }

    /** A strong blur for backgrounds: blurred at a quarter of the size, then scaled back up. */
    public static Bitmap blurBitmap(Bitmap source, Context context) {
        Bitmap small = blur(source, 0.25f, 8);
        return Bitmap.createScaledBitmap(small, source.getWidth(), source.getHeight(), true);
    }

    /** The image turned a quarter turn clockwise. */
    public static Bitmap rotate90(Bitmap source) {
        return rotateBitmap(source, 90);
    }

    /** The image turned clockwise by the given degrees. */
    public static Bitmap rotateBitmap(Bitmap source, int degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }
}
