package dialog;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import app.bridge2.UpdateCheckListener;

/** Mode 1: the update dialog's button opens the app's store page. Mode 2: the settings dialog's button. */
public final class UpdateDialogClickListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final Object host;

    public UpdateDialogClickListener(int mode, Object host) {
        this.mode = mode;
        this.host = host;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (mode == 1) {
            UpdateCheckListener listener = (UpdateCheckListener) host;
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + listener.activity.getPackageName()));
            listener.activity.startActivity(intent);
        }
    }
}
