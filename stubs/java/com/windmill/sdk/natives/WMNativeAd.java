// Stand-in for the WindMill ad SDK (not available here): a loader of native (feed) ads. loadAd()
// makes the requested number of ads and reports success on the main looper. No network.
package com.windmill.sdk.natives;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.windmill.sdk.WindMillError;

import java.util.ArrayList;
import java.util.List;

public class WMNativeAd {

    public interface NativeAdLoadListener {

        void onFeedAdLoad(String placementId);

        void onError(WindMillError error, String placementId);
    }

    private final Context context;
    private final WMNativeAdRequest request;
    private final List<WMNativeAdData> nativeADDataList = new ArrayList<>();

    public WMNativeAd(Context context, WMNativeAdRequest request) {
        this.context = context;
        this.request = request;
    }

    public void loadAd(NativeAdLoadListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            nativeADDataList.clear();
            for (int i = 0; i < Math.max(1, request.adCount); i++) {
                nativeADDataList.add(new WMNativeAdData(context, request));
            }
            if (listener != null) {
                listener.onFeedAdLoad(request.placementId);
            }
        });
    }

    public List<WMNativeAdData> getNativeADDataList() {
        return nativeADDataList;
    }
}
