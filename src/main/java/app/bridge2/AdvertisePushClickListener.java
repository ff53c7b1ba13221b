/*
 * Click handler for a dialog button that turns advertising push on or off through the manager
 * singleton and then closes the dialog. The mode given to the constructor fixes which way the
 * button sets it, and each click sends the setting and then dismisses the given dialog.
 */
package app.bridge2;

import android.app.Dialog;
import android.view.View;

import com.belnovex.android.ananti.BelnoVexManager;

public final class AdvertisePushClickListener
    implements View.OnClickListener
{

    /**
     * Picks the value sent: 0 sends true, and every other value, such as 1 or -1, sends false.
     */
    public final int mode;
    public final MobileKeyBaseActivity activity;
    public final Dialog dialog;

    public AdvertisePushClickListener(MobileKeyBaseActivity activity, Dialog dialog, int mode)
    {
        this.mode = mode;
        this.activity = activity;
        this.dialog = dialog;
    }


    @Override
    public final void onClick(View view)
    {
        switch (mode)
        {
        case 0:
            {
                MobileKeyBaseActivity activity = this.activity;
                // Both the com.belnovex.android manager and the ananti manager are set, each
                // with its own result callback. The dialog is dismissed without waiting for either
                // callback.
                BelnoVexManager.getInstance(activity).setAdvertisePushEnable(true, new AdPopupCallback(activity));
                // The fully qualified name resolves to the same class as the import, so this is a
                // second request to that manager, differing only in its EjSyncCallback.
                com.belnovex.android.ananti.BelnoVexManager.getInstance(activity).setAdvertisePushEnable(true, new EjSyncCallback(activity));
                dialog.dismiss();
                return;
            }
        default:
            {
                MobileKeyBaseActivity activity = this.activity;
                BelnoVexManager.getInstance(activity).setAdvertisePushEnable(false, new AdPopupCallback(activity));
                com.belnovex.android.ananti.BelnoVexManager.getInstance(activity).setAdvertisePushEnable(false, new EjSyncCallback(activity));
                dialog.dismiss();
                return;
            }
        }
    }

}
