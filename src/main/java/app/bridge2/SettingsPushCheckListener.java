/*
 * Sets the settings screen's push switch from a device record on code "200" with data, and then
 * attaches the activity as the switch's change listener. The error path attaches the listener
 * without changing the switch.
 */
package app.bridge2;

import com.belnovex.android.ananti.NetworkUtility;
import com.belnovex.android.ananti.dataset.DeviceInfo;
import com.torreren.magicapp.activity.SettingsActivity;

import org.json.JSONObject;

public final class SettingsPushCheckListener
    implements NetworkUtility.ObjectListener
{

    public final SettingsActivity activity;

    public SettingsPushCheckListener(SettingsActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onComplete(String code, String message, JSONObject data)
    {
        if ("200".equals(code) && data != null)
        {
            // Reads the same AD_ACTIVITY field as the ad check, and only "A" gives true.
            boolean enabled = data.optString(DeviceInfo.AD_ACTIVITY).equals("A");
            SettingsActivity activity = this.activity;
            activity.binding.pushSwitch.setChecked(enabled);
            // setChecked runs before the listener is attached here, so this server value is not
            // reported through it.
            activity.binding.pushSwitch.setOnCheckedChangeListener(activity);
        }
    }

    @Override
    public final void onError(String code, String message)
    {
        SettingsActivity activity = this.activity;
        activity.binding.pushSwitch.setOnCheckedChangeListener(activity);
    }

}
