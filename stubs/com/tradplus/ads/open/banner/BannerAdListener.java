// Stands in for the TradPlus SDK and its ad network (no registry serves com.tradplus.ads); see TradPlusSdk.
package com.tradplus.ads.open.banner;

import com.tradplus.ads.base.bean.TPAdError;
import com.tradplus.ads.base.bean.TPAdInfo;

public interface BannerAdListener {
    /**
     * The stub banner never reports clicks or closes.
     */
    void onAdClicked(TPAdInfo tpAdInfo);

    void onAdImpression(TPAdInfo tpAdInfo);

    void onAdLoaded(TPAdInfo tpAdInfo);

    void onAdLoadFailed(TPAdError error);

    void onAdClosed(TPAdInfo tpAdInfo);
}
