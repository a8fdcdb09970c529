/*
 * Lists hospitals near a position, each with id, name, phone, text position, and the planned
 * route's distance and time. The getters only read the values.
 */
package com.lanvaria.stemiapp751652.bean;

import java.util.List;

/**
 * Hospitals near a position. planDistance is in metres, planTime in seconds; latitude and
 * longitude are text, as in SearchHospital.
 */
public class NearbyHospitalResp extends BaseResp {
    /**
     * Stays null when nothing fills it, so check it before iterating.
     */
    private List<HospitalBean> data;

    public List<HospitalBean> getData() {
        return data;
    }

    public static class HospitalBean {
        private String id;
        private String cname;
        private String linkphone;
        /**
         * Text, as in SearchHospital; to build a HospitalMarkerBean it must first be parsed to a
         * double.
         */
        private String latitude;
        private String longitude;
        /**
         * An int count of metres, for example 2500; 2500 / 1000 gives 2 by integer division, so
         * divide by 1000.0 to get 2.5 km.
         */
        private int planDistance;
        private int planTime;

        public String getId() {
            return id;
        }

        public String getCname() {
            return cname;
        }

        public String getLinkphone() {
            return linkphone;
        }

        public String getLatitude() {
            return latitude;
        }

        public String getLongitude() {
            return longitude;
        }

        public int getPlanDistance() {
            return planDistance;
        }

        public int getPlanTime() {
            return planTime;
        }
    }
}
