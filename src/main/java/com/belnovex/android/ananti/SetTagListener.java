/*
 * Stores the tags that were just registered once the server confirms with "200", then forwards the
 * result to an optional wrapped listener.
 */
package com.belnovex.android.ananti;

import java.util.ArrayList;

import org.json.JSONObject;

class SetTagListener implements NetworkUtility.ObjectListener {
    public final NetworkUtility.ObjectListener listener;
    public final ArrayList registTags;

    public SetTagListener(ArrayList arrayList, NetworkUtility.ObjectListener objectListener) {
        this.registTags = arrayList;
        this.listener = objectListener;
    }

    @Override
    public void onComplete(String code, String message, JSONObject response) {
        if (code.equals("200")) {
            // The stored list is the one passed to the constructor, not anything read from the
            // response, so it must hold the tags that the request actually sent.
            FPUtility.getInstance(BelnoVexManager.context).saveTags(this.registTags);
        }
        NetworkUtility.ObjectListener objectListener = this.listener;
        if (objectListener != null) {
            objectListener.onComplete(code, message, response);
        }
    }

    @Override
    public void onError(String code, String message) {
        NetworkUtility.ObjectListener objectListener = this.listener;
        if (objectListener != null) {
            objectListener.onError(code, message);
        }
    }
}
