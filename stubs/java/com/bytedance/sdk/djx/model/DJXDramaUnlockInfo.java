// Stand-in for the short-drama content SDK (not available here): what the app confirms in
// IDJXDramaUnlockListener.UnlockCallback.onConfirm. count episodes, starting at the locked one,
// are unlocked once the reward is verified. The last flag is recorded only.
package com.bytedance.sdk.djx.model;

public class DJXDramaUnlockInfo {

    public final long dramaId;
    public final int count;
    public final DJXDramaUnlockMethod method;
    public final boolean extraFlag;

    public DJXDramaUnlockInfo(long dramaId, int count, DJXDramaUnlockMethod method, boolean extraFlag) {
        this.dramaId = dramaId;
        this.count = count;
        this.method = method;
        this.extraFlag = extraFlag;
    }
}
