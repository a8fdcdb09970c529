package com.lanvaria.stemiapp751652.bean;

/**
 * Reply of a card scan: the patient record id and what was read from the card.
 */
public class IdCardBackInfoResp extends BaseResp {
    private String id;
    private String idNo;
    private String name;
    private int age;
    private String gender;

    public String getId() {
        return id;
    }

    public String getIdNo() {
        return idNo;
    }

    public String getName() {
        return name;
    }

    public int getAge() {
        return age;
    }

    public String getGender() {
        return gender;
    }
}
