package com.lanvaria.stemiapp751652.bean;

/**
 * Common part of every server reply: code "00000" means success; msg is the text shown otherwise.
 */
public class BaseResp {
    private String code;
    private String msg;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
