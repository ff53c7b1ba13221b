package notificationcompat;

import android.app.Notification;

/** Stand-in for androidx.core's NotificationCompat.BigPictureStyle: the framework style. */
public class BigPictureStyle extends Notification.BigPictureStyle {
}
