/*
 * Holds a parsed splash response: a list of splash entries under "data" plus code and message
 * strings. Each entry has an id, type, url, duration, animation type and expire date, all stored
 * as strings with getters. Only the list has a getter on the outer class.
 */
package com.torreren.magicapp.dto;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Splash {

    @SerializedName("data")
    private ArrayList<SplashData> data;
    private String code;
    private String message;

    /**
     * Returns the stored list itself, null when the response lacked "data".
     */
    public ArrayList<SplashData> getData() {
        return data;
    }

    @SuppressWarnings("unused")
    public class SplashData {
        private String id;
        private String type;
        private String url;
        /**
         * Duration and expireDate stay unparsed strings, so callers choose how to read their units
         * and date format.
         */
        private String duration;
        private String animationType;
        private String expireDate;

        public String getId() {
            return id;
        }
        public String getType() {
            return type;
        }
        public String getUrl() {
            return url;
        }
        public String getDuration() {
            return duration;
        }
        public String getAnimationType() {
            return animationType;
        }
        public String getExpireDate() {
            return expireDate;
        }
    }
}
