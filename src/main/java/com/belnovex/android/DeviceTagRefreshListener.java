package com.belnovex.android;

import com.belnovex.android.ananti.BelnoVexManager;
import com.belnovex.android.ananti.NetworkUtility;

import org.json.JSONObject;

/**
 * Device info after a token change: when the server knows the device, its tags are fetched into
 * the local store.
 */
class DeviceTagRefreshListener implements NetworkUtility.ObjectListener {

    public final FPDeviceRegistration registration;

    public DeviceTagRefreshListener(FPDeviceRegistration registration) {
        this.registration = registration;
    }

    @Override
    public void onComplete(String code, String message, JSONObject device) {
        if ("200".equals(code)) BelnoVexManager.getInstance(registration.context).getDeviceTag(null);
    }

    @Override
    public void onError(String code, String message) {
    }
}
