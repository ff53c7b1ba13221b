/*
 * Dialog button handler for permission prompts. Mode 0 asks the activity to turn on Bluetooth, and
 * any other mode opens the system location settings.
 */
package app.bridge2;

import android.content.DialogInterface;
import android.content.Intent;

public final class PermissionDialogClickListener
    implements DialogInterface.OnClickListener
{

    public final int mode;
    public final MobileKeyBaseActivity activity;

    public PermissionDialogClickListener(MobileKeyBaseActivity activity, int mode)
    {
        this.mode = mode;
        this.activity = activity;
    }


    @Override
    public final void onClick(DialogInterface dialoginterface, int which)
    {
        switch (mode)
        {
        case 0:
            activity.enableBluetooth(9007);
            return;

        default:
            // Started with plain startActivity, so no result comes back for this screen.
            activity.startActivity(new Intent("android.settings.LOCATION_SOURCE_SETTINGS"));
            return;
        }
    }

}
