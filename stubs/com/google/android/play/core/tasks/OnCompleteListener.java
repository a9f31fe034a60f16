// Stands in for Play Core's in-app review and the Play Store behind it (no registry serves Play Core 1.x); see ReviewManager.
package com.google.android.play.core.tasks;

public interface OnCompleteListener<ResultT> {
    void onComplete(Task<ResultT> task);
}
