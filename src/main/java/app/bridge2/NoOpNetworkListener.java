/*
 * Network callback whose success and error handlers are both empty, so the response and any error
 * are dropped.
 */
package app.bridge2;

import com.belnovex.android.ananti.NetworkUtility;

import org.json.JSONObject;

public final class NoOpNetworkListener
    implements NetworkUtility.ObjectListener
{

    @Override
    public final void onComplete(String code, String message, JSONObject data)
    {
    }

    @Override
    public final void onError(String code, String message)
    {
    }

}
