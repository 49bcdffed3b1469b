/*
 * Turns text typed by the user into a 600x600 QR bitmap, shows a banner ad under it, and saves the
 * bitmap to storage after a rewarded video. initData regenerates the bitmap on every text change
 * and starts the banner lookup. The save click checks the content and storage permission, then
 * onGoguanggao chains placement, ad and user-info requests before goADjili loads and shows the
 * reward video. On reward, logEcpmInfo builds an encrypted eCPM report that postECPM sends, and
 * the gold it returns feeds a red-pack dialog. The SDK and network callbacks share the fields
 * qrContent, createQRCodeBitmap, guanggaoId, isjl, goldnum and waitgold, so these steps rely on
 * each other's order.
 */
package com.calnolia.xinchenhezi.newactivity.activity

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.DisplayMetrics
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.calnolia.xinchenhezi.R
import com.calnolia.xinchenhezi.bean.Const
import com.calnolia.xinchenhezi.bean.ResponseDataBaseBean
import com.calnolia.xinchenhezi.model.MySelfInfo
import com.calnolia.xinchenhezi.netword.RetrofitManager
import com.calnolia.xinchenhezi.newactivity.BaseActivity
import com.calnolia.xinchenhezi.newactivity.bean.ECPMBean
import com.calnolia.xinchenhezi.newactivity.bean.EcpmInfo
import com.calnolia.xinchenhezi.newactivity.bean.GuangGaoBean
import com.calnolia.xinchenhezi.newactivity.bean.NewLoginBean
import com.calnolia.xinchenhezi.newactivity.bean.RecordErrorEntity
import com.calnolia.xinchenhezi.newactivity.bean.SendEcpmBean
import com.calnolia.xinchenhezi.newactivity.util.AesUtil
import com.calnolia.xinchenhezi.newactivity.util.DialogRedPack
import com.calnolia.xinchenhezi.newactivity.util.ImageSaver
import com.calnolia.xinchenhezi.util.AdUtilBox
import com.calnolia.xinchenhezi.util.ToastUtils
import com.calnolia.xinchenhezi.util.UtilBox
import com.calnolia.xinchenhezi.utils.LocalDataConfigImpl
import com.google.gson.Gson
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.WriterException
import com.google.zxing.qrcode.QRCodeWriter
import com.windmill.sdk.WMAdSourceStatusListener
import com.windmill.sdk.WindMillError
import com.windmill.sdk.base.WMAdapterError
import com.windmill.sdk.banner.WMBannerAdListener
import com.windmill.sdk.banner.WMBannerAdRequest
import com.windmill.sdk.banner.WMBannerView
import com.windmill.sdk.models.AdInfo
import com.windmill.sdk.reward.WMRewardAd
import com.windmill.sdk.reward.WMRewardAdListener
import com.windmill.sdk.reward.WMRewardAdRequest
import com.windmill.sdk.reward.WMRewardInfo

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.net.URLEncoder
import java.nio.charset.StandardCharsets
import java.util.Base64
import java.util.HashMap
import java.util.Hashtable
import java.util.UUID

/**
 * Screen built on BaseActivity, which calls initView, initData and setListener and provides
 * mContext, showLoading and dismissLoading.
 */
class QRcodeActivity :BaseActivity() {


