/*
 * Shows the message as a short toast with the given context.
 */
package com.tsy.sdk.myutil;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {
    public static void showShort(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
