/*
 * Wraps the listener of an ad-push switch request: a "200" reply stores the chosen flag, and each
 * reply or error is then passed on to the wrapped listener, which may be null.
 */
package com.belnovex.android.ananti;

import org.json.JSONObject;

class AdPushEnableListener implements NetworkUtility.ObjectListener {
    public final boolean enabled;
    public final NetworkUtility.ObjectListener listener;

    public AdPushEnableListener(boolean enabled, NetworkUtility.ObjectListener objectListener) {
        this.enabled = enabled;
        this.listener = objectListener;
    }

    @Override
    public void onComplete(String code, String message, JSONObject response) {
        // Other codes still reach the caller below, but the stored flag stays as it was.
        if ("200".equals(code)) {
            FPUtility.getInstance(BelnoVexManager.context).setAdPushEnabled(this.enabled);
        }
        NetworkUtility.ObjectListener objectListener = this.listener;
        if (objectListener != null) {
            objectListener.onComplete(code, message, response);
        }
    }

    @Override
    public void onError(String code, String message) {
        // An error never touches the stored flag.
        NetworkUtility.ObjectListener objectListener = this.listener;
        if (objectListener != null) {
            objectListener.onError(code, message);
        }
    }
}
