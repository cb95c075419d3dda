package com.qualator.photocollage.col.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads images shipped in the app's assets.
 */
public final class AssetUtils {
    private AssetUtils() {
    }

    /** The decoded asset, or null when it can't be read. */
    public static Bitmap loadBitmapFromAssets(Context context, String path) {
        try (InputStream in = context.getAssets().open(path)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
