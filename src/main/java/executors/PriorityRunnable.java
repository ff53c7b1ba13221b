package executors;

import android.os.StrictMode;

/**
 * The thread priority and StrictMode policy that a worker thread takes before it runs its work
 * (TaskRunner kind 10). A null policy keeps the thread's own.
 */
public final class PriorityRunnable {
    public final int priority;
    public final StrictMode.ThreadPolicy policy;

    public PriorityRunnable(int priority, StrictMode.ThreadPolicy policy) {
        this.priority = priority;
        this.policy = policy;
    }
}
