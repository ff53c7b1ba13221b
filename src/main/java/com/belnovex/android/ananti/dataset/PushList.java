package com.belnovex.android.ananti.dataset;

/**
 * Record holding a subset of PushContent's values plus imgCheck, each defaulting to an empty
 * string, together with the key names for them.
 */
public class PushList {
    public static String PUSHLIST = "pushList";
    public static String MSGTAG = "msgTag";
    public static String DATE = "date";
    public static String TITLE = "title";
    public static String CONTENT = "content";
    public static String OPENED = "opened";
    public static String IMGCHECK = "image_yn";
    public static String IMGURL = "imgUrl";
    /**
     * CODE ("code_yn") has no matching field, and LABELCODE is the same "lcode" key as
     * PushContent.LABEL_CODE.
     */
    public static String CODE = "code_yn";
    public static String LINK = "link";
    public static String MODE = "mode";
    public static String LABELCODE = "lcode";

    public String msgTag = "";
    public String date = "";
    public String title = "";
    public String content = "";
    public String opened = "";
    public String imgCheck = "";
    public String imgUrl = "";
    public String link = "";
    public String mode = "";
    public String labelCode = "";
}
