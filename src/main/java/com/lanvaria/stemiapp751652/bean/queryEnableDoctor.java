/*
 * A two-level list: each data entry names a department and holds its doctors. Callers walk data,
 * then each entry's doctorList, to reach a doctor's id, name and phone.
 */
package com.lanvaria.stemiapp751652.bean;

import java.util.List;

/**
 * Doctors who can be invited, grouped by department.
 */
public class queryEnableDoctor extends BaseResp {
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
            /**
             * Unlike queryGroupMember.doctorList, each entry here carries an id, which is what
             * identifies the doctor chosen for an invite.
             */
            private String id;
            private String docName;
            private String docLinkphone;

            public String getId() {
                return id;
            }

            public String getDocName() {
                return docName;
            }

            public String getDocLinkphone() {
                return docLinkphone;
            }
        }
    }
}
