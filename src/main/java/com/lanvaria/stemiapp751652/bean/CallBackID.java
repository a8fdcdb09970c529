package com.lanvaria.stemiapp751652.bean;

/**
 * Reply of patient/addOrUpdateMedicalHistory: id of the patient.
 */
public class CallBackID extends BaseResp {
    private String id;

    public String getId() {
        return id;
    }
}
