// Stand-in for the WindMill ad SDK (not available here): one native (feed) ad. It is a
// template-rendered ad whose view is a plain coloured "AD" label: render() reports that view to
// onADRenderSuccess on the main looper, and onADExposed is reported once the view is on screen.
// No video, no app download.
package com.windmill.sdk.natives;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.windmill.sdk.WindMillError;
import com.windmill.sdk.models.AdInfo;

public class WMNativeAdData {

    public interface NativeAdInteractionListener {

        void onADExposed(AdInfo adInfo);

        void onADClicked(AdInfo adInfo);

        void onADRenderSuccess(AdInfo adInfo, View view, float width, float height);

        void onADError(AdInfo adInfo, WindMillError error);
    }

    public interface NativeADMediaListener {

        void onVideoLoad();

        void onVideoError(WindMillError error);

        void onVideoStart();

        void onVideoPause();

        void onVideoResume();

        void onVideoCompleted();
    }

    public interface AppDownloadListener {

        void onIdle();

        void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName);

        void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName);

        void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName);

        void onDownloadFinished(long totalBytes, String fileName, String appName);

        void onInstalled(String fileName, String appName);
    }

    public interface DislikeInteractionCallback {

        void onShow();

        void onSelected(int position, String value, boolean enforce);

        void onCancel();
    }

    private final WMNativeAdRequest request;
    private final AdInfo adInfo;
    private final TextView view;
    private NativeAdInteractionListener interactionListener;
    private boolean exposed;

    WMNativeAdData(Context context, WMNativeAdRequest request) {
        this.request = request;
        this.adInfo = new AdInfo(request.placementId);
        view = new TextView(context);
        view.setText("AD");
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.rgb(0x33, 0x99, 0xFF));
        view.setMinHeight((int) (80 * context.getResources().getDisplayMetrics().density + 0.5f));
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                new Handler(Looper.getMainLooper()).post(() -> {
                    if (!exposed && view.isAttachedToWindow()) {
                        exposed = true;
                        if (interactionListener != null) {
                            interactionListener.onADExposed(adInfo);
                        }
                    }
                });
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    public void setInteractionListener(NativeAdInteractionListener interactionListener) {
        this.interactionListener = interactionListener;
    }

    /** 4 would be a video ad; the stand-in has none. */
    public int getAdPatternType() {
        return 0;
    }

    public void setMediaListener(NativeADMediaListener mediaListener) {
    }

    /** 1 would be an app-download ad; the stand-in has none. */
    public int getInteractionType() {
        return 0;
    }

    public void setDownloadListener(AppDownloadListener downloadListener) {
    }

    public void setDislikeInteractionCallback(Activity activity, DislikeInteractionCallback callback) {
    }

    public boolean isExpressAd() {
        return true;
    }

    public void render() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (interactionListener != null) {
                interactionListener.onADRenderSuccess(adInfo, view,
                        request.sizeOption("ad_key_width"), request.sizeOption("ad_key_height"));
            }
        });
    }

    public View getExpressAdView() {
        return view;
    }
}
