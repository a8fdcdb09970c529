/*
 * Sends the device's alias and tag to JPush. A single tag is wrapped into a one-element set, and
 * each request is numbered from a counter held by the instance.
 */
package com.lanvaria.stemiapp751652.utils;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

import java.util.HashSet;
import java.util.Set;

public class JpushUtils {
    private Context ctx;
    /**
     * Raised before every JPush call, so this instance's requests get numbers 1, 2, 3 and so on;
     * setTagAndAlias uses two numbers.
     */
    int i = 0;

    public JpushUtils(Context ctx) {
        this.ctx = ctx;
    }

    public void setAlias(String mAlias) {
        i++;
        JPushInterface.setAlias(ctx, i, mAlias);

    }

    public void setTag(String mTags) {
        Set<String> set = new HashSet<>();
        set.add(mTags);
        i++;
        JPushInterface.setTags(ctx, i, set);

    }

    public void setTagAndAlias(String mTags, String mAlias) {


        Set<String> set = new HashSet<>();
        set.add(mTags);
        i++;
        JPushInterface.setAlias(ctx, i, mAlias);
        i++;
        JPushInterface.setTags(ctx, i, set);

    }
}
