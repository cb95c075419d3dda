/*
 * Stand-in for com.app.mylib (the maker's library, not served): the Brannan look: low saturation, hard contrast, a yellow-green metallic cast.
 */
package com.app.mylib.filters;

import android.content.Context;

public class IFBrannanFilter extends IFImageFilter {

    public IFBrannanFilter(Context context) {
        super(context);
    }

    @Override
    protected void map(float[] rgb, float distance) {
        saturation(rgb, 0.6f);
        contrast(rgb, 1.35f);
        tint(rgb, 1.05f, 1.05f, 0.85f, 0f);
    }
}
