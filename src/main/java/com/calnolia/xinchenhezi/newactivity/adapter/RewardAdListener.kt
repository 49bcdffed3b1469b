/*
 * Logs each reward-video interaction event under Const.TAG and takes no other action; reward
 * results are never inspected.
 */
package com.calnolia.xinchenhezi.newactivity.adapter

import android.os.Bundle
import android.util.Log

import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.calnolia.xinchenhezi.bean.Const

class RewardAdListener : TTRewardVideoAd.RewardAdInteractionListener {
    override fun onAdShow() {
        Log.i(Const.TAG, "11reward show")
    }

    override fun onAdVideoBarClick() {
        Log.i(Const.TAG, "11reward click")
    }

    override fun onAdClose() {
        // Unlike the other events, this message has no 11 prefix.
        Log.i(Const.TAG, "reward close")
    }

    override fun onVideoComplete() {
        Log.i(Const.TAG, "11reward onVideoComplete")
    }

    override fun onVideoError() {
        Log.i(Const.TAG, "11reward onVideoError")
    }

    /**
     * The verify flag, amount, name and error fields are all ignored; only the event itself is
     * logged.
     */
    override fun onRewardVerify(rewardVerify: Boolean, rewardAmount: Int, rewardName: String, errorCode: Int, errorMsg: String) {
        Log.i(Const.TAG, "11reward onRewardVerify")
    }

    override fun onRewardArrived(isRewardValid: Boolean, rewardType: Int, extraInfo: Bundle) {
        // isRewardValid, rewardType and extraInfo are not read.
        Log.i(Const.TAG, "11reward onRewardArrived")
    }

    override fun onSkippedVideo() {
        Log.i(Const.TAG, "11reward onSkippedVideo")
    }

}
