package com.lanvaria.stemiapp751652.bean;

/**
 * Row of the test list: a drawable resource id and a name.
 */
public class TestBean {
    private int imageID;
    private String name;

    public int getImageID() {
        return imageID;
    }

    public String getName() {
        return name;
    }
}
