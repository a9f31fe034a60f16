/*
 * Checks GooglePlay.storeReview with and without the Play Store package. With it, no activity
 * opens and the review flow logs that it finished. Without it, the app listing opens through a
 * market viewer, else through a browser, else a toast says neither exists.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class GooglePlayTest extends GameTest {

    private static final String MARKET = "market://details?id=org.cocos2dx.javascript";
    private static final String LISTING = "https://play.google.com/store/apps/details?id=org.cocos2dx.javascript";

    /** Installs an app on the device that views uri. */
    private void installViewerOf(String uri) {
        // This resolver entry makes the package manager report an activity for a VIEW intent on
        // exactly this uri.
        ResolveInfo viewer = new ResolveInfo();
        viewer.activityInfo = new ActivityInfo();
        viewer.activityInfo.packageName = "viewer";
        viewer.activityInfo.name = "viewer.View";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)), viewer);
    }

    /**
     * Returns the uri of the activity the review opened, or null when none started. Each call
     * takes one started intent off the queue.
     */
    private Uri reviewOpens() {
        GooglePlay.storeReview();
        idle();
        Intent started = shadowOf(activity).getNextStartedActivity();
        return started == null ? null : started.getData();
    }

    @Test
    public void withThePlayStoreTheReviewFlowRunsToItsEnd() {
        PackageInfo playStore = new PackageInfo();
        playStore.packageName = "com.android.vending";
        shadowOf(activity.getPackageManager()).installPackage(playStore);
        installViewerOf(MARKET);
        // With the Play Store present, no viewer opens even though one for the market uri is
        // installed.
        assertNull(reviewOpens());
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("nagalog");
        // The last entry under "nagalog" shows that the flow reached its end.
        assertEquals("store review finished", logs.get(logs.size() - 1).msg);
    }

    @Test
    public void withoutThePlayStoreTheListingOpensInTheMarketElseTheBrowserElseAToast() {
        assertNull(reviewOpens());
        assertEquals("You don't have an app market installed, not even a browser!", ShadowToast.getTextOfLatestToast());
        installViewerOf(LISTING);
        assertEquals(Uri.parse(LISTING), reviewOpens());
        // Once both viewers exist, the market uri wins over the listing.
        installViewerOf(MARKET);
        assertEquals(Uri.parse(MARKET), reviewOpens());
    }
}
