package com.belnovex.android.ananti;

import com.belnovex.android.ananti.dataset.DeviceInfo;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * After the identity lookup, the update is retried through sendSegment(true, ...) with no
 * listener. A non-"200" completion ends the chain here.
 */
class BelnoVexManager$23 implements NetworkUtility.ObjectListener {
    public final BelnoVexManager val$manager;
    public final HashMap val$originParams;

    public BelnoVexManager$23(BelnoVexManager belnoVexManager, HashMap hashMap) {
        this.val$manager = belnoVexManager;
        this.val$originParams = hashMap;
    }

    @Override
    public void onComplete(String code, String message, JSONObject response) {
        if ("200".equals(code)) {
            String identity = response.optString(DeviceInfo.IDENTITY);
            this.val$originParams.put("identity", identity);
            this.val$manager.sendSegment(true, this.val$originParams, null);
        }
    }

    /**
     * On error the update still runs, just without a fresh identity in the params.
     */
    @Override
    public void onError(String code, String message) {
        this.val$manager.sendSegment(true, this.val$originParams, null);
    }
}
