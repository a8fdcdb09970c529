package com.lanvaria.stemiapp751652.bean;

/**
 * Reply of patient/addImage: id of the patient.
 */
public class UpLoadImgResp extends BaseResp {
    private String id;

    public String getId() {
        return id;
    }
}
