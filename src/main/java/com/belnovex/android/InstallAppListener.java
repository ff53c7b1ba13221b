/*
 * Logs the install report's outcome under separate tags for success and error, with code and
 * message in one line; nothing is stored and no caller listener is notified.
 */
package com.belnovex.android;

import com.belnovex.android.ananti.FPLogger;
import com.belnovex.android.ananti.NetworkUtility;

import org.json.JSONObject;

/**
 * Result of installApp: only logged.
 */
class InstallAppListener implements NetworkUtility.ObjectListener {

    @Override
    public void onComplete(String code, String message, JSONObject data) {
        FPLogger.d("installApp onComplete", "code : " + code + " | message : " + message);
    }

    @Override
    public void onError(String code, String message) {
        FPLogger.d("installApp onError", "code : " + code + " | message : " + message);
    }
}
