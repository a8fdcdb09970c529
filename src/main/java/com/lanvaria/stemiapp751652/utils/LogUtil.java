/*
 * Passes log calls at five levels to android.util.Log and drops every message while isDebug is
 * false. All methods except e(tag, msg) ignore the tag argument and log under the fixed TAG.
 */
package com.lanvaria.stemiapp751652.utils;

import android.util.Log;

/**
 * 日志的工具类
 */
public class LogUtil {
    private static final String TAG = "LuNeng";

    public static final boolean isDeveloper = false;

    /**
     * Each call reads this switch, so setting it to false at run time silences all later output.
     */
    public static boolean isDebug = true;//默认是开启的

    //-------------------------V-----------------------------------------------------------
    public static void v(String tag, String msg) {
        // The tag parameter is not passed on; the message shows under TAG, so filter logcat by
        // that value.
        if (isDebug)
            Log.v(TAG, msg);
    }

    public static void v(String tag, String msg, Throwable tr) {
        if (isDebug)
            Log.v(TAG, msg, tr);
    }
    //--------------------------D----------------------------------------------------------

    public static void d(String tag, String msg) {
        if (isDebug)
            Log.d(TAG, msg);
    }

    public static void d(String tag, String msg, Throwable tr) {
        if (isDebug)
            Log.d(TAG, msg, tr);
    }
    //--------------------------i----------------------------------------------------------

    public static void i(String tag, String msg) {
        if (isDebug)
            Log.i(TAG, msg);
    }

    public static void i(String tag, String msg, Throwable tr) {
        if (isDebug)
            Log.i(TAG, msg, tr);
    }
    //---------------------------w---------------------------------------------------------

    public static void w(String tag, String msg) {
        if (isDebug)
            Log.w(TAG, msg);
    }

    public static void w(String tag, String msg, Throwable tr) {
        if (isDebug)
            Log.w(TAG, msg, tr);
    }

    //---------------------------e---------------------------------------------------------

    public static void e(String tag, String msg) {
        // Only this overload logs under the caller's tag, so these error lines do not show under
        // TAG.
        if (isDebug)
            Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (isDebug)
            Log.e(TAG, msg, tr);
    }
}
