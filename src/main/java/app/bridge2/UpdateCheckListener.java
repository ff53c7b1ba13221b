/*
 * Compares the installed version code with the server's android_int_version and, when the server
 * is ahead, shows an update dialog on the main screen. The beupdalert_a flag decides its form. "Y"
 * gives the required message with only the update button, any other non-empty value adds a later
 * button and the plain message, and an empty flag shows nothing.
 */
package app.bridge2;

import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.belnovex.android.ananti.NetworkUtility;
import com.torreren.magicapp.R;
import com.torreren.magicapp.activity.MainActivity;

import dialog.UpdateDialogClickListener;

import org.json.JSONObject;

public final class UpdateCheckListener implements NetworkUtility.ObjectListener
    {
        public final MainActivity activity;

        public UpdateCheckListener(MainActivity activity)
        {
            this.activity = activity;
        }

        @Override
        public final void onComplete(String code, String message, JSONObject data)
        {
            MainActivity activity = this.activity;
            try
            {
                // versionCode is the installed integer build number; the NameNotFoundException
                // that this lookup declares is the only exception caught.
                int versionCode = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
                int latestVersion = data.optInt("android_int_version");
                String alertFlag = data.optString("beupdalert_a");
                // Checked before the version comparison, so a missing flag suppresses the dialog
                // even when the server is newer.
                if (TextUtils.isEmpty(alertFlag))
                {
                    return;
                }
                boolean mandatory = alertFlag.equals("Y");
                // Example: installed 70 and server 71 shows the dialog; server 70, or a missing
                // value read as 0, does not. A finishing activity gets no dialog.
                if (latestVersion > versionCode && !activity.isFinishing())
                {
                    String text = activity.getString(R.string.update_message_required);
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setTitle(activity.getString(R.string.update_title));
                    builder.setCancelable(false);
                    if (!mandatory)
                    {
                        text = activity.getString(R.string.update_message);
                        builder.setNegativeButton(activity.getString(R.string.update_later), new DismissClickListener());
                    }
                    builder.setMessage(text);
                    builder.setPositiveButton(activity.getString(R.string.update_button), new UpdateDialogClickListener(1, this));
                    // Together with setCancelable(false), this consumes the back key, so the
                    // dialog closes only through its buttons.
                    builder.setOnKeyListener(new BackKeyListener());
                    builder.setCancelable(false);
                    builder.show();
                }
            }
            catch (PackageManager.NameNotFoundException exception)
            {
                exception.printStackTrace();
            }
        }

        @Override
        public final void onError(String code, String message)
        {
        }

    }
