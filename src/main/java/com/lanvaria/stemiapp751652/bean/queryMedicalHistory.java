package com.lanvaria.stemiapp751652.bean;

import java.util.List;

/**
 * Medical history of a patient: the chosen tags and the free remarks.
 */
public class queryMedicalHistory extends BaseResp {
    private List<String> tagList;
    private String textDesc;

    public List<String> getTagList() {
        return tagList;
    }

    public String getTextDesc() {
        return textDesc;
    }
}
