package com.calnolia.xinchenhezi.util;

import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;

/** Hands out the Pangle ad manager, from which the screens make their ad loaders. */
public class TTAdManagerHolder {

    public static TTAdManager get() {
        // Returns the SDK's own manager each time; nothing is cached here.
        return TTAdSdk.getAdManager();
    }
}
