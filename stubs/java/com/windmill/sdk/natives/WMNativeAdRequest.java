// Stand-in for the WindMill ad SDK (not available here): what to load for native (feed) ads.
package com.windmill.sdk.natives;

import java.util.Map;

public class WMNativeAdRequest {

    final String placementId;
    final String userId;
    final int adCount;
    final Map<String, ?> options;

    public WMNativeAdRequest(String placementId, String userId, Map<String, ?> options) {
        this(placementId, userId, 1, options);
    }

    public WMNativeAdRequest(String placementId, String userId, int adCount, Map<String, ?> options) {
        this.placementId = placementId;
        this.userId = userId;
        this.adCount = adCount;
        this.options = options;
    }

    float sizeOption(String key) {
        Object value = options == null ? null : options.get(key);
        return value instanceof Number ? ((Number) value).floatValue() : 0f;
    }
}
