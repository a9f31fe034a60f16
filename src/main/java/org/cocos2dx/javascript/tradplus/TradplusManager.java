/*
 * Starts the TradPlus SDK and the four ad helpers, each only once because of the sInit and
 * sPreload flags, and carries ad events back to the JavaScript side.
 */
package org.cocos2dx.javascript.tradplus;

import android.content.Context;
import android.util.Log;

import com.tradplus.ads.open.TradPlusSdk;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class TradplusManager {

    private static boolean sInit = false;
    private static boolean sPreload = false;

    public static void init(Context context, String id) {

        if (sInit) {
            return;
        }

        Log.e("TradPlusSdk", "init:" + id + ":" + id);

        TradPlusSdk.initSdk(context, id);

        // Set after initSdk returns, so later calls with any id are ignored.
        sInit = true;
    }

    public static void initJs(String id) {
        init(AppActivity.app, id);
        preload();
    }

    public static void preload() {
        if (sPreload) {
            return;
        }

        TradplusNative.init();
        TradplusBanner.init();
        TradplusInsert.init();
        TradplusVideo.init();
        sPreload = true;
    }

    /**
     * Moves to the GL thread and evaluates a script call such as
     * __Tradplus.adCall("ad_show","banner",""), placing each argument between double quotes as it
     * is; every ad class reports its events through here.
     */
    public static void emitJs(final String msgType, final String ptype, final String msg) {
        AppActivity.app.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                String method = "\"" + msgType + "\"";
                String cbId = "\"" + msg + "\"";
                String adType = "\"" + ptype + "\"";
                Log.e("ad", "__Tradplus.adCall(" + method + "," + adType + "," + cbId + ")");
                Cocos2dxJavascriptJavaBridge.evalString("__Tradplus.adCall("+method+","+adType+","+cbId+")");
            }
        });

    }

}
