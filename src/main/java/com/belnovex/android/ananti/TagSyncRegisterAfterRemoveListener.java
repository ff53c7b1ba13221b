package com.belnovex.android.ananti;

import org.json.JSONObject;

/**
 * This is the last step of the tag sync. It hands the setTag result to the listener given to
 * TagSyncListener, reached through removal.sync.
 */
class TagSyncRegisterAfterRemoveListener implements NetworkUtility.ObjectListener {
    public final TagSyncRemoveListener removal;

    public TagSyncRegisterAfterRemoveListener(TagSyncRemoveListener outer) {
        this.removal = outer;
    }

    @Override
    public void onComplete(String code, String message, JSONObject response) {
        NetworkUtility.ObjectListener objectListener = this.removal.sync.listener;
        if (objectListener != null) {
            objectListener.onComplete(code, message, response);
        }
    }

    @Override
    public void onError(String code, String message) {
        NetworkUtility.ObjectListener objectListener = this.removal.sync.listener;
        if (objectListener != null) {
            objectListener.onError(code, message);
        }
    }
}
