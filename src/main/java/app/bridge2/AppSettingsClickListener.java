/*
 * Dialog button handler that opens this app's page in the system application settings and waits
 * for a result under the request code given at construction.
 */
package app.bridge2;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

public final class AppSettingsClickListener
    implements DialogInterface.OnClickListener
{

    public final MobileKeyBaseActivity activity;
    public final int requestCode;

    @Override
    public final void onClick(DialogInterface dialoginterface, int which)
    {
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        MobileKeyBaseActivity activity = this.activity;
        // A package URI built from the activity's own package name selects this app's page.
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivityForResult(intent, requestCode);
    }

    public AppSettingsClickListener(MobileKeyBaseActivity activity, int requestCode)
    {
        this.activity = activity;
        this.requestCode = requestCode;
    }
}
