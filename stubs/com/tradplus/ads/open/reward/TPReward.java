// Stands in for the TradPlus SDK and its ad network (no registry serves com.tradplus.ads); see TradPlusSdk.
package com.tradplus.ads.open.reward;

import android.content.Context;

import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.open.interstitial.TPInterstitial;

public class TPReward extends TPInterstitial {

    public TPReward(Context context, String adUnitId, boolean autoLoad) {
        super(context, adUnitId, autoLoad);
    }

    public void setAdListener(RewardAdListener listener) {
        super.setAdListener(listener);
    }

    /**
     * Every shown ad rewards here, with no amount or currency set.
     */
    @Override
    protected void onShown(TPAdInfo ad) {
        ((RewardAdListener) listener).onAdReward(ad);
    }
}
