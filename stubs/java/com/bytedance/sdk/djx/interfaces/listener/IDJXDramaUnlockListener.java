// Stand-in for the short-drama content SDK (not available here): the app's side of unlocking a
// locked episode. The stand-in widget runs: unlockFlowStart(drama, UnlockCallback, map) -> the app
// calls UnlockCallback.onConfirm(info) -> showCustomAd(drama, CustomAdCallback) -> the app calls
// onShow(cpm) and onRewardVerify(result) -> unlockFlowEnd(drama, null on success, map) and the
// episode plays. The drama passed has index = the episode waiting to be unlocked.
package com.bytedance.sdk.djx.interfaces.listener;

import com.bytedance.sdk.djx.DJXRewardAdResult;
import com.bytedance.sdk.djx.model.DJXDrama;
import com.bytedance.sdk.djx.model.DJXDramaUnlockInfo;

import java.util.Map;

public interface IDJXDramaUnlockListener {

    /** The app confirms what to unlock (drama, episode count, method). */
    interface UnlockCallback {
        void onConfirm(DJXDramaUnlockInfo info);
    }

    /** The app reports its own rewarded ad through this. */
    interface CustomAdCallback {
        void onShow(String cpm);

        void onRewardVerify(DJXRewardAdResult result);
    }

    /** Why an unlock flow ended without unlocking (null in unlockFlowEnd means success). */
    enum UnlockErrorStatus {
        /** onRewardVerify came with a result that was not verified. */
        REWARD_NOT_VERIFIED,
        /** Another episode was requested (or the widget destroyed) before the flow finished. */
        CANCELLED
    }

    void unlockFlowStart(DJXDrama drama, UnlockCallback callback, Map<String, Object> map);

    void unlockFlowEnd(DJXDrama drama, UnlockErrorStatus errorStatus, Map<String, Object> map);

    void showCustomAd(DJXDrama drama, CustomAdCallback callback);
}
