package util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;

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

    /** Whether the mobile-key jobs can run on this device. */
    public boolean isAvailable(Context context) {
        throw new UnsupportedOperationException("isAvailable");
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
