package com.lanvaria.stemiapp751652.bean;

import java.util.List;

/**
 * Score records of a patient. type: 1 CPSSS left, 2 FAST, 3 CPSSS right, 4 NIHSS, 5 mRS;
 * coreCodeId is the id of the record's score code.
 */
public class QueryCuZhongPingFenListResp extends BaseResp {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String coreCodeId;
        private int type;
        private String time;
        private String value;

        public String getCoreCodeId() {
            return coreCodeId;
        }

        public int getType() {
            return type;
        }

        public String getTime() {
            return time;
        }

        public String getValue() {
            return value;
        }
    }
}
