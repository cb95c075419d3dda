/*
 * Reads sizes and density from the context's display metrics on every call, with nothing cached,
 * so each result reflects the resources the given context holds at that moment.
 */
package com.qualator.photocollage.activity.spiral.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen size and unit conversion from the context's display metrics.
 */
public class ScreenInfoUtil {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int dpToPx(Context context, float dp) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Rounds to the nearest pixel: 10.5 dp at density 2.0 gives 21, and 1.3 dp at density 1.5
        // gives 1.95, which rounds to 2.
        return Math.round(dp * metrics.density);
    }
}
