/*
 * Process-wide holder of the logged-in user's data, built once as a lazily initialized singleton
 * through a nested holder class. loadDataFromSP copies each stored value from SPUtil into the
 * singleton, reset writes matching empty or default values back, and isLogin treats any non-empty
 * token as logged in. The static methods act on the single instance, so every caller of
 * getInstance sees their changes.
 */
package com.lanvaria.stemiapp751652.bean;

import android.content.Context;
import android.text.TextUtils;

import com.lanvaria.stemiapp751652.utils.SPUtil;

public class UserInfoBean extends LoginResp {

    private String phoneNum;

    /**
     * Private, so getInstance is the only way to reach an instance.
     */
    private UserInfoBean() {
    }

    /**
     * The JVM initializes this nested class on first access to sInstance, so the instance is
     * created lazily and exactly once without explicit locking.
     */
    private static class SingletonHolder {
        private static final UserInfoBean sInstance = new UserInfoBean();
    }

    public static UserInfoBean getInstance() {
        return SingletonHolder.sInstance;
    }

    /**
     * Each cast assumes SPUtil.get returns the type of the default it is given, e.g. an Integer
     * for 0 or a String for "".
     */
    public static void loadDataFromSP(Context context) {

        UserInfoBean.getInstance().setImId((String) SPUtil.get(context, "ImId", ""));
        UserInfoBean.getInstance().setToken((String) SPUtil.get(context, "Token", ""));
        UserInfoBean.getInstance().setImToken((String) SPUtil.get(context, "ImToken", ""));
        UserInfoBean.getInstance().setCompanyName((String) SPUtil.get(context, "CompanyName", ""));
        UserInfoBean.getInstance().setDocType((Integer) SPUtil.get(context, "DocType", 0));
        UserInfoBean.getInstance().setPositionName((String) SPUtil.get(context, "PositionName", ""));
        UserInfoBean.getInstance().setLineState((Integer) SPUtil.get(context, "LineState", 0));
        UserInfoBean.getInstance().setHeadImagePath((String) SPUtil.get(context, "HeadImagePath", ""));
        UserInfoBean.getInstance().setName((String) SPUtil.get(context, "Name", ""));
        UserInfoBean.getInstance().setCompanyType((Integer) SPUtil.get(context, "CompanyType", 0));
        UserInfoBean.getInstance().setPhoneNum((String) SPUtil.get(context, "PhoneNum", ""));
        UserInfoBean.getInstance().setJPushTags((String) SPUtil.get(context, "jtag", ""));
        UserInfoBean.getInstance().setJPushAlias((String) SPUtil.get(context, "jalias", ""));
        UserInfoBean.getInstance().setLatitude((String) SPUtil.get(context, "latitude", ""));
        UserInfoBean.getInstance().setLongitude((String) SPUtil.get(context, "longitude", ""));
        // Falls back to 2, the same value reset writes, so an empty store and a logged-out user
        // both give drillModel 2.
        UserInfoBean.getInstance().setDrillModel((Integer) SPUtil.get(context, "drillModel", 2));

    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    /**
     * Reads the singleton, which is this same object; TextUtils.isEmpty counts both null and "" as
     * empty, so either means logged out.
     */
    public boolean isLogin() {
        return !TextUtils.isEmpty(UserInfoBean.getInstance().getToken());
    }

    /**
     * Clears only the in-memory fields and writes nothing through SPUtil, so a later
     * loadDataFromSP brings back whatever was stored.
     */
    public static void reset() {
        UserInfoBean.getInstance().setImId("");
        UserInfoBean.getInstance().setToken("");
        UserInfoBean.getInstance().setImToken("");
        UserInfoBean.getInstance().setCompanyName("");
        UserInfoBean.getInstance().setDocType(0);
        UserInfoBean.getInstance().setPositionName("");
        UserInfoBean.getInstance().setLineState(0);
        UserInfoBean.getInstance().setHeadImagePath("");
        UserInfoBean.getInstance().setName("");
        UserInfoBean.getInstance().setCompanyType(0);
        UserInfoBean.getInstance().setPhoneNum("");
        UserInfoBean.getInstance().setJPushTags("");
        UserInfoBean.getInstance().setJPushAlias("");
        UserInfoBean.getInstance().setLatitude("");
        UserInfoBean.getInstance().setLongitude("");
        UserInfoBean.getInstance().setDrillModel(2);
    }

}
