/*
 * Runs when the push data sync request completes and stores Boolean.TRUE under the
 * "sync_ej_push_data" setting.
 */
package app.bridge2;

import com.belnovex.android.ananti.NetworkUtility;

import org.json.JSONObject;

import settings.AppSettings;

// [MainActivity] EJ 푸시 데이터 동기화 콜백
public final class EjSyncCallback implements NetworkUtility.ObjectListener {
    public final MobileKeyBaseActivity host;
    public EjSyncCallback(MobileKeyBaseActivity host) { this.host = host; }

    @Override
    public final void onComplete(String s, String resultMsg, JSONObject object) {
        MobileKeyBaseActivity h = host;
        // The flag is set for any completed call, whatever status s or body is returned; this
        // class only ever sets it to true.
        AppSettings.getInstance(h).put(Boolean.TRUE, "sync_ej_push_data");
    }

    @Override
    public final void onError(String s, String resultMsg) {}
}
