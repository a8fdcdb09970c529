package com.lanvaria.stemiapp751652.bean;

/**
 * One value to save for a patient under a field code; id is the stored record's id, empty or null
 * for a new one. Numbers and flags are sent as text.
 */
public class DataBeanNoId {
    private String value;
    private String code;
    private String id;

    public DataBeanNoId(String value, String code, String id) {
        this.value = value;
        this.code = code;
        this.id = id;
    }

    public DataBeanNoId(int value, String code, String id) {
        this(String.valueOf(value), code, id);
    }

    public DataBeanNoId(boolean value, String code, String id) {
        this(String.valueOf(value), code, id);
    }
}
