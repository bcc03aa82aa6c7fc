/*
 * Shows alerts, confirmations and toasts from any thread by running the UI work on the main
 * thread. The work uses ACTIVITY.context, the activity in front at the moment it runs. alert and
 * confirm report the user's choice through CALLBACK, where the error flag marks a cancel.
 */
package com.melvotro.onekit;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class DIALOG {

    // 在主线程执行：已在主线程时立即执行
    static void runOnMain(Runnable r) {
        // Comparing loopers tells whether the caller is on the main thread; a caller on a worker
        // thread posts instead, so the dialog appears later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            new Handler(Looper.getMainLooper()).post(r);
        }
    }

    public static void alert(String msg) {
        // With no callback, closing the alert runs nothing.
        alert(msg, null);
    }

    /**
     * The callback runs once when the alert is closed (OK or dismissed).
     */
    public static void alert(final String msg, final CALLBACK callback) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                AlertDialog dialog = new AlertDialog.Builder(ACTIVITY.context)
                        .setMessage(msg)
                        .setPositiveButton("确定", null)
                        .create();
                // Dismiss covers the OK button as well as closing with Back or an outside touch,
                // so the callback runs once however the alert closes.
                if (callback != null) {
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            callback.run(false, null);
                        }
                    });
                }
                dialog.show();
            }
        });
    }

    /**
     * OK -> run(false, null), Cancel -> run(true, null).
     */
    public static void confirm(final String msg, final CALLBACK callback) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(ACTIVITY.context)
                        .setMessage(msg)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // callback is called without a null check, so confirm needs a
                                // non-null callback; closing with Back runs neither branch.
                                callback.run(false, null);
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                callback.run(true, null);
                            }
                        })
                        .show();
            }
        });
    }

    public static void toast(final String msg) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(ACTIVITY.context, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
