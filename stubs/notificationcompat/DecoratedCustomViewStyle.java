package notificationcompat;

import android.app.Notification;

/** Stand-in for androidx.core's NotificationCompat.DecoratedCustomViewStyle: the framework style. */
public class DecoratedCustomViewStyle extends Notification.DecoratedCustomViewStyle {
}
