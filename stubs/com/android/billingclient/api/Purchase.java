// Stands in for the Play Billing library (billing 4.0.0's names) and the Play Store behind it; see BillingClient.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.UUID;

public class Purchase {

    public @interface PurchaseState {
        int PURCHASED = 1;
    }

    private final String sku;
    private final String purchaseToken = UUID.randomUUID().toString();

    Purchase(String sku) {
        this.sku = sku;
    }

    /**
     * Always PURCHASED here; the library can also report a pending purchase.
     */
    public int getPurchaseState() {
        return PurchaseState.PURCHASED;
    }

    public ArrayList<String> getSkus() {
        ArrayList<String> skus = new ArrayList<>();
        skus.add(sku);
        return skus;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }
}
