/*
 * Runs when the advertising push request completes and stores Boolean.TRUE under the
 * "show_ad_push_popup" setting for the host activity.
 */
package app.bridge2;

import com.belnovex.android.ananti.NetworkUtility;

import org.json.JSONObject;

import settings.AppSettings;

// [MainActivity] 광고 푸시 API 요청 성공 콜백
public final class AdPopupCallback implements NetworkUtility.ObjectListener {
    public final MobileKeyBaseActivity host;
    public AdPopupCallback(MobileKeyBaseActivity host) { this.host = host; }

    @Override
    public final void onComplete(String s, String resultMsg, JSONObject object) {
        MobileKeyBaseActivity h = host;
        // The flag is set for any completed call, whatever status code s or body comes back;
        // onError below changes nothing.
        AppSettings.getInstance(h).put(Boolean.TRUE, "show_ad_push_popup");
    }

    @Override
    public final void onError(String s, String resultMsg) {}
}
