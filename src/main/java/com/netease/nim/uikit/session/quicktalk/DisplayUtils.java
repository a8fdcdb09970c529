package com.netease.nim.uikit.session.quicktalk;

import android.content.Context;

/**
 * The app's DisplayUtils (dp2px) under the names QuickTalkView calls.
 */
public class DisplayUtils extends com.lanvaria.stemiapp751652.utils.DisplayUtils {

    public static int getScreenWidth(Context context) {
        return screenWidth(context);
    }
}
