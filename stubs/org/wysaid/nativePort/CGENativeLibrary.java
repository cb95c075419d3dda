/*
 * Stand-in for CGE (android-gpuimage-plus, org.wysaid; not served, native library): holds the
 * callback that loads the images a filter rule names (for "@krblend"/"@blend" rules).
 */
package org.wysaid.nativePort;

import android.graphics.Bitmap;

public class CGENativeLibrary {

    public interface LoadImageCallback {
        Bitmap loadImage(String name, Object arg);

        void loadImageOK(Bitmap bmp, Object arg);
    }

    private static LoadImageCallback loadImageCallback;
    private static Object callbackArg;

    public static void setLoadImageCallback(LoadImageCallback callback, Object arg) {
        loadImageCallback = callback;
        callbackArg = arg;
    }

    /** Loads an image through the callback, or null when there is none or it fails. */
    static Bitmap loadImage(String name) {
        return loadImageCallback == null ? null : loadImageCallback.loadImage(name, callbackArg);
    }

    static void loadImageOK(Bitmap bitmap) {
        if (loadImageCallback != null && bitmap != null) {
            loadImageCallback.loadImageOK(bitmap, callbackArg);
        }
    }
}
