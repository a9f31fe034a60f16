/*
 * Wraps TradPlus rewarded video ads for the Cocos2d-x JavaScript layer and reports each ad event
 * to JS through TradplusManager.emitJs. init stores the placement id; load creates, caches and
 * requests the ad; isLoaded and play check readiness before showing. Every public method ignores
 * its placementId argument and uses the id init stored, so init must run first. A failed load
 * starts a three-second retry timer that a successful load cancels, and closing an ad loads the
 * next one.
 */
package org.cocos2dx.javascript.tradplus;

import android.util.Log;

import com.tradplus.ads.base.bean.TPAdError;
import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.open.reward.RewardAdListener;
import com.tradplus.ads.open.reward.TPReward;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.cocos2dx.javascript.AppActivity;
import org.json.JSONObject;

public class TradplusVideo {
    private static final String TAG = "TradplusVideo";
    /**
     * Holds one TPReward per placement id, so the listener is attached only once per id.
     */
    private static HashMap<String, TPReward> adInstanceMap = new HashMap<>();
    /**
     * Time in milliseconds of the last load request per placement id, used to throttle load.
     */
    private static HashMap<String, Long> loadTime = new HashMap<>();
    private static String showAdUnitId = null;
    private static boolean isClicked = false;
    private static JSONObject adInfo = null;
    private static String mPlacementId = null;
    /**
     * Retry timer, non-null only between a failed load and the next successful one.
     */
    private static Timer timer = null;

    public static void init() {
        //Tradplus视频广告位id
        mPlacementId = "YOUR_TRADPLUS_VIDEO_PLACEMENT_ID";
    }
    public static void load(String placementId) {
        AppActivity.app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Long lastTime = loadTime.get(mPlacementId);
                long currentTime = System.currentTimeMillis();
                // Drops calls made less than two seconds after the last one, e.g. last 10000 ms,
                // now 11500 ms gives 1500 < 2000 and returns without loading.
                if (lastTime != null && currentTime - lastTime < 2 * 1000) {
                    Log.e(TAG, "短时间内重复加载视频:" + mPlacementId+ ":"+ lastTime+":"+currentTime+":"+(currentTime - lastTime));
                    return;
                }
                loadTime.put(mPlacementId, currentTime);
                Log.e(TAG, "load video:" + mPlacementId);
                TPReward ad = adInstanceMap.get(mPlacementId);

				if(ad==null){
					Log.e(TAG, "视频开始加载");
					// Only the first load for an id builds the instance and listener; later loads
					// reuse the cached one.
					ad = new TPReward(AppActivity.app, mPlacementId, false);
					ad.setAdListener(new RewardAdListener() {
						@Override
						public void onAdLoaded(TPAdInfo tpAdInfo) {
							Log.i(TAG, "onAdLoaded: ");
							TradplusManager.emitJs("ad_ready", "video", "");
							if (timer != null) {
								Log.d(TAG, "取消定时器");
								// Stops the retry loop once an ad is available, and clearing the
								// field lets a later failure start a new timer.
								timer.cancel();
								timer = null;
							}
						}

						@Override
						public void onAdFailed(TPAdError tpAdError) {
							Log.i(TAG, "onAdFailed: ");
							TradplusManager.emitJs("ad_error", "video", "");
							// The null check keeps a single retry timer even if failures repeat.
							if (timer == null) {
							Log.d(TAG, "开始定时器");
							timer = new Timer();
								TimerTask task = new TimerTask() {
									public void run() {
										load(mPlacementId);
									}
								};
								// Retries immediately and then every three seconds on the timer
								// thread; the two-second throttle in load still applies to each
								// attempt.
								timer.schedule(task, 0, 3 * 1000);
							}
						}

						@Override
						public void onAdImpression(TPAdInfo tpAdInfo) {
							Log.i(TAG, "onAdImpression: 广告" + tpAdInfo.adSourceName + "展示");
							TradplusManager.emitJs("ad_show", "video", "");
							isClicked = false;
						}

						@Override
						public void onAdClicked(TPAdInfo tpAdInfo) {
							Log.i(TAG, "onAdClicked: 广告" + tpAdInfo.adSourceName + "被点击");
							TradplusManager.emitJs("ad_click", "video", "");
						}

						@Override
						public void onAdClosed(TPAdInfo tpAdInfo) {
							Log.i(TAG, "onAdClosed: 广告" + tpAdInfo.adSourceName + "被关闭");
							TradplusManager.emitJs("ad_close", "video", "");
							// Requests the next ad as soon as the shown one closes, so one is
							// ready for the following play.
							load(mPlacementId);
						}

						@Override
						public void onAdVideoError(TPAdInfo tpAdInfo, TPAdError tpAdError) {
							TradplusManager.emitJs("ad_error", "video", "");
						}

						@Override
						public void onAdReward(TPAdInfo tpAdInfo) {
							Log.i(TAG, "onAdReward: 奖励项目：" + tpAdInfo.currencyName +
									" ， 奖励数量：" + tpAdInfo.amount);
							TradplusManager.emitJs("ad_award_succ", "video", "");
						}

						@Override
						public void onAdPlayAgainReward(TPAdInfo tpAdInfo){

						}

					});

                    ad.loadAd();
				    adInstanceMap.put(mPlacementId, ad);
                }
                // Any instance that is not ready gets another request, and JS is told a request
                // was sent.
                if (!ad.isReady()) {
                    ad.loadAd();
                    TradplusManager.emitJs("ad_requset", "video", "");
                }else{
                    Log.e(TAG, "video is ready!");
                }
            }
        });
    }

    /**
     * Returns readiness and, when not ready, also sends a new load request as a side effect.
     */
    public static boolean isLoaded(String placementId) {
        Log.e(TAG, "video isLoaded:" + mPlacementId);
		TPReward ad =  adInstanceMap.get(mPlacementId);
		if (ad == null) {
			return false;
		}
		if(ad.isReady()){
			return true;
		}else{
			Log.e("TopOn", "判断加载时，触发重新加载");
			//如果没有加载，就重复请求
			ad.loadAd();
			TradplusManager.emitJs("ad_requset", "video", "");
			return false;
		}
    }

    public static void play(final String placementId) {
        Log.e("TopOn:", "video play:" + mPlacementId);
        AppActivity.app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TPReward ad = adInstanceMap.get(mPlacementId);
                // If no instance exists or it is not ready, play does nothing and sends no event
                // to JS.
                if (ad != null) {
                    if (ad.isReady()) {
                        showAdUnitId = mPlacementId;
                        ad.showAd(AppActivity.app, "");
                    }
                }
            }
        });
    }

    public static String getVideoInfo(String placementId) {
        // Always returns an empty string.
        return "";
    }
}
