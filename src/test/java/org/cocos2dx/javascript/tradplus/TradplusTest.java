/*
 * Checks the TradPlus ad bridge for interstitial, rewarded video, banner and native ads. This
 * class's @Before runs after GameTest's, once the game has started, and resets the statics of each
 * ad class, including the video retry timer. Each test then calls the bridge and reads the adCall
 * events that reached the scripts since the last read. The checks cover the order of events, the
 * visibility of the ad containers, and load throttles measured on the wall clock.
 */
package org.cocos2dx.javascript.tradplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tradplus.ads.open.TradPlusSdk;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;

import org.cocos2dx.javascript.GameTest;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class TradplusTest extends GameTest {

    /**
     * Count of scripts already returned by events, so each call returns only the new ones.
     */
    private int seen;

    @Before
    public void resetAds() throws Exception {
        setStatic(TradplusManager.class, "sInit", false);
        setStatic(TradplusManager.class, "sPreload", false);
        setStatic(TradPlusSdk.class, "appId", null);
        setStatic(TradplusInsert.class, "loadTime", 0L);
        setStatic(TradplusInsert.class, "mInterstitialAd", null);
        setStatic(TradplusVideo.class, "adInstanceMap", new HashMap<>());
        setStatic(TradplusVideo.class, "loadTime", new HashMap<>());
        // A timer left by the test before would keep firing on its own thread, so it is cancelled
        // before it is dropped.
        Timer timer = (Timer) getStatic(TradplusVideo.class, "timer");
        if (timer != null) {
            timer.cancel();
        }
        setStatic(TradplusVideo.class, "timer", null);
        setStatic(TradplusBanner.class, "isReady", false);
        setStatic(TradplusNative.class, "isReady", false);
    }

    /** The adCall events handed to the scripts since the last call, e.g. "ad_ready video". */
    private List<String> events() {
        idle();
        List<String> events = new ArrayList<>();
        for (String script : scripts().subList(seen, scripts().size())) {
            // Strips the call wrapper and quotes and keeps the first two arguments: a script whose
            // arguments are "ad_ready" and "video" gives "ad_ready video".
            String[] args = script.replace("__Tradplus.adCall(", "").replace("\"", "").split(",");
            events.add(args[0] + " " + args[1]);
        }
        seen = scripts().size();
        return events;
    }

    /** The load throttles read the wall clock. */
    private static void later(int seconds) throws InterruptedException {
        // The extra 50 ms keeps the elapsed time strictly past the whole seconds.
        Thread.sleep(seconds * 1000L + 50);
    }

    private ViewGroup container(int index) {
        // Content children by index: 0 is the native container and 1 the banner's, as the tests
        // below use them.
        return (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(index);
    }

    @Test
    public void initJsInitialisesOnceAndSetsUpEveryAdType() {
        TradplusManager.initJs("myAppId");
        TradplusManager.initJs("otherAppId");
        // The second call, with another app id, is ignored: the SDK logs its init only once.
        assertEquals(1, ShadowLog.getLogsForTag("TradPlusSdk").size());
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Init adds two containers, both hidden and placed at the bottom.
        assertEquals(2, content.getChildCount());
        for (int i = 0; i < 2; i++) {
            assertEquals(View.INVISIBLE, container(i).getVisibility());
            assertEquals(Gravity.BOTTOM, ((FrameLayout.LayoutParams) container(i).getLayoutParams()).gravity);
        }
    }

    @Test
    public void interstitialLoadsShowsClosesAndReloads() throws Exception {
        TradplusManager.initJs("myAppId");
        assertFalse(TradplusInsert.isLoaded("i"));
        TradplusInsert.load("i");
        assertEquals(Arrays.asList("ad_ready insert"), events());
        assertTrue(TradplusInsert.isLoaded("i"));

        TradplusInsert.play("i", 1);
        // Playing shows and closes the ad at once, then starts the next load, which is ready at
        // once. The event names are kept as the bridge spells them.
        assertEquals(Arrays.asList("ad_show insert", "ad_close insert", "ad_requset insert", "ad_ready insert"), events());
        TradplusInsert.reload();
        // A reload right after a load is throttled and sends nothing; one second later it goes
        // through.
        assertEquals(Arrays.asList(), events());
        later(1);
        TradplusInsert.reload();
        assertEquals(Arrays.asList("ad_requset insert", "ad_ready insert"), events());
    }

    @Test
    public void rewardedVideoRewardsAndLoadsTheNext() throws Exception {
        TradplusManager.initJs("myAppId");
        TradplusVideo.load("v");
        assertEquals(Arrays.asList("ad_requset video", "ad_ready video"), events());
        assertTrue(TradplusVideo.isLoaded("v"));
        // getVideoInfo returns "" for this ad.
        assertEquals("", TradplusVideo.getVideoInfo("v"));

        // Waiting two seconds lets the load after close pass the video's throttle.
        later(2);
        TradplusVideo.play("v");
        assertEquals(Arrays.asList("ad_show video", "ad_award_succ video", "ad_close video",
                "ad_requset video", "ad_ready video"), events());
    }

    @Test
    public void failedVideoLoadIsRetriedUntilItLoads() throws Exception {
        TradplusVideo.load("v");
        // Loading before init fails at once with ad_error; after init, the retry timer loads the
        // ad.
        assertEquals(Arrays.asList("ad_requset video", "ad_error video"), events());
        TradplusManager.initJs("myAppId");
        // The retry timer runs on its own thread every three seconds.
        for (int i = 0; i < 100 && !scripts().toString().contains("ad_ready"); i++) {
            Thread.sleep(100);
            idle();
        }
        assertTrue(events().contains("ad_ready video"));
    }

    @Test
    public void bannerShowsOnceLoadedAndHides() {
        TradplusManager.initJs("myAppId");
        TradplusBanner.play("b");
        // The first play loads the banner and reports ad_show, but the container stays hidden
        // until play is called on the loaded banner.
        assertEquals(Arrays.asList("ad_show banner"), events());
        assertEquals(View.INVISIBLE, container(1).getVisibility());
        TradplusBanner.play("b");
        assertEquals(View.VISIBLE, container(1).getVisibility());
        assertTrue(TradplusBanner.isLoaded("b"));
        TradplusBanner.close("b");
        assertEquals(View.INVISIBLE, container(1).getVisibility());
        // A reload, as after the ad closes, replaces the banner.
        TradplusBanner.load("b");
        assertEquals(Arrays.asList("ad_show banner"), events());
        // After the reload the container still has one child: the new banner replaces the old one
        // instead of stacking.
        assertEquals(1, container(1).getChildCount());
    }

    @Test
    public void nativeBannerShowsOnceLoadedAndHides() {
        TradplusManager.initJs("myAppId");
        TradplusNative.load("n");
        // For native ads, load alone reports ad_show, and the container shows only on play.
        assertEquals(Arrays.asList("ad_show native"), events());
        TradplusNative.play("n");
        assertEquals(View.VISIBLE, container(0).getVisibility());
        assertTrue(TradplusNative.isLoaded("n"));
        TradplusNative.close("n");
        assertEquals(View.INVISIBLE, container(0).getVisibility());
        TradplusNative.load("n");
        assertEquals(Arrays.asList("ad_show native"), events());
        assertEquals(1, container(0).getChildCount());
    }
}
