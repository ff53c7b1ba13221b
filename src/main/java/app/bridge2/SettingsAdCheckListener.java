/*
 * Sets the settings screen's ad switch from a device record, checking it only when AD_ACTIVITY is
 * exactly "A". The activity is attached as the change listener after setChecked runs, so the
 * server value is not reported through this listener.
 */
package app.bridge2;

import com.belnovex.android.ananti.NetworkUtility;
import com.belnovex.android.ananti.dataset.DeviceInfo;
import com.torreren.magicapp.activity.SettingsActivity;

import org.json.JSONObject;

public final class SettingsAdCheckListener
    implements NetworkUtility.ObjectListener
{

    public final SettingsActivity activity;

    public SettingsAdCheckListener(SettingsActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onComplete(String code, String message, JSONObject data)
    {
        if ("200".equals(code) && data != null)
        {
            boolean enabled = data.optString(DeviceInfo.AD_ACTIVITY).equals("A");
            SettingsActivity activity = this.activity;
            activity.binding.adSwitch.setChecked(enabled);
            activity.binding.adSwitch.setOnCheckedChangeListener(activity);
        }
    }

    @Override
    public final void onError(String code, String message)
    {
        // On error the switch keeps its current state but still gets the listener, so later user
        // changes reach the activity.
        SettingsActivity activity = this.activity;
        activity.binding.adSwitch.setOnCheckedChangeListener(activity);
    }

}
