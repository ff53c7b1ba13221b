/*
 * Dialog button handler for the barcode capture screen. Every button dismisses the dialog and then
 * clears the capture activity's scanning flag. The three mode branches run the same steps, so the
 * mode given at construction does not change the outcome.
 */
package app.bridge2;

import android.content.DialogInterface;

import com.journeyapps.barcodescanner.CaptureActivity;
import com.torreren.magicapp.activity.MobileKeyCaptureActivity;

public final class KeyCaptureDialogClickListener
    implements DialogInterface.OnClickListener
{

    public final int mode;
    /**
     * May be null. It is held as the library's CaptureActivity type but cast to
     * MobileKeyCaptureActivity on each click.
     */
    public final CaptureActivity activity;

    public KeyCaptureDialogClickListener(CaptureActivity activity, int mode)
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
            {
                // Dismissing first means the dialog closes even if the cast below throws.
                dialoginterface.dismiss();
                CaptureActivity activity = this.activity;
                // With a null activity the listener only dismisses. The cast requires a
                // MobileKeyCaptureActivity; any other CaptureActivity subclass throws
                // ClassCastException.
                if (activity != null)
                {
                    ((MobileKeyCaptureActivity) activity).scanning = false;
                }
                return;
            }

        case 1:
            {
                dialoginterface.dismiss();
                CaptureActivity activity = this.activity;
                if (activity != null)
                {
                    ((MobileKeyCaptureActivity) activity).scanning = false;
                }
                return;
            }

        default:
            {
                dialoginterface.dismiss();
                CaptureActivity activity = this.activity;
                if (activity != null)
                {
                    ((MobileKeyCaptureActivity) activity).scanning = false;
                }
                return;
            }
        }
    }

}
