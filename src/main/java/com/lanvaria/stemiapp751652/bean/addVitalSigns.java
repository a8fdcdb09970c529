package com.lanvaria.stemiapp751652.bean;

/**
 * Reply of patient/addVitalSigns: id of the patient.
 */
public class addVitalSigns extends BaseResp {
    private String id;

    public String getId() {
        return id;
    }
}
