/*
 * Runs a Base64 encode/decode screen where the conversion is tied to a rewarded video ad, with a
 * banner ad loaded when the screen opens. initData looks up a banner placement and hands it to
 * loadNativeAd, while the encode and decode buttons start onGoguanggao, which chains a placement
 * lookup, an ad lookup and a user-info fetch before goADjili loads and shows the rewarded video.
 * When the video closes after a reward, the text conversion runs; if the video fails to load, it
 * runs anyway. A reward also starts a report chain, printShowInfo, logEcpmInfo and then postECPM,
 * whose reply sets goldnum. The fields isjl, goldnum and waitgold let onVideoAdClosed and
 * postECPM, which can finish in either order, agree on which one shows DialogRedPack.
 */
package com.calnolia.xinchenhezi.newactivity.activity

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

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
import com.calnolia.xinchenhezi.util.AdUtilBox
import com.calnolia.xinchenhezi.util.ToastUtils
import com.calnolia.xinchenhezi.util.UtilBox
import com.calnolia.xinchenhezi.utils.LocalDataConfigImpl
import com.google.gson.Gson
import com.windmill.sdk.WMAdSourceStatusListener
import com.windmill.sdk.WindMillError
import com.windmill.sdk.banner.WMBannerAdListener
import com.windmill.sdk.banner.WMBannerAdRequest
import com.windmill.sdk.banner.WMBannerView
import com.windmill.sdk.base.WMAdapterError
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
import java.util.UUID

/**
 * Holds per-screen ad state that the asynchronous network and ad callbacks read and write, all on
 * the main thread after observeOn(AndroidSchedulers.mainThread()).
 */
class Base64CodeActivity : BaseActivity() {
    /**
     * Whether the current rewarded video granted a reward; goADjili resets it to false,
     * onVideoRewarded sets it, and onVideoAdClosed reads it, so a close without a prior reward
     * callback converts nothing and shows no dialog.
     */
    private var isjl = false
    /**
     * Created in loadNativeAd and released in onDestroy; null until a banner placement has been
     * fetched.
     */
    private var mBannerView: WMBannerView? = null

