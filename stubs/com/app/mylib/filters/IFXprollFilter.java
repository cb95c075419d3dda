/*
 * Stand-in for com.app.mylib (the maker's library, not served): the X-Pro II cross-process look:
 * hard contrast, blue shadows, yellow highlights, vignette.
 */
package com.app.mylib.filters;

import android.content.Context;

public class IFXprollFilter extends IFImageFilter {

    public IFXprollFilter(Context context) {
        super(context);
    }

    @Override
    protected void map(float[] rgb, float distance) {
        contrast(rgb, 1.3f);
        float light = luminance(rgb[0], rgb[1], rgb[2]) / 255f;
        rgb[0] += 25f * (light - 0.5f);
        rgb[1] += 15f * (light - 0.5f);
        rgb[2] -= 40f * (light - 0.5f);
        vignette(rgb, distance, 0.4f);
    }
}
