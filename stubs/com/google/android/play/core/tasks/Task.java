// Stands in for Play Core's in-app review and the Play Store behind it (no registry serves Play Core 1.x); see ReviewManager.
// A task here is complete when it is made; its completion listeners run on the main looper.
package com.google.android.play.core.tasks;

import android.os.Handler;
import android.os.Looper;

public class Task<ResultT> {
    private final boolean successful;
    private final ResultT result;

    public Task(boolean successful, ResultT result) {
        this.successful = successful;
        this.result = result;
    }

    public Task<ResultT> addOnCompleteListener(OnCompleteListener<ResultT> listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(this));
        return this;
    }

    public boolean isSuccessful() {
        return successful;
    }

    /**
     * A failed task gives null here; Play Core's getResult throws RuntimeExecutionException
     * instead.
     */
    public ResultT getResult() {
        return result;
    }
}
