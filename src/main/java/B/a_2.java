package B;

import app.bridge2.JsBridge;

import web.ProgressWebDialogFragment;

/** Closes the sub web view that the page opened (closeSubWebView). */
public final class a_2 implements Runnable {
    public final int kind;
    public final JsBridge bridge;

    public a_2(int kind, JsBridge bridge) {
        this.kind = kind;
        this.bridge = bridge;
    }

    @Override
    public void run() {
        ProgressWebDialogFragment dialog = bridge.activity.subWebDialog;
        if (dialog != null && dialog.getDialog() != null && dialog.getDialog().isShowing()) dialog.dismiss();
    }
}
