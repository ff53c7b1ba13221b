/*
 * Settings-screen network callback whose handlers each read the activity's tag and do nothing else
 * with it. A null activity makes either one throw.
 */
package app.bridge2;

import com.belnovex.android.ananti.NetworkUtility;
import com.torreren.magicapp.activity.SettingsActivity;

import org.json.JSONObject;

public final class SettingsPlaceholderListener
    implements NetworkUtility.ObjectListener
{

    public final SettingsActivity activity;

    public SettingsPlaceholderListener(SettingsActivity activity)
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
