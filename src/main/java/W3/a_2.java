package W3;

import android.view.Window;
import android.view.WindowManager;

import app.bridge2.JsBridge;

/** Sets the window's brightness to the full or the user's (requestChangeScreenBrightness). */
public final class a_2 implements Runnable {
    public final JsBridge bridge;
    public final boolean mode;
    public final int kind;

    public a_2(JsBridge bridge, boolean mode, int kind) {
        this.bridge = bridge;
        this.mode = mode;
        this.kind = kind;
    }

    @Override
    public void run() {
        Window window = bridge.activity.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.screenBrightness = mode ? WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL : WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        window.setAttributes(params);
    }
}
