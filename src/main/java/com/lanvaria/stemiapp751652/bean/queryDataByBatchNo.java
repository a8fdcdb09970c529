/*
 * Read-only holder for one batch's entries. The getters return the list and each entry's fields as
 * received.
 */
package com.lanvaria.stemiapp751652.bean;

import java.util.List;

/**
 * Stored values of one batch: record id, field code and value.
 */
public class queryDataByBatchNo extends BaseResp {
    private List<data> data;

    public List<data> getData() {
        return data;
    }

    public static class data {
        /**
         * Record id of the stored value. It can be passed as the id of a DataBeanNoId so that a
         * save updates this record instead of creating a new one.
         */
        private String id;
        private String code;
        private String value;

        public String getId() {
            return id;
        }

        public String getCode() {
            return code;
        }

        public String getValue() {
            return value;
        }
    }
}
