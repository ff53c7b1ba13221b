/*
 * Network callback for the main screen. On any completion, whatever the result code, it turns push
 * on and asks for notification permission. On error it does the same only for code "504", and any
 * other error code leaves push state as it is.
 */
package app.bridge2;

import com.belnovex.android.ananti.NetworkUtility;
import com.torreren.magicapp.activity.MainActivity;

import org.json.JSONObject;

public final class MainAltNetworkListener implements NetworkUtility.ObjectListener
    {
        public final MainActivity activity;

        public MainAltNetworkListener(MainActivity activity)
        {
            this.activity = activity;
        }

        @Override
        public final void onComplete(String code, String message, JSONObject data)
        {
            MobileKeyBaseActivity activity = this.activity;
            activity.pushEnabled = true;
            activity.requestNotificationPermission();
        }

        @Override
        public final void onError(String code, String message)
        {
            MobileKeyBaseActivity activity = this.activity;
            // The string comparison is null-safe, so a null code is just another ignored error.
            if ("504".equals(code))
            {
                activity.pushEnabled = true;
                activity.requestNotificationPermission();
            }
        }

    }
