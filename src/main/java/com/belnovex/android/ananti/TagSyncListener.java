package com.belnovex.android.ananti;

import android.text.TextUtils;

import com.belnovex.android.ananti.dataset.TagList;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reconciles the server's tag list with the wanted tags. Server tags that are not wanted are
 * removed, then the rest are registered through TagSyncRemoveListener or TagSyncRegisterListener.
 */
class TagSyncListener implements NetworkUtility.ObjectListener {
    public final NetworkUtility.ObjectListener listener;
    public final BelnoVexManager manager;
    public final ArrayList registTags;
    public final ArrayList requestTags;

    public TagSyncListener(BelnoVexManager belnoVexManager, ArrayList registTags, NetworkUtility.ObjectListener objectListener, ArrayList requestTags) {
        this.manager = belnoVexManager;
        this.registTags = registTags;
        this.listener = objectListener;
        this.requestTags = requestTags;
    }

    @Override
    public void onComplete(String code, String message, JSONObject response) {
        // A non-"200" code or a null response ends the sync here, handed on to the listener.
        if (!"200".equals(code) || response == null) {
            if (this.listener != null) this.listener.onComplete(code, message, response);
            return;
        }
        int total = response.optInt("total");
        // The server has no tags, so everything in registTags can be registered without a
        // removal step.
        if (total <= 0) {
            if (this.registTags.size() > 0) {
                String join = TextUtils.join(",", this.registTags);
                FPLogger.e("BelnoVexManager", "서버에 요청할 등록 태그 : " + join);
                this.manager.setTag(join, new TagSyncRegisterListener(this));
                return;
            }
            NetworkUtility.ObjectListener objectListener = this.listener;
            if (objectListener != null) {
                // "505" means tags were requested but none are left to register. "506" means none
                // were requested at all.
                if (this.requestTags.size() > 0) {
                    objectListener.onError("505", "태그에 사용할 수 없는 문자가 포함되어 있습니다.");
                    return;
                } else {
                    objectListener.onError("506", "등록할 태그가 없습니다.");
                    return;
                }
            }
            return;
        }
        try {
            JSONArray jsonArray = response.getJSONArray(TagList.TAGLIST);
            ArrayList serverTagList = new ArrayList();
            for (int i = 0; i < jsonArray.length(); i++) {
                TagList tagList = new TagList();
                // optString gives "" for a missing date or tag.
                tagList.date = jsonArray.getJSONObject(i).optString("date");
                tagList.tag = jsonArray.getJSONObject(i).optString("tag");
                serverTagList.add(tagList);
            }
            // serverTags collects every server tag once.
            ArrayList serverTags = new ArrayList();
            Iterator serverIterator = serverTagList.iterator();
            while (serverIterator.hasNext()) {
                TagList tagList = (TagList) serverIterator.next();
                serverTags.add(tagList.tag);
            }
            // staleTags holds the collected server tags minus the wanted ones, and those are what
            // get removed.
            ArrayList staleTags = (ArrayList) serverTags.clone();
            staleTags.removeAll(this.registTags);
            // This changes the caller's list in place. TagSyncRemoveListener reads it later, so
            // this must run before removeTag is called.
            this.registTags.removeAll(serverTags);
            FPLogger.e("BelnoVexManager", "삭제할 태그 : " + staleTags);
            FPLogger.e("BelnoVexManager", "등록할 태그 : " + this.registTags);
            if (staleTags.size() > 0) {
                String join = TextUtils.join(",", staleTags);
                FPLogger.e("BelnoVexManager", "서버에 요청할 삭제 태그 : " + join);
                this.manager.removeTag(join, new TagSyncRemoveListener(this));
            } else if (this.registTags.size() > 0) {
                // Nothing to remove: the wanted tags the server lacks are registered right away.
                String join = TextUtils.join(",", this.registTags);
                FPLogger.e("BelnoVexManager", "서버에 요청할 등록 태그 : " + join);
                this.manager.setTag(join, new TagSyncRegisterListener(this));
            } else if (this.listener != null) {
                this.listener.onError("506", "등록할 태그가 없습니다.");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(String code, String message) {
        NetworkUtility.ObjectListener objectListener = this.listener;
        if (objectListener != null) {
            objectListener.onError(code, message);
        }
    }
}
