// Stand-in for the Baidu map SDK's SDKInitializer: the stand-in map needs no set-up; initialize
// only records that it was called.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    private static boolean initialized;

    public static void initialize(Context context) {
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
