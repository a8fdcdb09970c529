/*
 * Reads the context's display metrics to convert dp to px and give the screen size in px.
 */
package com.lanvaria.stemiapp751652.utils;

import android.content.Context;

/**
 * Screen sizes and dp conversion.
 */
public class DisplayUtils {

    public static int dp2px(Context context, int dp) {
        // Adding 0.5 before the cast rounds to nearest: 10 dp at density 2.625 gives 26.75, so 26.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int screenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int screenHeigh(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
