/*
 * Mutable process-wide values; BaseReq reads IMEI for its device entry and its hash input.
 */
package com.lanvaria.stemiapp751652.base;

public class StaticConfig {
    public static String IMEI = "12345";
    public static String VERSIONNUM = "4.0.0";
}
