/*
 * Receives the result of a campaign image download and shows the image in a popup fragment chosen
 * by the campaign type. The stored Bundle becomes the popup's arguments, and the click listener is
 * handed to the popup. A failed download is reported to that listener instead, under a fixed code.
 */
package com.belnovex.android.ananti;

import android.graphics.Bitmap;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.belnovex.android.ananti.interfaces.OnCampaignClickListener;

class CampaignImageListener implements NetworkUtility.NetworkBitmapListener {
    public final OnCampaignClickListener listener;
    public final Bundle retBundle;
    public final String type;

    public CampaignImageListener(String type, Bundle bundle, OnCampaignClickListener onCampaignClickListener) {
        this.type = type;
        this.retBundle = bundle;
        this.listener = onCampaignClickListener;
    }

    @Override
    public void onComplete(String code, String message, Bitmap bitmap) {
        // Type codes are compared ignoring case, and "ba" and "bb" share the modal style popup. A
        // type that matches neither branch drops the bitmap without calling the listener.
        if ("ba".equalsIgnoreCase(this.type) || "bb".equalsIgnoreCase(this.type)) {
            FPModalStylePopup popup = new FPModalStylePopup();
            popup.setArguments(this.retBundle);
            popup.setImage(bitmap);
            // Retained so the popup instance, with the image set on it, survives the activity
            // being recreated.
            popup.setRetainInstance(true);
            popup.setCampaignListener(this.listener);
            // BelnoVexManager.context must be a FragmentActivity here, or the cast throws
            // ClassCastException.
            FragmentManager fragmentManager = ((FragmentActivity) BelnoVexManager.context).getSupportFragmentManager();
            // Added without a view container; committing allows a state already saved, at the
            // cost of the popup possibly not surviving a restore.
            fragmentManager.beginTransaction().add(popup, null).commitAllowingStateLoss();
            return;
        }
        if ("cp".equalsIgnoreCase(this.type)) {
            FPCenterPopup popup = new FPCenterPopup();
            popup.setArguments(this.retBundle);
            popup.setImage(bitmap);
            popup.setRetainInstance(true);
            popup.setCampaignListener(this.listener);
            FragmentManager fragmentManager = ((FragmentActivity) BelnoVexManager.context).getSupportFragmentManager();
            fragmentManager.beginTransaction().add(popup, null).commitAllowingStateLoss();
        }
    }

    @Override
    public void onError(String code, String message) {
        // The downloader's own code and message are discarded, so the listener always gets "920"
        // here.
        OnCampaignClickListener onCampaignClickListener = this.listener;
        if (onCampaignClickListener != null) {
            onCampaignClickListener.onFailed("920", "Image load failed");
        }
    }
}
