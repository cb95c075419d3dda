/*
 * CPU replacement for GPUImage's GPUImage (the library renders with OpenGL ES, which this host
 * lacks): holds an image and a filter and returns the filtered bitmap, computed in Java.
 */
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;

public class GPUImage {
    private GPUImageFilter filter = new GPUImageFilter();
    private Bitmap image;

    public GPUImage(Context context) {
    }

    public void setFilter(GPUImageFilter filter) {
        this.filter = filter == null ? new GPUImageFilter() : filter;
    }

    public void setImage(Bitmap bitmap) {
        this.image = bitmap;
    }

    /** The image set with setImage, filtered; null when there is none. */
    public Bitmap getBitmapWithFilterApplied() {
        return image == null ? null : getBitmapWithFilterApplied(image);
    }

    public Bitmap getBitmapWithFilterApplied(Bitmap bitmap) {
        return filter.apply(bitmap);
    }
}
