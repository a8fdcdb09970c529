// Stand-in for iFlytek's SpeechUtility: there is no speech cloud here; createUtility only records
// the app id given in its "appid=..." parameters.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {

    private static SpeechUtility utility;

    private final String appId;

    private SpeechUtility(String appId) {
        this.appId = appId;
    }

    public static SpeechUtility createUtility(Context context, String params) {
        String appId = null;
        for (String pair : params.split(",")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2 && kv[0].trim().equals("appid")) {
                appId = kv[1].trim();
            }
        }
        utility = new SpeechUtility(appId);
        return utility;
    }

    public static SpeechUtility getUtility() {
        return utility;
    }

    public String getAppId() {
        return appId;
    }
}
