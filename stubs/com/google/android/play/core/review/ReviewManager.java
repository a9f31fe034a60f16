// Stands in for Play Core's in-app review and the Play Store behind it (no registry serves Play Core 1.x):
// the review flow is offered only when the Play Store app (com.android.vending) is installed on the device.
package com.google.android.play.core.review;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import com.google.android.play.core.tasks.Task;

public class ReviewManager {

    private final Context context;

    ReviewManager(Context context) {
        this.context = context;
    }

    public Task<ReviewInfo> requestReviewFlow() {
        try {
            context.getPackageManager().getPackageInfo("com.android.vending", 0);
            return new Task<>(true, new ReviewInfo());
        } catch (PackageManager.NameNotFoundException e) {
            return new Task<>(false, null);
        }
    }

    public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
        // Shows nothing here and completes successfully at once; Play Core may show the review
        // dialog.
        return new Task<>(true, null);
    }
}
