/*
 * Empty listener given to the first setIdentity call in JsBridge.requestRegisterIdentity;
 * completion and error both have no effect.
 */
package app.bridge2;

import com.belnovex.android.ananti.NetworkUtility;

import org.json.JSONObject;

// [MainActivity] BelnoVex 사용자 등록 콜백
public final class NoOpIdentityListener implements NetworkUtility.ObjectListener {
    @Override
    public final void onComplete(String s, String resultMsg, JSONObject object) {}

    @Override
    public final void onError(String s, String resultMsg) {}
}
