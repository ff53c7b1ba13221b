package tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Play services' Task (an AAR library): a result or an exception that arrives once;
 * listeners hear it on the main thread, also when they are added afterwards.
 */
public final class Task {

    /** Hears the task once it has a result or an exception. */
    public interface Listener {
        void onComplete(Task task);
    }

    private final List<Listener> listeners = new ArrayList<>();
    private boolean complete;
    private Object result;
    private Exception exception;

    public synchronized void addListener(Listener listener) {
        if (complete) {
            post(listener);
        } else {
            listeners.add(listener);
        }
    }

    public void setResult(Object result) {
        finish(result, null);
    }

    public void setException(Exception exception) {
        finish(null, exception);
    }

    public synchronized boolean isSuccessful() {
        return complete && exception == null;
    }

    public synchronized Object getResult() {
        return result;
    }

    public synchronized Exception getException() {
        return exception;
    }

    private synchronized void finish(Object result, Exception exception) {
        if (complete) {
            throw new IllegalStateException("Task is already complete");
        }
        complete = true;
        this.result = result;
        this.exception = exception;
        for (Listener listener : listeners) {
            post(listener);
        }
        listeners.clear();
    }

    private void post(final Listener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(Task.this);
            }
        });
    }
}
