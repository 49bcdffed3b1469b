package com.calnolia.xinchenhezi.utils;

import com.bytedance.sdk.djx.DJXSdk;
import com.bytedance.sdk.djx.IDJXDramaDetailDelegate;
import com.bytedance.sdk.djx.IDJXWidget;
import com.bytedance.sdk.djx.model.DJXDramaDetailConfig;
import com.bytedance.sdk.djx.model.DJXDramaUnlockAdMode;
import com.bytedance.sdk.djx.params.DJXWidgetDrawParams;

/**
 * Builds the drama SDK widgets the drama pages show. Call only after DJXSdk has started.
 */
public class DJXHolder {

    /**
     * The drama home: the SDK's drama feed with the default listeners (5 free episodes, 2 more per
     * unlock). enterDelegate opens a drama's detail when the user taps it; with null the feed plays
     * the drama's next episodes in place.
     */
    public static IDJXWidget loadDramaHome(IDJXDramaDetailDelegate enterDelegate) {
        // With null inner listeners, unlock ads have nothing to show and report no reward, so
        // episodes past the five free ones stay locked. The player callbacks are only logged.
        DJXDramaDetailConfig detailConfig = DJXDramaDetailConfig.obtain(
                        DJXDramaUnlockAdMode.MODE_COMMON, 5, new DefaultDramaUnlockListener(2, null))
                .listener(new DefaultDramaListener(null))
                .adListener(new DefaultAdListener(null));
        // The feed gets its own DefaultAdListener, separate from the one inside detailConfig.
        return DJXSdk.factory().createDraw(DJXWidgetDrawParams.obtain()
                .detailConfig(detailConfig)
                .listener(new DefaultDrawListener(null))
                .adListener(new DefaultAdListener(null))
                .setEnterDelegate(enterDelegate));
    }
}
