package com.lanvaria.stemiapp751652.utils;

import android.content.Context;
import android.provider.Settings;

/**
 * The device id sent as uidevice: Android's per-app device id (the phone's IMEI is not readable
 * on current Android).
 */
public class DeviceUtils {

    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
