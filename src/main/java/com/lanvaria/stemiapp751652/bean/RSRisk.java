/*
 * Pairs a code with a description, both set by the constructor, plus an id that only setId fills.
 * The constructor takes code first and desc second, and id stays null unless setId is called.
 */
package com.lanvaria.stemiapp751652.bean;

public class RSRisk {
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    String id;
    String desc;
    String Code;

    public RSRisk(String code, String desc) {
        this.desc = desc;
        Code = code;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        Code = code;
    }
}
