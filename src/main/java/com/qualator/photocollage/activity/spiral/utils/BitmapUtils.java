package com.qualator.photocollage.activity.spiral.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import androidx.exifinterface.media.ExifInterface;

import java.io.IOException;

/**
 * Loads an image file at a size that fits a preview box.
 */
public class BitmapUtils {

    /**
     * Decodes the file subsampled near the box, turns it upright from its EXIF orientation and
     * scales it to fit inside maxWidth x maxHeight, keeping its aspect ratio. A box side of 0 or
     * less leaves that side unbounded. Returns null when the file cannot be decoded.
     */
    public static Bitmap loadScaledBitmap(Context context, String path, int maxWidth, int maxHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int degrees = readRotation(path);
        boolean swapped = degrees == 90 || degrees == 270;
        int width = swapped ? options.outHeight : options.outWidth;
        int height = swapped ? options.outWidth : options.outHeight;
        if (width <= 0 || height <= 0) {
            return null;
        }
        float scale = 1.0f;
        if (maxWidth > 0) {
            scale = Math.min(scale, (float) maxWidth / width);
        }
        if (maxHeight > 0) {
            scale = Math.min(scale, (float) maxHeight / height);
        }
        int sampleSize = 1;
        while (width / (sampleSize * 2) >= width * scale && height / (sampleSize * 2) >= height * scale) {
            sampleSize *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        options.inMutable = true;
        Bitmap decoded = BitmapFactory.decodeFile(path, options);
        if (decoded == null) {
            return null;
        }
        int outWidth = Math.max(1, Math.round(width * scale));
        int outHeight = Math.max(1, Math.round(height * scale));
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        int turnedWidth = swapped ? decoded.getHeight() : decoded.getWidth();
        int turnedHeight = swapped ? decoded.getWidth() : decoded.getHeight();
        matrix.postScale((float) outWidth / turnedWidth, (float) outHeight / turnedHeight);
        if (matrix.isIdentity()) {
            return decoded;
        }
        Bitmap result = Bitmap.createBitmap(decoded, 0, 0, decoded.getWidth(), decoded.getHeight(), matrix, true);
        if (result != decoded) {
            decoded.recycle();
        }
        return result;
    }

    private static int readRotation(String path) {
        try {
            return new ExifInterface(path).getRotationDegrees();
        } catch (IOException e) {
            return 0;
        }
    }
}
