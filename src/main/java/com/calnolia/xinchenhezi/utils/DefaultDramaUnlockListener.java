package com.calnolia.xinchenhezi.utils;

import com.bytedance.sdk.djx.DJXRewardAdResult;
import com.bytedance.sdk.djx.interfaces.listener.IDJXDramaUnlockListener;
import com.bytedance.sdk.djx.model.DJXDrama;
import com.bytedance.sdk.djx.model.DJXDramaUnlockInfo;
import com.bytedance.sdk.djx.model.DJXDramaUnlockMethod;

import java.util.Map;

/**
 * Unlock listener given to the drama SDK: each unlock asks for unlockCount episodes (starting at the
 * locked one) for one ad. The ad itself is shown by the screen's own listener when one is given;
 * without one there is no ad to show, so the reward is reported as not verified and the episode
 * stays locked. The end of every flow is logged and passed on.
 */
public class DefaultDramaUnlockListener implements IDJXDramaUnlockListener {

    private static final String TAG = "DefaultDramaUnlock";

    private final int unlockCount;
    private final IDJXDramaUnlockListener listener;

    public DefaultDramaUnlockListener(int unlockCount, IDJXDramaUnlockListener listener) {
        this.unlockCount = unlockCount;
        this.listener = listener;
    }

    @Override
    public void unlockFlowStart(DJXDrama drama, UnlockCallback callback, Map<String, Object> map) {
        // Reads drama.title and drama.index, so drama must not be null.
        DemoLog.d(TAG, "unlockFlowStart: " + drama.title + " episode " + drama.index);
        // Confirms at once without asking the user: unlockCount episodes of this drama, paid for
        // by one ad. The inner listener is not consulted for this step.
        callback.onConfirm(new DJXDramaUnlockInfo(drama.id, unlockCount, DJXDramaUnlockMethod.METHOD_AD, false));
    }

    @Override
    public void unlockFlowEnd(DJXDrama drama, UnlockErrorStatus errorStatus, Map<String, Object> map) {
        DemoLog.d(TAG, "unlockFlowEnd: " + drama.title + " episode " + drama.index + ", error " + errorStatus);
        if (listener != null) {
            // Only the end of the flow is forwarded, whatever its error status.
            listener.unlockFlowEnd(drama, errorStatus, map);
        }
    }

    @Override
    public void showCustomAd(DJXDrama drama, CustomAdCallback callback) {
        // The screen's listener becomes responsible for answering the callback.
        if (listener != null) {
            listener.showCustomAd(drama, callback);
        } else {
            DemoLog.d(TAG, "showCustomAd: no ad to show");
            // A false result means the reward is not granted, so the episode stays locked.
            callback.onRewardVerify(new DJXRewardAdResult(false));
        }
    }
}
