package com.lanvaria.stemiapp751652.bean;

import java.util.List;

/**
 * Push settings in three sections: first aid (pushList1), in hospital (pushList2) and emergency
 * (pushList3).
 */
public class queryPushRightv3 extends BaseResp {
    private List<data> pushList1;
    private List<data> pushList2;
    private List<data> pushList3;

    public List<data> getPushList1() {
        return pushList1;
    }

    public List<data> getPushList2() {
        return pushList2;
    }

    public List<data> getPushList3() {
        return pushList3;
    }

    /**
     * checked "1" means the push for this code is on.
     */
    public static class data {
        private String name;
        private String code;
        private String checked;

        public String getName() {
            return name;
        }

        public String getCode() {
            return code;
        }

        public String getChecked() {
            return checked;
        }
    }
}
