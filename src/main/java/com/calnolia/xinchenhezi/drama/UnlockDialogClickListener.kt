/*
 * Handles the unlock dialog's three buttons: two confirm an ad-method unlock for the drama after a
 * login check, the third finishes the activity. The two unlock buttons differ only in the jsStatus
 * they store on the activity, 0 or 1, which the unlock listener's showCustomAd later reads to
 * choose the ad routine.
 */
package com.calnolia.xinchenhezi.drama

import android.view.View

import com.bytedance.sdk.djx.interfaces.listener.IDJXDramaUnlockListener
import com.bytedance.sdk.djx.model.DJXDrama
import com.bytedance.sdk.djx.model.DJXDramaUnlockInfo
import com.bytedance.sdk.djx.model.DJXDramaUnlockMethod
import com.calnolia.xinchenhezi.newactivity.util.DialogUnlock
import com.calnolia.xinchenhezi.util.AppUtils
import com.calnolia.xinchenhezi.util.ToastUtils

class UnlockDialogClickListener(
    val unlockListener: DramaDetailActivityUnlockListener,
    val drama: DJXDrama,
    val unlockCallback: IDJXDramaUnlockListener.UnlockCallback
) :
    DialogUnlock.setOnDialogClickListener {
    override fun onGGClick(v: View?) {
        if (AppUtils.isLogin()) {
            // jsStatus is set before onConfirm so the choice is already in place when showCustomAd
            // reads it.
            unlockListener.activity.jsStatus = 0
            val unlockInfo =
                DJXDramaUnlockInfo(drama.id, 5, DJXDramaUnlockMethod.METHOD_AD, false)
            unlockCallback.onConfirm(unlockInfo)
        } else {
            // When logged out only a toast appears and the callback is never confirmed.
            ToastUtils.showToast(unlockListener.activity, "您还未登录账号，请先登录")
        }
    }

    override fun onCiShuClick(v: View?) {
        if (AppUtils.isLogin()) {
            unlockListener.activity.jsStatus = 1
            val unlockInfo =
                DJXDramaUnlockInfo(drama.id, 5, DJXDramaUnlockMethod.METHOD_AD, false)
            unlockCallback.onConfirm(unlockInfo)
        } else {
            ToastUtils.showToast(unlockListener.activity, "您还未登录账号，请先登录")
        }
    }

    override fun onfinishClick(v: View?) {
        unlockListener.activity.finish()
    }
}
