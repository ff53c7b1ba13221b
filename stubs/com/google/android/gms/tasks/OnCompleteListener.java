package com.google.android.gms.tasks;

/** Stand-in for Play services' OnCompleteListener (an AAR library): hears the task once it has a result or an exception. */
public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
