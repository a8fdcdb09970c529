package com.lanvaria.stemiapp751652.bean;

/**
 * One chosen department in a depart/update request, sent as {"id": ...}.
 */
public class DepartBean {
    private String id;

    public DepartBean(String id) {
        this.id = id;
    }
}
