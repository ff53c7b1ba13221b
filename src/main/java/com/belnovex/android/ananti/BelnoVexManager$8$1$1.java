package com.belnovex.android.ananti;

import org.json.JSONObject;

/**
 * This is the last step of the tag sync. It hands the setTag result to the listener given to
 * BelnoVexManager$8, reached through this$2.this$1.
 */
class BelnoVexManager$8$1$1 implements NetworkUtility.ObjectListener {
    public final BelnoVexManager$8$1 this$2;

    public BelnoVexManager$8$1$1(BelnoVexManager$8$1 outer) {
        this.this$2 = outer;
    }

    @Override
    public void onComplete(String code, String message, JSONObject response) {
        NetworkUtility.ObjectListener objectListener = this.this$2.this$1.val$listener;
        if (objectListener != null) {
            objectListener.onComplete(code, message, response);
        }
    }

    @Override
    public void onError(String code, String message) {
        NetworkUtility.ObjectListener objectListener = this.this$2.this$1.val$listener;
        if (objectListener != null) {
            objectListener.onError(code, message);
        }
    }
}
