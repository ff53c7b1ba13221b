package channelcompat;

import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.media.AudioAttributes;
import android.net.Uri;

/**
 * Stand-in for androidx.core's outlined Android O channel helpers (an AAR library): each call
 * hands on to the framework's NotificationChannel and NotificationChannelGroup.
 */
public final class NotificationChannelHelper {

    /** The library checks the API level here; the framework classes below need nothing more. */
    public static void prepareGroup() {
    }

    public static NotificationChannelGroup createGroup(String id, CharSequence name) {
        return new NotificationChannelGroup(id, name);
    }

    public static void prepareChannel() {
    }

    public static NotificationChannel createChannel(String id, CharSequence name) {
        return new NotificationChannel(id, name, NotificationManager.IMPORTANCE_HIGH);
    }

    public static void enableLights(NotificationChannel channel) {
        channel.enableLights(true);
    }

    public static void enableVibration(NotificationChannel channel) {
        channel.enableVibration(true);
    }

    public static void setSound(NotificationChannel channel, Uri sound) {
        channel.setSound(sound, new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION).build());
    }

    /** Channels keep the framework's defaults for everything not set above. */
    public static void applyDefaults(NotificationChannel channel) {
    }
}
