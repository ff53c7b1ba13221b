/*
 * Dialog button handler that only closes its dialog, whichever button was pressed.
 */
package app.bridge2;

import android.content.DialogInterface;

public final class DismissClickListener
    implements DialogInterface.OnClickListener
{

    @Override
    public final void onClick(DialogInterface dialoginterface, int which)
    {
        dialoginterface.dismiss();
    }

    public DismissClickListener()
    {
    }
}
