package channel;

/** Called before the lock service makes its notification channel (API 26 and later). */
public final class NotificationChannelHelper {

    /** The framework's channel API needs nothing set up first; the call stays for the code that makes it. */
    public static void prepare() {
    }
}
