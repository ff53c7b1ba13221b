package com.belnovex.android;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;

/**
 * A dialog button that starts the given intent from the dialog's context (kind 1: the Play
 * services update dialog of BelnoVexManager.setDevice).
 */
public final class DialogIntentListener implements DialogInterface.OnClickListener {
    public final Intent intent;
    public final int kind;

    public DialogIntentListener(Intent intent, int kind) {
        this.intent = intent;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ((Dialog) dialog).getContext().startActivity(intent);
    }
}
