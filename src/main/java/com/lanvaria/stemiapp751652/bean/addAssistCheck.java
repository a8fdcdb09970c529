package com.lanvaria.stemiapp751652.bean;

/**
 * Reply of patient/addAssistCheck: id of the patient.
 */
public class addAssistCheck extends BaseResp {
    private String id;

    public String getId() {
        return id;
    }
}
