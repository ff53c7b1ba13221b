/*
 * Clears the locally saved tags after the server confirms a remove-all with "200", then forwards
 * the outcome to an optional wrapped listener.
 */
package com.belnovex.android.ananti;

import org.json.JSONObject;

class RemoveAllTagListener implements NetworkUtility.ObjectListener {
    public final NetworkUtility.ObjectListener listener;

    public RemoveAllTagListener(NetworkUtility.ObjectListener objectListener) {
        this.listener = objectListener;
    }

    @Override
    public void onComplete(String code, String message, JSONObject response) {
        // Local tags are kept on any other code, so they stay as they were when the removal fails.
        if (code.equals("200")) {
            FPUtility.getInstance(BelnoVexManager.context).clearTags();
        }
        NetworkUtility.ObjectListener objectListener = this.listener;
        if (objectListener != null) {
            objectListener.onComplete(code, message, response);
        }
    }

    @Override
    public void onError(String code, String message) {
        // Errors leave the local tags as they are.
        NetworkUtility.ObjectListener objectListener = this.listener;
        if (objectListener != null) {
            objectListener.onError(code, message);
        }
    }
}
