/*
 * Network callback for the main screen whose two handlers each read the activity's className and
 * do nothing with it. A null activity makes either handler throw NullPointerException.
 */
package app.bridge2;

import com.belnovex.android.ananti.NetworkUtility;
import com.torreren.magicapp.activity.MainActivity;

import org.json.JSONObject;

public final class MainPlaceholderListener implements NetworkUtility.ObjectListener
    {
        public final MainActivity activity;

        public MainPlaceholderListener(MainActivity activity)
        {
            this.activity = activity;
        }

        @Override
        public final void onComplete(String code, String message, JSONObject data)
        {
            String className = activity.className;
        }

        @Override
        public final void onError(String code, String message)
        {
            String className = activity.className;
        }

    }
