// Stand-in for the WindMill ad SDK (not available here): what is known about a served ad.
// Every stand-in ad comes from the network "StandIn" with one fixed price quote, an eCPM of "20"
// (no real money), which the app reports and the backend turns into gold by its own rule.
package com.windmill.sdk.models;

import java.util.UUID;

public class AdInfo {

    /**
     * Public as well as behind geteCPM(): Kotlin reads it as {@code adInfo.eCPM}, and Kotlin
     * makes no property of a getter whose name goes on in lower case after "get".
     */
    public String eCPM = "20";

    private final String placementId;
    private final String loadId = UUID.randomUUID().toString();

    public AdInfo(String placementId) {
        this.placementId = placementId;
    }

    public String getPlacementId() {
        return placementId;
    }

    public String getLoadId() {
        return loadId;
    }

    public String geteCPM() {
        return eCPM;
    }

    public String getNetworkName() {
        return "StandIn";
    }

    public String getNetworkPlacementId() {
        return placementId;
    }

    @Override
    public String toString() {
        return "AdInfo{placementId=" + placementId + ", loadId=" + loadId + ", networkName="
                + getNetworkName() + ", eCPM=" + eCPM + "}";
    }
}
