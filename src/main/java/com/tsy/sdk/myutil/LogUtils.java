/*
 * Thin wrappers over Log.e, using a fixed tag when none is given.
 */
package com.tsy.sdk.myutil;

import android.util.Log;

public class LogUtils {
    private static final String TAG = "LogUtils";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