    /**
     * Sets the layout that every later findViewById in this class reads, and writes the screen
     * title into tvTitle.
     */
    override fun initView(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_qrcode)
        findViewById<TextView>(R.id.tvTitle).setText("生成二维码")
    }

    /**
     * Last bitmap made from the input. It is null before any typing, after the text is cleared,
     * and when encoding fails, because createQRCodeBitmap returns null in those cases. The save
     * button and both ImageSaver calls read it.
     */
    var createQRCodeBitmap: Bitmap? = null
    /**
     * Attaches the live QR preview first, then starts the banner lookup.
     */
    override fun initData() {
        findViewById<EditText>(R.id.et_qrcode).addTextChangedListener(object :TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Rebuilds the QR on every keystroke with UTF-8 text, error level "H" and margin "0".
            // Clearing the field gives a null bitmap, and setImageBitmap(null) then empties the
            // preview. qrContent is set on each change so the save check sees the current text.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                qrContent = s.toString()
                createQRCodeBitmap = createQRCodeBitmap(
                    s.toString(),
                    600,
                    600,
                    "UTF-8",
                    "H",
                    "0",
                    Color.BLACK,
                    Color.WHITE
                )
                findViewById<ImageView>(R.id.iv_qrerweima).setImageBitmap(createQRCodeBitmap)

            }

            override fun afterTextChanged(s: Editable?) {
            }

        })
        getBannerID()
    }

    /**
     * Asks the server for the banner placement of type "1". A response with code 1 passes
     * data.guanggaoweiid to loadNativeAd. Any other code shows the server's msg, and a transport
     * error shows the exception message. Results arrive on the main thread, so the callbacks can
     * show toasts and touch views.
     */
    private fun getBannerID() {
        RetrofitManager.getInstance().apiService.getguanggaowei("1", Const.GuanggaoweiC)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<ResponseDataBaseBean<GuangGaoBean>> {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onError(e: Throwable) {
                    dismissLoading()
                    Toast.makeText(mContext, e.message, Toast.LENGTH_SHORT).show()
                }

                override fun onComplete() {

                }

                override fun onNext(responseDataBaseBean: ResponseDataBaseBean<GuangGaoBean>) {
                    dismissLoading()
                    if (responseDataBaseBean.code == 1) {
                        loadNativeAd(responseDataBaseBean.data.guanggaoweiid)
                    } else {
                        Toast.makeText(
                            mContext,
                            responseDataBaseBean.msg,
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            })
    }

    /**
     * Converts the screen width from pixels to dp and rounds to the nearest whole number by adding
     * 0.5 before truncating. For example, 1080 px at density 2.75 gives 392.7, plus 0.5 is 393.2,
     * so the result is 393.
     */
    fun screenWidthAsIntDips(context: Context): Int {
        val currentDisplayMetrics: DisplayMetrics = context.resources.displayMetrics
        return (currentDisplayMetrics.widthPixels / context.resources.displayMetrics.density + 0.5F).toInt()
    }

    /**
     * Builds a fresh banner view and loads it for the given placement. The width option is the
     * screen width in dp minus 20, so a 393 dp screen asks for 373. The user id goes both in the
     * options and in the request.
     */
    private fun loadNativeAd(guanggaoweiid: String) {

        var options: HashMap<String, Any> = hashMapOf()
        options.put("user_id", MySelfInfo.getInstance().uid.toString())
        options.put("ad_key_height", 0)
        options.put("ad_key_width", screenWidthAsIntDips(this) - 20)
        // The new view replaces the field, so onDestroy only destroys the banner from the latest
        // call.
        mBannerView = WMBannerView(this)
        mBannerView!!.setAdListener(object : WMBannerAdListener {
            override fun onAdLoadSuccess(placementId: String?) {
                dismissLoading()
                Log.d("adtrace", "------" + "onAdLoadSuccess" + "------" + placementId)
                Log.d("adtrace", "------" + "Ad is Ready" + "------" + mBannerView!!.isReady())
                // Empties the container before adding the view, so a repeated success leaves only
                // one banner shown.
                if (mBannerView != null && findViewById<FrameLayout>(R.id.fl_bannerqrcode) != null) {
                    findViewById<FrameLayout>(R.id.fl_bannerqrcode).removeAllViews()
                    findViewById<FrameLayout>(R.id.fl_bannerqrcode).addView(mBannerView)

                }
            }

            override fun onAdLoadError(error: WindMillError?, placementId: String?) {
                dismissLoading()
                Log.d("adtrace", "------" + "onAdLoadError" + "------" + error.toString() + ":" + placementId)
            }

            override fun onAdShown(info: AdInfo) {
                dismissLoading()
                Log.d("adtrace", "------" + "onAdShown" + "------" + info.placementId)
            }


            override fun onAdClicked(info: AdInfo) {
                dismissLoading()
                Log.d("adtrace", "------" + "onAdClicked" + "------" + info.placementId)
            }

            // Closing the banner removes it from the container. The view object stays in
            // mBannerView until onDestroy.
            override fun onAdClosed(info: AdInfo) {
                dismissLoading()
                Log.d("adtrace", "------" + "onAdClosed" + "------" + info.placementId)
                if (findViewById<FrameLayout>(R.id.fl_bannerqrcode) != null) {
                    findViewById<FrameLayout>(R.id.fl_bannerqrcode).removeAllViews()
                }
            }

            override fun onAdAutoRefreshed(info: AdInfo) {
                dismissLoading()
                Log.d("adtrace", "------" + "onAdAutoRefreshed" + "------" + info.placementId)
            }

            override fun onAdAutoRefreshFail(error: WindMillError?, placementId: String?) {
                dismissLoading()
                Log.d(
                    "adtrace",
                    "------" + "onAdAutoRefreshFail" + "------" + error.toString() + ":" + placementId
                )
            }
        })

        // Registers the listener before loadAd, so every load callback reaches it.
        mBannerView!!.setAutoAnimation(true)
        mBannerView!!.loadAd(
            WMBannerAdRequest(
                guanggaoweiid,
                MySelfInfo.getInstance().uid.toString(),
                options
            )
        )

    }
    /**
     * Held so onDestroy can release the banner.
     */
    private var mBannerView: WMBannerView? = null
    /**
     * Wires the save button, which goes through the ad flow, and the back row, which finishes the
     * screen.
     */
    override fun setListener() {
        findViewById<TextView>(R.id.btn_sendqr).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // Both checks show the same prompt. Text that the encoder rejects leaves qrContent
                // non-empty but the bitmap null, so the second check is still needed.
                if (qrContent==""){
                    ToastUtils.showToast(mContext,"请先生成二维码")
                    return
                }
                if (createQRCodeBitmap==null){
                    ToastUtils.showToast(mContext,"请先生成二维码")
                    return
                }
                // When storage write permission is missing, this click only requests it with
                // request code 200. The ad flow starts on a click made after the permission is
                // granted.
                if (ContextCompat.checkSelfPermission(
                        mContext,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ) != PackageManager.PERMISSION_GRANTED
                ) {
                    ActivityCompat.requestPermissions(
                        this@QRcodeActivity, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 200
                    )
                } else {
                    onGoguanggao()
                }

            }

        })
        findViewById<LinearLayout>(R.id.allBack).setOnClickListener {
            finish()
        }
    }
    /**
     * Mirrors the input text and stays empty until the user types.
     */
    private var qrContent = ""

    /**
     * Shows the loading view, then runs three nested requests in order. First it fetches the
     * placement of type "4", then the ad for that record's id, which stores guanggaoweiid in
     * guanggaoId. Then it fetches user info, which stores vi. Only after all three does it call
     * goADjili with the user id. Each failure branch hides the loading view. On success the view
     * stays until a reward-ad callback hides it.
     */
    private fun onGoguanggao() {
        showLoading()
        RetrofitManager.getInstance().apiService.getguanggaowei("4", Const.GuanggaoweiC)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<ResponseDataBaseBean<GuangGaoBean>> {
                override fun onSubscribe(d: Disposable) {

                }

                override fun onError(e: Throwable) {
                    dismissLoading()
                    Toast.makeText(this@QRcodeActivity, e.message, Toast.LENGTH_SHORT)
                        .show()
                }

                override fun onComplete() {

                }

                override fun onNext(responseDataBaseBean: ResponseDataBaseBean<GuangGaoBean>) {
                    if (responseDataBaseBean.code == 1) {
                        // The id of the first response selects the ad record. Its guanggaoweiid,
                        // not the first one, becomes the reward placement.
                        RetrofitManager.getInstance().apiService.getAd(
                            responseDataBaseBean.data.id.toString()
                        )
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(object : Observer<ResponseDataBaseBean<GuangGaoBean>> {
                                override fun onSubscribe(d: Disposable) {
                                }

                                // A failure at this step is sent to the server through UtilBox
                                // instead of shown to the user.
                                override fun onError(e: Throwable) {
                                    dismissLoading()
                                    UtilBox.postRecordError(mContext, e.message.toString())
                                }

                                override fun onComplete() {
                                }

                                override fun onNext(result: ResponseDataBaseBean<GuangGaoBean>) {
                                    if (result.code == 1) {
                                        guanggaoId = result.data.guanggaoweiid

                                        // Reads the stored login token, with "" as the default
                                        // when none is saved.
                                        val token = LocalDataConfigImpl.getLocalDataConfigImpl()
                                            .getString("token", "")
                                        RetrofitManager.getInstance().getApiService()
                                            .getUserInfo(token)
                                            .subscribeOn(Schedulers.io())
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(object :
                                                Observer<ResponseDataBaseBean<NewLoginBean>> {
                                                override fun onSubscribe(d: Disposable) {

                                                }

                                                override fun onComplete() {

                                                }

                                                override fun onError(e: Throwable) {
                                                    dismissLoading()
                                                    Toast.makeText(
                                                        this@QRcodeActivity,
                                                        e.message,
                                                        Toast.LENGTH_SHORT
                                                    ).show()
                                                }


                                                override fun onNext(value: ResponseDataBaseBean<NewLoginBean>) {
                                                    // vi is stored before goADjili runs, because
                                                    // goADjili reads it back to build the request sign.
                                                    if (value.code == 1) {
                                                        LocalDataConfigImpl.getLocalDataConfigImpl()
                                                            .setString(
                                                                "vi",
                                                                value.data.userinfo.vi
                                                            )
                                                        goADjili(value.data.userinfo.id)
                                                    } else {
                                                        dismissLoading()
                                                        Toast.makeText(
                                                            this@QRcodeActivity,
                                                            value.msg,
                                                            Toast.LENGTH_SHORT
                                                        ).show()
                                                    }
                                                }
                                            })
                                    } else {
                                        dismissLoading()
                                        Toast.makeText(
                                            mContext,
                                            result.msg,
                                            Toast.LENGTH_SHORT
                                        ).show()
                                    }
                                }
                            })

                    } else {
                        dismissLoading()
                        Toast.makeText(
                            this@QRcodeActivity,
                            responseDataBaseBean.msg,
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            })
    }

    /**
     * Current reward ad, rebuilt by every goADjili call and destroyed in onDestroy.
     */
    var windRewardedVideoAd: WMRewardAd? = null
    /**
     * Whether the last video granted a reward. onVideoAdClosed reads it to decide whether to show
     * gold and save the image.
     */
    var isjl = false
    /**
     * Reward placement id, set by onGoguanggao before it calls goADjili.
     */
    private var guanggaoId = ""
    /**
     * Builds a signed reward-ad request, attaches two listeners, and starts loading at the end.
     * The first listener records the winning source's eCPM. The second shows the video, reports
     * the reward and saves the image. The resets at the top clear the previous ad's result before
     * this ad's callbacks start.
     */
    fun goADjili(userId: Int?) {
        // Clearing the previous ad means each click builds a new WMRewardAd with a new listener,
        // and this ad's reward and gold start unset.
        windRewardedVideoAd = null
        isjl = false
        goldnum = ""
        waitgold = false
        val options: HashMap<String, Any> = hashMapOf()
        // The sign is the MD5 of the user id followed by the stored vi. For user 42 and vi "abc"
        // the input is "42abc". A null id turns into the text "null" in the template.
        val sign = UtilBox.MD5(
            "$userId${
                (LocalDataConfigImpl.getLocalDataConfigImpl().getString(
                    "vi",
                    ""
                ))
            }", "UTF-8"
        )
        options.put("sign", sign)
        options.put("channelid", "ziying")
        // One random UUID per request. Its string goes into the ad options, and the same UUID is
        // later passed to printShowInfo, so the report carries the same value.
        val uuid = UUID.randomUUID()
        val adUuid = uuid.toString()
        options.put("ad_uuid", adUuid)
        var rewardedVideoAdRequest =
            WMRewardAdRequest(
                guanggaoId,
                MySelfInfo.getInstance().uid.toString(),
                options
            )
        windRewardedVideoAd = WMRewardAd(this, rewardedVideoAdRequest);
        // Local variable captured by both listeners. It is written when a source loads and read
        // when the reward fires, and stays "" if no source reported success first.
        var loadEcpm="";
        windRewardedVideoAd!!.setAdSourceStatusListener(object : WMAdSourceStatusListener {
            override fun onAdSourceLoadStart(adInfo: AdInfo?) {


            }

            override fun onAdSourceLoadFailed(adInfo: AdInfo?, errorMsg: WMAdapterError?) {


            }

            override fun onAdSourceLoadSuccess(adInfo: AdInfo?) {
                // If several sources report success, the last one's eCPM is kept.
                loadEcpm=adInfo!!.geteCPM()

            }

            override fun onAdSourceBiddingStart(adInfo: AdInfo?) {


            }

            override fun onAdSourceBiddingSuccess(adInfo: AdInfo?) {


            }

            override fun onAdSourceBiddingFailed(adInfo: AdInfo?, errorMsg: WMAdapterError?) {


            }
        })
        windRewardedVideoAd!!.setRewardedAdListener(object : WMRewardAdListener {
            // The video is shown as soon as it loads, with empty scene options. isReady is checked
            // first so an ad that is not ready is only logged.
            override fun onVideoAdLoadSuccess(placementId: String) {
                dismissLoading()
                Log.d("adtrace", "------" + "onVideoAdLoadSuccess" + "------" + placementId)
                var options: HashMap<String, Any> = HashMap()
                options.put("scene_id", "");
                options.put("scene_desc", "");

                if (windRewardedVideoAd != null && windRewardedVideoAd!!.isReady()) {

                    windRewardedVideoAd!!.show(this@QRcodeActivity, options);
                } else {
                    Log.d("adtrace", "------" + "Ad is not Ready" + "------");
                }
            }

            override fun onVideoAdPlayStart(info: AdInfo) {
                Log.d("adtrace", "------" + "onVideoAdPlayStart" + "------" + info.placementId)
                dismissLoading()
            }

            override fun onVideoAdPlayEnd(info: AdInfo) {
                Log.d("adtrace", "------" + "onVideoAdPlayEnd" + "------" + info.placementId)
                dismissLoading()
            }

            override fun onVideoAdPlayError(error: WindMillError?, placementId: String?) {
                Log.d("adtrace", "------" + "onVideoAdPlayError" + "------" + error.toString() + ":" + placementId)
                dismissLoading()

            }

            override fun onVideoAdClosed(info: AdInfo) {
                Log.d("adtrace", "------" + "onVideoAdClosed" + "------" + info.placementId)
                dismissLoading()
                if (isjl) {
                    // goldnum is filled asynchronously by postECPM. If the close event arrives
                    // before that response, goldnum is still "" and the response shows the dialog.
                    // A reward of "0" skips only the dialog.
                    if (goldnum == "") {
                        waitgold = true
                    } else if (goldnum != "0") {
                        DialogRedPack(mContext, goldnum, object : DialogRedPack.setOnDialogClickListener {
                            override fun onclick() {
                            }

                        });
                    }
                }
                // The QR image is saved only when the video granted a reward. AdUtilBox.getCP runs
                // on every close, rewarded or not.
                if (isjl) {
                    ImageSaver.saveImage(
                        this@QRcodeActivity,
                        createQRCodeBitmap!!,
                        "${System.currentTimeMillis()}.jpg",
                        object :ImageSaver.Callback{
                            override fun onSuccess(imagePath: String?) {

                                Log.e("保存成功",imagePath.toString())
                                ToastUtils.showToast(mContext,"保存成功")

                            }

                            override fun onError(error: String?) {

                                Log.e("保存失败",error.toString())
                                ToastUtils.showToast(mContext,"保存失败")
                            }

                        })


                }
                AdUtilBox.getCP(this@QRcodeActivity)
            }

            override fun onVideoAdClicked(info: AdInfo) {
                Log.d("adtrace", "------" + "onVideoAdClicked" + "------" + info.placementId)
                dismissLoading()
            }

            override fun onVideoRewarded(info: AdInfo, rewardinfo: WMRewardInfo?) {
                dismissLoading()
                Log.d("adtrace", "------" + "onVideoRewarded" + "------" + rewardinfo.toString() + ":" + info.placementId)
                Log.d("adtrace", "------" + "onVideoRewarded" + "------" + info.toString() + ":" + info.placementId)
                // isjl is set by this callback and reset when the next ad starts. onVideoAdClosed
                // uses it to decide whether the QR image is saved.
                isjl = rewardinfo!!.isReward()

                // Starts the report with scene "xiaogongju", an empty log_id, the reward flag, the
                // eCPM captured at source load and this request's UUID.
                printShowInfo(
                    info,
                    rewardinfo.trans_id,
                    "xiaogongju",
                    "",
                    rewardinfo.isReward(),
                    loadEcpm,
                    uuid
                )

            }

            // When the video fails to load, the error is sent to the server and a failure toast is
            // shown. AdUtilBox.getCP still runs, and the QR image is saved without a reward.
            override fun onVideoAdLoadError(error: WindMillError?, placementId: String?) {
                Log.d("adtrace", "------" + "onVideoAdLoadError" + "------" + error.toString() + ":" + placementId)
                dismissLoading()
                postRecordError(error!!)
                ToastUtils.showToast(this@QRcodeActivity,"广告加载失败")
                AdUtilBox.getCP(this@QRcodeActivity)
                ImageSaver.saveImage(
                    this@QRcodeActivity,
                    createQRCodeBitmap!!,
                    "${System.currentTimeMillis()}.jpg",
                    object :ImageSaver.Callback{
                        override fun onSuccess(imagePath: String?) {

                            Log.e("保存成功",imagePath.toString())
                            ToastUtils.showToast(mContext,"保存成功")

                        }

                        override fun onError(error: String?) {

                            Log.e("保存失败",error.toString())
                            ToastUtils.showToast(mContext,"保存失败")
                        }

                    })

            }
        })
        windRewardedVideoAd!!.loadAd()
    }
    /**
     * Gold from the last eCPM report. "" means no answer yet, which onVideoAdClosed uses to set
     * waitgold.
     */
    private var goldnum: String = ""
    // Set when the video closed before postECPM answered; the answer then shows the red pack.
    private var waitgold = false

    /**
     * Forwards every argument unchanged to logEcpmInfo.
     */
    fun printShowInfo(adInfo: AdInfo, transId: String,scene:String,log_id:String,isreward:Boolean,loadEcpm:String,adUuid:UUID) {
        logEcpmInfo(adInfo, transId,scene,log_id,isreward,loadEcpm,adUuid)
    }

    /**
     * Fetches user info again so the latest vi is stored before encryption. It then fills an
     * ECPMBean from the ad info and the reward data, serializes it with Gson, encrypts it and
     * hands the result to postECPM. A failed user-info call or a non-1 code only shows a toast, so
     * no report is sent.
     */
    private fun logEcpmInfo(adInfo: AdInfo, transId: String,scene:String,log_id:String,isreward:Boolean,loadEcpm:String,adUuid:UUID) {
        val token = LocalDataConfigImpl.getLocalDataConfigImpl().getString("token", "")
        RetrofitManager.getInstance().getApiService().getUserInfo(token)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<ResponseDataBaseBean<NewLoginBean>> {
                override fun onSubscribe(d: Disposable) {}
                override fun onComplete() {}
                override fun onError(e: Throwable) {
                    Toast.makeText(this@QRcodeActivity, e.message, Toast.LENGTH_SHORT).show()
                }

                override fun onNext(value: ResponseDataBaseBean<NewLoginBean>) {
                    if (value.code == 1) {
                        LocalDataConfigImpl.getLocalDataConfigImpl().setString(
                            "vi",
                            value.data.userinfo.vi
                        )

                        var ecpmBean = ECPMBean()
                        Log.d(
                            "adtrace",
                            "------" + "onVideoAdLoadSuccess" + "------" + adInfo.geteCPM()
                        )
                        ecpmBean.ecpm = adInfo.geteCPM()
                        ecpmBean.prime_rit = adInfo.placementId
                        // Time is whole seconds as a string. For example, 12345678 ms becomes
                        // "12345". The same string is sent in clear next to the ciphertext.
                        ecpmBean.time = (System.currentTimeMillis() / 1000).toString()
                        ecpmBean.trans_id = transId
                        ecpmBean.user_id = MySelfInfo.getInstance().uid.toString()
                        ecpmBean.scene = scene
                        ecpmBean.ad_id = adInfo.networkPlacementId
                        ecpmBean.ad_network = adInfo.networkName
                        ecpmBean.log_id = log_id
                        ecpmBean.reward = isreward
                        ecpmBean.loadEcpm=loadEcpm
                        ecpmBean.ad_uuid=adUuid.toString()
                        val toJson = Gson().toJson(ecpmBean)
                        // Encoding runs in this order: AES-CBC over the JSON, using a key from
                        // AesUtil.decodeString applied to vi. Then URL-encoding of that result as
                        // UTF-8, then Base64 of those bytes. The receiver must undo the steps in
                        // reverse order.
                        postECPM(

                            Base64.getEncoder().encodeToString(URLEncoder.encode(AesUtil.cbcEncode(AesUtil.decodeString(
                            LocalDataConfigImpl.getLocalDataConfigImpl().getString("vi","")),
                                toJson),"UTF-8").toByteArray(
                                StandardCharsets.UTF_8
                            )),ecpmBean.time
                        )
                    } else {
                        Toast.makeText(this@QRcodeActivity, value.msg, Toast.LENGTH_SHORT).show()
                    }
                }
            })
    }

    /**
     * Wraps the encoded report in a SendEcpmBean (m plus time) and posts it. On code 1 the
     * returned gold is kept, and the dialog may be shown here. On any other code or an error a
     * toast is shown, and goldnum and waitgold stay as they were.
     */
    private fun postECPM(
        cbcEncode: String,
        time: String?
    ) {
        var bean: SendEcpmBean = SendEcpmBean()
        bean.m = cbcEncode
        bean.time = time
        Log.d(
            "提交奖励",
            "---------------" + "提交" + "-------------"
        )
        RetrofitManager.getInstance().apiService.postEcpm(bean).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe(object : Observer<ResponseDataBaseBean<EcpmInfo>> {
                override fun onSubscribe(d: Disposable) {

                }

                override fun onError(e: Throwable) {

                    Toast.makeText(this@QRcodeActivity, e.message, Toast.LENGTH_SHORT).show()
                }

                override fun onComplete() {

                }

                override fun onNext(value: ResponseDataBaseBean<EcpmInfo>) {
                    if (value.code == 1) {
                        // The gold amount is kept for the red-pack dialog that is shown when the
                        // video closes, or shown here if it already closed.
                        goldnum = value.data!!.gold
                        if (waitgold && goldnum != "0") {
                            // Reached only when the video closed before this answer arrived. A
                            // gold of "0" shows nothing, as in onVideoAdClosed.
                            DialogRedPack(mContext, goldnum, object : DialogRedPack.setOnDialogClickListener {})
                        }
                        waitgold = false
                    } else {
                        Toast.makeText(this@QRcodeActivity, value.msg, Toast.LENGTH_SHORT).show()
                    }
                }
            })
    }

    /**
     * Sends the ad error's toString to the server. A success response is ignored, and a failure
     * code or transport error shows a toast.
     */
    fun postRecordError(error: WindMillError) {
        val entity = RecordErrorEntity()
        entity.errorStr = error.toString()

        RetrofitManager.getInstance().apiService
            .recordError(entity)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<ResponseDataBaseBean<String>> {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onError(e: Throwable) {
                    Toast.makeText(
                        this@QRcodeActivity,
                        e.message,
                        Toast.LENGTH_SHORT
                    ).show()
                }

                override fun onComplete() {

                }

                override fun onNext(value: ResponseDataBaseBean<String>) {
                    if (value.code == 1) {


                    } else {
                        Toast.makeText(this@QRcodeActivity, value.msg, Toast.LENGTH_SHORT)
                            .show()
                    }
                }
            })
    }

    /**
     * Encodes content as a QR code into a width x height ARGB bitmap. It returns null for empty
     * content, a negative size, or a WriterException from the encoder. Each hint is added only
     * when its string is non-empty, so null or "" leaves the encoder default.
     */
    fun createQRCodeBitmap(
        content: String,
        width: Int,
        height: Int,
        characterSet: String?,
        errorCorrectionLevel: String?,
        margin: String?,
        colorBlack: Int,
        colorWhite: Int
    ): Bitmap? {
        /** 1.参数合法性判断  */
        if (TextUtils.isEmpty(content)) { // 字符串内容判空
            return null
        }
        if (width < 0 || height < 0) { // 宽和高都不能小于0
            return null
        }
        try {
            /** 2.设置二维码相关配置,生成BitMatrix(位矩阵)对象  */
            val hints = Hashtable<EncodeHintType, String?>()
            if (!TextUtils.isEmpty(characterSet)) {
                hints[EncodeHintType.CHARACTER_SET] = characterSet // 字符转码格式设置
            }
            if (!TextUtils.isEmpty(errorCorrectionLevel)) {
                hints[EncodeHintType.ERROR_CORRECTION] = errorCorrectionLevel // 容错级别设置
            }
            if (!TextUtils.isEmpty(margin)) {
                hints[EncodeHintType.MARGIN] = margin // 空白边距设置
            }
            val bitMatrix = QRCodeWriter().encode(
                content,
                BarcodeFormat.QR_CODE,
                width,
                height,
                hints
            )

            /** 3.创建像素数组,并根据BitMatrix(位矩阵)对象为数组元素赋颜色值  */
            val pixels = IntArray(width * height)
            for (y in 0 until height) {
                for (x in 0 until width) {
                    if (bitMatrix[x, y]) { // 判断是否需要点亮该像素点，来绘制二维码
                        pixels[y * width + x] = colorBlack // 点亮
                    } else {
                        pixels[y * width + x] = colorWhite // 未点亮
                    }
                }
            }

            /** 4.创建Bitmap对象,根据像素数组设置Bitmap每个像素点的颜色值,并返回Bitmap对象  */
            val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            // Stride equals width, matching the row-major layout of the array filled above.
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height)
            return bitmap
        } catch (e: WriterException) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * Releases the banner and the current reward ad before BaseActivity's own teardown.
     */
    override fun onDestroy() {
        mBannerView?.destroy()
        windRewardedVideoAd?.destroy()
        super.onDestroy()
    }
}
