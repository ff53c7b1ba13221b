/*
 * Both callbacks have empty bodies, so no result of this request, success or error, is stored,
 * logged or passed to a caller.
 */
package com.belnovex.android;

import com.belnovex.android.ananti.NetworkUtility;

import org.json.JSONObject;

/**
 * Result of the be-connected request: ignored.
 */
class BeConnectedListener implements NetworkUtility.ObjectListener {

    @Override
    public void onComplete(String code, String message, JSONObject data) {
    }

    @Override
    public void onError(String code, String message) {
    }
}
