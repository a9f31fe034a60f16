/*
 * Asks the user to rate the app on the store. storeReview first requests Play Core in-app review
 * info and, if that succeeds, launches the review dialog. If the request fails it falls back to
 * storeReviewOld, which opens the app's store page with a market: link, then with an https link,
 * and shows a toast when neither can be handled. Both paths use AppActivity.app as the context.
 */
package org.cocos2dx.javascript;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.Task;

public class GooglePlay {

    public static void storeReview(){
        ReviewManager manager = ReviewManagerFactory.create(AppActivity.app);
        Task<ReviewInfo> request = manager.requestReviewFlow();
        request.addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                // We can get the ReviewInfo object
                ReviewInfo reviewInfo = task.getResult();
                // The flow is launched only with review info from a successful request; its
                // completion is just logged and nothing is sent back to the script.
                Task<Void> flow = manager.launchReviewFlow(AppActivity.app, reviewInfo);
                Log.e("nagalog","store review ready");
                flow.addOnCompleteListener(task2 -> {
                    Log.e("nagalog","store review finished");
                });
            } else {
                Log.e("nagalog","store review error");
                // Only a failed request reaches this fallback; a launched flow that shows no
                // dialog does not.
                storeReviewOld();
            }

        });
    }

    public static void storeReviewOld(){
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK starts the store app in a task of its own.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        String market = "market://details?id=" + Utils.getPackageName();
        intent.setData(Uri.parse(market));
        Log.e("nagalog","store:" + market);
        // resolveActivity returns null when no installed app handles the market scheme, so the
        // same intent is retried with the web URL.
        if (intent.resolveActivity(AppActivity.app.getPackageManager()) != null) {
            AppActivity.app.startActivity(intent);
        }else{
            String storeUrl = "https://play.google.com/store/apps/details?id=" + Utils.getPackageName();
            Log.e("nagalog","store:" + storeUrl);
            intent.setData(Uri.parse(storeUrl));
            if (intent.resolveActivity(AppActivity.app.getPackageManager()) != null) {
                AppActivity.app.startActivity(intent);
            }
            else {
                Toast.makeText(AppActivity.app, "You don't have an app market installed, not even a browser!", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
