/*
 * Converts dp to pixels and reports the screen size in pixels from the context's display metrics.
 */
package com.tsy.sdk.myutil;

import android.content.Context;
import android.util.DisplayMetrics;

public class DeviceUtils {
    // dp 转 px
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Rounds to nearest for positive values: 15dp at density 1.5 gives 22.5 + 0.5 = 23 px.
        return (int) (dpValue * scale + 0.5f);
    }

    // 屏幕尺寸 {宽, 高}
    public static int[] getDeviceSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new int[]{dm.widthPixels, dm.heightPixels};
    }
}
