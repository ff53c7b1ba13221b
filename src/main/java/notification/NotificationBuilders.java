/*
 * Makes the lock service's notification channel and points a notification builder at it, both
 * through one shared channel id.
 */
package notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;

/** The notification channel of the lock service. */
public final class NotificationBuilders {

    public static final String CHANNEL_ID = "lock_service";

    public static NotificationChannel createChannel(String name) {
        // Low importance means the notification shows without sound.
        return new NotificationChannel(CHANNEL_ID, name, NotificationManager.IMPORTANCE_LOW);
    }

    public static void setChannel(Notification.Builder builder) {
        builder.setChannelId(CHANNEL_ID);
    }
}
