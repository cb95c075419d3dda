package com.dorderix.supads.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * User state, a small key/value store and the app config of the supads screens. Billing and
 * sign-in can't be had: this stand-in of the account service always answers a signed-out, unpaid
 * user. The app config is fetched from the config server (MISC.PAGES_URL + "config").
 */
public class PayUtils {
    private static final String PREFS = "supads";

    public interface ConfigCallback {
        void on(JSONObject config);
    }

    /**
     * Checks the user's state and runs onChecked on the main thread once the caller's current work
     * (e.g. its onCreate) has finished. The stand-in has no account service, so the state is
     * always signed out and unpaid.
     */
    public static void checkUserState(Activity activity, boolean refresh, final Runnable onChecked) {
        if (onChecked != null) {
            new Handler(Looper.getMainLooper()).post(onChecked);
        }
    }

    /** Whether the user holds VIP; billing answers unpaid. */
    public static boolean isVipEnabled(Context context) {
        return false;
    }

    public static String getString(Context context, String key, String def) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, def);
    }

    public static void putString(Context context, String key, String value) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    /** Fetches the app config off the main thread; the callback gets null when it can't be read. */
    public static void fetchAppConfig(Context context, final ConfigCallback callback) {
        final String url = MISC.PAGES_URL + "config?pkg=" + context.getPackageName();
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject config = null;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    try {
                        connection.setConnectTimeout(5000);
                        connection.setReadTimeout(5000);
                        if (connection.getResponseCode() == 200) {
                            try (InputStream in = connection.getInputStream()) {
                                ByteArrayOutputStream out = new ByteArrayOutputStream();
                                byte[] buffer = new byte[4096];
                                int read;
                                while ((read = in.read(buffer)) != -1) {
                                    out.write(buffer, 0, read);
                                }
                                config = new JSONObject(out.toString("UTF-8"));
                            }
                        }
                    } finally {
                        connection.disconnect();
                    }
                } catch (Exception e) {
                    Log.w("PayUtils", "app config: " + e);
                }
                callback.on(config);
            }
        }).start();
    }
}
