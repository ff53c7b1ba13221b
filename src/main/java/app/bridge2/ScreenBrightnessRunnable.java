package app.bridge2;

import android.view.Window;
import android.view.WindowManager;

/** Sets the window's brightness to the full or the user's (requestChangeScreenBrightness). */
public final class ScreenBrightnessRunnable implements Runnable {
    public final JsBridge bridge;
    public final boolean mode;

    public ScreenBrightnessRunnable(JsBridge bridge, boolean mode) {
        this.bridge = bridge;
        this.mode = mode;
    }

    @Override
    public void run() {
        Window window = bridge.activity.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.screenBrightness = mode ? WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL : WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        window.setAttributes(params);
    }
}
