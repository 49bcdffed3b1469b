/*
 * Logs clicks and impressions of a banner express ad under the shared log tag; both render
 * callbacks, success and failure alike, are empty and do nothing.
 */
package com.calnolia.xinchenhezi.drama

import android.util.Log
import android.view.View

import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.calnolia.xinchenhezi.bean.Const

class BannerAdListener : TTNativeExpressAd.ExpressAdInteractionListener {
    override fun onAdClicked(view: View, type: Int) {
        Log.d(Const.TAG, "banner clicked")
    }

    override fun onAdShow(view: View, type: Int) {
        Log.d(Const.TAG, "banner showed")
    }

    override fun onRenderSuccess(view: View, width: Float, height: Float) {
    }

    override fun onRenderFail(view: View, msg: String, code: Int) {
    }
}
