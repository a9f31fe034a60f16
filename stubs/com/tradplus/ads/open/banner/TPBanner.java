// Stands in for the TradPlus SDK and its ad network (no registry serves com.tradplus.ads); see TradPlusSdk.
package com.tradplus.ads.open.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.tradplus.ads.base.bean.TPAdError;
import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.open.TradPlusSdk;

public class TPBanner extends FrameLayout {
    private BannerAdListener listener;

    public TPBanner(Context context) {
        super(context);
    }

    public void setAdListener(BannerAdListener listener) {
        this.listener = listener;
    }

    /**
     * The ad unit id is ignored here, and no ad content is added to the view.
     */
    public void loadAd(String adUnitId) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) {
                return;
            }
            TPAdError error = TradPlusSdk.loadError();
            if (error != null) {
                listener.onAdLoadFailed(error);
            } else {
                TPAdInfo ad = new TPAdInfo();
                listener.onAdLoaded(ad);
                listener.onAdImpression(ad);
            }
        });
    }

    /** Releases the banner: a destroyed banner reports nothing more. */
    public void onDestroy() {
        listener = null;
    }
}
