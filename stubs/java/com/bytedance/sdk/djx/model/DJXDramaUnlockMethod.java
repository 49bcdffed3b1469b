// Stand-in for the short-drama content SDK (not available here): how the app chose to unlock.
package com.bytedance.sdk.djx.model;

public enum DJXDramaUnlockMethod {
    METHOD_AD
}
