package com.lanvaria.stemiapp751652.bean;

/**
 * Reply of patient/setDiseaseCode: id of the patient created for the chosen disease.
 */
public class setDiseaseCode extends BaseResp {
    private String id;

    public String getId() {
        return id;
    }
}
