// Stands in for the TradPlus SDK and its ad network (no registry serves com.tradplus.ads); see TradPlusSdk.
package com.tradplus.ads.open.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tradplus.ads.base.bean.TPAdError;
import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.open.TradPlusSdk;

public class TPInterstitial {
    private final Handler main = new Handler(Looper.getMainLooper());
    protected InterstitialAdListener listener;
    private boolean loading;
    private TPAdInfo readyAd;

    /**
     * The arguments are ignored here, so autoLoad never starts a load; loadAd must be called.
     */
    public TPInterstitial(Context context, String adUnitId, boolean autoLoad) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    /** A load while one is under way is the same load. */
    public void loadAd() {
        if (loading) {
            return;
        }
        loading = true;
        main.post(() -> {
            loading = false;
            TPAdError error = TradPlusSdk.loadError();
            if (error != null) {
                listener.onAdFailed(error);
            } else {
                readyAd = new TPAdInfo();
                listener.onAdLoaded(readyAd);
            }
        });
    }

    public boolean isReady() {
        return readyAd != null;
    }

    /**
     * The activity and sceneId are ignored; nothing is displayed, and the callbacks are only
     * posted.
     */
    public void showAd(Activity activity, String sceneId) {
        TPAdInfo ad = readyAd;
        if (ad == null) {
            return;
        }
        readyAd = null;
        main.post(() -> {
            listener.onAdImpression(ad);
            onShown(ad);
            listener.onAdClosed(ad);
        });
    }

    /** What a shown ad reports between its impression and its close. */
    protected void onShown(TPAdInfo ad) {
    }
}
