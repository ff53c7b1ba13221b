package com.google.android.gms.common.api;

/** Stand-in for Play services' CommonStatusCodes (an AAR library): status code names. */
public class CommonStatusCodes {

    public static String getStatusCodeString(int statusCode) {
        return statusCode == 0 ? "SUCCESS" : "STATUS " + statusCode;
    }
}
