// Stands in for the TradPlus SDK and its ad network (no registry serves com.tradplus.ads); see TradPlusSdk.
package com.tradplus.ads.open.nativead;

import android.content.Context;

import com.tradplus.ads.open.banner.TPBanner;

public class TPNativeBanner extends TPBanner {
    public TPNativeBanner(Context context) {
        super(context);
    }
}
