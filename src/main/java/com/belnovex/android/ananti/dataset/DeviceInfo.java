/*
 * Plain container for device and app details, with the key names kept in static fields. Every
 * value field starts as an empty string, so an unset field reads as "" rather than null.
 */
package com.belnovex.android.ananti.dataset;

public class DeviceInfo {
    public static String AD_ACTIVITY = "ad_activity";
    public static String ACTIVITY = "activity";
    public static String DEVICEINFO_LIST = "info";
    /**
     * Key and field names differ in places: APPKEY is "appid" for the field appkey, VERCODE is
     * "appintver" and VERNAME is "appver".
     */
    public static String APPKEY = "appid";
    public static String DEVICE_TYPE = "device_type";
    public static String IDENTITY = "identity";
    public static String TIMEZONE = "timezone";
    public static String OSVER = "osver";
    public static String VERCODE = "appintver";
    public static String VERNAME = "appver";
    public static String COUNTRY = "country";

    public String appkey = "";
    public String device_type = "";
    public String activity = "";
    public String ad_activity = "";
    public String identity = "";
    public String timezone = "";
    public String osver = "";
    public String appintver = "";
    public String appver = "";
    public String country = "";
}
