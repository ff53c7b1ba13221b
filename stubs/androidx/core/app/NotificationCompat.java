package androidx.core.app;

import android.app.Notification;
import android.content.Context;

/**
 * Stand-in for androidx.core's NotificationCompat (an AAR library): its builder and styles are the
 * framework's Notification.Builder and styles; a null channel id is left unset, as below Android O.
 */
public class NotificationCompat {

    public static class Builder extends Notification.Builder {
        /** Longest text a notification keeps, as in the library. */
        public static final int MAX_CHARSEQUENCE_LENGTH = 5 * 1024;

        public Builder(Context context, String channelId) {
            super(context, channelId);
        }

        private Notification.Style style;

        @Override
        public Notification.Builder setStyle(Notification.Style style) {
            this.style = style;
            return super.setStyle(style);
        }

        /** The system shows a style that it knows by name, so the notification names the framework's. */
        @Override
        public Notification build() {
            Notification notification = super.build();
            if (style != null) {
                notification.extras.putString(Notification.EXTRA_TEMPLATE, style.getClass().getSuperclass().getName());
            }
            return notification;
        }

        public static CharSequence limitCharSequenceLength(CharSequence cs) {
            if (cs != null && cs.length() > MAX_CHARSEQUENCE_LENGTH) {
                return cs.subSequence(0, MAX_CHARSEQUENCE_LENGTH);
            }
            return cs;
        }
    }

    public static class BigPictureStyle extends Notification.BigPictureStyle {
    }

    public static class BigTextStyle extends Notification.BigTextStyle {
    }

    public static class DecoratedCustomViewStyle extends Notification.DecoratedCustomViewStyle {
    }
}
