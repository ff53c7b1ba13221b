/*
 * Holds a response parsed by Gson: a list of GPS map items under "data", plus code and message
 * strings. Each item carries two latitude and two longitude values and a site code, all kept as
 * strings. Only the list and the item fields have getters.
 */
package com.torreren.magicapp.dto;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

@SuppressWarnings("unused")
public class GpsMaps {

    /**
     * The "data" name matches the field name; code and message have no annotation, so their field
     * names are used as keys.
     */
    @SerializedName("data")
    private ArrayList<GpsMapData> data;
    private String code;
    private String message;

    /**
     * Returns the stored list itself, which is null when the response had no "data" key.
     */
    public ArrayList<GpsMapData> getData() {
        return data;
    }

    @SuppressWarnings("unused")
    public class GpsMapData {
        /**
         * Coordinates are kept as raw strings; callers must parse them and handle null or badly
         * formed values.
         */
        private String latitude1;
        private String latitude2;
        private String longitude1;
        private String longitude2;
        private String siteCode;

        public String getLatitude1() {
            return latitude1;
        }
        public String getLatitude2() {
            return latitude2;
        }
        public String getLongitude1() {
            return longitude1;
        }
        public String getLongitude2() {
            return longitude2;
        }
        public String getSiteCode() {
            return siteCode;
        }
    }
}
