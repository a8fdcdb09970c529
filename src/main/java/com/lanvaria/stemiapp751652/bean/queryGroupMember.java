/*
 * Same department-then-doctors shape as queryEnableDoctor, but members carry no id and do carry a
 * read flag. Callers go through data, then each doctorList.
 */
package com.lanvaria.stemiapp751652.bean;

import java.util.List;

/**
 * Members of a case's chat group, grouped by department. readFlag 1 means the doctor has read the
 * case.
 */
public class queryGroupMember extends BaseResp {
    private List<data> data;

    public List<data> getData() {
        return data;
    }

    public static class data {
        private String departName;
        private List<doctorList> doctorList;

        public String getDepartName() {
            return departName;
        }

        public List<doctorList> getDoctorList() {
            return doctorList;
        }

        public static class doctorList {
            private String docName;
            private String docLinkphone;
            /**
             * An int here, while TeamMemberResp keeps readFlag as the text "1"; compare it with
             * the number 1, not with a string.
             */
            private int readFlag;

            public String getDocName() {
                return docName;
            }

            public String getDocLinkphone() {
                return docLinkphone;
            }

            public int getReadFlag() {
                return readFlag;
            }
        }
    }
}
