/*
 * Listener passed to the second setIdentity call in JsBridge.requestRegisterIdentity; both
 * callbacks have empty bodies, so completion and error have no effect here.
 */
package app.bridge2;

import com.belnovex.android.ananti.NetworkUtility;

import org.json.JSONObject;

// [MainActivity] Ananti 사용자 등록 콜백
public final class AntiIdentityListener implements NetworkUtility.ObjectListener {
    public final MobileKeyBaseActivity host;
    public AntiIdentityListener(MobileKeyBaseActivity host) { this.host = host; }

    @Override
    public final void onComplete(String s, String resultMsg, JSONObject object) {}

    @Override
    public final void onError(String s, String resultMsg) {}
}
