// Stand-in for the NetEase NIM SDK's StatusBarNotificationConfig: the activity that a tap on the
// IM status-bar notification starts.
package com.netease.nimlib.sdk;

import android.app.Activity;

public class StatusBarNotificationConfig {

    public Class<? extends Activity> notificationEntrance;
}
