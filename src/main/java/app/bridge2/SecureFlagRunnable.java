package app.bridge2;

import android.view.WindowManager;

/** Sets or clears the window's secure flag (setSecurity). */
public final class SecureFlagRunnable implements Runnable {
    public final JsBridge bridge;
    public final boolean mode;

    public SecureFlagRunnable(JsBridge bridge, boolean mode) {
        this.bridge = bridge;
        this.mode = mode;
    }

    @Override
    public void run() {
        if (mode) bridge.activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        else bridge.activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
    }
}
