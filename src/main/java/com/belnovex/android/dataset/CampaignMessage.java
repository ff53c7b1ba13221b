/*
 * A serializable value holder for one campaign message: display mode, title, body text, image URL,
 * sound, link, background and font colours, plus two string ids, all in public fields with plain
 * getters and setters. Colours, URLs and ids stay as plain strings with no parsing or checking, so
 * any field may be null. The constants are key spellings, most of them equal to Campaign's
 * MESSAGE_* values.
 */
package com.belnovex.android.dataset;

import java.io.Serializable;

public class CampaignMessage implements Serializable {

    public static final String CAMPAIGN_MESSAGE = "CampaignMessage";
    public static final String MESSAGES = "";

    /**
     * These values equal Campaign.MESSAGE_IDX, MESSAGE_TITLE, MESSAGE_CONTENT, MESSAGE_IMAGE_URL,
     * MESSAGE_SOUND and MESSAGE_LINK, so changing one spelling means changing its twin there to
     * keep the two classes in step.
     */
    public static final String IDX = "m_idx";
    public static final String TITLE = "m_title";
    /**
     * MODE is "vmode", the same as Campaign.MESSAGE_VIEW_MODE and not Campaign.MESSAGE_MODE
     * ("m_mode").
     */
    public static final String MODE = "vmode";
    public static final String MESSAGE = "m_msg";
    /**
     * IMAGE ("image") and IMAGE_LINK ("m_img_link") are two different keys; only IMAGE_LINK
     * matches Campaign.MESSAGE_IMAGE_URL.
     */
    public static final String IMAGE = "image";
    public static final String IMAGE_LINK = "m_img_link";
    public static final String SOUND = "m_android_sound";
    public static final String LINK = "m_link_url";

    public static final String BG_COLOR = "m_bgcolor";
    public static final String FONT_COLOR = "m_fontcolor";


    public static final String BA_MODE = "";
    public static final String BB_MODE = "bb";
    public static final String CP_MODE = "";
    public static final String PS_MODE = "";


    public String mode;
    public String campaignIdx;
    public String campaignMessageIdx;
    public String title;
    public String message;
    public String imageUrl;
    public String sound;
    public String link;
    public String bgColor;
    public String fontColor;


    public String getMode() {
        return mode;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getSound() {
        return sound;
    }

    public String getLink() {
        return link;
    }

    public String getFontColor() {
        return fontColor;
    }

    public String getBgColor() {
        return bgColor;
    }

    public String getCampaignMessageIdx() {
        return campaignMessageIdx;
    }

    public String getCampaignIdx() {
        return campaignIdx;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    public void setFontColor(String fontColor) {
        this.fontColor = fontColor;
    }

    public void setSound(String sound) {
        this.sound = sound;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setCampaignMessageIdx(String campaignMessageIdx) {
        this.campaignMessageIdx = campaignMessageIdx;
    }

    public void setCampaignIdx(String campaignIdx) {
        this.campaignIdx = campaignIdx;
    }
}
