// Stand-in for the WindMill ad SDK (not available here): a splash ad. loadAdOnly() succeeds on
// the main looper; showAd() puts a plain coloured "AD" label in the container and reports, in
// order: presented, closed (with no eye ad). No network.
package com.windmill.sdk.splash;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.windmill.sdk.models.AdInfo;

public class WMSplashAd {

    private final WMSplashAdRequest request;
    private WMSplashAdListener listener;
    private AdInfo adInfo;
    private boolean ready;

    public WMSplashAd(Activity activity, WMSplashAdRequest request, WMSplashAdListener listener) {
        this.request = request;
        this.listener = listener;
    }

    public void loadAdOnly() {
        new Handler(Looper.getMainLooper()).post(() -> {
            adInfo = new AdInfo(request.placementId);
            ready = true;
            if (listener != null) {
                listener.onSplashAdSuccessLoad(request.placementId);
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void showAd(ViewGroup container) {
        if (!ready) {
            return;
        }
        ready = false;
        if (container != null) {
            TextView label = new TextView(container.getContext());
            label.setText("AD");
            label.setGravity(Gravity.CENTER);
            label.setTextColor(Color.WHITE);
            label.setBackgroundColor(Color.rgb(0x33, 0x99, 0xFF));
            container.removeAllViews();
            container.addView(label, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            WMSplashAdListener l = listener;
            if (l != null) {
                l.onSplashAdSuccessPresent(adInfo);
                l.onSplashClosed(adInfo, null);
            }
        });
    }

    public void destroy() {
        listener = null;
        ready = false;
    }
}
