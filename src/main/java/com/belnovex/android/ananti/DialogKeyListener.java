package com.belnovex.android.ananti;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * The push-style campaign popup's key listener, as the EJ copy handles back: back
 * queues the auto-hide message at once and dismisses; the key is not consumed.
 */
public final class DialogKeyListener implements DialogInterface.OnKeyListener {
    public final FPPushStylePopup popup;

    public DialogKeyListener(FPPushStylePopup popup) {
        this.popup = popup;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            popup.handler.removeMessages(1000);
            popup.handler.sendEmptyMessage(1000);
            popup.dismiss();
        }
        return false;
    }
}
