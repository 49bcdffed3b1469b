// Stand-in for the Pangle (CSJ) ad SDK (not available here): a template-rendered (express) ad,
// banner or feed. Its view is a plain coloured "AD" label that the app adds to its container;
// render() reports onRenderSuccess on the main looper, and onAdShow is reported once the view is
// on screen. No app download.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class TTNativeExpressAd {

    public interface ExpressAdInteractionListener {

        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    private TextView view;
    private ExpressAdInteractionListener interactionListener;
    private boolean shown;

    TTNativeExpressAd(Context context) {
        view = new TextView(context);
        view.setText("AD");
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.rgb(0xFF, 0x66, 0x33));
        view.setMinHeight((int) (50 * context.getResources().getDisplayMetrics().density + 0.5f));
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                new Handler(Looper.getMainLooper()).post(() -> {
                    if (!shown && view != null && view.isAttachedToWindow()) {
                        shown = true;
                        if (interactionListener != null) {
                            interactionListener.onAdShow(view, 0);
                        }
                    }
                });
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener interactionListener) {
        this.interactionListener = interactionListener;
    }

    /**
     * Empty here; the real ad registers the callback for its dislike menu.
     */
    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
    }

    public void setDislikeDialog(TTDislikeDialogAbstract dialog) {
    }

    public DislikeInfo getDislikeInfo() {
        return new DislikeInfo();
    }

    /** 4 would be an app-download ad; the stand-in has none. */
    public int getInteractionType() {
        return 0;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    public View getExpressAdView() {
        return view;
    }

    public void render() {
        // Always succeeds here; the real render can report onRenderFail.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (view != null && interactionListener != null) {
                float density = view.getResources().getDisplayMetrics().density;
                interactionListener.onRenderSuccess(view, view.getWidth() / density, view.getHeight() / density);
            }
        });
    }

    public void destroy() {
        interactionListener = null;
        view = null;
    }
}
