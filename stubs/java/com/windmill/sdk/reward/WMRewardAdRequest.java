// Stand-in for the WindMill ad SDK (not available here): what to load for a rewarded video.
package com.windmill.sdk.reward;

import java.util.Map;

public class WMRewardAdRequest {

    final String placementId;
    final String userId;
    final Map<String, ?> options;

    public WMRewardAdRequest(String placementId, String userId, Map<String, ?> options) {
        this.placementId = placementId;
        this.userId = userId;
        this.options = options;
    }
}
