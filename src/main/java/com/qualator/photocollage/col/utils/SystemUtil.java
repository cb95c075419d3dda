/*
 * Converts dp values to pixels.
 */
package com.qualator.photocollage.col.utils;

import android.content.Context;

/**
 * Screen unit conversion.
 */
public final class SystemUtil {
    private SystemUtil() {
    }

    /**
     * Rounds to the nearest pixel: 10 dp at density 2.75 is 27.5, giving 28.
     */
    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
