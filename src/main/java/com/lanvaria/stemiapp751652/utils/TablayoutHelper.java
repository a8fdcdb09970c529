package com.lanvaria.stemiapp751652.utils;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * TabLayout helpers.
 */
public class TablayoutHelper {

    /**
     * Gives every tab a left and right margin (dp), so the indicator under it is that much
     * narrower. The tabs must already be added: they are the children of the TabLayout's strip
     * (its first child).
     */
    public static void setIndicator(Context context, TabLayout tabs, int leftDp, int rightDp) {
        int left = DisplayUtils.dp2px(context, leftDp);
        int right = DisplayUtils.dp2px(context, rightDp);
        ViewGroup strip = (ViewGroup) tabs.getChildAt(0);
        for (int i = 0; i < strip.getChildCount(); i++) {
            View tab = strip.getChildAt(i);
            tab.setPadding(0, 0, 0, 0);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
                    LinearLayout.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = left;
            params.rightMargin = right;
            tab.setLayoutParams(params);
            tab.invalidate();
        }
    }
}
