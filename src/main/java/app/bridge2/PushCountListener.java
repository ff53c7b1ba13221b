/*
 * Counts unread, in-period pushes from a push-list response and stores the number in
 * localPushCount before calling the static sendPushCountResponse. Parsing runs only for status
 * "200" and a positive total, and an entry counts only if isInDisplayPeriod accepts its date and
 * its opened value is exactly "N". JsBridge.requestPushCount issues this alongside
 * AntiPushCountListener, which writes remotePushCount with the same rules.
 */
package app.bridge2;

import com.belnovex.android.ananti.NetworkUtility;
import com.belnovex.android.ananti.dataset.PushList;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.PushDataHelper;

// [MainActivity] BelnoVex 원격 푸시 개수 콜백
public final class PushCountListener implements NetworkUtility.ObjectListener {
    public final MobileKeyBaseActivity host;
    public PushCountListener(MobileKeyBaseActivity host) { this.host = host; }

    @Override
    public final void onComplete(String s, String resultMsg, JSONObject object) {
        MobileKeyBaseActivity h = host;

        ArrayList<PushList> list = new ArrayList<>();
        // Any other status still writes and sends a count, which is 0.
        if ("200".equals(s)) {
            try {
                int total = object.getInt("total");
                if (total > 0) {
                    JSONArray pushList = object.getJSONArray(PushList.PUSHLIST);
                    for (int i = 0; i < pushList.length(); i++) {
                        String date = pushList.getJSONObject(i).optString(PushList.DATE);
                        // Entries outside the display period are skipped even when unopened.
                        if (PushDataHelper.isInDisplayPeriod(date)) {
                            PushList i2 = new PushList();
                            String opened = pushList.getJSONObject(i).optString(PushList.OPENED);
                            // The PushList object only marks one counted entry; two qualifying
                            // entries give a count of 2.
                            if (opened.equals("N")) {
                                i2.opened = opened;
                                list.add(i2);
                            }
                        }
                    }
                }
            } catch (JSONException e) { e.printStackTrace(); }
        }
        // After a JSONException partway through the array, the entries counted so far are still
        // reported.
        h.localPushCount = list.size();
        MobileKeyBaseActivity.sendPushCountResponse(h);
    }

    @Override
    public final void onError(String s, String resultMsg) {}
}
