/*
 * Handles the identity lookup made before a segment update and feeds the identity into the
 * parameters of the retried update.
 */
package com.belnovex.android.ananti;

import com.belnovex.android.ananti.dataset.DeviceInfo;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * After the identity lookup, the update is retried through sendSegment(true, ...) with no
 * listener. A non-"200" completion ends the chain here.
 */
class SegmentIdentityListener implements NetworkUtility.ObjectListener {
    public final BelnoVexManager manager;
    public final HashMap originParams;

    public SegmentIdentityListener(BelnoVexManager belnoVexManager, HashMap hashMap) {
        this.manager = belnoVexManager;
        this.originParams = hashMap;
    }

    @Override
    public void onComplete(String code, String message, JSONObject response) {
        if ("200".equals(code)) {
            // optString gives an empty string if the response has no identity. That value is still
            // written into the caller's map, replacing any earlier entry.
            String identity = response.optString(DeviceInfo.IDENTITY);
            this.originParams.put("identity", identity);
            this.manager.sendSegment(true, this.originParams, null);
        }
    }

    @Override
    public void onError(String code, String message) {
        // A failed lookup still retries, with the parameters unchanged.
        this.manager.sendSegment(true, this.originParams, null);
    }
}
