// Stand-in for the Pangle (CSJ) ad SDK (not available here): makes ad loaders and reports the
// SDK versions.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {

    TTAdManager() {
    }

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context);
    }

    /**
     * Fixed text here; the real SDK reports its version.
     */
    public String getSdkVersion() {
        return "stand-in";
    }

    public String getPluginVersion() {
        return "stand-in";
    }
}
