// Stand-in for the WindMill ad SDK (not available here): what to load for an interstitial ad.
package com.windmill.sdk.interstitial;

import java.util.Map;

public class WMInterstitialAdRequest {

    final String placementId;
    final String userId;
    final Map<String, ?> options;

    public WMInterstitialAdRequest(String placementId, String userId, Map<String, ?> options) {
        this.placementId = placementId;
        this.userId = userId;
        this.options = options;
    }
}
