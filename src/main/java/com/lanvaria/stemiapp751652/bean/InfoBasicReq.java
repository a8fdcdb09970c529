package com.lanvaria.stemiapp751652.bean;

/**
 * One field code to read back, sent as {"code": ...}.
 */
public class InfoBasicReq {
    private String code;

    public InfoBasicReq(String code) {
        this.code = code;
    }
}