    /**
     * Only inflates the layout and sets the title; the listeners are attached separately in
     * setListener.
     */
    override fun initView(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_basecode)
        val tvTitle = findViewById<TextView>(R.id.tvTitle)
        tvTitle.text = "Base64 编码"
    }

    /**
     * Starts the banner flow; nothing on the rewarded side runs until a button is pressed.
     */
    override fun initData() {
        getBannerID()
    }

    /**
     * Asks the server for a placement using "1" and Const.GuanggaoweiC; with code 1 the returned
     * guanggaoweiid goes to loadNativeAd, and any other code or a transport error only shows a
     * toast, so no banner appears.
     */
    private fun getBannerID() {
        RetrofitManager.getInstance().apiService.getguanggaowei("1", Const.GuanggaoweiC).subscribeOn(Schedulers.io()).observeOn(
            AndroidSchedulers.mainThread()
        ).subscribe(object : Observer<ResponseDataBaseBean<GuangGaoBean?>> {
            override fun onSubscribe(d: Disposable) {}
            override fun onNext(value: ResponseDataBaseBean<GuangGaoBean?>) {
                if (value.code == 1) {
                    loadNativeAd(value.data!!.guanggaoweiid)
                } else {
                    Toast.makeText(mContext, value.msg, Toast.LENGTH_SHORT).show()
                }
            }

            override fun onError(e: Throwable) {
                Toast.makeText(mContext, e.message, Toast.LENGTH_SHORT).show()
            }

            override fun onComplete() {}
        })
    }

    /**
     * Converts the screen width from pixels to dp and rounds by adding 0.5 before truncating; for
     * example 1080 px at density 2.75 gives 392.7 + 0.5 = 393.2, so 393.
     */
    fun screenWidthAsIntDips(context: Context): Int {
        return (context.resources.displayMetrics.widthPixels / context.resources.displayMetrics.density + 0.5f).toInt()
    }

    /**
     * Builds and loads a banner for the given placement; the width option is the screen width in
     * dp minus 20, so a 393 dp screen asks for 373.
     */
    private fun loadNativeAd(guanggaoweiid: String) {
        val options: MutableMap<String, Any?> = mutableMapOf()
        options["user_id"] = MySelfInfo.getInstance().uid.toString()
        options["ad_key_height"] = 0
        options["ad_key_width"] = screenWidthAsIntDips(this) - 20
        // A fresh view replaces any earlier one in the field; only the latest one is released by
        // onDestroy.
        mBannerView = WMBannerView(this)
        mBannerView!!.setAdListener(object : WMBannerAdListener {
            override fun onAdLoadSuccess(placementId: String) {
                dismissLoading()
                Log.d("lance", "------onAdLoadSuccess------$placementId")
                Log.d("lance", "------Ad is Ready------" + mBannerView!!.isReady)
                // removeAllViews runs before addView, so on a repeated success the same banner
                // view is first detached and can be added again without already having a parent.
                if (mBannerView != null && findViewById<View?>(R.id.fl_bannercode) != null) {
                    findViewById<FrameLayout>(R.id.fl_bannercode).removeAllViews()
                    findViewById<FrameLayout>(R.id.fl_bannercode).addView(mBannerView)
                }
            }

            override fun onAdLoadError(error: WindMillError, placementId: String) {
                dismissLoading()
                Log.d("lance", "------onAdLoadError------$error:$placementId")
            }

            override fun onAdShown(adInfo: AdInfo) {
                dismissLoading()
                Log.d("lance", "------onAdShown------" + adInfo.placementId)
            }

            override fun onAdClicked(adInfo: AdInfo) {
                dismissLoading()
                Log.d("lance", "------onAdClicked------" + adInfo.placementId)
            }

            // Empties the container when the banner is closed; the view itself stays in
            // mBannerView until onDestroy destroys it.
            override fun onAdClosed(adInfo: AdInfo) {
                dismissLoading()
                Log.d("lance", "------onAdClosed------" + adInfo.placementId)
                if (findViewById<View>(R.id.fl_bannercode) != null) {
                    findViewById<FrameLayout>(R.id.fl_bannercode).removeAllViews()
                }
            }

            override fun onAdAutoRefreshed(adInfo: AdInfo) {
                dismissLoading()
                Log.d("lance", "------onAdAutoRefreshed------" + adInfo.placementId)
            }

            override fun onAdAutoRefreshFail(error: WindMillError, placementId: String) {
                dismissLoading()
                Log.d("lance", "------onAdAutoRefreshFail------$error:$placementId")
            }
        })
        // The request carries the placement id, the user id as a string, and the options map built
        // above.
        mBannerView!!.setAutoAnimation(true)//开启banner轮播动画
        val adRequest = WMBannerAdRequest(guanggaoweiid,MySelfInfo.getInstance().uid.toString(), options)
        mBannerView!!.loadAd(adRequest)
    }

    /**
     * Wires back, the two copy icons and the two action buttons; the action buttons only validate
     * input and call onGoguanggao with 0 for encode or 1 for decode.
     */
    override fun setListener() {
        findViewById<LinearLayout>(R.id.allBack).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                finish()
            }
        })

        //复制编码内容
        findViewById<ImageView>(R.id.iv_fuzhibianma).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Copies the et_basenr field, the side that holds the Base64 text; an empty field
                // puts an empty string on the clipboard.
                val cmb =
                    getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
                val mClipData = ClipData.newPlainText("label", findViewById<EditText>(R.id.et_basenr).text.toString())
                cmb.setPrimaryClip(mClipData)
                ToastUtils.showToast(mContext, "内容已复制")
            }
        })
        //复制解码内容
        findViewById<ImageView>(R.id.iv_fuzhijiema).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Copies the et_jiemanr field, the plain-text side that encoding reads and
                // decoding writes.
                val cmb =
                    getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
                val mClipData = ClipData.newPlainText("label", findViewById<EditText>(R.id.et_jiemanr).text.toString())
                cmb.setPrimaryClip(mClipData)
                ToastUtils.showToast(mContext, "内容已复制")
            }
        })
        //编码
        findViewById<TextView>(R.id.btn_bianma).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Encoding reads et_jiemanr, so only an empty plain-text field is rejected here,
                // before any network call; whitespace-only text passes.
                if (findViewById<EditText>(R.id.et_jiemanr).text.toString() == "") {
                    ToastUtils.showToast(mContext, "请输入待编码内容")
                    return
                }
                onGoguanggao(0)
            }
        })
        //解码
        findViewById<TextView>(R.id.btn_jiema).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Decoding reads et_basenr, and it is rejected only when empty; malformed Base64
                // is left for AesUtil.decodeString to handle.
                if (findViewById<EditText>(R.id.et_basenr).text.toString() == "") {
                    ToastUtils.showToast(mContext, "请输入待解码内容")
                    return
                }
                onGoguanggao(1)
            }
        })
    }
    /**
     * Placement id for the rewarded video, written by the second request in onGoguanggao and read
     * by goADjili, so it has to be set before goADjili runs.
     */
    private var guanggaoId = ""
    /**
     * Shows the loading indicator, then runs three requests in sequence, each started only when
     * the one before it returns code 1; every failure branch dismisses the indicator, so it does
     * not stay on screen.
     */
    private fun onGoguanggao(type: Int) {
        showLoading()
        RetrofitManager.getInstance().apiService.getguanggaowei("4", Const.GuanggaoweiC).subscribeOn(Schedulers.io()).observeOn(
            AndroidSchedulers.mainThread()
        ).subscribe(object : Observer<ResponseDataBaseBean<GuangGaoBean?>> {
            override fun onSubscribe(d: Disposable) {}
            override fun onNext(value: ResponseDataBaseBean<GuangGaoBean?>) {
                if (value.code == 1) { //二次调用接口
                    // The id from the first reply is the key for the second lookup, and that reply
                    // supplies the placement id the video request uses.
                    RetrofitManager.getInstance().apiService.getAd(value.data!!.id.toString()).subscribeOn(Schedulers.io())
                        .observeOn(
                            AndroidSchedulers.mainThread()
                        ).subscribe(object : Observer<ResponseDataBaseBean<GuangGaoBean>> {
                            override fun onSubscribe(d: Disposable) {}
                            override fun onNext(value: ResponseDataBaseBean<GuangGaoBean>) {
                                if (value.code == 1) {
                                    guanggaoId = value.data!!.guanggaoweiid

                                    //激励视频
                                    val token = LocalDataConfigImpl.getLocalDataConfigImpl().getString("token", "")
                                    // The user id and vi needed to sign the video request come
                                    // from this fetch, with the token stored locally as the
                                    // credential.
                                    RetrofitManager.getInstance().apiService.getUserInfo(token).subscribeOn(Schedulers.io())
                                        .observeOn(
                                            AndroidSchedulers.mainThread()
                                        ).subscribe(object : Observer<ResponseDataBaseBean<NewLoginBean?>> {
                                            override fun onSubscribe(d: Disposable) {}
                                            override fun onNext(value: ResponseDataBaseBean<NewLoginBean?>) {
                                                if (value.code == 1) { //将用户登陆数据储存本地
                                                    // vi must be stored before goADjili runs, because
                                                    // goADjili reads it back from local storage to build
                                                    // the sign.
                                                    LocalDataConfigImpl.getLocalDataConfigImpl().setString("vi", value.data!!.userinfo.vi)
                                                    goADjili(value.data!!.userinfo.id,type)
                                                } else {
                                                    dismissLoading()
                                                    Toast.makeText(this@Base64CodeActivity, value.msg, Toast.LENGTH_SHORT).show()
                                                }
                                            }

                                            override fun onError(e: Throwable) {
                                                dismissLoading()
                                                Toast.makeText(this@Base64CodeActivity, e.message, Toast.LENGTH_SHORT).show()
                                            }


                                            override fun onComplete() {}
                                        })
                                } else {
                                    dismissLoading()
                                    Toast.makeText(mContext, value.msg, Toast.LENGTH_SHORT).show()
                                }
                            }

                            override fun onError(e: Throwable) {
                                dismissLoading()
                                // A failed ad lookup is sent to UtilBox.postRecordError instead of
                                // being shown as a toast.
                                UtilBox.postRecordError(mContext, e.message.toString())
                            }


                            override fun onComplete() {}
                        })
                } else {
                    dismissLoading()
                    Toast.makeText(this@Base64CodeActivity, value.msg, Toast.LENGTH_SHORT).show()
                }
            }

            override fun onError(e: Throwable) {
                dismissLoading()
                Toast.makeText(this@Base64CodeActivity, e.message, Toast.LENGTH_SHORT).show()
            }

            override fun onComplete() {}
        })
    }

    /**
     * The current rewarded ad; goADjili replaces it on each run and onDestroy destroys whichever
     * one is held last.
     */
    private var windRewardedVideoAd: WMRewardAd? = null
    /**
     * Gold amount from the postECPM reply; the empty string means no reply has arrived yet for
     * this video, and "0" means no dialog is shown.
     */
    private var goldnum="";
    /**
     * Set by onVideoAdClosed when the video closes before postECPM replies, so that postECPM shows
     * the dialog once the amount arrives.
     */
    private var waitgold = false//视频关闭时金币未返回，由postECPM弹红包
    /**
     * Loads a rewarded video and shows it as soon as it is ready; type is captured by the
     * listener, so the close and load-error callbacks know which conversion to run.
     */
    fun goADjili(usid: Int?,type :Int) {//type:解码：1 编码：0

        // Captured by the listeners below: onAdSourceLoadSuccess fills it with the source eCPM,
        // and onVideoRewarded passes it into the report.
        var  loadEcpm="";
        // Resetting the reward flag and the gold state on every run keeps a previous video's
        // reward or gold from deciding what happens after this one closes.
        windRewardedVideoAd = null
        isjl = false
        goldnum = ""
        waitgold = false
        val options : MutableMap<String, Any?> = mutableMapOf()

        // The sign is the MD5 of the user id text followed by the stored vi; a null usid becomes
        // the text "null" through Kotlin's nullable toString.
        options.put("sign",
            UtilBox.MD5(usid.toString() +
                    LocalDataConfigImpl.getLocalDataConfigImpl().getString("vi", ""), "UTF-8"))

        options.put("channelid","ziying");
        //创建请求，传入广告位、userid和自定义参数
        val uuid: UUID = UUID.randomUUID()// generate the ad_uuid
        options.put("ad_uuid",uuid.toString());

        val request = WMRewardAdRequest(guanggaoId, MySelfInfo.getInstance().uid.toString(), options)
        windRewardedVideoAd = WMRewardAd(this@Base64CodeActivity, request)
        //设置广告请求回调,可在此监听广告请求各个状态
        windRewardedVideoAd!!.setAdSourceStatusListener(object : WMAdSourceStatusListener {
            override fun onAdSourceLoadStart(adInfo: AdInfo?) {

            }

            override fun onAdSourceLoadFailed(adInfo: AdInfo?, errorMessage: WMAdapterError?) {

            }

            // If several sources succeed, each later callback overwrites the value, so the report
            // carries the last one.
            override fun onAdSourceLoadSuccess(adInfo: AdInfo) {
                loadEcpm = adInfo.eCPM
            }

            override fun onAdSourceBiddingStart(adInfo: AdInfo?) {

            }

            override fun onAdSourceBiddingFailed(adInfo: AdInfo?, errorMessage: WMAdapterError?) {

            }

            override fun onAdSourceBiddingSuccess(adInfo: AdInfo?) {

            }
        })
        //设置广告回调监听
        windRewardedVideoAd!!.setRewardedAdListener(object : WMRewardAdListener {
            // The video is shown straight from the load callback; if isReady is false only a log
            // line is written, and no conversion happens because neither the close nor the error
            // callback follows.
            override fun onVideoAdLoadSuccess(placementId: String) {
                dismissLoading()
                Log.d("lance", "------onVideoAdLoadSuccess------$placementId")
                val options = HashMap<String, String>()
                options["scene_id"] = ""
                options["scene_desc"] = ""
                if (windRewardedVideoAd != null && windRewardedVideoAd!!.isReady) {
                    windRewardedVideoAd!!.show(this@Base64CodeActivity, options)
                } else {
                    Log.d("lance", "------Ad is not Ready------")
                }
            }


            override fun onVideoAdPlayStart(adInfo: AdInfo) {
                Log.d("lance", "------onVideoAdPlayStart------" + adInfo.placementId)
                dismissLoading()
            }

            override fun onVideoAdPlayEnd(adInfo: AdInfo) {
                Log.d("lance", "------onVideoAdPlayEnd------" + adInfo.placementId)
                dismissLoading()
            }

            override fun onVideoAdClicked(adInfo: AdInfo) {
                Log.d("lance", "------onVideoAdClicked------" + adInfo.placementId)
                dismissLoading()
            }

            // Closing is where a rewarded run produces its result: with isjl true the chosen
            // conversion writes into the opposite field, and without it the fields stay unchanged.
            override fun onVideoAdClosed(adInfo: AdInfo) {
                Log.d("lance", "------onVideoAdClosed------" + adInfo.placementId)
                dismissLoading()

                if(isjl){
                    if (type == 0) {//编码
                        findViewById<EditText>(R.id.et_basenr).setText(AesUtil.toBase64(findViewById<EditText>(R.id.et_jiemanr).text.toString()))
                    } else if (type == 1) {//解码
                        findViewById<EditText>(R.id.et_jiemanr).setText(AesUtil.decodeString(findViewById<EditText>(R.id.et_basenr).text.toString()))

                    }
                }
                // For example, if goldnum is still empty at close, waitgold makes postECPM show
                // the dialog later; if it is "0", no dialog appears; if it is "5", the dialog
                // appears here at once.
                if(isjl) {
                    if (goldnum == "") {
                        waitgold = true
                    } else if (goldnum != "0") {
                        DialogRedPack(mContext, goldnum, object : DialogRedPack.setOnDialogClickListener {
                            override fun onclick() {
                            }

                        });
                    }
                }
                // Runs after every close, whether or not a reward was granted.
                AdUtilBox.getCP(this@Base64CodeActivity)
            }

            // Records whether a reward was granted and starts the report chain with a fixed scene
            // "xiaogongju", an empty log id, the captured source eCPM and this run's UUID.
            override fun onVideoRewarded(adInfo: AdInfo, rewardInfo: WMRewardInfo) {
                dismissLoading()
                Log.d("lance", "------onVideoRewarded------$rewardInfo:"+ adInfo.placementId)
                Log.d("lance", "------onVideoRewarded------$adInfo:"+ adInfo.placementId)
                isjl = rewardInfo.isReward
                //广告上报
                printShowInfo(adInfo, rewardInfo.trans_id, "xiaogongju",   "", rewardInfo.isReward,loadEcpm,uuid);
            }

            // A failed load is recorded on the server and shown as a toast, and the conversion
            // still runs without a reward, so the user still gets the result.
            override fun onVideoAdLoadError(error: WindMillError, placementId: String) {
                Log.d("lance", "------onVideoAdLoadError------$error:$placementId")
                dismissLoading()
                postRecordError(error)
                AdUtilBox.getCP(this@Base64CodeActivity);
                ToastUtils.showToast(this@Base64CodeActivity, "广告加载失败")
                //编码
                if (type == 0) {
                    findViewById<EditText>(R.id.et_basenr).setText(AesUtil.toBase64(findViewById<EditText>(R.id.et_jiemanr).text.toString()))
                } else if (type == 1) {//解码
                    findViewById<EditText>(R.id.et_jiemanr).setText(AesUtil.decodeString(findViewById<EditText>(R.id.et_basenr).text.toString()))

                }
            }

            // A playback error only clears the loading indicator; no conversion or report follows
            // unless the reward or close callbacks also fire.
            override fun onVideoAdPlayError(error: WindMillError, placementId: String) {
                Log.d("lance", "------onVideoAdPlayError------$error:$placementId")
                dismissLoading()
            }
        })
        //调用loadAd即可
        windRewardedVideoAd!!.loadAd()
    }
    /**
     * Passes every argument unchanged to logEcpmInfo.
     */
    private fun printShowInfo(adInfo: AdInfo,transId : String,scene:String,logId:String,  reward:Boolean , loadEcpm: String ,uuid: UUID){
        logEcpmInfo(adInfo,transId, scene,logId,  reward , loadEcpm,uuid)
    }


    /**
     * Fetches the user info again so that vi is current, then builds an ECPMBean, serializes it to
     * JSON, encrypts it with AesUtil.cbcEncode using the decoded vi, URL-encodes the ciphertext,
     * Base64-encodes that text and hands the result to postECPM.
     */
    private fun logEcpmInfo(adInfo: AdInfo,transId : String,scene : String, logId: String, reward: Boolean, loadEcpm: String ,uuid: UUID) {
        val token = LocalDataConfigImpl.getLocalDataConfigImpl().getString("token", "")
        RetrofitManager.getInstance().apiService.getUserInfo(token).subscribeOn(Schedulers.io())
            .observeOn(
                AndroidSchedulers.mainThread()
            ).subscribe(object : Observer<ResponseDataBaseBean<NewLoginBean?>> {
                override fun onSubscribe(d: Disposable) {}
                override fun onNext(value: ResponseDataBaseBean<NewLoginBean?>) {
                    if (value.code == 1) { //将用户登陆数据储存本地
                        LocalDataConfigImpl.getLocalDataConfigImpl().setString("vi", value.data!!.userinfo.vi)
                        val ecpmBean = ECPMBean()
                        Log.d("lance", "------onVideoAdLoadSuccess------" + adInfo.geteCPM())
                        ecpmBean.ecpm = adInfo.geteCPM()
                        ecpmBean.prime_rit = adInfo.getPlacementId()
                        ecpmBean.trans_id = transId
                        // The time is in whole seconds; for example 1234567890123 ms becomes
                        // "1234567890", and the same string is sent both inside the encrypted bean
                        // and next to it.
                        ecpmBean.time = ((System.currentTimeMillis())/1000).toString() + ""
                        ecpmBean.user_id = MySelfInfo.getInstance().uid.toString()
                        ecpmBean.scene = scene
                        ecpmBean.ad_id = adInfo.getNetworkPlacementId()
                        ecpmBean.ad_network = adInfo.getNetworkName()
                        ecpmBean.log_id = logId
                        ecpmBean.reward = reward
                        ecpmBean.loadEcpm = loadEcpm
                        ecpmBean.ad_uuid = uuid.toString()
                        val gson = Gson()
                        val json = gson.toJson(ecpmBean)
                        // The layers must be undone in reverse order on receipt: Base64 first,
                        // then URL decoding, then decryption with the same vi-derived key.
                        val urlencode = URLEncoder.encode(
                            AesUtil.cbcEncode(
                                AesUtil.decodeString(LocalDataConfigImpl.getLocalDataConfigImpl().getString("vi", "")),
                                json
                            ), "UTF-8"
                        )


                        val m = Base64.getEncoder()
                            .encodeToString(
                                urlencode.toByteArray(StandardCharsets.UTF_8)
                            );
                        // If the user-info fetch fails, nothing is posted, so goldnum stays empty
                        // and any pending waitgold never shows a dialog.
                        postECPM(m,ecpmBean.time!!)
                    } else {
                        Toast.makeText(this@Base64CodeActivity, value.msg, Toast.LENGTH_SHORT).show()
                    }
                }

                override fun onError(e: Throwable) {
                    Toast.makeText(this@Base64CodeActivity, e.message, Toast.LENGTH_SHORT).show()
                }


                override fun onComplete() {}
            })
    }
    /**
     * Sends the encoded payload with its time; with code 1, gold from the reply becomes goldnum,
     * which onVideoAdClosed checks if the video closes later.
     */
    private fun postECPM(m: String, time: String) {
        val sendecpm = SendEcpmBean()
        sendecpm.m = m
        sendecpm.time = time
        Log.d("提交奖励","---------------提交-------------")
        RetrofitManager.getInstance().apiService.postEcpm(sendecpm).subscribeOn(Schedulers.io()).observeOn(
            AndroidSchedulers.mainThread()
        ).subscribe(object : Observer<ResponseDataBaseBean<EcpmInfo?>> {
            override fun onSubscribe(d: Disposable) {}
            override fun onNext(value: ResponseDataBaseBean<EcpmInfo?>) {
                if (value.code == 1) {
                    goldnum = value.data!!.gold!!
                    // A dialog appears here only when the close already happened first and the
                    // amount is non-zero; clearing waitgold afterwards keeps a later reply from
                    // showing a second one.
                    if (waitgold && goldnum != "0") {
                        DialogRedPack(mContext, goldnum, object : DialogRedPack.setOnDialogClickListener {})
                    }
                    waitgold = false
                } else {
                    Toast.makeText(this@Base64CodeActivity, value.msg, Toast.LENGTH_SHORT).show()
                }
            }

            override fun onError(e: Throwable) {
                Toast.makeText(this@Base64CodeActivity, e.message, Toast.LENGTH_SHORT).show()
            }


            override fun onComplete() {}
        })

    }
    /**
     * Sends the ad SDK error text to the server; only a non-1 code or a transport error is shown
     * to the user.
     */
    private fun postRecordError(error: WindMillError) {
        val recordErrorEntity = RecordErrorEntity()
        recordErrorEntity.errorStr = error.toString()
        RetrofitManager.getInstance().apiService.recordError(recordErrorEntity).subscribeOn(Schedulers.io()).observeOn(
            AndroidSchedulers.mainThread()
        ).subscribe(object : Observer<ResponseDataBaseBean<String?>> {
            override fun onSubscribe(d: Disposable) {}
            override fun onNext(value: ResponseDataBaseBean<String?>) {
                if (value.code != 1) {
                    Toast.makeText(this@Base64CodeActivity, value.msg, Toast.LENGTH_SHORT).show()
                }
            }

            override fun onError(e: Throwable) {
                Toast.makeText(this@Base64CodeActivity, e.message, Toast.LENGTH_SHORT).show()
            }

            override fun onComplete() {}
        })
    }

    /**
     * Both ad objects are destroyed before the base class teardown; the banner or the video may
     * still be null if their loads never started.
     */
    override fun onDestroy() {
        mBannerView?.destroy()
        windRewardedVideoAd?.destroy()
        super.onDestroy()
    }
}
