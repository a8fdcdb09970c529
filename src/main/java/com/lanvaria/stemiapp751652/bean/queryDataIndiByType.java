package com.lanvaria.stemiapp751652.bean;

import java.util.List;

/**
 * Items of one input form (type "1" or "2"): field code, label and unit (null when the item has
 * none).
 */
public class queryDataIndiByType extends BaseResp {
    private List<data> data;

    public List<data> getData() {
        return data;
    }

    public static class data {
        private String code;
        private String name;
        private String unit;

        public String getCode() {
            return code;
        }

        public String getName() {
            return name;
        }

        public String getUnit() {
            return unit;
        }
    }
}
