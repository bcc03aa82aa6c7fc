/*
 * Opens the login screen from the given activity without finishing it.
 */
package com.melvotro.util;

import android.app.Activity;
import android.content.Intent;

import com.melvotro.activity.LoginActivity;

public class CommonHelper {
    // 打开登录页
    public static void goLoginActivity(Activity activity) {
        activity.startActivity(new Intent(activity, LoginActivity.class));
    }
}
