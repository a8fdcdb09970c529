/*
 * Request map prefilled with device, platform, build, version, token and phone model entries, plus
 * a timestamp and a SHA256 over IMEI joined with that timestamp. ReqTime is set by its field
 * initializer before the constructor body runs, so both entries use the same value; callers add
 * their own keys with put.
 */
package com.lanvaria.stemiapp751652.bean;

import android.os.Build;

import com.lanvaria.stemiapp751652.base.StaticConfig;
import com.lanvaria.stemiapp751652.utils.Encrypt;
import com.lanvaria.stemiapp751652.utils.TimeUtil;

import java.io.Serializable;
import java.util.HashMap;

public class BaseReq extends HashMap<String, Object> implements Serializable {
    private String ReqTime = TimeUtil.GetDay_2();
    public BaseReq() {
        put("uidevice", StaticConfig.IMEI);
        put("authenticationStr", new Encrypt().SHA256(StaticConfig.IMEI + ReqTime));
        put("platformCode", 2);
        put("timeStamp", ReqTime);
        put("buildNum", 16);
        put("versionNum", "4.2.0");
        // The token is read at construction, so a map built before login keeps whatever token the
        // singleton held then.
        put("token" , UserInfoBean.getInstance().getToken());
        put("phoneModel", Build.MODEL);
    }
}
