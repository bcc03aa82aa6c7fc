package com.melvotro.onekit;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Persistent key/value settings (one SharedPreferences file).
 */
public class CONFIG {
    private static final String FILE = "config";

    private static SharedPreferences prefs() {
        return ACTIVITY.context.getApplicationContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    // 没有时返回 ""
    public static String get(String key) {
        return prefs().getString(key, "");
    }

    // commit: written at once, also from a worker thread
    public static void set(String key, String value) {
        prefs().edit().putString(key, value).commit();
    }
}
