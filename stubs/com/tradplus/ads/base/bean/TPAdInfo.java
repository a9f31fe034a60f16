// Stands in for the TradPlus SDK and its ad network (no registry serves com.tradplus.ads); see TradPlusSdk.
package com.tradplus.ads.base.bean;

public class TPAdInfo {
    /**
     * Fixed here for every ad.
     */
    public String adSourceName = "stand-in network";
    public String currencyName;
    public int amount;
}
