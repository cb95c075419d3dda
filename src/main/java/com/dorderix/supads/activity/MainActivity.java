package com.dorderix.supads.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.dorderix.supads.utils.PayUtils;

/**
 * Hooks the host's home screen calls: not a screen itself. The VIP entry views follow the VIP state
 * as the About screen's VIP rows do (shown only when VIP is enabled) and open the VIP screen.
 */
public class MainActivity {

    /** Refreshes the user state once the home screen starts. */
    public static void onMainLaunch(Activity activity) {
        PayUtils.checkUserState(activity, false, null);
    }

    public static void setupForVipIcon(Activity activity, int viewId) {
        setupVipEntry(activity, viewId);
    }

    public static void setupForVipBanner(Activity activity, int viewId) {
        setupVipEntry(activity, viewId);
    }

    private static void setupVipEntry(final Activity activity, int viewId) {
        View view = activity.findViewById(viewId);
        if (view == null) {
            return;
        }
        view.setVisibility(PayUtils.isVipEnabled(activity) ? View.VISIBLE : View.GONE);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.startActivity(new Intent(activity, AccountActivity.class));
            }
        });
    }
}
