// Stand-in for the Pangle (CSJ) ad SDK (not available here): loads ads, reporting success on the
// main looper. No network.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class TTAdNative {

    public interface NativeExpressAdListener {

        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public interface RewardVideoAdListener {

        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();

        void onRewardVideoCached(TTRewardVideoAd ad);
    }

    private final Context context;

    TTAdNative(Context context) {
        this.context = context;
    }

    public void loadBannerExpressAd(AdSlot adSlot, NativeExpressAdListener listener) {
        loadNativeExpressAd(adSlot, listener);
    }

    /**
     * This stub never reports onError and always delivers at least one placeholder ad on the main
     * looper, unlike Pangle, which loads over the network and can fail.
     */
    public void loadNativeExpressAd(AdSlot adSlot, NativeExpressAdListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            List<TTNativeExpressAd> ads = new ArrayList<>();
            for (int i = 0; i < Math.max(1, adSlot.adCount); i++) {
                ads.add(new TTNativeExpressAd(context));
            }
            if (listener != null) {
                listener.onNativeExpressAdLoad(ads);
            }
        });
    }

    /** Not called by the app's present code; it is for its missing AdUtilBox.load2. */
    public void loadRewardVideoAd(AdSlot adSlot, RewardVideoAdListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            TTRewardVideoAd ad = new TTRewardVideoAd();
            if (listener != null) {
                listener.onRewardVideoAdLoad(ad);
                listener.onRewardVideoCached(ad);
            }
        });
    }
}
