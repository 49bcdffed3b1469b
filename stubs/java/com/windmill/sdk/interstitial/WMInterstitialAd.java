// Stand-in for the WindMill ad SDK (not available here): an interstitial ad. loadAd() succeeds on
// the main looper; show() then shows nothing and reports, in order: play start, play end, close.
// destroy() drops the listener. No network.
package com.windmill.sdk.interstitial;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.windmill.sdk.WindMillError;
import com.windmill.sdk.models.AdInfo;

import java.util.Map;

public class WMInterstitialAd {

    private final WMInterstitialAdRequest request;
    private WMInterstitialAdListener listener;
    private AdInfo adInfo;
    private boolean ready;

    public WMInterstitialAd(Activity activity, WMInterstitialAdRequest request) {
        this.request = request;
    }

    public void setInterstitialAdListener(WMInterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            adInfo = new AdInfo(request.placementId);
            ready = true;
            if (listener != null) {
                listener.onInterstitialAdLoadSuccess(request.placementId);
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void show(Activity activity, Map<String, ?> options) {
        boolean wasReady = ready;
        ready = false;
        new Handler(Looper.getMainLooper()).post(() -> {
            WMInterstitialAdListener l = listener;
            if (l == null) {
                return;
            }
            if (!wasReady) {
                l.onInterstitialAdPlayError(new WindMillError(-1, "ad is not ready"), request.placementId);
                return;
            }
            l.onInterstitialAdPlayStart(adInfo);
            l.onInterstitialAdPlayEnd(adInfo);
            l.onInterstitialAdClosed(adInfo);
        });
    }

    public void destroy() {
        listener = null;
        ready = false;
    }
}
