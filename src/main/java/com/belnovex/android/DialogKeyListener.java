package com.belnovex.android;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.belnovex.android.ananti.FPPushStylePopup;

/**
 * The push-style campaign popup's key listener (kind 1), as the EJ copy handles back: back
 * queues the auto-hide message at once and dismisses; the key is not consumed.
 */
public final class DialogKeyListener implements DialogInterface.OnKeyListener {
    public final FPPushStylePopup popup;
    public final int kind;

    public DialogKeyListener(FPPushStylePopup popup, int kind) {
        this.popup = popup;
        this.kind = kind;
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
