package remoteviews;

import android.widget.RemoteViews;

/**
 * Stand-in for androidx.core's outlined Android 12 RemoteViews helper (an AAR library): from
 * Android 12 the system frame pads custom content itself, so the container's own padding goes.
 */
public final class NotificationViewHelper {

    public static void applyContentContainer(RemoteViews views, int viewId) {
        views.setViewPadding(viewId, 0, 0, 0, 0);
    }
}
