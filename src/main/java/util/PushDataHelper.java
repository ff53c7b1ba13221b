package util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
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

    /** Sets up the window of a screen before its content is set: the content reaches under the system bars. */
    public void init(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            activity.getWindow().setDecorFitsSystemWindows(false);
        } else {
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        }
    }

    /** Keeps the screen's root view clear of the system bars: it is padded by their insets. */
    public void applyInsets(Activity activity, View root) {
        root.setOnApplyWindowInsetsListener((view, insets) -> {
            view.setPadding(insets.getSystemWindowInsetLeft(), insets.getSystemWindowInsetTop(),
                    insets.getSystemWindowInsetRight(), insets.getSystemWindowInsetBottom());
            return insets;
        });
        root.requestApplyInsets();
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
