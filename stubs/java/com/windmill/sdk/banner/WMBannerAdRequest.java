// Stand-in for the WindMill ad SDK (not available here): what to load for a banner ad.
package com.windmill.sdk.banner;

import java.util.Map;

public class WMBannerAdRequest {

    final String placementId;
    final String userId;
    final Map<String, ?> options;

    public WMBannerAdRequest(String placementId, String userId, Map<String, ?> options) {
        this.placementId = placementId;
        this.userId = userId;
        this.options = options;
    }
}
