/*
 * Shows an interstitial ad on demand and loads Pangle rewarded videos. getCP puts up a loading
 * dialog, fetches an ad placement id from the server through Retrofit and RxJava, then builds a
 * WindMill interstitial for it, loads it and shows it once loading succeeds. The dialog and the ad
 * object sit in companion fields shared by every call; each callback and error path dismisses a
 * still-showing dialog and clears its field, so the spinner goes away whichever outcome comes
 * first. load2 stands apart and simply hands a loaded rewarded video to the caller's listener.
 */
package com.calnolia.xinchenhezi.util

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.util.Log
import com.calnolia.xinchenhezi.bean.Const
import com.calnolia.xinchenhezi.bean.ResponseDataBaseBean
import com.calnolia.xinchenhezi.model.MySelfInfo
import com.calnolia.xinchenhezi.netword.RetrofitManager
import com.calnolia.xinchenhezi.newactivity.bean.GuangGaoBean
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdNative
import com.windmill.sdk.WindMillError
import com.windmill.sdk.interstitial.WMInterstitialAd
import com.windmill.sdk.interstitial.WMInterstitialAdListener
import com.windmill.sdk.interstitial.WMInterstitialAdRequest
import com.windmill.sdk.models.AdInfo
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

public class AdUtilBox {
    companion object {
        /**
         * Loads a Pangle rewarded video for the code id; the listener gets the loaded ad.
         */
        fun load2(context: Context, codeId: String, listener: TTAdNative.RewardVideoAdListener) {
            // One ad per request; the code id alone selects the slot.
            val adSlot = AdSlot.Builder().setCodeId(codeId).setAdCount(1).build()
            // The result, loaded or failed, goes straight to the caller's listener; nothing is
            // cached here.
            TTAdManagerHolder.get().createAdNative(context).loadRewardVideoAd(adSlot, listener)
        }

        /**
         * Shared across calls. Each successful getCP call replaces the previous ad object; a
         * closed ad is cleared.
         */
        private var windInterstitialAd: WMInterstitialAd? = null
        /**
         * The loading dialog of the latest getCP call, or null once a callback has dismissed it;
         * callbacks of any pending request read this same field.
         */
        private var mDialog: Dialog? = null

        /**
         * Needs an Activity because both the loading dialog and the interstitial's show take it.
         * Calling again before the previous request finishes starts a second request, and both
         * requests' callbacks then work on the shared fields.
         */
        public fun getCP(context: Activity) {
            // An earlier dialog still showing is dismissed first, so only the newest dialog is on
            // screen and tracked.
            if (mDialog != null && mDialog!!.isShowing) {
                mDialog!!.dismiss()
            }
            mDialog = CustomProgressDialog.createLoadingDialog(context, "")
            mDialog!!.show()
            // The server call runs on an IO thread and its result is delivered on the main thread,
            // where the dialog can be dismissed and the ad created and shown.
            RetrofitManager.getInstance().getApiService().getguanggaowei("3", Const.GuanggaoweiC)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : Observer<ResponseDataBaseBean<GuangGaoBean>> {
                        override fun onComplete() {
                        }

                        // The Disposable is not kept, so nothing here can cancel the request once
                        // it has started.
                        override fun onSubscribe(d: Disposable) {
                        }

                        override fun onNext(responseDataBaseBean: ResponseDataBaseBean<GuangGaoBean>) {
                            // A code of 1 counts as success; any other code ends in the else
                            // branch with a toast of the server's message.
                            if (responseDataBaseBean.code == 1) {
                                // Extra parameters for the ad request, holding the current user's
                                // id as a string.
                                val map: MutableMap<String, Any> = HashMap()
                                map["user_id"] = MySelfInfo.getInstance().uid.toString()
                                // The placement comes from the response's guanggaoweiid, and the
                                // user id is passed both as its own argument and inside the map.
                                val request = WMInterstitialAdRequest(
                                        responseDataBaseBean.data.guanggaoweiid,
                                        MySelfInfo.getInstance().uid.toString(), map
                                )
                                windInterstitialAd = WMInterstitialAd(context, request)
                                windInterstitialAd!!.setInterstitialAdListener(object :
                                        WMInterstitialAdListener {

                                    // Load success dismisses the dialog before showing, so the
                                    // spinner never sits over the ad. If the ad reports not ready,
                                    // only a log line is written and the user sees nothing.
                                    override fun onInterstitialAdLoadSuccess(placementId: String?) {
                                        if (mDialog != null && mDialog!!.isShowing) {
                                            mDialog!!.dismiss()
                                            setMDialogNull()
                                        }
                                        Log.d(
                                                "lance",
                                                "------onInterstitialAdLoadSuccess------$placementId"
                                        )
                                        val options: Map<String?, String?> =
                                                HashMap()
                                        if (windInterstitialAd != null && windInterstitialAd!!.isReady) {
                                            windInterstitialAd!!.show(context, options)
                                        } else {
                                            Log.d("lance", "------Ad is not Ready------")
                                        }
                                    }

                                    // On load failure the dialog is closed and the error logged,
                                    // but the ad object stays in the shared field until the next
                                    // getCP replaces it.
                                    override fun onInterstitialAdLoadError(
                                            error: WindMillError?,
                                            placementId: String?
                                    ) {
                                        if (mDialog != null && mDialog!!.isShowing) {
                                            mDialog!!.dismiss()
                                            setMDialogNull()
                                        }
                                        Log.d(
                                                "lance",
                                                "------onInterstitialAdLoadError------" + error + ":" + placementId
                                        )
                                    }

                                    // The dismiss checks in the play and click callbacks only act
                                    // if the dialog is still up; normally load success has already
                                    // cleared it.
                                    override fun onInterstitialAdPlayStart(adInfo: AdInfo?) {
                                        if (mDialog != null && mDialog!!.isShowing) {
                                            mDialog!!.dismiss()
                                            setMDialogNull()
                                        }
                                        Log.d(
                                                "lance",
                                                "------onInterstitialAdPlayStart------" + adInfo!!.placementId
                                        )
                                    }

                                    override fun onInterstitialAdPlayEnd(adInfo: AdInfo?) {
                                        if (mDialog != null && mDialog!!.isShowing) {
                                            mDialog!!.dismiss()
                                            setMDialogNull()
                                        }
                                        Log.d(
                                                "lance",
                                                "------onInterstitialAdPlayEnd------" + adInfo!!.placementId
                                        )
                                    }

                                    // A play error only dismisses the dialog; unlike the other
                                    // callbacks it writes no log.
                                    override fun onInterstitialAdPlayError(
                                            error: WindMillError?,
                                            placementId: String?
                                    ) {
                                        if (mDialog != null && mDialog!!.isShowing) {
                                            mDialog!!.dismiss()
                                            setMDialogNull()
                                        }
                                    }

                                    override fun onInterstitialAdClicked(adInfo: AdInfo?) {
                                        if (mDialog != null && mDialog!!.isShowing) {
                                            mDialog!!.dismiss()
                                            setMDialogNull()
                                        }
                                        Log.d(
                                                "lance",
                                                "------onInterstitialAdClicked------" + adInfo!!.placementId
                                        )
                                    }

                                    override fun onInterstitialAdClosed(adInfo: AdInfo?) {
                                        if (mDialog != null && mDialog!!.isShowing) {
                                            mDialog!!.dismiss()
                                            setMDialogNull()
                                        }
                                        // The closed ad is destroyed and let go, so the shared
                                        // field no longer keeps it and its activity alive.
                                        windInterstitialAd?.destroy()
                                        windInterstitialAd = null
                                        Log.d(
                                                "lance",
                                                "------onInterstitialAdClosed------" + adInfo!!.placementId
                                        )
                                    }
                                })
                                // Loading starts only after the listener is attached, so the load
                                // result reaches the callbacks above.
                                windInterstitialAd!!.loadAd()
                            } else {
                                // Server rejected the request: the dialog is closed, the message
                                // is shown to the user and also sent as an error record.
                                if (mDialog != null && mDialog!!.isShowing) {
                                    mDialog!!.dismiss()
                                    setMDialogNull()
                                }
                                ToastUtils.showToast(context, responseDataBaseBean.msg)
                                UtilBox.postRecordError(context, responseDataBaseBean.msg)
                            }
                        }

                        // Network or parsing failures close the dialog and are reported but not
                        // shown to the user; a null message is sent as the text "null".
                        override fun onError(e: Throwable) {
                            if (mDialog != null && mDialog!!.isShowing) {
                                mDialog!!.dismiss()
                                setMDialogNull()
                            }
                            UtilBox.postRecordError(context, e.message.toString())
                        }
                    })
        }

        /**
         * Clearing the field marks that no dialog is pending, so the check at the start of getCP
         * skips the dismiss.
         */
        private fun setMDialogNull() {
            mDialog = null
        }

    }
}
