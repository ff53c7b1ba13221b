package com.belnovex.android.ananti;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * Runs after the stale tags were removed. Tags still left in registTags are then registered,
 * and the caller sees the setTag result instead of the removal result.
 */
class TagSyncRemoveListener implements NetworkUtility.ObjectListener {
    public final TagSyncListener sync;

    public TagSyncRemoveListener(TagSyncListener outer) {
        this.sync = outer;
    }

    @Override
    public void onComplete(String code, String message, JSONObject response) {
        if ("200".equals(code)) {
            // registTags already had the collected server tags taken out in
            // TagSyncListener.
            if (this.sync.registTags.size() > 0) {
                String join = TextUtils.join(",", this.sync.registTags);
                FPLogger.e("BelnoVexManager", "서버에 요청할 등록 태그 : " + join);
                this.sync.manager.setTag(join, new TagSyncRegisterAfterRemoveListener(this));
                return;
            }
        }
        // Nothing left to register, or the removal did not succeed: the removal result is the
        // outcome.
        NetworkUtility.ObjectListener objectListener = this.sync.listener;
        if (objectListener != null) {
            objectListener.onComplete(code, message, response);
        }
    }

    @Override
    public void onError(String code, String message) {
        NetworkUtility.ObjectListener objectListener = this.sync.listener;
        if (objectListener != null) {
            objectListener.onError(code, message);
        }
    }
}
