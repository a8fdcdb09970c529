package com.lanvaria.stemiapp751652.bean;

/**
 * Reply of patient/callHostpital: id of the patient sent to the hospital.
 */
public class CallHospitallResp extends BaseResp {
    private String id;

    public String getId() {
        return id;
    }
}
