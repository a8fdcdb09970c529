package com.lanvaria.stemiapp751652.bean;

/**
 * Members of a chat group. readFlag "1" means the member has read the case.
 */
public class TeamMemberResp extends BaseResp {

    public static class TeamMember {
        private String docName;
        private String docLinkphone;
        private String readFlag;

        public String getDocName() {
            return docName;
        }

        public String getDocLinkphone() {
            return docLinkphone;
        }

        public String getReadFlag() {
            return readFlag;
        }
    }
}
