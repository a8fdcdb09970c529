package com.lanvaria.stemiapp751652.bean;

/**
 * Last uploaded position of a patient in transport, as text.
 */
public class PositionResp extends BaseResp {
    private String latitude;
    private String longitude;

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }
}
