package com.belnovex.android.ananti;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * Runs after the stale tags were removed. Tags still left in val$registTags are then registered,
 * and the caller sees the setTag result instead of the removal result.
 */
class BelnoVexManager$8$1 implements NetworkUtility.ObjectListener {
    public final BelnoVexManager$8 this$1;

    public BelnoVexManager$8$1(BelnoVexManager$8 outer) {
        this.this$1 = outer;
    }

    @Override
    public void onComplete(String code, String message, JSONObject response) {
        if ("200".equals(code)) {
            // val$registTags already had the collected server tags taken out in
            // BelnoVexManager$8.
            if (this.this$1.val$registTags.size() > 0) {
                String join = TextUtils.join(",", this.this$1.val$registTags);
                FPLogger.e("BelnoVexManager", "서버에 요청할 등록 태그 : " + join);
                this.this$1.this$0.setTag(join, new BelnoVexManager$8$1$1(this));
                return;
            }
        }
        // Nothing left to register, or the removal did not succeed: the removal result is the
        // outcome.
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
