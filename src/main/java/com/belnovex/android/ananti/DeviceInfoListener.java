/*
 * Applies a device info response to local settings, then passes the same result on to an optional
 * wrapped listener. On a "200" response with a body, it stores the identity and sets both push
 * flags from the response. The wrapped listener is called whatever the code.
 */
package com.belnovex.android.ananti;

import com.belnovex.android.ananti.dataset.DeviceInfo;

import org.json.JSONObject;

class DeviceInfoListener implements NetworkUtility.ObjectListener {
    public final NetworkUtility.ObjectListener listener;

    public DeviceInfoListener(NetworkUtility.ObjectListener objectListener) {
        this.listener = objectListener;
    }

    @Override
    public void onComplete(String code, String message, JSONObject response) {
        if (code.equals("200") && response != null) {
            // optString yields an empty string for a missing key, so a missing flag turns that
            // push setting off and a missing identity is stored as empty.
            String activity = response.optString(DeviceInfo.ACTIVITY);
            String adActivity = response.optString(DeviceInfo.AD_ACTIVITY);
            String identity = response.optString(DeviceInfo.IDENTITY);
            FPUtility.getInstance(BelnoVexManager.context).setIdentity(identity);
            // Only the exact value "A" enables the setting, so "a" or "I" disables it.
            if (activity.equals("A")) {
                FPUtility.getInstance(BelnoVexManager.context).setPushEnabled(true);
            } else {
                FPUtility.getInstance(BelnoVexManager.context).setPushEnabled(false);
            }
            if (adActivity.equals("A")) {
                FPUtility.getInstance(BelnoVexManager.context).setAdPushEnabled(true);
            } else {
                FPUtility.getInstance(BelnoVexManager.context).setAdPushEnabled(false);
            }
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
