/*
 * Response model extending BaseResp with a result text, an isPerfusion string and an int
 * completeFlag. Some fields are declared after their accessors; Java resolves them by name, so the
 * order has no effect. completeFlag reads 0 until set.
 */
package com.lanvaria.stemiapp751652.bean;

public class CureResult extends BaseResp {
    private  String reulstText;

    public String getIsPerfusion() {
        return isPerfusion;
    }

    public String getReulstText() {
        return reulstText;
    }

    public void setReulstText(String reulstText) {
        this.reulstText = reulstText;
    }

    public void setIsPerfusion(String isPerfusion) {
        this.isPerfusion = isPerfusion;
    }

    private  String isPerfusion;
    private int completeFlag;

    public int getCompleteFlag() {
        return completeFlag;
    }

    public void setCompleteFlag(int completeFlag) {
        this.completeFlag = completeFlag;
    }
}
