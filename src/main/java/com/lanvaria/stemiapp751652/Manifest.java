/*
 * Holds three custom permission-name strings under this app's package, nested in a permission
 * class so they read as Manifest.permission.NAME.
 */
package com.lanvaria.stemiapp751652;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.lanvaria.stemiapp751652.permission.JPUSH_MESSAGE";
        public static final String MIPUSH_RECEIVE = "com.lanvaria.stemiapp751652.permission.MIPUSH_RECEIVE";
        public static final String RECEIVE_MSG = "com.lanvaria.stemiapp751652.permission.RECEIVE_MSG";
    }
}
