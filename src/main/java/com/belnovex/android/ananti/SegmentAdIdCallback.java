/*
 * Completes a segment update once the advertising id lookup has ended, with success and failure
 * both sending the same map through the same listener.
 */
package com.belnovex.android.ananti;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.util.HashMap;

/**
 * The advertising id is optional: on failure the update still runs, only without "adid".
 * pushAccept picks sendSegmentData or sendChangedSegment, with the same params and
 * listener either way.
 */
class SegmentAdIdCallback implements NetworkUtility.IdInfoCallback {
    public final BelnoVexManager manager;
    public final NetworkUtility.ObjectListener listener;
    public final HashMap originParams;
    /**
     * True routes to the instance method sendSegmentData; false routes to the static
     * sendChangedSegment, which is handed the manager.
     */
    public final boolean pushAccept;

    public SegmentAdIdCallback(BelnoVexManager belnoVexManager, HashMap hashMap, boolean pushAccept, NetworkUtility.ObjectListener objectListener) {
        this.manager = belnoVexManager;
        this.originParams = hashMap;
        this.pushAccept = pushAccept;
        this.listener = objectListener;
    }

    @Override
    public void onFailure(Throwable throwable) {
        // The map is sent exactly as it came in, with no "adid" entry added here.
        if (this.pushAccept) {
            this.manager.sendSegmentData(this.originParams, this.listener);
        } else {
            BelnoVexManager.sendChangedSegment(this.manager, this.originParams, this.listener);
        }
    }

    @Override
    public void onSuccess(AdvertisingIdClient.Info info) {
        // This writes into the very map the constructor received, so its holder sees "adid"
        // afterwards, and any earlier "adid" value is replaced.
        this.originParams.put("adid", info.getId());
        if (this.pushAccept) {
            this.manager.sendSegmentData(this.originParams, this.listener);
        } else {
            BelnoVexManager.sendChangedSegment(this.manager, this.originParams, this.listener);
        }
    }
}
