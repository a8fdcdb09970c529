package com.lanvaria.stemiapp751652.bean;

import java.util.List;

/**
 * Stored values of a patient, one entry per field code. docType is the kind of doctor who wrote
 * the value.
 */
public class QueryDataResp extends BaseResp {
    private List<ValueBean> data;

    public List<ValueBean> getData() {
        return data;
    }

    public static class ValueBean {
        private String id;
        private String code;
        private String value;
        private String time;
        private int docType;

        public String getId() {
            return id;
        }

        public String getCode() {
            return code;
        }

        public String getValue() {
            return value;
        }

        public String getTime() {
            return time;
        }

        public int getDocType() {
            return docType;
        }
    }
}
