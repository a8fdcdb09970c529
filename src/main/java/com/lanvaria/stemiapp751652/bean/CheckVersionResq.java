package com.lanvaria.stemiapp751652.bean;

/**
 * Version check reply. haveNewVersion 1 means a newer package exists at packageUrl, 2 up to date.
 */
public class CheckVersionResq extends BaseResp {
    private int haveNewVersion;
    private String version;
    private String desc;
    private String packageUrl;

    public int getHaveNewVersion() {
        return haveNewVersion;
    }

    public String getVersion() {
        return version;
    }

    public String getDesc() {
        return desc;
    }

    public String getPackageUrl() {
        return packageUrl;
    }
}
