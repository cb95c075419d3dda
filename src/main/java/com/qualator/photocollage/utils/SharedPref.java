/*
 * Keeps string flags in one private preferences file, which each call opens again by name, so
 * every key lives in the same file.
 */
package com.qualator.photocollage.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small string store for the first-launch flags. An absent key reads as "0".
 */
public final class SharedPref {
    private static final String FILE_NAME = "photocollage_shared_pref";

    private SharedPref() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static String getValue(Context context, String key) {
        return prefs(context).getString(key, "0");
    }

    public static void setValue(Context context, String key, String value) {
        // apply updates the in-memory copy at once and writes to disk in the background, so a
        // getValue that follows already sees the new value.
        prefs(context).edit().putString(key, value).apply();
    }
}
