/*
 * Unit conversion helper.
 */
package com.melvotro.onekit;

import android.content.Context;

public class OneKit {
    // dp 转 px
    public static int dipToPx(Context context, int dip) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel, e.g. 3 dip at density 1.5
        // gives 5 px.
        return (int) (dip * density + 0.5f);
    }
}
