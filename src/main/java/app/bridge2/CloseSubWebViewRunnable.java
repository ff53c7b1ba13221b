package app.bridge2;

import web.ProgressWebDialogFragment;

/** Closes the sub web view that the page opened (closeSubWebView). */
public final class CloseSubWebViewRunnable implements Runnable {
    public final JsBridge bridge;

    public CloseSubWebViewRunnable(JsBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public void run() {
        ProgressWebDialogFragment dialog = bridge.activity.subWebDialog;
        if (dialog != null && dialog.getDialog() != null && dialog.getDialog().isShowing()) dialog.dismiss();
    }
}
