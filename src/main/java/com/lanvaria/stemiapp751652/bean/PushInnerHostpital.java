package com.lanvaria.stemiapp751652.bean;

/**
 * Reply of patient/pushInnerHostpital: id of the patient.
 */
public class PushInnerHostpital extends BaseResp {
    private String id;

    public String getId() {
        return id;
    }
}
