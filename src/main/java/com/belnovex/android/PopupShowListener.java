package com.belnovex.android;

import android.content.DialogInterface;

import com.belnovex.android.ananti.FPModalStylePopup;

/**
 * The modal campaign popup's show listener (kind 1). Like the EJ copy's own listener it has
 * nothing to do when the dialog shows: the popup sizes itself when its view is created.
 */
public final class PopupShowListener implements DialogInterface.OnShowListener {
    public final FPModalStylePopup popup;
    public final int kind;

    public PopupShowListener(FPModalStylePopup popup, int kind) {
        this.popup = popup;
        this.kind = kind;
    }

    @Override
    public void onShow(DialogInterface dialog) {
    }
}
