package com.lanvaria.stemiapp751652.bean;

import java.util.List;

/**
 * Case pictures of a patient: id and the address of the file.
 */
public class QueryImgsResp extends BaseResp {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String fileUrl;

        public String getId() {
            return id;
        }

        public String getFileUrl() {
            return fileUrl;
        }
    }
}
