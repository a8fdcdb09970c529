package com.lanvaria.stemiapp751652.bean;

import java.io.Serializable;

/**
 * Patient event carried by a push. pushType 1 with emStatus "1" means the patient is in
 * transport; emResult "1" is the normal outcome; drillModel 1 marks a drill case.
 */
public class PushPatientBean implements Serializable {
    private String patientId;
    private String diseaseCode;
    private String patientName;
    private String gender;
    private String age;
    private String eventName;
    private int drillModel;
    private int pushType;
    private String emStatus;
    private String emResult;
    private String pushCompany;

    public String getPatientId() {
        return patientId;
    }

    public String getDiseaseCode() {
        return diseaseCode;
    }

    public String getPatientName() {
        return patientName;
    }

    public String getGender() {
        return gender;
    }

    public String getAge() {
        return age;
    }

    public String getEventName() {
        return eventName;
    }

    public int getDrillModel() {
        return drillModel;
    }

    public int getPushType() {
        return pushType;
    }

    public String getEmStatus() {
        return emStatus;
    }

    public String getEmResult() {
        return emResult;
    }

    public String getPushCompany() {
        return pushCompany;
    }
}
