// Stand-in for the WindMill ad SDK (not available here): reports on the ad sources (networks)
// behind a load. The methods have empty defaults because the app's listeners override different
// sets of them: most override the six onAdSource* methods, RiChangFuLiAdapter only
// onAdSourceBiddingCompleted.
package com.windmill.sdk;

import com.windmill.sdk.base.WMAdapterError;
import com.windmill.sdk.models.AdInfo;

import java.util.Map;

public interface WMAdSourceStatusListener {

    default void onAdSourceBiddingStart(AdInfo adInfo) {
    }

    default void onAdSourceBiddingSuccess(AdInfo adInfo) {
    }

    default void onAdSourceBiddingFailed(AdInfo adInfo, WMAdapterError error) {
    }

    default void onAdSourceLoadStart(AdInfo adInfo) {
    }

    default void onAdSourceLoadSuccess(AdInfo adInfo) {
    }

    default void onAdSourceLoadFailed(AdInfo adInfo, WMAdapterError error) {
    }

    /** table maps "result" to the winning source's details, among them "price" (the eCPM). */
    default void onAdSourceBiddingCompleted(Map<String, Map<String, Object>> table, String placementId) {
    }
}
