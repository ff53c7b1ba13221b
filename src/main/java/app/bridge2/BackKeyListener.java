package app.bridge2;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Every key other than back returns false, so it keeps its default handling.
 */
public final class BackKeyListener
    implements DialogInterface.OnKeyListener
{

    // Consumes the back key so the dialog cannot be dismissed with it.
    @Override
    public final boolean onKey(DialogInterface dialoginterface, int keyCode, KeyEvent keyevent)
    {
        return keyCode == KeyEvent.KEYCODE_BACK;
    }

    public BackKeyListener()
    {
    }
}
