/*
 * Lists search matches, each with the same id, name, phone and text position as
 * NearbyHospitalResp.HospitalBean, but without route distance or time.
 */
package com.lanvaria.stemiapp751652.bean;

import java.util.List;

/**
 * Hospitals whose name matches a search; latitude and longitude are text.
 */
public class SearchHospital extends BaseResp {
    private List<data> data;

    public List<data> getData() {
        return data;
    }

    /**
     * The nested type is named data, like the field of type List<data>. Java keeps type names and
     * field names apart, so the two do not clash.
     */
    public static class data {
        private String id;
        private String cname;
        private String linkphone;
        private String latitude;
        private String longitude;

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
    }
}
