package com.belnovex.android.ananti;

import adid.AdIdInfo;

import java.util.HashMap;

/**
 * The advertising id is optional: on failure the update still runs, only without "adid".
 * pushAccept picks sendSegmentData or sendChangedSegment, with the same params and
 * listener either way.
 */
class BelnoVexManager$24 implements NetworkUtility.IdInfoCallback {
    public final BelnoVexManager val$manager;
    public final NetworkUtility.ObjectListener val$listener;
    public final HashMap val$originParams;
    public final boolean val$pushAccept;

    public BelnoVexManager$24(BelnoVexManager belnoVexManager, HashMap hashMap, boolean pushAccept, NetworkUtility.ObjectListener objectListener) {
        this.val$manager = belnoVexManager;
        this.val$originParams = hashMap;
        this.val$pushAccept = pushAccept;
        this.val$listener = objectListener;
    }

    @Override
    public void onFailure(Throwable throwable) {
        if (this.val$pushAccept) {
            this.val$manager.sendSegmentData(this.val$originParams, this.val$listener);
        } else {
            BelnoVexManager.sendChangedSegment(this.val$manager, this.val$originParams, this.val$listener);
        }
    }

    @Override
    public void onSuccess(AdIdInfo info) {
        // This goes into the shared params map, so the update step that follows sends it.
        this.val$originParams.put("adid", info.id);
        if (this.val$pushAccept) {
            this.val$manager.sendSegmentData(this.val$originParams, this.val$listener);
        } else {
            BelnoVexManager.sendChangedSegment(this.val$manager, this.val$originParams, this.val$listener);
        }
    }
}
