/*
 * Network callback for the main screen. On any completion, whatever the result code, it sets
 * pushEnabled and requests notification permission. On error only code "504" is treated the same
 * way, and other errors change nothing.
 */
package app.bridge2;

import com.belnovex.android.ananti.NetworkUtility;
import com.torreren.magicapp.activity.MainActivity;

import org.json.JSONObject;

public final class MainNetworkListener implements NetworkUtility.ObjectListener
    {
        public final MainActivity activity;

        public MainNetworkListener(MainActivity activity)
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
            // A null code fails this null-safe comparison and is ignored like any other error.
            if ("504".equals(code))
            {
                activity.pushEnabled = true;
                activity.requestNotificationPermission();
            }
        }

    }
