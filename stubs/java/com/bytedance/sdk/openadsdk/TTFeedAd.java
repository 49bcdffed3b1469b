// Stand-in for the Pangle (CSJ) ad SDK (not available here): a self-rendered feed ad. The app
// only releases one.
package com.bytedance.sdk.openadsdk;

public class TTFeedAd {

    /**
     * Empty here; the real ad frees its resources.
     */
    public void destroy() {
    }
}
