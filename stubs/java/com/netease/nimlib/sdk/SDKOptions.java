// Stand-in for the NetEase NIM SDK's SDKOptions: the options that NIMClient.init takes (status-bar
// notification config, private-deployment server addresses, app key).
package com.netease.nimlib.sdk;

public class SDKOptions {

    public StatusBarNotificationConfig statusBarNotificationConfig;

    public ServerAddresses serverConfig;

    public String appKey;
}
