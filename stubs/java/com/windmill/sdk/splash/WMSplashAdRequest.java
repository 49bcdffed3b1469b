// Stand-in for the WindMill ad SDK (not available here): what to load for a splash ad.
package com.windmill.sdk.splash;

import java.util.Map;

public class WMSplashAdRequest {

    final String placementId;
    final String userId;
    final Map<String, ?> options;

    public WMSplashAdRequest(String placementId, String userId, Map<String, ?> options) {
        this.placementId = placementId;
        this.userId = userId;
        this.options = options;
    }
}
