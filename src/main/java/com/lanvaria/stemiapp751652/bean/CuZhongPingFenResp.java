/*
 * Response model extending BaseResp with two strings, id and scoreCodeId, set through plain
 * accessors with no checks.
 */
package com.lanvaria.stemiapp751652.bean;

public class CuZhongPingFenResp extends BaseResp {
    private String id;
    private String scoreCodeId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getScoreCodeId() {
        return scoreCodeId;
    }

    public void setScoreCodeId(String scoreCodeId) {
        this.scoreCodeId = scoreCodeId;
    }
}
