package com.lanvaria.stemiapp751652.bean;

import java.util.List;

/**
 * Reply of a save: id is the patient's id (new when the save created the patient); data echoes
 * the saved values.
 */
public class PidInfoResp extends BaseResp {
    private String id;
    private List<DataBean> data;

    public String getId() {
        return id;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String code;
        private String value;

        public String getCode() {
            return code;
        }

        public String getValue() {
            return value;
        }
    }
}
