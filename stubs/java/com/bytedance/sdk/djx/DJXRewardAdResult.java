// Stand-in for the short-drama content SDK (not available here): the reward result the app hands
// to IDJXDramaUnlockListener.CustomAdCallback.onRewardVerify.
package com.bytedance.sdk.djx;

public class DJXRewardAdResult {

    private final boolean verify;

    public DJXRewardAdResult(boolean verify) {
        this.verify = verify;
    }

    /** True when the reward was earned, which unlocks the waiting episodes. */
    public boolean isVerify() {
        return verify;
    }
}
