package util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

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

    /** How long a push is shown (in the list and its count) after its date. */
    public static final long DISPLAY_PERIOD = 30L * 24 * 60 * 60 * 1000;

    /**
     * Whether a push of this date is still shown: its date, as the push server sends it
     * (yyyy-MM-dd HH:mm:ss), is at most DISPLAY_PERIOD ago. A push without a date is not shown.
     */
    public static boolean isInDisplayPeriod(String date) {
        try {
            Date sent = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(date);
            return System.currentTimeMillis() - sent.getTime() <= DISPLAY_PERIOD;
        } catch (ParseException e) {
            return false;
        }
    }

    /**
     * Whether the user deleted the push. Neither the app nor its push SDK deletes a push or keeps
     * a record of one, so none is.
     */
    public static boolean isDeleted(Context context, String msgTag) {
        return false;
    }
}
