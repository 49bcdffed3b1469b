// Stand-in for the WindMill ad SDK (not available here): a rewarded video. loadAd() succeeds on
// the main looper; show() then plays nothing and reports on the main looper: play start, then after
// the play time on the host's clock a valid reward and play end, then the user's close a moment
// later. destroy() drops the listeners. No network, no real money.
package com.windmill.sdk.reward;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.windmill.sdk.WMAdSourceStatusListener;
import com.windmill.sdk.WindMillError;
import com.windmill.sdk.models.AdInfo;

import java.util.HashMap;
import java.util.Map;

public class WMRewardAd {

    /** How long a stand-in video plays, on the host's clock, before its reward and end. */
    public static final long PLAY_TIME_MS = 3000;
    /** From the end of play to the user's tap on close. */
    public static final long CLOSE_DELAY_MS = 2000;

    private final WMRewardAdRequest request;
    private WMAdSourceStatusListener adSourceStatusListener;
    private WMRewardAdListener rewardedAdListener;
    private AdInfo adInfo;
    private boolean ready;

    public WMRewardAd(Activity activity, WMRewardAdRequest request) {
        this.request = request;
    }

    public WMAdSourceStatusListener getAdSourceStatusListener() {
        return adSourceStatusListener;
    }

    public void setAdSourceStatusListener(WMAdSourceStatusListener adSourceStatusListener) {
        this.adSourceStatusListener = adSourceStatusListener;
    }

    public WMRewardAdListener getRewardedAdListener() {
        return rewardedAdListener;
    }

    public void setRewardedAdListener(WMRewardAdListener rewardedAdListener) {
        this.rewardedAdListener = rewardedAdListener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            adInfo = new AdInfo(request.placementId);
            WMAdSourceStatusListener sources = adSourceStatusListener;
            if (sources != null) {
                sources.onAdSourceLoadStart(adInfo);
                sources.onAdSourceLoadSuccess(adInfo);
                Map<String, Object> result = new HashMap<>();
                result.put("price", adInfo.geteCPM());
                Map<String, Map<String, Object>> table = new HashMap<>();
                table.put("result", result);
                sources.onAdSourceBiddingCompleted(table, request.placementId);
            }
            ready = true;
            if (rewardedAdListener != null) {
                rewardedAdListener.onVideoAdLoadSuccess(request.placementId);
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void show(Activity activity, Map<String, ?> options) {
        boolean wasReady = ready;
        ready = false;
        Handler main = new Handler(Looper.getMainLooper());
        main.post(() -> {
            WMRewardAdListener listener = rewardedAdListener;
            if (listener == null) {
                return;
            }
            if (!wasReady) {
                listener.onVideoAdPlayError(new WindMillError(-1, "ad is not ready"), request.placementId);
                return;
            }
            listener.onVideoAdPlayStart(adInfo);
            main.postDelayed(() -> {
                listener.onVideoRewarded(adInfo, new WMRewardInfo(true));
                listener.onVideoAdPlayEnd(adInfo);
                main.postDelayed(() -> listener.onVideoAdClosed(adInfo), CLOSE_DELAY_MS);
            }, PLAY_TIME_MS);
        });
    }

    public void destroy() {
        adSourceStatusListener = null;
        rewardedAdListener = null;
        ready = false;
    }
}
