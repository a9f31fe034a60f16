/*
 * Shows a TradPlus native banner (TPNativeBanner) in a bottom-anchored, full-width overlay
 * container, using the same show and hide flow as the plain banner. init stores the placement id
 * and, on the UI thread, adds the container invisible; load, play and close rely on it existing.
 * load replaces the current ad view and fetches a new one, and the listener forwards its events to
 * JavaScript as type "native". play reveals the container only when isReady is set and otherwise
 * reloads, and close hides it.
 */
package org.cocos2dx.javascript.tradplus;

import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.tradplus.ads.base.bean.TPAdError;
import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.open.banner.BannerAdListener;
import com.tradplus.ads.open.nativead.TPNativeBanner;

import org.cocos2dx.javascript.AppActivity;

public class TradplusNative {

    private static final String TAG = "TradplusNative";
    private static String mPlacementId;
    private static boolean isPlaying = false;
    private static TPNativeBanner tpBanner;
    /**
     * Tasks posted to the UI thread run in order, so if init was called first, its task creates
     * this before any later load, play or close task touches it.
     */
    private static FrameLayout mExpressContainer;
    private static boolean isReady = false;

    public static void init() {
        mPlacementId = "YOUR_TRADPLUS_NATIVE_PLACEMENT_ID";
        AppActivity.app.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.gravity = Gravity.BOTTOM;
                mExpressContainer = new FrameLayout(AppActivity.app);
                AppActivity.app.addContentView(mExpressContainer, layoutParams);
                // Only INVISIBLE and VISIBLE are used, so the container keeps its layout space and
                // its child while hidden.
                mExpressContainer.setVisibility(View.INVISIBLE);
            }
        });
    }

    public static void load(final String placementId) {
        AppActivity.app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.e(TAG, "load banner:" + mPlacementId);
                if (tpBanner != null) {
                    mExpressContainer.removeView(tpBanner);
                    tpBanner.onDestroy();
                }
                // A new view is built on every load, including the reload after a close.
                tpBanner = new TPNativeBanner(AppActivity.app);
                tpBanner.setAdListener(new BannerAdListener() {
                    @Override
                    public void onAdClicked(TPAdInfo tpAdInfo) {
                        Log.i(TAG, "onAdClicked: " + tpAdInfo.adSourceName + "被点击了");
                        TradplusManager.emitJs("ad_click", "native", "");
                    }

                    @Override
                    public void onAdImpression(TPAdInfo tpAdInfo) {
                        Log.i(TAG, "onAdImpression: " + tpAdInfo.adSourceName + "展示了");
                        TradplusManager.emitJs("ad_show", "native", "");
                    }

                    @Override
                    public void onAdLoaded(TPAdInfo tpAdInfo) {
                        Log.i(TAG, "onAdLoaded: " + tpAdInfo.adSourceName + "加载成功");
                        isReady = true;
                    }

                    @Override
                    public void onAdLoadFailed(TPAdError error) {
                        Log.i(TAG, "onAdLoadFailed: 加载失败，code :" + error.getErrorCode() + ", msg : " + error.getErrorMsg());
                        TradplusManager.emitJs("ad_error", "native", "");
                        // With the flag cleared, the next play starts a load instead of revealing
                        // the container.
                        isReady = false;
                    }

                    @Override
                    public void onAdClosed(TPAdInfo tpAdInfo) {
                        Log.i(TAG, "onAdClosed: " + tpAdInfo.adSourceName + "广告关闭");
                        TradplusManager.emitJs("ad_close", "native", "");
                        Log.i(TAG, "重新加载");
                        load(mPlacementId);
                    }
                });
                tpBanner.loadAd(mPlacementId);
                // The view joins the container straight after the request, so it is already in
                // place when the ad arrives.
                mExpressContainer.addView(tpBanner);
            }
        });
    }

    public static void play(String placementId) {
        AppActivity.app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Nothing happens while the container is already visible.
                if (mExpressContainer.getVisibility() == View.INVISIBLE) {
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
                // Only visibility changes; the view and its loaded ad stay in the container.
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
