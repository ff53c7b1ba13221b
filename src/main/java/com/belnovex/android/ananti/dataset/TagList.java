/*
 * Holds one tag and its date, both empty strings until set, along with their key names.
 */
package com.belnovex.android.ananti.dataset;

public class TagList {
    public static String TAGLIST = "tagList";
    public static String DATE = "date";
    public static String TAG = "tag";

    public String date = "";
    public String tag = "";
}
