package com.lanvaria.stemiapp751652.bean;

import java.util.List;

/**
 * Vital-sign batches of a patient: one entry per batch (time, batch number, kind of doctor who wrote it), each with
 * its measured items.
 */
public class VitalSigns extends BaseResp {
    private List<data> dataList;

    public List<data> getDataList() {
        return dataList;
    }

    public static class data {
        private String dataBatchNo;
        private String time;
        private int docType;
        private List<datalist> data_list;

        public String getDataBatchNo() {
            return dataBatchNo;
        }

        public String getTime() {
            return time;
        }

        public int getDocType() {
            return docType;
        }

        public List<datalist> getData_list() {
            return data_list;
        }

        public static class datalist {
            private String name;
            private String value;
            private String unit;

            public String getName() {
                return name;
            }

            public String getValue() {
                return value;
            }

            public String getUnit() {
                return unit;
            }
        }
    }
}
