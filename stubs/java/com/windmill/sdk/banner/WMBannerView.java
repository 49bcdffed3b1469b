// Stand-in for the WindMill ad SDK (not available here): a banner ad view. loadAd() fills it with
// a plain coloured "AD" label and reports success on the main looper; the app then adds this
// view to its container, and onAdShown is reported once it is on screen. destroy() drops the listener
// and the content. No network.
package com.windmill.sdk.banner;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.windmill.sdk.models.AdInfo;

public class WMBannerView extends FrameLayout {

    private WMBannerAdListener adListener;
    private AdInfo adInfo;
    private boolean ready;
    private boolean shown;

    public WMBannerView(Context context) {
        super(context);
    }

    public WMBannerAdListener getAdListener() {
        return adListener;
    }

    public void setAdListener(WMBannerAdListener adListener) {
        this.adListener = adListener;
    }

    public void setAutoAnimation(boolean autoAnimation) {
    }

    public void loadAd(WMBannerAdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            adInfo = new AdInfo(request.placementId);
            shown = false;
            removeAllViews();
            TextView label = new TextView(getContext());
            label.setText("AD");
            label.setGravity(Gravity.CENTER);
            label.setTextColor(Color.WHITE);
            label.setBackgroundColor(Color.rgb(0x33, 0x99, 0xFF));
            int height = (int) (50 * getResources().getDisplayMetrics().density + 0.5f);
            addView(label, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            ready = true;
            if (adListener != null) {
                adListener.onAdLoadSuccess(request.placementId);
            }
            reportShownIfOnScreen();
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void destroy() {
        adListener = null;
        ready = false;
        removeAllViews();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        new Handler(Looper.getMainLooper()).post(this::reportShownIfOnScreen);
    }

    private void reportShownIfOnScreen() {
        if (ready && !shown && isAttachedToWindow()) {
            shown = true;
            if (adListener != null) {
                adListener.onAdShown(adInfo);
            }
        }
    }
}
