/*
 * Mirrors the server's tag list into local storage from a tag query response, then forwards the
 * result to an optional wrapped listener, even when parsing failed.
 */
package com.belnovex.android.ananti;

import android.text.TextUtils;

import com.belnovex.android.ananti.dataset.TagList;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class DeviceTagListener implements NetworkUtility.ObjectListener {
    public final NetworkUtility.ObjectListener listener;

    public DeviceTagListener(NetworkUtility.ObjectListener objectListener) {
        this.listener = objectListener;
    }

    @Override
    public void onComplete(String code, String message, JSONObject response) {
        if (code.equals("200")) {
            try {
                // A total of zero or less clears the saved tags. A positive total with no usable
                // entry leaves them as they were.
                if (response.getInt("total") > 0) {
                    ArrayList tags = new ArrayList();
                    JSONArray jsonArray = response.getJSONArray(TagList.TAGLIST);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject item = jsonArray.getJSONObject(i);
                        Iterator<String> it = item.keys();
                        String tag = "";
                        // Scans every key of the entry for the tag key, and any other key is read
                        // but ignored.
                        while (it.hasNext()) {
                            String key = it.next().toString();
                            String value = item.getString(key);
                            if (key.equals(TagList.TAG)) {
                                tag = value;
                            }
                        }
                        // Entries without a tag, or with an empty one, are skipped, so
                        // [{tag:"vip"},{tag:""},{date:"x"}] saves just ["vip"].
                        if (!TextUtils.isEmpty(tag)) {
                            tags.add(tag);
                        }
                    }
                    if (tags.size() > 0) {
                        FPUtility.getInstance(BelnoVexManager.context).saveTags(tags);
                    }
                } else {
                    FPUtility.getInstance(BelnoVexManager.context).clearTags();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        NetworkUtility.ObjectListener objectListener = this.listener;
        if (objectListener != null) {
            objectListener.onComplete(code, message, response);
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
