// Stand-in for the short-drama content SDK (not available here): how locked episodes are unlocked.
// The stand-in widget runs the same flow (the app's showCustomAd) in both modes.
package com.bytedance.sdk.djx.model;

public enum DJXDramaUnlockAdMode {
    MODE_COMMON,
    MODE_SPECIFIC
}
