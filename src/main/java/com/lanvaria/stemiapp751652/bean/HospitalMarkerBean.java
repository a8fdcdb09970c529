/*
 * Holds one hospital's id, name, phone and numeric position for a map marker. All five fields are
 * set only in the constructor and have no setters, so the hospital a marker carries stays as it
 * was built.
 */
package com.lanvaria.stemiapp751652.bean;

import java.io.Serializable;

/**
 * Hospital carried by a map marker (in its extra-info Bundle under "bean"): id, name, phone and
 * position.
 */
public class HospitalMarkerBean implements Serializable {
    private String hid;
    private String hname;
    private String hnum;
    /**
     * These are doubles, unlike the text coordinates in NearbyHospitalResp and SearchHospital, so
     * a marker built from those replies needs the strings parsed first.
     */
    private double latitude;
    private double longtitude;

    public HospitalMarkerBean(String hid, String hname, String hnum, double latitude, double longtitude) {
        this.hid = hid;
        this.hname = hname;
        this.hnum = hnum;
        this.latitude = latitude;
        this.longtitude = longtitude;
    }

    public String getHid() {
        return hid;
    }

    public String getHname() {
        return hname;
    }

    public String getHnum() {
        return hnum;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongtitude() {
        return longtitude;
    }
}
