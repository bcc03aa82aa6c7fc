/*
 * Keeps at most one progress dialog in a static field and shows and closes it on the main thread.
 */
package com.melvotro.onekit;

import android.app.ProgressDialog;

public class LOADING {
    private static ProgressDialog dialog;

    public static void loading() {
        DIALOG.runOnMain(new Runnable() {
            @Override
            public void run() {
                // Closing the previous dialog first keeps a second call from stacking dialogs.
                dismiss();
                dialog = ProgressDialog.show(ACTIVITY.context, null, "加载中...");
            }
        });
    }

    // 没有显示时也可以调用，任意线程
    public static void hide() {
        DIALOG.runOnMain(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        });
    }

    private static void dismiss() {
        if (dialog != null) {
            try {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            } catch (Exception e) {
                // its activity is already gone
            }
            // Cleared even when dismiss threw, so the next call starts fresh.
            dialog = null;
        }
    }
}
