package com.lanvaria.stemiapp751652.bean;

import java.util.List;

/**
 * Time consumed by each stage of a case: stage name and the duration as display text.
 */
public class TimeConsumeResp extends BaseResp {
    private List<data> data;

    public List<data> getData() {
        return data;
    }

    public static class data {
        private String name;
        private String time;

        public String getName() {
            return name;
        }

        public String getTime() {
            return time;
        }
    }
}
