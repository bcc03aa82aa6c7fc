/*
 * Runs a runtime-permission request with one pending answer kept in static fields.
 * requestPermissions calls onPermissionGranted at once when every permission is held. Otherwise it
 * stores the request code and listener and asks the system. The activity must forward its
 * onRequestPermissionsResult here, and the result is matched by request code and delivered once. A
 * new pending request replaces the stored one.
 */
package com.melvotro.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Runtime permissions: grants at once when held, otherwise asks and waits for the result that
 * ACTIVITY forwards.
 */
public class XPermission {
    /**
     * -1 until the first request that has to ask the system.
     */
    private static int mRequestCode = -1;
    private static OnPermissionListener mListener;

    public interface OnPermissionListener {
        void onPermissionGranted();

        void onPermissionDenied();
    }

    public static void requestPermissions(Activity activity, int requestCode, String[] permissions, OnPermissionListener listener) {
        boolean granted = true;
        for (String permission : permissions) {
            // If any permission is missing, the whole set is asked for, including those already
            // held.
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                granted = false;
            }
        }
        // An empty permissions array counts as granted.
        if (granted) {
            listener.onPermissionGranted();
            return;
        }
        // A request made while another is pending overwrites it, and the earlier listener is never
        // called.
        mRequestCode = requestCode;
        mListener = listener;
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results with another request code, or with nothing pending, are ignored.
        if (mListener == null || requestCode != mRequestCode) {
            return;
        }
        OnPermissionListener listener = mListener;
        // Cleared before the listener runs, so each request is answered once, and a listener that
        // starts a new request keeps its own listener stored.
        mListener = null;
        // An empty results array, which happens when the request is interrupted, counts as denied.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                granted = false;
            }
        }
        if (granted) {
            listener.onPermissionGranted();
        } else {
            listener.onPermissionDenied();
        }
    }

    // 提示去设置里打开权限
    public static void showTipsDialog(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle("提示")
                .setMessage("当前应用缺少必要权限，请在设置中允许该权限。")
                .setNegativeButton("取消", null)
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // The package: URI opens this app's own details page in system Settings.
                        intent.setData(Uri.parse("package:" + activity.getPackageName()));
                        activity.startActivity(intent);
                    }
                })
                .show();
    }
}
