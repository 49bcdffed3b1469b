/*
 * Writes the eCPM string of a successfully loaded ad source into a Ref.ObjectRef passed in by the
 * caller, who keeps the same box to read it; the other callbacks do nothing.
 */
package com.calnolia.xinchenhezi.newactivity.adapter

import com.windmill.sdk.WMAdSourceStatusListener
import com.windmill.sdk.base.WMAdapterError
import com.windmill.sdk.models.AdInfo
import kotlin.jvm.internal.Ref

class GoADjiliLoadListener(
    private val loadEcpm: Ref.ObjectRef<String>
) : WMAdSourceStatusListener {

    override fun onAdSourceLoadStart(adInfo: AdInfo?) {
    }

    override fun onAdSourceLoadSuccess(adInfo: AdInfo?) {
        // The box is overwritten on every success, and a null adInfo throws NullPointerException.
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
