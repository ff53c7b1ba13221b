package com.belnovex.android.ananti;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;

/**
 * A dialog button that starts the given intent from the dialog's context (the Play services
 * update dialog of BelnoVexManager.setDevice).
 */
public final class DialogIntentListener implements DialogInterface.OnClickListener {
    public final Intent intent;

    public DialogIntentListener(Intent intent) {
        this.intent = intent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ((Dialog) dialog).getContext().startActivity(intent);
    }
}
