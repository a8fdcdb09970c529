package com.lanvaria.stemiapp751652.bean;

import java.util.List;

/**
 * Patient list of the main page tabs and the incomplete-record screen.
 */
public class MainPageListResp extends BaseResp {
    private List<PatientBean> data;

    public List<PatientBean> getData() {
        return data;
    }

    /**
     * ctype tells how the case came in; drill_model 1 marks a drill case; ismute 2 means the
     * case's messages are muted; groupid is the case's chat group.
     */
    public static class PatientBean {
        private String id;
        private String dcode;
        private String name;
        private String age;
        private String gender;
        private String iconurl;
        private int ctype;
        private int drill_model;
        private int ismute;
        private String groupid;

        public String getId() {
            return id;
        }

        public String getDcode() {
            return dcode;
        }

        public String getName() {
            return name;
        }

        public String getAge() {
            return age;
        }

        public String getGender() {
            return gender;
        }

        public String getIconurl() {
            return iconurl;
        }

        public int getCtype() {
            return ctype;
        }

        public int getDrill_model() {
            return drill_model;
        }

        public int getIsmute() {
            return ismute;
        }

        public String getGroupid() {
            return groupid;
        }
    }
}
