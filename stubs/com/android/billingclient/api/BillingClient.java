// Stands in for the Play Billing library (billing 4.0.0's names and signatures for the members that the game
// calls) and for the Play Store's billing service behind it, which can't be had here. The store knows no products
// until a caller adds them; a purchase flow answers unpaid (the user backs out) unless a test's own call set the
// next flow to pay. Listeners are called on the main looper, as the library does.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BillingClient {

    public @interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_NOT_OWNED = 8;
    }

    public @interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    // The store: its products, the purchases it counts as owned, and whether the next flow pays.
    private static final Map<String, SkuDetails> products = new LinkedHashMap<>();
    private static final Map<String, Purchase> owned = new LinkedHashMap<>();
    private static boolean payNextFlow;

    /** Not in the library: the store lists an in-app product. */
    public static void addProduct(String sku, String price, long priceAmountMicros) {
        products.put(sku, new SkuDetails(sku, price, priceAmountMicros));
    }

    /** Not in the library: the user pays in the next purchase flow. Only a test's own call sets it. */
    public static void payNextFlow() {
        payNextFlow = true;
    }

    /** Not in the library: the store counts a purchase of sku as owned (bought earlier, not consumed). */
    public static void addOwnedPurchase(String sku) {
        Purchase purchase = new Purchase(sku);
        owned.put(purchase.getPurchaseToken(), purchase);
    }

    /** Not in the library: an empty store. */
    public static void clearStore() {
        products.clear();
        owned.clear();
        payNextFlow = false;
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener listener;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /**
     * The context is ignored here.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public void startConnection(BillingClientStateListener stateListener) {
        // Setup always reports OK here and the service never disconnects, unlike the library,
        // whose connection to the Play Store can fail or drop.
        main.post(() -> stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, "")));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.skus) {
            if (products.containsKey(sku) && SkuType.INAPP.equals(params.type)) {
                details.add(products.get(sku));
            }
        }
        main.post(() -> responseListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK, ""), details));
    }

    /**
     * skuType is ignored here, so every owned purchase comes back, whatever its type.
     */
    public void queryPurchasesAsync(String skuType, PurchasesResponseListener responseListener) {
        List<Purchase> purchases = new ArrayList<>(owned.values());
        main.post(() -> responseListener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK, ""), purchases));
    }

    /**
     * No purchase screen is shown and the activity is ignored here; the call always returns OK,
     * and the flow's outcome comes only through the listener.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        boolean paid = payNextFlow;
        payNextFlow = false;
        if (!paid) {
            main.post(() -> listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED, "User canceled"), null));
        } else {
            Purchase purchase = new Purchase(params.skuDetails.getSku());
            owned.put(purchase.getPurchaseToken(), purchase);
            List<Purchase> purchases = new ArrayList<>();
            purchases.add(purchase);
            main.post(() -> listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK, ""), purchases));
        }
        return new BillingResult(BillingResponseCode.OK, "");
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        int code = owned.remove(params.purchaseToken) != null ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED;
        main.post(() -> responseListener.onConsumeResponse(new BillingResult(code, ""), params.purchaseToken));
    }
}
