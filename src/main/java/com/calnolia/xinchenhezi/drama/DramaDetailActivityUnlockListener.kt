package com.calnolia.xinchenhezi.drama

import android.view.View

import com.bytedance.sdk.djx.interfaces.listener.IDJXDramaUnlockListener
import com.bytedance.sdk.djx.model.DJXDrama
import com.calnolia.xinchenhezi.newactivity.util.DialogUnlock
import com.calnolia.xinchenhezi.utils.DemoLog

import kotlin.jvm.internal.Ref

class DramaDetailActivityUnlockListener(
    val activity: DramaDetailActivity,
    private val dia: Ref.ObjectRef<DialogUnlock>
) :
    IDJXDramaUnlockListener {
    override fun unlockFlowStart(
        drama: DJXDrama,
        clickListener: IDJXDramaUnlockListener.UnlockCallback,
        map: Map<String, Any>?
    ) {
        // The dialog is kept in the shared reference so showCustomAd can hand the same instance to
        // the ad flow.
        dia.element = DialogUnlock(
            activity, "",
            UnlockDialogClickListener(this, drama, clickListener)
        )
    }

    override fun unlockFlowEnd(drama: DJXDrama, errCode: IDJXDramaUnlockListener.UnlockErrorStatus?, map: Map<String, Any>?) {
        DemoLog.d("DramaDetailActivity", "unlockFlowEnd: $drama, code: $errCode, map: $map")
        // A null error code means the unlock succeeded, so the blocking view is hidden; on any
        // error it stays in place.
        if (errCode == null) {
            activity.blockView.visibility = View.GONE
        }

    }

    override fun showCustomAd(
        drama: DJXDrama,
        callback: IDJXDramaUnlockListener.CustomAdCallback
    ) {
        // Dispatches on the choice recorded by the dialog button; any value other than 0 takes the
        // count-based path.
        if(activity.jsStatus==0) {
            activity.goIncentiveAd(callback, dia.element)
        } else {
            activity.goNumberTimes(callback, dia.element)
        }

    }

}
