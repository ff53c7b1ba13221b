/*
 * Serializable holder for one campaign and its list of CampaignMessage objects, plus the JSON key
 * names and mode codes that go with it. Fields are public and also reachable through getters and
 * setters, which store and return references as given.
 */
package com.belnovex.android.ananti.dataset;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * No serialVersionUID is declared, so Java computes one from the class shape; adding or removing a
 * field makes previously serialized Campaign data fail to read with InvalidClassException.
 */
public class Campaign implements Serializable{
    public static final String BA_MODE = "ba";
    public static final String BB_MODE = "bb";
    public static final String CP_MODE = "cp";
    public static final String PS_MODE = "ps";

    public static final String CAMPAIGNS = "campaigns";
    public static final String IDX = "c_idx";
    public static final String TITLE = "c_title";
    public static final String START_DATE = "c_start_date";
    public static final String END_DATE = "c_end_date";
    /**
     * MESSAGE_VIEW_MODE is the same "vmode" key as CampaignMessage.MODE, and MESSAGE_IDX through
     * MESSAGE_IMAGE_URL equal CampaignMessage's IDX, TITLE, MESSAGE and related keys value for
     * value; MESSAGE_MODE, MESSAGE_TAG and MESSAGE_TAG_STATE have no counterpart there.
     */
    public static final String MESSAGE_VIEW_MODE = "vmode";
    public static final String MESSAGE_IDX = "m_idx";
    public static final String MESSAGE_TITLE = "m_title";
    public static final String MESSAGE_CONTENT = "m_msg";
    public static final String MESSAGE_BG_COLOR = "m_bgcolor";
    public static final String MESSAGE_FONT_COLOR = "m_fontcolor";
    public static final String MESSAGE_LINK = "m_link_url";
    public static final String MESSAGE_SOUND = "m_android_sound";
    public static final String MESSAGE_IMAGE_URL = "m_img_link";
    public static final String MESSAGE_MODE = "m_mode";
    public static final String MESSAGE_TAG = "m_tag";
    public static final String MESSAGE_TAG_STATE = "m_tag_state";
    public static final String LIST = "msglist";

    public String idx;
    public String title;
    public String startDate;
    public String endDate;
    public ArrayList<CampaignMessage> campMessages;

    public String getIdx(){
        return idx;
    }

    public void setIdx(String idx){
        this.idx = idx;
    }

    public String getTitle(){
        return title;
    }

    public void setTitle(String title){
        this.title = title;
    }

    public String getStartDate(){
        return startDate;
    }

    public void setStartDate(String startDate){
        this.startDate = startDate;
    }

    public String getEndDate(){
        return endDate;
    }

    public void setEndDate(String endDate){
        this.endDate = endDate;
    }

    /**
     * Returns the stored list itself, so changes made through it show up in this Campaign; the
     * field is null until setCampMessage or a direct assignment sets it.
     */
    public ArrayList<CampaignMessage> getCampMessage(){
        return campMessages;
    }

    public void setCampMessage(ArrayList<CampaignMessage> messages){
        this.campMessages = messages;
    }
}
