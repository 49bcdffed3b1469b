/*
 * Captures the eCPM from a successful ad-source load into a shared Ref.ObjectRef box that the
 * caller reads later; all other status callbacks are empty.
 */
package com.calnolia.xinchenhezi.newactivity.adapter

import com.windmill.sdk.WMAdSourceStatusListener
import com.windmill.sdk.base.WMAdapterError
import com.windmill.sdk.models.AdInfo
import kotlin.jvm.internal.Ref

class GoADjili2LoadListener(
    private val loadEcpm: Ref.ObjectRef<String>
) : WMAdSourceStatusListener {

    override fun onAdSourceLoadStart(adInfo: AdInfo?) {
    }

    override fun onAdSourceLoadSuccess(adInfo: AdInfo?) {
        // A later success replaces the stored value, and a null adInfo throws
        // NullPointerException.
        loadEcpm.element = adInfo!!.geteCPM()

    }

    override fun onAdSourceLoadFailed(adInfo: AdInfo?, errorMessage: WMAdapterError?) {

    }

    override fun onAdSourceBiddingStart(adInfo: AdInfo?) {
    }

    override fun onAdSourceBiddingFailed(adInfo: AdInfo?, errorMessage: WMAdapterError?) {
    }

    override fun onAdSourceBiddingSuccess(adInfo: AdInfo?) {
    }
}
