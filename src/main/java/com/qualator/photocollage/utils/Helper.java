package com.qualator.photocollage.utils;

import android.app.Activity;

import com.qualator.photocollage.R;

/**
 * Activity transitions. Forward moves slide the new screen in from the right; backward moves slide
 * it in from the left. The other names are the same two transitions under the callers' names.
 */
public final class Helper {
    private Helper() {
    }

    public static void slideLeftTransition(Activity activity) {
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    public static void slideRightTransition(Activity activity) {
        activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    public static void applyEnterTransition(Activity activity) {
        slideLeftTransition(activity);
    }

    public static void startTransition(Activity activity) {
        slideLeftTransition(activity);
    }

    public static void openTransition(Activity activity) {
        slideLeftTransition(activity);
    }

    public static void enterAnimation(Activity activity) {
        slideLeftTransition(activity);
    }

    public static void applyExitTransition(Activity activity) {
        slideRightTransition(activity);
    }

    public static void finishTransition(Activity activity) {
        slideRightTransition(activity);
    }

    public static void closeTransition(Activity activity) {
        slideRightTransition(activity);
    }

    public static void exitAnimation(Activity activity) {
        slideRightTransition(activity);
    }
}
