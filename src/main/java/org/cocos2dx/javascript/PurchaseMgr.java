/*
 * Connects Google Play purchases to the JavaScript layer. init gets the BillingDataSource
 * singleton for the sixteen product IDs below and observes its consumed-purchase list, so every
 * consumed SKU reaches the script as a "success" message through emitJs. buySku and getSkuList use
 * the same billingDataSource, so both require init to have run first. Script calls are evaluated
 * on the GL thread, not the caller's.
 */
package org.cocos2dx.javascript;

import android.util.Log;

import androidx.lifecycle.LiveData;

import com.android.billingclient.api.SkuDetails;

import java.util.List;

import org.cocos2dx.javascript.billing.BillingDataSource;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class PurchaseMgr {

    private static String TAG = "InAppPurchase";
    /**
     * Null until init assigns it.
     */
    static BillingDataSource billingDataSource;

    static public void init(){
        // The first and third arrays list all sixteen IDs and the middle one is empty; what each
        // array means is defined by BillingDataSource.getInstance.
        billingDataSource = BillingDataSource.getInstance(AppActivity.app.getApplication(),
                new String[]{    NO_ADS,
                        PROP_GIFT_1,
                        PROP_GIFT_2,
                        PROP_GIFT_3,
                        GOODS_1,
                        GOODS_2,
                        GOODS_3,
                        GOODS_4,
                        GOODS_5,
                        GOODS_6,
                        GOODS_7,
                        GOODS_8,
                        GOODS_9,
                        GOODS_10,
                        GOODS_11,
                        GOODS_12,
                },
                new String[]{
                },
                new String[]{
                        NO_ADS,
                        PROP_GIFT_1,
                        PROP_GIFT_2,
                        PROP_GIFT_3,
                        GOODS_1,
                        GOODS_2,
                        GOODS_3,
                        GOODS_4,
                        GOODS_5,
                        GOODS_6,
                        GOODS_7,
                        GOODS_8,
                        GOODS_9,
                        GOODS_10,
                        GOODS_11,
                        GOODS_12,
                });
       LiveData<List<String>> consumedPurchases = billingDataSource.observeConsumedPurchases();
       // observeForever needs no lifecycle owner and this observer is never removed, so every
       // update of the list re-reports each SKU it holds.
       consumedPurchases.observeForever(skus ->{
           for(String sku:skus){
               emitJs("success",sku);
           }
       });
    }

    /**
     * These IDs are passed to BillingDataSource and sent back unchanged in "success" messages.
     */
    static public final String NO_ADS = "no_ads";
    static public final String PROP_GIFT_1 = "prop_gift_1";
    static public final String PROP_GIFT_2 = "prop_gift_2";
    static public final String PROP_GIFT_3 = "prop_gift_3";
    static public final String GOODS_1 = "goods_1";
    static public final String GOODS_2 = "goods_2";
    static public final String GOODS_3 = "goods_3";
    static public final String GOODS_4 = "goods_4";
    static public final String GOODS_5 = "goods_5";
    static public final String GOODS_6 = "goods_6";
    static public final String GOODS_7 = "goods_7";
    static public final String GOODS_8 = "goods_8";
    static public final String GOODS_9 = "goods_9";
    static public final String GOODS_10 = "goods_10";
    static public final String GOODS_11 = "goods_11";
    static public final String GOODS_12 = "goods_12";


    static public void buySku(String sku){
        // The purchase result is not returned here; a completed and consumed purchase comes back
        // through the observer set up in init.
        billingDataSource.launchBillingFlow(AppActivity.app,sku);
    }

    static public String getSkuList(){
        String str = "";
        // Produces one "id,price,micros;" entry per loaded SKU, e.g. "no_ads,$0.99,990000;", in
        // the key-set order of the map; with no keys the result is "".
        for(String key:billingDataSource.skuDetailsLiveDataMap.keySet()){
            SkuDetails skuDetails = billingDataSource.skuDetailsLiveDataMap.get(key).getValue();
            str += key + "," + skuDetails.getPrice() + "," + skuDetails.getPriceAmountMicros() + ";";
            Log.i(TAG,skuDetails.toString());
        }
        return str;
    }

    static public void emitJs(final String msgType, final String msg) {
        // evalString must run on the GL thread where the JavaScript engine lives, so the call is
        // posted there.
        AppActivity.app.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "__InAppPurchase.call(" + "\""+msgType+"\"" + "," + "\""+msg+"\"" + ")");
                // For emitJs("success","goods_1") this evaluates
                // __InAppPurchase.call("success","goods_1"); both values are placed between double
                // quotes as they are.
                Cocos2dxJavascriptJavaBridge.evalString("__InAppPurchase.call(" + "\""+msgType+"\"" + "," + "\""+msg+"\"" + ")");
            }
        });
    }
}
