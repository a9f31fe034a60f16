/*
 * Drives PurchaseMgr against the device's store, where three products are on sale and the game
 * knows two of them. The tests check the sku list, that only paid flows are consumed and reported
 * to the scripts, and that a purchase owned at start is consumed at start.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;

import com.android.billingclient.api.BillingClient;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import org.cocos2dx.javascript.billing.BillingDataSource;
import org.junit.Test;

public class PurchaseMgrTest extends GameTest {

    @Override
    protected void beforeStart() {
        // Added in beforeStart so the details are there when billing connects during start.
        BillingClient.addProduct(PurchaseMgr.GOODS_1, "$0.99", 990000);
        BillingClient.addProduct(PurchaseMgr.NO_ADS, "$4.99", 4990000);
        BillingClient.addProduct("not_in_the_game", "$1.99", 1990000);
    }

    @Test
    public void skuListHasEachProductTheStoreKnows() {
        // Only the entries are checked, not their order, and the product the game does not know is
        // left out.
        assertEquals(new HashSet<>(Arrays.asList("goods_1,$0.99,990000", "no_ads,$4.99,4990000")),
                new HashSet<>(Arrays.asList(PurchaseMgr.getSkuList().split(";"))));
    }

    @Test
    public void onlyAPaidPurchaseIsConsumedAndReportedToTheScripts() {
        // Without payNextFlow the flow ends unpaid, so nothing is consumed or reported.
        PurchaseMgr.buySku(PurchaseMgr.GOODS_1);
        idle();
        assertEquals(Collections.emptyList(), scripts());

        BillingClient.payNextFlow();
        PurchaseMgr.buySku(PurchaseMgr.GOODS_1);
        idle();
        assertEquals(Arrays.asList("__InAppPurchase.call(\"success\",\"goods_1\")"), scripts());
    }

    @Test
    public void aSkuWithoutDetailsLaunchesNoFlow() {
        BillingClient.payNextFlow();
        // GOODS_2 is not on sale here, so no flow starts and the paid flow is kept for the next
        // one.
        PurchaseMgr.buySku(PurchaseMgr.GOODS_2);
        idle();
        assertEquals(Collections.emptyList(), scripts());
        // The flow that the store was set to pay is still to come.
        PurchaseMgr.buySku(PurchaseMgr.NO_ADS);
        idle();
        assertEquals(Arrays.asList("__InAppPurchase.call(\"success\",\"no_ads\")"), scripts());
    }

    @Test
    public void aPurchaseOwnedAtStartIsConsumedAtStart() throws Exception {
        BillingClient.addOwnedPurchase(PurchaseMgr.GOODS_3);
        // A second start needs a fresh data source; otherwise getInstance keeps the one whose
        // startup query has already run.
        setStatic(BillingDataSource.class, "sInstance", null);
        start();
        assertEquals(Arrays.asList("__InAppPurchase.call(\"success\",\"goods_3\")"), scripts());
    }
}
