/*
 * Ignores both the result and the error of a network request, as a no-op
 * NetworkUtility.ObjectListener.
 */
package com.belnovex.android.ananti.web;

import com.belnovex.android.ananti.NetworkUtility;

import org.json.JSONObject;

public final class SetDeviceListener implements NetworkUtility.ObjectListener {

    @Override
    public void onComplete(String statusCode, String error, JSONObject obj) {
    }

    @Override
    public void onError(String statusCode, String error) {
    }
}
