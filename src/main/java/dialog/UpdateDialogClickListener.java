package dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import app.bridge2.UpdateCheckListener;

/**
 * The button opens the app's store page: mode 1 in the update dialog (the host is its listener), mode 2 in the
 * settings screen's dialog (the host is the screen).
 */
public final class UpdateDialogClickListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final Object host;

    public UpdateDialogClickListener(int mode, Object host) {
        this.mode = mode;
        this.host = host;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Activity activity = mode == 1 ? ((UpdateCheckListener) host).activity : (Activity) host;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName()));
        activity.startActivity(intent);
    }
}
