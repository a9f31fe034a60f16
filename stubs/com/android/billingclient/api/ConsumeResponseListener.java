// Stands in for the Play Billing library (billing 4.0.0's names) and the Play Store behind it; see BillingClient.
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
