/*
 * Response model extending BaseResp that carries an int emStatus, which reads 0 until set.
 */
package com.lanvaria.stemiapp751652.bean;

public class PatientEmStatusResp extends BaseResp {
    private int emStatus;

    public int getEmStatus() {
        return emStatus;
    }

    public void setEmStatus(int emStatus) {
        this.emStatus = emStatus;
    }
}
