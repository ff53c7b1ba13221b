/*
 * Shows on the settings screen whether a newer app version is available, using the server's
 * integer and display versions; errors change nothing.
 */
package app.bridge2;

import android.text.TextUtils;

import com.belnovex.android.ananti.NetworkUtility;
import com.torreren.magicapp.R;
import com.torreren.magicapp.activity.SettingsActivity;

import org.json.JSONObject;

public final class SettingsVersionListener
    implements NetworkUtility.ObjectListener
{

    public final SettingsActivity activity;

    public SettingsVersionListener(SettingsActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onComplete(String code, String message, JSONObject data)
    {
        SettingsActivity activity = this.activity;
        String version = data.optString("android_version");
        // A missing android_int_version defaults to 72 and shows the latest text. With 73 and
        // version "1.2", the new-version text shows "1.2"; with 73 and an empty version, nothing
        // changes. A null data object throws at the first read.
        if (72 >= data.optInt("android_int_version", 72))
        {
            activity.binding.versionText.setText(activity.getString(R.string.settings_version_latest));
        } else if (!TextUtils.isEmpty(version))
        {
            activity.binding.versionText.setText(activity.getString(R.string.settings_version_new, version));
        }
    }

    @Override
    public final void onError(String code, String message)
    {
    }

}
