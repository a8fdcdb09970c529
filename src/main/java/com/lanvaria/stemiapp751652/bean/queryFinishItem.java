/*
 * A two-level choice tree. Each Pitem group has a code, a name and its childItem list, and a
 * chosen child is identified by its own code.
 */
package com.lanvaria.stemiapp751652.bean;

import java.util.List;

/**
 * End-of-care choices: groups (in-hospital care, refused, dead, spare), each with its own
 * sub-choices.
 */
public class queryFinishItem extends BaseResp {
    private List<Pitem> data;

    public List<Pitem> getData() {
        return data;
    }

    public static class Pitem {
        private String code;
        private String name;
        private List<childItem> childItem;

        public String getCode() {
            return code;
        }

        /**
         * The getter is spelled getname, all lower case after get, and callers must use that
         * spelling; childItem does the same.
         */
        public String getname() {
            return name;
        }

        public List<childItem> getChildItem() {
            return childItem;
        }

        public static class childItem {
            private String code;
            private String name;

            public String getCode() {
                return code;
            }

            /**
             * Only childItem has setters, so a sub-choice's code and name can be changed after the
             * reply is read, while a Pitem's cannot.
             */
            public void setCode(String code) {
                this.code = code;
            }

            public String getname() {
                return name;
            }

            public void setname(String name) {
                this.name = name;
            }
        }
    }
}
