package com.belnovex.android.ananti;

import org.json.JSONObject;

/**
 * Forwards the setTag result when no server tag had to be removed first, so the caller sees the
 * registration outcome directly.
 */
class TagSyncRegisterListener implements NetworkUtility.ObjectListener {
    public final TagSyncListener sync;

    public TagSyncRegisterListener(TagSyncListener outer) {
        this.sync = outer;
    }

    @Override
    public void onComplete(String code, String message, JSONObject response) {
        NetworkUtility.ObjectListener objectListener = this.sync.listener;
        if (objectListener != null) {
            objectListener.onComplete(code, message, response);
        }
    }

    @Override
    public void onError(String code, String message) {
        NetworkUtility.ObjectListener objectListener = this.sync.listener;
        if (objectListener != null) {
            objectListener.onError(code, message);
        }
    }
}
