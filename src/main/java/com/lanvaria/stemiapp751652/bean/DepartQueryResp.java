package com.lanvaria.stemiapp751652.bean;

import java.util.List;

/**
 * Department tree: each top-level entry holds its sub-departments in child.
 */
public class DepartQueryResp extends BaseResp {
    private List<DepartBean> data;

    public List<DepartBean> getData() {
        return data;
    }

    /**
     * checked 1 marks a department the doctor belongs to. group is set on the client only, to
     * tell header rows from member rows.
     */
    public static class DepartBean {
        private String id;
        private String name;
        private int checked;
        private List<DepartBean> child;
        private boolean group;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public int getChecked() {
            return checked;
        }

        public List<DepartBean> getChild() {
            return child;
        }

        public boolean isGroup() {
            return group;
        }

        public void setGroup(boolean group) {
            this.group = group;
        }
    }
}
