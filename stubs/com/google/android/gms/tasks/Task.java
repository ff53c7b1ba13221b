package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Play services' Task (an AAR library): a result or an exception that arrives once;
 * listeners hear it on the main thread, also when they are added afterwards.
 */
public final class Task<TResult> {

    private final List<OnCompleteListener<TResult>> listeners = new ArrayList<>();
    private boolean complete;
    private TResult result;
    private Exception exception;

    public synchronized Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
        if (complete) {
            post(listener);
        } else {
            listeners.add(listener);
        }
        return this;
    }

    void setResult(TResult result) {
        finish(result, null);
    }

    void setException(Exception exception) {
        finish(null, exception);
    }

    public synchronized boolean isSuccessful() {
        return complete && exception == null;
    }

    /**
     * Hands back the stored result as it is: null while the task is pending or after it failed.
     * Play services' getResult instead throws IllegalStateException when pending and
     * RuntimeExecutionException when failed.
     */
    public synchronized TResult getResult() {
        return result;
    }

    public synchronized Exception getException() {
        return exception;
    }

    private synchronized void finish(TResult result, Exception exception) {
        if (complete) {
            throw new IllegalStateException("Task is already complete");
        }
        complete = true;
        this.result = result;
        this.exception = exception;
        for (OnCompleteListener<TResult> listener : listeners) {
            post(listener);
        }
        listeners.clear();
    }

    private void post(final OnCompleteListener<TResult> listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(Task.this);
            }
        });
    }
}
