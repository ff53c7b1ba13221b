package notificationcompat;

import android.app.Notification;
import android.content.Context;

/**
 * Stand-in for androidx.core's NotificationCompat.Builder (an AAR library): the framework's
 * Notification.Builder does the work; a null channel id is left unset, as below Android O.
 */
public class NotificationCompatBuilder extends Notification.Builder {
    /** Longest text a notification keeps, as in the library. */
    public static final int MAX_CHARSEQUENCE_LENGTH = 5 * 1024;

    public NotificationCompatBuilder(Context context, String channelId) {
        super(context, channelId);
    }

    public static CharSequence limitCharSequenceLength(CharSequence cs) {
        if (cs != null && cs.length() > MAX_CHARSEQUENCE_LENGTH) {
            return cs.subSequence(0, MAX_CHARSEQUENCE_LENGTH);
        }
        return cs;
    }
}
