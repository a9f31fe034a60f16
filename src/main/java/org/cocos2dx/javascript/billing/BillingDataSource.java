/*
 * Wraps one Play Billing client for the whole process. The constructor starts the connection. Once
 * setup succeeds, the details of the in-app and subscription skus are fetched into
 * skuDetailsLiveDataMap, and in-app purchases already owned are processed. A purchase flow
 * launches only for a sku whose details have arrived. Purchases that come back, from a flow or
 * from the startup query, are consumed when all their skus are on the auto-consume list, and each
 * successful consume posts that purchase's skus to consumedPurchases.
 */
package org.cocos2dx.javascript.billing;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Connects to Play Billing, loads the details of the known skus, launches purchase flows and
 * consumes each purchased sku of the auto-consume list, then posts the consumed skus.
 */
public class BillingDataSource implements PurchasesUpdatedListener, BillingClientStateListener {

    private static final String TAG = "BillingDataSource";
    /**
     * The single instance: getInstance builds it on the first call, and later calls ignore their
     * arguments.
     */
    private static BillingDataSource sInstance;

    private final BillingClient billingClient;
    private final List<String> knownInappSkus;
    private final List<String> knownSubscriptionSkus;
    private final List<String> knownAutoConsumeSkus;
    /**
     * Each successful consume sets the skus of that purchase. LiveData keeps only the latest
     * value, so an observer that attaches later sees only the last consume.
     */
    private final MutableLiveData<List<String>> consumedPurchases = new MutableLiveData<>();

    // A sku gets its entry once its details arrive.
    public final Map<String, LiveData<SkuDetails>> skuDetailsLiveDataMap = new HashMap<>();

    private BillingDataSource(Application application, String[] knownInappSkus,
                              String[] knownSubscriptionSkus, String[] autoConsumeSkus) {
        this.knownInappSkus = Arrays.asList(knownInappSkus);
        this.knownSubscriptionSkus = Arrays.asList(knownSubscriptionSkus);
        this.knownAutoConsumeSkus = Arrays.asList(autoConsumeSkus);
        // The library refuses to build a client without enablePendingPurchases. Pending purchases
        // then arrive with a state other than PURCHASED and are only logged.
        billingClient = BillingClient.newBuilder(application)
                .setListener(this)
                .enablePendingPurchases()
                .build();
        // The connection is asynchronous: the client answers through onBillingSetupFinished or
        // onBillingServiceDisconnected on this object. Nothing is queried until setup ends.
        billingClient.startConnection(this);
    }

    /**
     * synchronized keeps two first calls from building two clients, which would mean two
     * connections and two listeners.
     */
    public static synchronized BillingDataSource getInstance(Application application, String[] knownInappSkus,
                                                             String[] knownSubscriptionSkus, String[] autoConsumeSkus) {
        if (sInstance == null) {
            sInstance = new BillingDataSource(application, knownInappSkus, knownSubscriptionSkus, autoConsumeSkus);
        }
        return sInstance;
    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        Log.d(TAG, "onBillingSetupFinished: " + billingResult.getResponseCode() + " " + billingResult.getDebugMessage());
        // After a failed setup nothing is queried, so the details map stays empty and every
        // launchBillingFlow call only logs an error.
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            return;
        }
        // In-app skus are queried even when the list is empty; subscriptions are queried only when
        // there are some.
        querySkuDetailsAsync(BillingClient.SkuType.INAPP, knownInappSkus);
        if (!knownSubscriptionSkus.isEmpty()) {
            querySkuDetailsAsync(BillingClient.SkuType.SUBS, knownSubscriptionSkus);
        }
        // Only in-app purchases owned from earlier sessions are looked up. The list goes through
        // the same path as a fresh purchase, whatever the result code.
        billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP,
                (result, purchases) -> processPurchaseList(purchases));
    }

    @Override
    public void onBillingServiceDisconnected() {
        // A lost connection is only logged here.
        Log.d(TAG, "onBillingServiceDisconnected");
    }

    /**
     * Fetches details for one sku type and stores each under its sku as a LiveData already holding
     * the value. Skus the store does not return get no entry.
     */
    private void querySkuDetailsAsync(String skuType, List<String> skus) {
        SkuDetailsParams params = SkuDetailsParams.newBuilder().setType(skuType).setSkusList(skus).build();
        billingClient.querySkuDetailsAsync(params, (billingResult, skuDetailsList) -> {
            // A failed query or a null list leaves the map unchanged for every sku of that type.
            if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK || skuDetailsList == null) {
                Log.e(TAG, "querySkuDetailsAsync: " + billingResult.getDebugMessage());
                return;
            }
            for (SkuDetails skuDetails : skuDetailsList) {
                // A later answer for the same sku replaces its entry with a new LiveData, so
                // observers of the old one see no change.
                skuDetailsLiveDataMap.put(skuDetails.getSku(), new MutableLiveData<>(skuDetails));
            }
        });
    }

    public LiveData<List<String>> observeConsumedPurchases() {
        return consumedPurchases;
    }

    /**
     * Starts the purchase UI with the stored details. The outcome arrives later through
     * onPurchasesUpdated, not from this method.
     */
    public void launchBillingFlow(Activity activity, String sku) {
        LiveData<SkuDetails> skuDetails = skuDetailsLiveDataMap.get(sku);
        if (skuDetails == null) {
            Log.e(TAG, "SkuDetails not found for: " + sku);
            return;
        }
        BillingFlowParams params = BillingFlowParams.newBuilder().setSkuDetails(skuDetails.getValue()).build();
        billingClient.launchBillingFlow(activity, params);
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // A cancel or error code, and an OK result with a null list, are only logged.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            processPurchaseList(purchases);
        } else {
            Log.d(TAG, "onPurchasesUpdated: " + billingResult.getResponseCode() + " " + billingResult.getDebugMessage());
        }
    }

    /**
     * Pending purchases are logged and left alone. A purchased one is consumed only if every sku
     * it holds is on the auto-consume list: [a] with list [a, b] is consumed, [a, c] is not.
     */
    private void processPurchaseList(List<Purchase> purchases) {
        for (Purchase purchase : purchases) {
            if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
                Log.d(TAG, "Purchase not yet purchased: " + purchase.getSkus());
            } else if (knownAutoConsumeSkus.containsAll(purchase.getSkus())) {
                consumePurchase(purchase);
            }
        }
    }

    private void consumePurchase(Purchase purchase) {
        // Consuming by purchase token is what lets the same sku be bought again.
        ConsumeParams params = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
        billingClient.consumeAsync(params, (billingResult, purchaseToken) -> {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                // Posts the purchase's whole sku list once the store confirms the consume.
                consumedPurchases.setValue(purchase.getSkus());
            } else {
                Log.e(TAG, "consumeAsync: " + billingResult.getDebugMessage());
            }
        });
    }
}
