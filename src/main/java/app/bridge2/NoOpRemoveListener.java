/*
 * Empty listener given to the first removeIdentity call in JsBridge.requestRemoveIdentity; both
 * callbacks do nothing.
 */
package app.bridge2;

import com.belnovex.android.ananti.NetworkUtility;

import org.json.JSONObject;

// [MainActivity] BelnoVex 사용자 삭제 콜백
public final class NoOpRemoveListener implements NetworkUtility.ObjectListener {
    @Override
    public final void onComplete(String s, String resultMsg, JSONObject object) {}

    @Override
    public final void onError(String s, String resultMsg) {}
}
