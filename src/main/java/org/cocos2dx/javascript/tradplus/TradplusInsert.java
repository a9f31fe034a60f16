/*
 * Drives a TradPlus interstitial for the JavaScript layer. init only stores the placement id; load
 * builds the TPInterstitial, attaches a listener that reports events to JavaScript as type
 * "insert", and starts the first fetch. Later fetches reuse that object: after each close the
 * listener calls reload, which allows at most one request per second, and isLoaded and play also
 * request a new ad when none is ready.
 */
package org.cocos2dx.javascript.tradplus;

import android.util.Log;

import com.tradplus.ads.base.bean.TPAdError;
import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.open.interstitial.InterstitialAdListener;
import com.tradplus.ads.open.interstitial.TPInterstitial;

import org.cocos2dx.javascript.AppActivity;

public class TradplusInsert {

    private static final String TAG = "TradplusInsert";
    private static String mPlacementId;
    /**
     * Time in milliseconds of the last request that reload let through; it is zero until then,
     * which skips the throttle check.
     */
    private static long loadTime;
    private static String notifyType = "insert";

    private static TPInterstitial mInterstitialAd;
    private static int playReq;
    private static boolean mIsPlaying;

    public static void init() {
        mPlacementId = "YOUR_TRADPLUS_INTERSTITIAL_PLACEMENT_ID";
    }


    public static void load(final String placementId) {
        AppActivity.app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.e(TAG, "load insert:" + mPlacementId);
                // Each load replaces the reference with a new interstitial; reload, isLoaded and
                // play all act on the most recent one.
                mInterstitialAd = new TPInterstitial(AppActivity.app, mPlacementId, false);
                mInterstitialAd.setAdListener(new InterstitialAdListener() {
                    @Override
                    public void onAdLoaded(TPAdInfo tpAdInfo) {
                        Log.i(TAG, "onAdLoaded: ");
                        TradplusManager.emitJs("ad_ready", notifyType, "");
                    }

                    @Override
                    public void onAdClicked(TPAdInfo tpAdInfo) {
                        Log.i(TAG, "onAdClicked: 广告" + tpAdInfo.adSourceName + "被点击");
                        TradplusManager.emitJs("ad_click", notifyType, "");
                    }

                    @Override
                    public void onAdImpression(TPAdInfo tpAdInfo) {
                        Log.i(TAG, "onAdImpression: 广告" + tpAdInfo.adSourceName + "展示");
                        TradplusManager.emitJs("ad_show", notifyType, "");
                    }

                    @Override
                    public void onAdFailed(TPAdError tpAdError) {
                        Log.i(TAG, "onAdFailed: " + tpAdError.getErrorMsg());
                        TradplusManager.emitJs("ad_error", notifyType, "");

                    }

                    @Override
                    public void onAdClosed(TPAdInfo tpAdInfo) {
                        Log.i(TAG, "onAdClosed: 广告" + tpAdInfo.adSourceName + "被关闭");
                        TradplusManager.emitJs("ad_close", notifyType, "");
                        mIsPlaying = false;
                        // Requests the next ad right after a close, subject to reload's one-second
                        // guard.
                        TradplusInsert.reload();
                    }

                    @Override
                    public void onAdVideoError(TPAdInfo tpAdInfo, TPAdError tpAdError) {

                    }
                });
                mInterstitialAd.loadAd();
            }
        });
    }

    /**
     * Has a side effect: when an ad object exists but is not ready, it starts another fetch and
     * emits ad_requset before returning false. Before load has run it simply returns false.
     */
    public static boolean isLoaded(String placementId) {
        if (mInterstitialAd != null) {
            if (!mInterstitialAd.isReady()) {
                mInterstitialAd.loadAd();
                TradplusManager.emitJs("ad_requset", notifyType, "");
                return false;
            } else {
                return true;
            }
        }

        return false;
    }


    public static void reload() {
        // Example: a call at 10,500 ms after one let through at 10,000 ms gives subTime 500 and
        // returns without loading; a call at 11,000 ms gives 1000, passes, and becomes the new
        // loadTime.
        long lastTime = loadTime;
        long nowTime = System.currentTimeMillis();

        // Ignore reload requests less than a second after the previous one
        if (lastTime > 0) {
            long subTime = nowTime - lastTime;
            if (subTime < 1000) {
                Log.e("TopOn", "短时间内重复加载插屏::" + lastTime + ":" + nowTime + ":" + subTime);
                return;
            }
        }
        // Only calls that pass the guard move loadTime, so dropped calls do not push the window
        // back.
        loadTime = nowTime;
        mInterstitialAd.loadAd();
        TradplusManager.emitJs("ad_requset", notifyType, "");
    }

    public static void play(final String placementId, final int cnt) {
        AppActivity.app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.e(TAG, "play insert:" + mPlacementId + ":" + cnt);
                // With no ad ready, nothing is shown and the call turns into a throttled reload.
                if (mInterstitialAd.isReady()) {
                    mIsPlaying = true;

                    for (int i = 0; i < cnt; i++) {
                        mInterstitialAd.showAd(AppActivity.app, "");
                    }

                } else {
                    TradplusInsert.reload();
                }

            }
        });
    }


}
