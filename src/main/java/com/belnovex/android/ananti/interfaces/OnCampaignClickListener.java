/*
 * Declares the callbacks for the outcome of showing a campaign. Three of them receive a JSON
 * result, and the failure callback receives a type and a message.
 */
package com.belnovex.android.ananti.interfaces;

import org.json.JSONObject;

public interface OnCampaignClickListener {
    void onClick(JSONObject result);
    void onClose(JSONObject result);
    void onNotToday(JSONObject result);
    void onFailed(String type, String msg);
}
