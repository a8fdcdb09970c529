package com.lanvaria.stemiapp751652.bean;

import java.util.List;

/**
 * Choices of one field code: value is what gets stored, desc the label shown.
 */
public class queryValueDomain extends BaseResp {
    private List<QVdata> data;

    public List<QVdata> getData() {
        return data;
    }

    public static class QVdata {
        private String value;
        private String desc;

        public String getValue() {
            return value;
        }

        public String getDesc() {
            return desc;
        }
    }
}
