/*
 * Stand-in for com.app.mylib (the maker's library, not served): the Toaster look: burnt orange cast, bright centre, strong vignette.
 */
package com.app.mylib.filters;

import android.content.Context;

public class IFToasterFilter extends IFImageFilter {

    public IFToasterFilter(Context context) {
        super(context);
    }

    @Override
    protected void map(float[] rgb, float distance) {
        tint(rgb, 1.15f, 0.95f, 0.7f, 10f);
        float glow = 30f * (1f - distance);
        rgb[0] += glow;
        rgb[1] += glow * 0.6f;
        vignette(rgb, distance, 0.55f);
    }
}
