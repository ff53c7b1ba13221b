/*
 * A serializable value holder for one campaign: an id, title, start and end dates kept as strings,
 * and a list of CampaignMessage objects, all in public fields with plain getters and setters that
 * do no checking or conversion. The string constants hold key spellings, with a "c_" prefix for
 * campaign fields and "m_" for per-message fields.
 */
package com.belnovex.android.dataset;

import java.io.Serializable;
import java.util.ArrayList;

public class Campaign implements Serializable {

    public static final String CAMPAIGNS = "campaigns";

    public static final String BA_MODE = "";
    public static final String CP_MODE = "";
    public static final String BB_MODE = "bb";
    public static final String PS_MODE = "";

    public static final String IDX = "c_idx";
    public static final String TITLE = "c_title";
    public static final String START_DATE = "c_start_date";
    public static final String END_DATE = "c_end_date";

    /**
     * CampaignMessage repeats most of these message key spellings, but its own view mode key
     * matches MESSAGE_VIEW_MODE ("vmode"), not MESSAGE_MODE ("m_mode").
     */
    public static final String LIST = "msglist";
    public static final String MESSAGE_BG_COLOR = "m_bgcolor";
    public static final String MESSAGE_SOUND = "m_android_sound";
    public static final String MESSAGE_LINK = "m_link_url";
    public static final String MESSAGE_FONT_COLOR = "m_fontcolor";
    public static final String MESSAGE_IDX = "m_idx";
    public static final String MESSAGE_TITLE = "m_title";
    public static final String MESSAGE_TAG = "m_tag";
    public static final String MESSAGE_MODE = "m_mode";
    public static final String MESSAGE_CONTENT = "m_msg";
    public static final String MESSAGE_IMAGE_URL = "m_img_link";
    public static final String MESSAGE_TAG_STATE = "m_tag_state";
    public static final String MESSAGE_VIEW_MODE = "vmode";


    public String idx;
    public String title;
    public String startDate;
    public String endDate;

    /**
     * Serializing a Campaign also serializes this list, which works because CampaignMessage is
     * Serializable too; the field stays null until setCampMessage is called.
     */
    public ArrayList<CampaignMessage> campMessages;

    public String getIdx() {
        return idx;
    }

    public String getTitle() {
        return title;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public ArrayList<CampaignMessage> getCampMessage() {
        return campMessages;
    }


    public void setIdx(String idx) {
        this.idx = idx;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    /**
     * Stores the caller's list itself rather than a copy, so later changes to that list show
     * through getCampMessage, which hands back the same reference.
     */
    public void setCampMessage(ArrayList<CampaignMessage> campMessages) {
        this.campMessages = campMessages;

    }

}
