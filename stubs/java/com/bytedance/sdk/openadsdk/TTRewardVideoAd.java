// Stand-in for the Pangle (CSJ) ad SDK (not available here): a rewarded video. showRewardVideoAd()
// plays nothing and reports on the main looper: show, then after the play time on the host's clock
// a valid reward and video complete, then the user's close a moment later. No real money.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class TTRewardVideoAd {

    /** How long a stand-in video plays, on the host's clock, before its reward and completion. */
    public static final long PLAY_TIME_MS = 3000;
    /** From the end of play to the user's tap on close. */
    public static final long CLOSE_DELAY_MS = 2000;

    /** onRewardArrived and onSkippedVideo have empty defaults: not every app listener has them. */
    public interface RewardAdInteractionListener {

        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg);

        default void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {
        }

        default void onSkippedVideo() {
        }
    }

    private RewardAdInteractionListener listener;
    private boolean shown;

    TTRewardVideoAd() {
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showRewardVideoAd(Activity activity) {
        if (shown) {
            return;
        }
        shown = true;
        Handler main = new Handler(Looper.getMainLooper());
        main.post(() -> {
            RewardAdInteractionListener l = listener;
            if (l == null) {
                return;
            }
            l.onAdShow();
            main.postDelayed(() -> {
                l.onRewardVerify(true, 1, "reward", 0, "");
                l.onRewardArrived(true, 0, new Bundle());
                l.onVideoComplete();
                main.postDelayed(l::onAdClose, CLOSE_DELAY_MS);
            }, PLAY_TIME_MS);
        });
    }
}
