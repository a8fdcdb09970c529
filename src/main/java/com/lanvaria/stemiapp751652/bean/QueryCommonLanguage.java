/*
 * Response model extending BaseResp that holds a list of strings; the accessors are named
 * getCommonLanguage and setCommonLanguage while the field is CommonLanguageList, and the getter
 * returns null until set.
 */
package com.lanvaria.stemiapp751652.bean;

import java.util.List;

public class QueryCommonLanguage extends BaseResp {
    private List<String> CommonLanguageList;

    public List<String> getCommonLanguage() {
        return CommonLanguageList;
    }

    public void setCommonLanguage(List<String> CommonLanguageList) {
        this.CommonLanguageList = CommonLanguageList;
    }
}
