/*
 * Stand-in for com.app.mylib (the maker's library, not served): the 1977 look: pink-red cast, raised blacks, a little more contrast.
 */
package com.app.mylib.filters;

import android.content.Context;

public class IF1977Filter extends IFImageFilter {

    public IF1977Filter(Context context) {
        super(context);
    }

    @Override
    protected void map(float[] rgb, float distance) {
        contrast(rgb, 1.1f);
        tint(rgb, 1.08f, 0.92f, 0.95f, 20f);
    }
}
