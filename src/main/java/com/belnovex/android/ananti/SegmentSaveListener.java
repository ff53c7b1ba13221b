/*
 * Handles the server's answer to a segment update. On success it merges the sent values into the
 * locally saved segment JSON, leaving out per-event keys such as dates, url, basket and coupon,
 * and encrypting fields that BelnoVexManager marks for it. The listener is then told the result,
 * whether the save ran, was skipped or failed to parse.
 */
package com.belnovex.android.ananti;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stores the segment values just sent in the preference entry under segd(), merged over what was
 * saved before. It then notifies the listener and clears BelnoVexManager.segment.
 */
class SegmentSaveListener implements NetworkUtility.ObjectListener {
    public final NetworkUtility.ObjectListener listener;
    public final BelnoVexManager manager;
    public final HashMap values;

    public SegmentSaveListener(BelnoVexManager belnoVexManager, HashMap hashMap, NetworkUtility.ObjectListener objectListener) {
        this.manager = belnoVexManager;
        this.values = hashMap;
        this.listener = objectListener;
    }

    /**
     * The local save runs only when the server took the values ("200").
     */
    @Override
    public void onComplete(String code, String message, JSONObject response) {
        Set<String> keySet = this.values.keySet();
        try {
            // An empty values map also skips the save, though the listener is still called and
            // segment is still cleared.
            if ("200".equals(code) && keySet.size() > 0) {
                FPLogger.i("BelnoVexManager", "================ SAVE START ================");
                String saved = FPPreferences.init(BelnoVexManager.context).getString(FPConstants.getInstance().segd());
                JSONObject segmentData;
                // With nothing saved before, the sent values themselves seed the object. The loop
                // below then overwrites them, so encrypted fields end up encrypted.
                if (!TextUtils.isEmpty(saved)) {
                    segmentData = new JSONObject(saved);
                } else {
                    segmentData = new JSONObject(this.values);
                }
                for (String key : keySet) {
                    // These keys are sent to the server but never stored locally
                    if (!"login_date".equals(key) && !"buy_date".equals(key) && !"url".equals(key) && !"urltitle".equals(key) && !"extrai3".equals(key) && !"extrai4".equals(key) && !"basket".equalsIgnoreCase(key) && !"coupon".equalsIgnoreCase(key)) {
                        // Each kept key needs a non-null value here, since toString is called on
                        // it directly.
                        String value = this.values.get(key).toString();
                        if (BelnoVexManager.isEncryptedField(key)) {
                            value = AesUtils.encrypt(value);
                        }
                        FPLogger.i("BelnoVexManager", key + " : " + value);
                        segmentData.put(key, value);
                        continue;
                    }
                    FPLogger.i("BelnoVexManager", "저장하지 않는 데이터 : " + key);
                }
                // Strips excluded keys that came in from the earlier saved data or from seeding
                // with the sent values. For example, saved {"name":"a","url":"x"} plus sent
                // {"name":"b"} is stored as {"name":"b"}, with "b" encrypted if name is an
                // encrypted field.
                if (segmentData.has("login_date")) {
                    segmentData.remove("login_date");
                }
                if (segmentData.has("buy_date")) {
                    segmentData.remove("buy_date");
                }
                if (segmentData.has("url")) {
                    segmentData.remove("url");
                }
                if (segmentData.has("urltitle")) {
                    segmentData.remove("urltitle");
                }
                if (segmentData.has("extrai3")) {
                    segmentData.remove("extrai3");
                }
                if (segmentData.has("extrai4")) {
                    segmentData.remove("extrai4");
                }
                if (segmentData.has("basket")) {
                    segmentData.remove("basket");
                }
                if (segmentData.has("coupon")) {
                    segmentData.remove("coupon");
                }
                FPPreferences.init(BelnoVexManager.context).putValue(segmentData.toString(), FPConstants.getInstance().segd());
                FPLogger.i("BelnoVexManager", "================ SAVE END ================");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetworkUtility.ObjectListener objectListener = this.listener;
        if (objectListener != null) {
            objectListener.onComplete(code, message, response);
        }
        // Cleared after the listener runs, on every completion, while onError leaves it set.
        BelnoVexManager.segment = null;
    }

    @Override
    public void onError(String code, String message) {
        NetworkUtility.ObjectListener objectListener = this.listener;
        if (objectListener != null) {
            objectListener.onError(code, message);
        }
    }
}
