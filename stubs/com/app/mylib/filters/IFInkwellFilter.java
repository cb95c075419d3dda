/*
 * Stand-in for com.app.mylib (the maker's library, not served): the Inkwell look: black and white with more contrast.
 */
package com.app.mylib.filters;

import android.content.Context;

public class IFInkwellFilter extends IFImageFilter {

    public IFInkwellFilter(Context context) {
        super(context);
    }

    @Override
    protected void map(float[] rgb, float distance) {
        float grey = (rgb[0] * 0.3f + rgb[1] * 0.59f + rgb[2] * 0.11f - 127.5f) * 1.2f + 127.5f;
        rgb[0] = grey;
        rgb[1] = grey;
        rgb[2] = grey;
    }
}
