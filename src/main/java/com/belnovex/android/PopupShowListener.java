package com.belnovex.android;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.belnovex.android.ananti.FPModalStylePopup;

/**
 * The modal campaign popup's show listener (kind 1). The popup sizes itself to the device width
 * when its view is created, so its window drops the dialog theme's inset background.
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
        ((Dialog) dialog).getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
