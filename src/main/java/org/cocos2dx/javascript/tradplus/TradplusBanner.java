/*
 * Shows a TradPlus banner in a full-width container pinned to the bottom of the activity, and
 * hides and shows that container instead of rebuilding it. init must run first, because it creates
 * the container on the UI thread that load, play and close all use. load swaps in a fresh TPBanner
 * and starts a fetch; its listener sets isReady and reports events to JavaScript through
 * TradplusManager.emitJs as type "banner". play shows the container once isReady is set and
 * otherwise starts a new load, while close hides it.
 */
package org.cocos2dx.javascript.tradplus;

import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.tradplus.ads.base.bean.TPAdError;
import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.open.banner.BannerAdListener;
import com.tradplus.ads.open.banner.TPBanner;

import org.cocos2dx.javascript.AppActivity;

public class TradplusBanner {

    private static final String TAG = "TradplusBanner";
    private static String mPlacementId;
    private static boolean isPlaying = false;
    private static TPBanner tpBanner;
    private static FrameLayout mExpressContainer;
    /**
     * Set when a banner finishes loading and cleared when a load fails; play reads it to choose
     * between showing and reloading.
     */
    private static boolean isReady = false;

    public static void init() {
        mPlacementId = "YOUR_TRADPLUS_BANNER_PLACEMENT_ID";
        AppActivity.app.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.gravity = Gravity.BOTTOM;
                mExpressContainer = new FrameLayout(AppActivity.app);
                // addContentView layers the container over the existing game view rather than
                // replacing it.
                AppActivity.app.addContentView(mExpressContainer, layoutParams);
                mExpressContainer.setVisibility(View.INVISIBLE);
            }
        });
    }

    public static void load(final String placementId) {
        AppActivity.app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.e(TAG, "load banner:" + mPlacementId);
                // The old banner is detached and destroyed before the new one is made, so the
                // container never holds more than one.
                if (tpBanner != null) {
                    mExpressContainer.removeView(tpBanner);
                    tpBanner.onDestroy();
                }
                tpBanner = new TPBanner(AppActivity.app);
                tpBanner.setAdListener(new BannerAdListener() {
                    @Override
                    public void onAdClicked(TPAdInfo tpAdInfo) {
                        Log.i(TAG, "onAdClicked: " + tpAdInfo.adSourceName + "被点击了");
                        TradplusManager.emitJs("ad_click", "banner", "");
                    }

                    @Override
                    public void onAdImpression(TPAdInfo tpAdInfo) {
                        Log.i(TAG, "onAdImpression: " + tpAdInfo.adSourceName + "展示了");
                        TradplusManager.emitJs("ad_show", "banner", "");
                    }

                    @Override
                    public void onAdLoaded(TPAdInfo tpAdInfo) {
                        Log.i(TAG, "onAdLoaded: " + tpAdInfo.adSourceName + "加载成功");
                        // No event goes to JavaScript here; readiness is only recorded for play.
                        isReady = true;
                    }

                    @Override
                    public void onAdLoadFailed(TPAdError error) {
                        Log.i(TAG, "onAdLoadFailed: 加载失败，code :" + error.getErrorCode() + ", msg : " + error.getErrorMsg());
                        TradplusManager.emitJs("ad_error", "banner", "");
                        isReady = false;
                    }

                    @Override
                    public void onAdClosed(TPAdInfo tpAdInfo) {
                        Log.i(TAG, "onAdClosed: " + tpAdInfo.adSourceName + "广告关闭");
                        TradplusManager.emitJs("ad_close", "banner", "");
                        Log.i(TAG, "重新加载");
                        // A close rebuilds the banner through load; the container's visibility is
                        // not changed.
                        load(mPlacementId);
                    }
                });
                tpBanner.loadAd(mPlacementId);
                mExpressContainer.addView(tpBanner);
            }
        });
    }

    public static void play(String placementId) {
        AppActivity.app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mExpressContainer.getVisibility() == View.INVISIBLE) {
                    // Example: a play before onAdLoaded finds isReady false and calls load; a
                    // later play, after the callback, shows the container.
                    if (isReady) {
                        mExpressContainer.setVisibility(View.VISIBLE);
                    } else {
                        Log.i(TAG, "重新加载");
                        load(mPlacementId);
                    }

                }
            }
        });
    }

    public static void close(final String codeId) {
        AppActivity.app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Hiding leaves the banner attached and isReady as it is, so the next play shows
                // it again without a reload.
                if (mExpressContainer.getVisibility() == View.VISIBLE) {
                    mExpressContainer.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    public static boolean isLoaded(String placementId) {

        return true;
    }
}
