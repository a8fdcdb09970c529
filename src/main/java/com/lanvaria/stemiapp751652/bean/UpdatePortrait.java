package com.lanvaria.stemiapp751652.bean;

/**
 * Reply of doctor/updatePortrait: the stored portrait's URL.
 */
public class UpdatePortrait extends BaseResp {
    private String headImagePath;

    public String getHeadImagePath() {
        return headImagePath;
    }
}
