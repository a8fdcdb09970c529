package com.lanvaria.stemiapp751652;

import android.app.Application;

import com.lanvaria.stemiapp751652.utils.nimutil.PrivatizationConfig;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;

/**
 * The app's start: initialises the NIM SDK, whose status-bar notifications open ImRouterActivity.
 */
public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        NIMClient.init(this, null, options());
    }

    private SDKOptions options() {
        SDKOptions options = new SDKOptions();
        StatusBarNotificationConfig config = new StatusBarNotificationConfig();
        config.notificationEntrance = ImRouterActivity.class;
        options.statusBarNotificationConfig = config;
        // Private-deployment addresses and app key; null for both means the public cloud.
        options.serverConfig = PrivatizationConfig.getServerAddresses();
        options.appKey = PrivatizationConfig.getAppKey();
        return options;
    }
}
