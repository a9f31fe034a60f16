// Stands in for the TradPlus SDK and its ad network (no registry serves com.tradplus.ads): only the members that
// the game calls or overrides. A load before initSdk fails; after it the ad loads and is ready; a shown ad reports
// its impression (a rewarded one its reward), then its close, and is used up; a banner reports its impression once
// loaded. Callbacks run on the main looper.
package com.tradplus.ads.open;

import android.content.Context;

import com.tradplus.ads.base.bean.TPAdError;

public class TradPlusSdk {

    private static String appId;

    /**
     * Only records the app id here; the context is ignored and nothing starts up.
     */
    public static void initSdk(Context context, String appId) {
        TradPlusSdk.appId = appId;
    }

    /** Not in the SDK: the error that a load ends in before initSdk, else null. */
    public static TPAdError loadError() {
        return appId == null ? new TPAdError(1, "TradPlusSdk.initSdk has not been called") : null;
    }
}
