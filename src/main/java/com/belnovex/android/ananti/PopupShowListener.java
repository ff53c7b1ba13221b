package com.belnovex.android.ananti;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

/**
 * The modal campaign popup's show listener. The popup sizes itself to the device width
 * when its view is created, so its window drops the dialog theme's inset background.
 */
public final class PopupShowListener implements DialogInterface.OnShowListener {
    public final FPModalStylePopup popup;

    public PopupShowListener(FPModalStylePopup popup) {
        this.popup = popup;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        ((Dialog) dialog).getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
