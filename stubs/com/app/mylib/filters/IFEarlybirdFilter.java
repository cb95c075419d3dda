/*
 * Stand-in for com.app.mylib (the maker's library, not served): the Earlybird look: warm sepia, faded blacks, soft vignette.
 */
package com.app.mylib.filters;

import android.content.Context;

public class IFEarlybirdFilter extends IFImageFilter {

    public IFEarlybirdFilter(Context context) {
        super(context);
    }

    @Override
    protected void map(float[] rgb, float distance) {
        saturation(rgb, 0.7f);
        tint(rgb, 1.1f, 0.95f, 0.75f, 15f);
        vignette(rgb, distance, 0.35f);
    }
}
