/*
 * Handles a server response carrying a device record. Only code "200" with non-null data does
 * anything, so errors and other codes leave the sync flag unset.
 */
package app.bridge2;

import android.text.TextUtils;

import com.belnovex.android.ananti.NetworkUtility;
import com.belnovex.android.ananti.BelnoVexManager;
import com.belnovex.android.ananti.dataset.DeviceInfo;

import org.json.JSONObject;

import settings.AppSettings;

/**
 * Copies the ad-push setting and identity into the ananti BelnoVexManager, then records the sync
 * in AppSettings.
 */
public final class AdvertisePushSyncListener
    implements NetworkUtility.ObjectListener
{

    public final MobileKeyBaseActivity activity;

    @Override
    public final void onComplete(String code, String message, JSONObject data)
    {
        if ("200".equals(code) && data != null)
        {
            // Only the exact value "A" enables; a missing field gives an empty string and so
            // false.
            boolean enabled = data.optString(DeviceInfo.AD_ACTIVITY).equals("A");
            String identity = data.optString(DeviceInfo.IDENTITY);
            MobileKeyBaseActivity activity = this.activity;
            BelnoVexManager.getInstance(activity).setAdvertisePushEnable(enabled, new EjSyncCallback(activity));
            // An empty or missing identity skips setIdentity and leaves only the push setting
            // sent.
            if (!TextUtils.isEmpty(identity))
            {
                BelnoVexManager.getInstance(activity).setIdentity(identity, new AntiIdentityListener(activity));
            }
            // Written even when the identity was skipped, and before either manager callback has
            // run.
            AppSettings.getInstance(activity).put(Boolean.TRUE, "sync_ej_push_data");
        }
    }

    @Override
    public final void onError(String code, String message)
    {
    }

    public AdvertisePushSyncListener(MobileKeyBaseActivity activity)
    {
        this.activity = activity;
    }
}
