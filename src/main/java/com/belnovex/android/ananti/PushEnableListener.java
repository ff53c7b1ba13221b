/*
 * Records the push setting that was just sent once the server confirms it, then forwards the
 * result to an optional wrapped listener.
 */
package com.belnovex.android.ananti;

import org.json.JSONObject;

class PushEnableListener implements NetworkUtility.ObjectListener {
    public final boolean enabled;
    public final NetworkUtility.ObjectListener listener;

    public PushEnableListener(boolean enabled, NetworkUtility.ObjectListener objectListener) {
        this.enabled = enabled;
        this.listener = objectListener;
    }

    @Override
    public void onComplete(String code, String message, JSONObject response) {
        // Comparing from the constant side keeps a null code from throwing. Any code but "200"
        // leaves the stored setting untouched.
        if ("200".equals(code)) {
            FPUtility.getInstance(BelnoVexManager.context).setPushEnabled(this.enabled);
        }
        NetworkUtility.ObjectListener objectListener = this.listener;
        if (objectListener != null) {
            objectListener.onComplete(code, message, response);
        }
    }

    @Override
    public void onError(String code, String message) {
        // Errors change nothing locally and go straight through.
        NetworkUtility.ObjectListener objectListener = this.listener;
        if (objectListener != null) {
            objectListener.onError(code, message);
        }
    }
}
