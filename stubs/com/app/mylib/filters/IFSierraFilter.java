/*
 * Stand-in for com.app.mylib (the maker's library, not served): the Sierra look: faded, soft contrast, warm, light vignette.
 */
package com.app.mylib.filters;

import android.content.Context;

public class IFSierraFilter extends IFImageFilter {

    public IFSierraFilter(Context context) {
        super(context);
    }

    @Override
    protected void map(float[] rgb, float distance) {
        contrast(rgb, 0.8f);
        saturation(rgb, 0.85f);
        tint(rgb, 1.05f, 1.0f, 0.92f, 18f);
        vignette(rgb, distance, 0.2f);
    }
}
