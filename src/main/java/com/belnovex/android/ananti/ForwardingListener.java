/*
 * Adapts an ObjectListener supplied at construction so that each completion or error callback is
 * relayed, with the same code, message and response, to that one wrapped listener.
 */
package com.belnovex.android.ananti;

import org.json.JSONObject;

/**
 * Forwards completion and error to the caller's listener unchanged. It does nothing when that
 * listener is null.
 */
class ForwardingListener implements NetworkUtility.ObjectListener {
    /**
     * Set once in the constructor and may be null, so both callbacks check it before every call.
     */
    public final NetworkUtility.ObjectListener listener;

    public ForwardingListener(NetworkUtility.ObjectListener objectListener) {
        this.listener = objectListener;
    }

    @Override
    public void onComplete(String code, String message, JSONObject response) {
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
