package notificationcompat;

import android.app.Notification;

/** Stand-in for androidx.core's NotificationCompat.BigTextStyle: the framework style. */
public class BigTextStyle extends Notification.BigTextStyle {
}
