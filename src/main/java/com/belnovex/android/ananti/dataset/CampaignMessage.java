/*
 * Serializable record of one campaign message: text, colors, link, sound, image URL and display
 * mode, each a String with a plain getter and setter, alongside the JSON key names for those
 * values. Most of these keys repeat the MESSAGE_ keys of Campaign value for value.
 */
package com.belnovex.android.ananti.dataset;

import java.io.Serializable;

/**
 * As with Campaign, no serialVersionUID is declared, so changing the field set breaks reading of
 * previously serialized instances; serializing a Campaign also writes its messages through this
 * class.
 */
public class CampaignMessage implements Serializable {
    public static final String CAMPAIGN_MESSAGE = "CampaignMessage";

    public static final String BA_MODE = "ba";
    public static final String BB_MODE = "bb";
    public static final String CP_MODE = "cp";
    public static final String PS_MODE = "ps";

    public static final String MODE = "vmode";
    /**
     * IMAGE ("image") and IMAGE_LINK ("m_img_link") are separate keys, and only IMAGE_LINK has a
     * Campaign counterpart.
     */
    public static final String IMAGE = "image";
    public static final String IMAGE_LINK = "m_img_link";
    public static final String IDX = "m_idx";
    public static final String TITLE = "m_title";
    public static final String MESSAGE = "m_msg";
    public static final String BG_COLOR = "m_bgcolor";
    public static final String FONT_COLOR = "m_fontcolor";
    public static final String LINK = "m_link_url";
    public static final String SOUND = "m_android_sound";

    /**
     * MESSAGES is "msgs", not the "msglist" value of Campaign.LIST.
     */
    public static final String MESSAGES = "msgs";

    public String imageUrl;
    public String campaignMessageIdx;
    /**
     * No key constant in this class corresponds to campaignIdx.
     */
    public String campaignIdx;
    public String title;
    public String message;
    /**
     * Nothing here restricts mode to the four *_MODE codes; setMode stores any string, including
     * null.
     */
    public String mode;
    public String fontColor;
    public String bgColor;
    public String link;
    public String sound;

    public String getImageUrl(){
        return imageUrl;
    }

    public void setImageUrl(String imageUrl){
        this.imageUrl = imageUrl;
    }

    public String getBgColor(){
        return bgColor;
    }

    public void setBgColor(String bgColor){
        this.bgColor = bgColor;
    }

    public String getFontColor(){
        return fontColor;
    }

    public void setFontColor(String fontColor){
        this.fontColor = fontColor;
    }

    public String getCampaignMessageIdx(){
        return campaignMessageIdx;
    }

    public void setCampaignMessageIdx(String campaignMessageIdx){
        this.campaignMessageIdx = campaignMessageIdx;
    }

    public String getTitle(){
        return title;
    }

    public void setTitle(String title){
        this.title = title;
    }

    public String getMessage(){
        return message;
    }

    public void setMessage(String message){
        this.message = message;
    }

    public String getLink(){
        return link;
    }

    public void setLink(String link){
        this.link = link;
    }

    public String getSound(){
        return sound;
    }

    public void setSound(String sound){
        this.sound = sound;
    }

    public String getCampaignIdx(){
        return campaignIdx;
    }

    public void setCampaignIdx(String campaignIdx){
        this.campaignIdx = campaignIdx;
    }

    public String getMode(){
        return mode;
    }

    public void setMode(String mode){
        this.mode = mode;
    }
}
