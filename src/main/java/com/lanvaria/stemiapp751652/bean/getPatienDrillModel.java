/*
 * Response model extending BaseResp that carries an int drillModel, which reads 0 until set.
 */
package com.lanvaria.stemiapp751652.bean;

public class getPatienDrillModel extends BaseResp {
    private int drillModel;

    public int getDrillModel() {
        return drillModel;
    }

    public void setDrillModel(int drillModel) {
        this.drillModel = drillModel;
    }
}
