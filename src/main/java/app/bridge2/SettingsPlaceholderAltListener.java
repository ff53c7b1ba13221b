/*
 * Settings-screen network callback whose success and error handlers only read the activity's tag
 * field and act on nothing. A null activity makes either handler throw.
 */
package app.bridge2;

import com.belnovex.android.ananti.NetworkUtility;
import com.torreren.magicapp.activity.SettingsActivity;

import org.json.JSONObject;

public final class SettingsPlaceholderAltListener
    implements NetworkUtility.ObjectListener
{

    public final SettingsActivity activity;

    public SettingsPlaceholderAltListener(SettingsActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onComplete(String code, String message, JSONObject data)
    {
        String tag = activity.tag;
    }

    @Override
    public final void onError(String code, String message)
    {
        String tag = activity.tag;
    }

}
