/* Stand-in for Google Play services' Tasks Task: an already finished task holding its result; listeners are told on
 * the main looper. */
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

public class Task<TResult> {

    private final TResult result;

    /** A successfully finished task with the given result. */
    protected Task(TResult result) {
        this.result = result;
    }

    public boolean isComplete() {
        return true;
    }

    public boolean isSuccessful() {
        return true;
    }

    public TResult getResult() {
        return result;
    }

    /** The listener is run on the main looper, after the caller has returned. */
    public Task<TResult> addOnCompleteListener(final OnCompleteListener<TResult> listener) {
        if (listener == null) {
            throw new NullPointerException("listener must not be null");
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(Task.this);
            }
        });
        return this;
    }
}
