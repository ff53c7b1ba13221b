package com.belnovex.android.ananti;

import org.json.JSONObject;

/**
 * Forwards the setTag result when no server tag had to be removed first, so the caller sees the
 * registration outcome directly.
 */
class BelnoVexManager$8$2 implements NetworkUtility.ObjectListener {
    public final BelnoVexManager$8 this$1;

    public BelnoVexManager$8$2(BelnoVexManager$8 outer) {
        this.this$1 = outer;
    }

    @Override
    public void onComplete(String code, String message, JSONObject response) {
        NetworkUtility.ObjectListener objectListener = this.this$1.val$listener;
        if (objectListener != null) {
            objectListener.onComplete(code, message, response);
        }
    }

    @Override
    public void onError(String code, String message) {
        NetworkUtility.ObjectListener objectListener = this.this$1.val$listener;
        if (objectListener != null) {
            objectListener.onError(code, message);
        }
    }
}
