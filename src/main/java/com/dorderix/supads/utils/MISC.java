package com.dorderix.supads.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.dorderix.supads.activity.AboutActivity;
import com.qualator.photocollage.activity.store.net.ApiStoreClient;

/**
 * Brand and build settings of the supads screens, and the links they open. The policy pages are
 * served beside the app config, on this machine.
 */
public class MISC {
    public static String brand = "f2b";
    public static boolean adsEnabled = true;
    public static boolean adScoreEnabled = false;
    public static String buildTag = "release";
    public static final String PAGES_URL = ApiStoreClient.SERVER_URL + "supads/";

    public static String getVersionName(Context context, String def) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name != null ? name : def;
        } catch (PackageManager.NameNotFoundException e) {
            return def;
        }
    }

    public static void openPrivacyPolicy(Activity activity) {
        open(activity, PAGES_URL + "privacy_policy.html");
    }

    public static void openUserAgreement(Activity activity) {
        open(activity, PAGES_URL + "user_agreement.html");
    }

    /** Ad score is earned by rating the app in the market. */
    public static void openAdScore(Activity activity) {
        AboutActivity.openAppMarket(activity);
    }

    private static void open(Activity activity, String url) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
