/*
 * Error logging under one fixed tag for the app.
 */
package com.melvotro.onekit;

import android.util.Log;

public class LOG {
    private static final String TAG = "melvotro";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
