/*
 * Stores the eCPM that an ad source reports on a successful load into a Ref.ObjectRef box supplied
 * by the caller; every other status callback does nothing.
 */
package com.calnolia.xinchenhezi.newactivity.adapter

import com.windmill.sdk.WMAdSourceStatusListener
import com.windmill.sdk.base.WMAdapterError
import com.windmill.sdk.models.AdInfo
import kotlin.jvm.internal.Ref

class GoADjili1LoadListener(
    private val loadEcpm: Ref.ObjectRef<String>
) : WMAdSourceStatusListener {

    override fun onAdSourceLoadStart(adInfo: AdInfo?) {
    }

    override fun onAdSourceLoadSuccess(adInfo: AdInfo?) {
        // Each success overwrites the box, so it holds the last value reported; a null adInfo
        // throws NullPointerException here.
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
