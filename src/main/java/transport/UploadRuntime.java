/*
 * Holds the process's one upload runtime and its job scheduler; initialize must run before
 * getInstance, which otherwise throws.
 */
package transport;

import android.content.Context;

/** The upload runtime of the process; initialize() makes it once. */
public final class UploadRuntime {
    private static volatile UploadRuntime instance;

    public final Scheduler scheduler;

    private UploadRuntime(Context context) {
        scheduler = new Scheduler(context);
    }

    public static synchronized void initialize(Context context) {
        if (instance == null) {
            // Keeping the application context means the long-lived instance holds no activity.
            instance = new UploadRuntime(context.getApplicationContext());
        }
    }

    public static UploadRuntime getInstance() {
        UploadRuntime runtime = instance;
        if (runtime == null) {
            throw new IllegalStateException("Not initialized!");
        }
        return runtime;
    }
}
