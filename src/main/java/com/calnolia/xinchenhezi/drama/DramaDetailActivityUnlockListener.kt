/*
 * Drives the player's unlock flow: at start it builds an unlock dialog whose buttons go to
 * UnlockDialogClickListener, at end it hides blockView on success, and for a custom ad it picks
 * one of two activity routines by jsStatus. The dialog buttons set jsStatus before confirming, so
 * showCustomAd reads the choice made there.
 */
package com.calnolia.xinchenhezi.drama

import android.view.View

import com.bytedance.sdk.djx.interfaces.listener.IDJXDramaUnlockListener
import com.bytedance.sdk.djx.model.DJXDrama
import com.calnolia.xinchenhezi.newactivity.util.DialogUnlock
import com.calnolia.xinchenhezi.utils.DemoLog

class DramaDetailActivityUnlockListener(
    val activity: DramaDetailActivity
) :
    IDJXDramaUnlockListener {
    /**
     * Null until unlockFlowStart runs; each new flow replaces it.
     */
    private var dia: DialogUnlock? = null

    override fun unlockFlowStart(
        drama: DJXDrama,
        unlockCallback: IDJXDramaUnlockListener.UnlockCallback,
        map: Map<String, Any>?
    ) {
        // The dialog is kept in a field so showCustomAd can hand the same instance to the ad flow.
        dia = DialogUnlock(
            activity, "",
            UnlockDialogClickListener(this, drama, unlockCallback)
        )
    }

    override fun unlockFlowEnd(drama: DJXDrama, errCode: IDJXDramaUnlockListener.UnlockErrorStatus?, map: Map<String, Any>?) {
        DemoLog.d("DramaDetailActivity", "unlockFlowEnd: $drama, code: $errCode, map: $map")
        // Only a null error code hides blockView; any error status leaves it shown.
        if (errCode == null) {
            activity.blockView.visibility = View.GONE
        }

    }

    override fun showCustomAd(
        drama: DJXDrama,
        callback: IDJXDramaUnlockListener.CustomAdCallback
    ) {
        // jsStatus 0 chooses goIncentiveAd, any other value goNumberTimes; both receive the
        // callback and the stored dialog.
        if(activity.jsStatus==0) {
            activity.goIncentiveAd(callback, dia)
        } else {
            activity.goNumberTimes(callback, dia)
        }

    }

}
