/*
 * Both callbacks lead to registerAgain, so the device-info answer itself is never inspected. Only
 * a 404 error first removes the token and clears user, subscription and push data. registerAgain
 * wraps the caller's listener, so the listener sees the result of updateDeviceRegistration rather
 * than the result of the device-info request.
 */
package com.belnovex.android;

import com.belnovex.android.ananti.BelnoVexManager;
import com.belnovex.android.ananti.FPUtility;
import com.belnovex.android.ananti.NetworkUtility;

import org.json.JSONObject;

/**
 * Device info result once the stored data is older than 180 days. Either way the device is
 * registered again; a 404 first wipes the local registration. The listener hears only that
 * registration's result, and push is switched off again if it was off before.
 */
class StaleRegistrationListener implements NetworkUtility.ObjectListener {

    public final FPDeviceRegistration registration;
    public final String appKey;
    public final String secretKey;
    public final String token;
    public final Boolean isUpFINPUSH;
    /**
     * registerAgain unboxes this on completion, so it must not be null.
     */
    public final NetworkUtility.ObjectListener listener;

    public StaleRegistrationListener(FPDeviceRegistration registration, String appKey, String secretKey, String token, Boolean isUpFINPUSH, NetworkUtility.ObjectListener listener) {
        this.registration = registration;
        this.appKey = appKey;
        this.secretKey = secretKey;
        this.token = token;
        this.isUpFINPUSH = isUpFINPUSH;
        this.listener = listener;
    }

    @Override
    public void onComplete(String code, String message, JSONObject device) {
        // Any completion, even one with a non-200 code, triggers re-registration with the stored
        // data kept.
        registerAgain();
    }

    @Override
    public void onError(String code, String message) {
        // Other error codes skip the wipe and re-register straight away.
        if ("404".equals(code)) {
            FPUtility.getInstance(registration.context).removeDeviceToken(appKey);
            FPUtility.getInstance(registration.context).clearUserData();
            FPUtility.getInstance(registration.context).clearSubscribeData();
            FPUtility.getInstance(registration.context).clearPushData();
        }
        registerAgain();
    }

    public final void registerAgain() {
        registration.updateDeviceRegistration(appKey, secretKey, token, new NetworkUtility.ObjectListener() {
            @Override
            public void onComplete(String code, String message, JSONObject json) {
                // This runs for any completion code; setPushEnable gets no listener, so its own
                // result is not reported.
                if (!isUpFINPUSH) BelnoVexManager.getInstance(registration.context).setPushEnable(false, null);
                // Data is replaced by null, so the caller gets only the code and message of the
                // update.
                if (listener != null) listener.onComplete(code, message, null);
            }

            @Override
            public void onError(String code, String message) {
                if (listener != null) listener.onError(code, message);
            }
        });
    }
}
