/*
 * Records the eCPM of each ad source that finishes loading into a shared reference cell, which the
 * caller reads afterwards; every other source event is ignored.
 */
package com.calnolia.xinchenhezi.drama

import com.windmill.sdk.WMAdSourceStatusListener
import com.windmill.sdk.base.WMAdapterError
import com.windmill.sdk.models.AdInfo

import kotlin.jvm.internal.Ref

class AdSourceEcpmListener(val loadEcpm: Ref.ObjectRef<String>) : WMAdSourceStatusListener {
    override fun onAdSourceLoadSuccess(adInfo: AdInfo?) {
        // Each success overwrites the cell, so the last source to load wins.
        loadEcpm.element = adInfo!!.geteCPM()
    }

    override fun onAdSourceLoadFailed(adInfo: AdInfo?, error: WMAdapterError?) {
    }

    override fun onAdSourceBiddingStart(adInfo: AdInfo?) {
    }

    override fun onAdSourceBiddingSuccess(adInfo: AdInfo?) {
    }

    override fun onAdSourceLoadStart(adInfo: AdInfo?) {
    }

    override fun onAdSourceBiddingFailed(adInfo: AdInfo?, error: WMAdapterError?) {
    }
}
