package util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;

/** The app's helpers for its screens and its pushes, one instance. */
public final class PushDataHelper {
    private static final PushDataHelper instance = new PushDataHelper();

    public static PushDataHelper getInstance() {
        return instance;
    }

    /** Sets up the window of a screen before its content is set. */
    public void init(Activity activity) {
    }

    /** Keeps the screen's root view clear of the system bars. */
    public void applyInsets(Activity activity, View root) {
    }

    /** Whether the mobile-key jobs can run on this device: it has Bluetooth LE for the locks. */
    public boolean isAvailable(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    /** Whether a push of this date is still shown. */
    public static boolean isInDisplayPeriod(String date) {
        throw new UnsupportedOperationException("isInDisplayPeriod");
    }

    /** Whether the user deleted the push. */
    public static boolean isDeleted(Context context, String msgTag) {
        throw new UnsupportedOperationException("isDeleted");
    }
}
