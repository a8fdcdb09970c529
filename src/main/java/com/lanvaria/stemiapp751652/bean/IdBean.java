/*
 * Holds one id string, set only through the constructor; the field is package-private and has no
 * getter.
 */
package com.lanvaria.stemiapp751652.bean;

public class IdBean {
    public IdBean(String id) {
        this.id = id;
    }

    String id;
}
