/*
 * Splits a picked image, first cropped to a square by UCrop, into a three-by-three grid of tiles
 * shown in nine image views. The tiles are saved when a rewarded video either closes after a
 * reward or fails to load. Picking goes from a gallery intent to a UCrop screen with a fixed 1:1
 * ratio, and goCrop then cuts the result and sets isbitmap, which unlocks the save button. The
 * save button runs chained RxJava requests for an ad slot, the ad and the user's info, and then
 * goADjili loads and shows a rewarded video. That video's callbacks share isjl, goldnum and
 * waitgold with the eCPM report sent through logEcpmInfo and postECPM. A banner from a separate
 * slot lookup fills fl_bannercrop, and both ad objects are destroyed in onDestroy.
 */
package com.calnolia.xinchenhezi.newactivity.activity

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Point
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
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
import com.yalantis.ucrop.UCrop
import com.yalantis.ucrop.UCropActivity

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.io.FileNotFoundException
import java.net.URLEncoder
import java.nio.charset.StandardCharsets
import java.util.Base64
import java.util.HashMap
import java.util.UUID

class CropActivity : BaseActivity() {
    /**
     * Holds the crop output decoded in onActivityResult until goCrop slices it. goCrop recycles it
     * at the end, so it must not be drawn or sliced again after that call.
     */
    private var bitMap: Bitmap? = null
    /**
     * Set by goCrop from the bitmap's size just before slicing.
     */
    private var bmpWidth = 0f
    private var bmpHeight = 0f
    /**
     * Becomes true only at the end of goCrop, after all nine cells received their tiles. The save
     * button refuses to go on while it is false.
     */
    private var isbitmap = false
    /**
     * Inflates the layout, makes the allText row visible and fills in its label and the title;
     * setListener later attaches the picker to the same allText row.
     */
    override fun initView(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_crop)
        val allText = findViewById<LinearLayout>(R.id.allText)
        allText.visibility = View.VISIBLE
        val tvText = findViewById<TextView>(R.id.tvText)
        tvText.text = "选择图片"
        val tvTitle = findViewById<TextView>(R.id.tvTitle)
        tvTitle.text = "九宫格切图"
    }

    /**
     * Reads the display size into a Point and builds square RelativeLayout params from its width
     * (a 1080-pixel-wide display gives 1080 by 1080, centered in the parent). It then starts the
     * banner slot lookup.
     */
    override fun initData() {
        val defaultDisplay = windowManager.defaultDisplay
        val point = Point()
        defaultDisplay.getSize(point)
        val x = point.x
        val layoutParams = 
            RelativeLayout.LayoutParams(x, x)
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT)
        getBannerID()
    }

    /**
     * Looks up the banner slot with arguments "1" and Const.GuanggaoweiC. A response with code 1
     * hands data.guanggaoweiid to loadNativeAd. Any other code shows the server's msg as a toast,
     * and a transport error is only passed to UtilBox.postRecordError. A code-1 response whose
     * data is null throws at the !! dereference.
     */
    private fun getBannerID() {
        RetrofitManager.getInstance().apiService.getguanggaowei(
            "1",
            Const.GuanggaoweiC
        )!!.subscribeOn(Schedulers.io()).observeOn(
            AndroidSchedulers.mainThread()
        ).subscribe(object : Observer<ResponseDataBaseBean<GuangGaoBean?>> {
            override fun onSubscribe(d: Disposable) {}
            override fun onNext(guangGaoBeanResponseDataBaseBean: ResponseDataBaseBean<GuangGaoBean?>) {
                if (guangGaoBeanResponseDataBaseBean.code == 1) {
                    loadNativeAd(guangGaoBeanResponseDataBaseBean.data!!.guanggaoweiid)
                } else {
                    Toast.makeText(
                        mContext,
                        guangGaoBeanResponseDataBaseBean.msg,
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }

            override fun onError(e: Throwable) {
                UtilBox.postRecordError(mContext, e.message.toString())
            }

            override fun onComplete() {}
        })
    }

    /**
     * Divides the pixel width by the density and adds 0.5 before toInt truncates, which rounds
     * half up. For example, 1080 pixels at density 3.0 gives 360.0 + 0.5 = 360.5, which becomes
     * 360.
     */
    fun screenWidthAsIntDips(context: Context): Int {
        return (context.resources.displayMetrics.widthPixels / context.resources.displayMetrics.density + 0.5f).toInt()
    }

    /**
     * banner广告
     */
    private var mBannerView: WMBannerView? = null
    /**
     * Builds and loads a banner for the given placement. The user id goes both into the options
     * and into the request. The width option is the screen width in dips minus 20, so a 360 dp
     * screen asks for 340. The height option is 0.
     */
    private fun loadNativeAd(adwall_id: String) {
        val options: MutableMap<String, Any> = HashMap()
        options["user_id"] = MySelfInfo.getInstance().uid.toString()
        options["ad_key_height"] = 0
        options["ad_key_width"] = screenWidthAsIntDips(this) - 20

        //创建WMBannerView对象
        mBannerView = WMBannerView(this@CropActivity)
        // Every callback calls dismissLoading, so the spinner clears on whichever banner event
        // arrives first, including errors and auto-refresh failures.
        mBannerView!!.adListener = object : WMBannerAdListener {
            override fun onAdLoadSuccess(placementId: String) {
                dismissLoading()
                Log.d("AdLog", "------onAdLoadSuccess------$placementId")
                //请在您的布局中合适的位置展示广告
                Log.d("AdLog", "------Ad is Ready------" + mBannerView!!.isReady)
                // The banner is attached only after a successful load. It replaces whatever
                // fl_bannercrop held, so a reload never stacks two banners in the container.
                if (mBannerView != null) {
                    // Returns quietly if the layout has no fl_bannercrop, for example when a load
                    // answer arrives while the view tree no longer holds the container.
                    if (findViewById<View>(R.id.fl_bannercrop) == null) {
                        return
                    }
                    findViewById<FrameLayout>(R.id.fl_bannercrop).removeAllViews()
                    findViewById<FrameLayout>(R.id.fl_bannercrop).addView(mBannerView)
                }
            }

            override fun onAdLoadError(error: WindMillError, placementId: String) {
                dismissLoading()
                Log.d("AdLog", "------onAdLoadError------$error:$placementId")
            }

            override fun onAdShown(info: AdInfo) {
                dismissLoading()
                Log.d("AdLog", "------onAdShown------" + info.placementId)
            }

            override fun onAdClicked(info: AdInfo) {
                dismissLoading()
                Log.d("AdLog", "------onAdClicked------" + info.placementId)
            }

            // Closing only empties the container. The banner object itself is released later in
            // onDestroy.
            override fun onAdClosed(info: AdInfo) {
                dismissLoading()
                Log.d("AdLog", "------onAdClosed------" + info.placementId)
                //关闭广告，释放资源
                if (findViewById<View>(R.id.fl_bannercrop) == null) {
                    return
                }
                findViewById<FrameLayout>(R.id.fl_bannercrop).removeAllViews()
            }

            override fun onAdAutoRefreshed(adInfo: AdInfo) {
                dismissLoading()
                Log.d("AdLog", "------onAdAutoRefreshed------" + adInfo.placementId)
            }

            override fun onAdAutoRefreshFail(error: WindMillError, placementId: String) {
                dismissLoading()
                Log.d("AdLog", "------onAdAutoRefreshFail------$error:$placementId")
            }
        }
        mBannerView!!.setAutoAnimation(true)
        //创建WMBannerAdRequest
        val request = WMBannerAdRequest(
            adwall_id,
            MySelfInfo.getInstance().uid.toString(), options
        )
        // Loading is asynchronous, and the view is added to the layout only in onAdLoadSuccess
        // above.
        mBannerView!!.loadAd(request)
    }

    /**
     * Wires the back row to finish, the save icon to the ad-and-save flow, and the allText row to
     * pickFromGallery.
     */
    override fun setListener() {
        val allBack = findViewById<LinearLayout>(R.id.allBack)
        allBack.setOnClickListener { view -> finish() }
        val iv_savenine = findViewById<ImageView>(R.id.iv_savenine)
        iv_savenine.setOnClickListener(View.OnClickListener {
            // Without a sliced image there is nothing to save, so a toast asks the user to pick
            // one and no request is made.
            if (!isbitmap) {
                ToastUtils.showToast(this@CropActivity, "请先选择图片")
                return@OnClickListener
            }
            //申请动态存储权限
            if (ContextCompat.checkSelfPermission(
                    mContext,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
                != PackageManager.PERMISSION_GRANTED
            ) {
                // Asks for write storage access with request code 200 and starts no ad on this
                // tap. In onRequestPermissionsResult below, code 200 falls through to super.
                ActivityCompat.requestPermissions(
                    this@CropActivity, arrayOf(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ), 200
                )
            } else {
                // With write access already granted, the rewarded-video flow begins. Saving
                // happens later in the video callbacks, not here.
                onGoguanggao()
            }
        })
        val allText = findViewById<LinearLayout>(R.id.allText)
        allText.setOnClickListener { view -> pickFromGallery() }
    }

    /**
     * Placement id for the rewarded video. It is set from the getAd response just before goADjili
     * runs, and goADjili reads it when building its request.
     */
    private var guanggaoId = ""
    /**
     * Shows the spinner and then chains three requests: the slot lookup with "4", getAd with that
     * slot's id, and getUserInfo with the stored token. Only when all three answer code 1 does it
     * store vi and call goADjili with the user id. Each other code or transport error dismisses
     * the spinner and either toasts the msg or records the error.
     */
    private fun onGoguanggao() {
        showLoading()
        RetrofitManager.getInstance().apiService.getguanggaowei(
            "4",
            Const.GuanggaoweiC
        )!!.subscribeOn(Schedulers.io()).observeOn(
            AndroidSchedulers.mainThread()
        ).subscribe(object : Observer<ResponseDataBaseBean<GuangGaoBean?>> {
            override fun onSubscribe(d: Disposable) {}
            override fun onNext(guangGaoBeanResponseDataBaseBean: ResponseDataBaseBean<GuangGaoBean?>) {
                if (guangGaoBeanResponseDataBaseBean.code == 1) {
                    // The second request is keyed by the slot's data.id. The placement used for
                    // the video comes from the guanggaoweiid in this second response.
                    RetrofitManager.getInstance().apiService.getAd(
                        guangGaoBeanResponseDataBaseBean.data!!.id
                            .toString()
                    )!!
                        .subscribeOn(Schedulers.io()).observeOn(
                            AndroidSchedulers.mainThread()
                        )
                        .subscribe(object : Observer<ResponseDataBaseBean<GuangGaoBean?>> {
                            override fun onSubscribe(d: Disposable) {}
                            override fun onNext(guangGaoBeanResponseDataBaseBean: ResponseDataBaseBean<GuangGaoBean?>) {
                                if (guangGaoBeanResponseDataBaseBean.code == 1) {
                                    guanggaoId = guangGaoBeanResponseDataBaseBean.data!!.guanggaoweiid
                                    // The token comes from local config and is "" when none was
                                    // stored.
                                    val token = LocalDataConfigImpl.getLocalDataConfigImpl().getString("token", "")
                                    RetrofitManager.getInstance().apiService.getUserInfo(token)!!
                                        .subscribeOn(Schedulers.io()).observeOn(
                                            AndroidSchedulers.mainThread()
                                        )
                                        .subscribe(object : Observer<ResponseDataBaseBean<NewLoginBean?>> {
                                            override fun onSubscribe(d: Disposable) {}
                                            override fun onNext(newLoginBeanResponseDataBaseBean: ResponseDataBaseBean<NewLoginBean?>) {
                                                if (newLoginBeanResponseDataBaseBean.code == 1) {
                                                    // vi is stored before goADjili runs, because the
                                                    // sign built there hashes the user id together with
                                                    // the stored vi.
                                                    LocalDataConfigImpl.getLocalDataConfigImpl().setString(
                                                        "vi",
                                                        newLoginBeanResponseDataBaseBean.data!!.userinfo.vi
                                                    )
                                                    goADjili(newLoginBeanResponseDataBaseBean.data!!.userinfo.id)
                                                } else {
                                                    dismissLoading()
                                                    Toast.makeText(
                                                        this@CropActivity,
                                                        newLoginBeanResponseDataBaseBean.msg, Toast.LENGTH_SHORT
                                                    ).show()
                                                }
                                            }

                                            override fun onError(e: Throwable) {
                                                dismissLoading()
                                                UtilBox.postRecordError(mContext, e.message.toString())
                                            }

                                            override fun onComplete() {}
                                        })
                                } else {
                                    dismissLoading()
                                    Toast.makeText(
                                        mContext,
                                        guangGaoBeanResponseDataBaseBean.msg,
                                        Toast.LENGTH_SHORT
                                    ).show()
                                }
                            }

                            override fun onError(e: Throwable) {
                                dismissLoading()
                                UtilBox.postRecordError(mContext, e.message.toString())
                            }

                            override fun onComplete() {}
                        })
                } else {
                    dismissLoading()
                    Toast.makeText(
                        this@CropActivity,
                        guangGaoBeanResponseDataBaseBean.msg,
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }

            override fun onError(e: Throwable) {
                dismissLoading()
                UtilBox.postRecordError(mContext, e.message.toString())
            }

            override fun onComplete() {}
        })
    }

    /**
     * 视频激励广告
     */
    private var windRewardedVideoAd: WMRewardAd? = null
    /**
     * True only after onVideoRewarded reports a reward for the current ad. goADjili resets it for
     * each new request.
     */
    private var isjl = false
    /**
     * Gold amount from the latest postECPM answer for the current ad. A value of "0" suppresses
     * the dialog.
     */
    private var goldnum = ""
    // Set when the video closed before postECPM answered; the answer then shows the red pack.
    private var waitgold = false
    /**
     * Builds a rewarded-video request for guanggaoId with a sign, a channel id and a fresh random
     * UUID as options. The same UUID object is later passed to printShowInfo, so the eCPM report
     * carries the value the request was made with. Showing happens in onVideoAdLoadSuccess, not
     * here.
     */
    fun goADjili(useid: Int?) {
        // loadEcpm keeps the eCPM from the most recent ad source that loaded successfully. If the
        // reward fires before any source reports a load, it is still "".
        var loadEcpm = ""
        // Each call builds a fresh ad object, and the reward and gold start unset, so the
        // listeners below never see a previous request's state.
        windRewardedVideoAd = null
        isjl = false
        goldnum = ""
        waitgold = false

        val options: MutableMap<String, Any> = HashMap()
        // The sign is the UTF-8 MD5 of the user id's text followed by the stored vi. For example,
        // id 42 with vi "abc" hashes "42abc", and a null id contributes the text "null".
        val sign: String = UtilBox.MD5(
            useid.toString() + LocalDataConfigImpl.getLocalDataConfigImpl().getString("vi", ""),
            "UTF-8"
        )
        options["sign"] = sign
        options["channelid"] = "ziying"
        val ad_uuid = UUID.randomUUID()
        val uuidString = ad_uuid.toString()
        options["ad_uuid"] = uuidString


        //创建WMRewardAdRequest
        val request = WMRewardAdRequest(
            guanggaoId,
            MySelfInfo.getInstance().uid.toString(),
            options
        )
        // The field is assigned before the listeners are set, so the load callback can check
        // isReady on this same object.
        windRewardedVideoAd = WMRewardAd(this, request)
        windRewardedVideoAd!!.setAdSourceStatusListener(object : WMAdSourceStatusListener {
            override fun onAdSourceBiddingStart(adInfo: AdInfo?) {
            }

            override fun onAdSourceBiddingFailed(adInfo: AdInfo?, error: WMAdapterError?) {
            }

            override fun onAdSourceBiddingSuccess(adInfo: AdInfo?) {
            }

            override fun onAdSourceLoadFailed(adInfo: AdInfo?, error: WMAdapterError?) {
            }

            // bean.ecpm in logEcpmInfo comes from the AdInfo that was shown, while this value
            // comes from whichever source loaded last. The two reported figures can therefore
            // differ.
            override fun onAdSourceLoadSuccess(adInfo: AdInfo) {
                loadEcpm = adInfo.geteCPM()
            }

            override fun onAdSourceLoadStart(adInfo: AdInfo?) {
            }
        })

        //设置激励视频各个生命周期的回调
        windRewardedVideoAd!!.rewardedAdListener =
            object : WMRewardAdListener {
                // Shows the ad as soon as it loads, with an empty scene id and description. If the
                // ad is not ready it only logs, and no close callback, save or report follows from
                // this load.
                override fun onVideoAdLoadSuccess(placementId: String) {
                    dismissLoading()
                    Log.d("AdLog", "------onVideoAdLoadSuccess------$placementId")
                    val options: HashMap<String, String> = HashMap()
                    options["scene_id"] = ""
                    options["scene_desc"] = ""
                    if (windRewardedVideoAd != null && windRewardedVideoAd!!.isReady) {
                        windRewardedVideoAd!!.show(this@CropActivity, options)
                    } else {
                        Log.d("AdLog", "------Ad is not Ready------")
                    }
                }

                override fun onVideoAdPlayStart(item: AdInfo) {
                    Log.d("AdLog", "------onVideoAdPlayStart------" + item.placementId)
                    dismissLoading()
                }

                override fun onVideoAdPlayEnd(item: AdInfo) {
                    Log.d("AdLog", "------onVideoAdPlayEnd------" + item.placementId)
                    dismissLoading()
                }

                override fun onVideoAdClicked(item: AdInfo) {
                    Log.d("AdLog", "------onVideoAdClicked------" + item.placementId)
                    dismissLoading()
                }

                // Saving and the reward dialog depend on isjl, which onVideoRewarded sets before
                // the close. goldnum is filled asynchronously by postECPM. If that response has
                // not arrived yet, goldnum is still "" and the response shows the dialog.
                override fun onVideoAdClosed(item: AdInfo) {
                    Log.d("AdLog", "------onVideoAdClosed------" + item.placementId)
                    dismissLoading()
                    // The tiles are saved before the dialog is handled, so they are written
                    // whether or not the gold amount has arrived yet.
                    if (isjl) {
                        saveIamge()
                    }
                    if (isjl) {
                        // A reward of "0" skips only the dialog.
                        if (goldnum == "") {
                            waitgold = true
                        } else if (goldnum != "0") {
                            DialogRedPack(mContext, goldnum, object :
                               DialogRedPack.setOnDialogClickListener{
                                override fun onclick() {

                                }
                            })
                        }
                    }
                    // Called on every close, rewarded or not.
                    AdUtilBox.getCP(this@CropActivity)
                }

                // isjl copies the reward flag instead of being forced to true, so a callback
                // reporting no reward keeps saving off at close. The report goes out with scene
                // "xiaogongju", an empty log id, the latest loadEcpm and this request's UUID.
                override fun onVideoRewarded(item: AdInfo, rewardInfo: WMRewardInfo) {
                    dismissLoading()
                    Log.d(
                        "AdLog",
                        "------onVideoRewarded------" + rewardInfo
                            .toString() + ":" + item.placementId
                    )
                    //用户完成观看广告后获得的奖励信息。
                    Log.d(
                        "AdLog",
                        "------onVideoRewarded------" + item
                            .toString() + ":" + item.placementId
                    )
                    isjl = rewardInfo.isReward
                    //将返回的参数传给服务端，
                    printShowInfo(item, rewardInfo.trans_id, "xiaogongju", "",rewardInfo.isReward, loadEcpm, ad_uuid)
                }

                // On a load failure the error is posted to the server, a toast is shown,
                // AdUtilBox.getCP runs and the tiles are saved anyway. Picking and slicing already
                // happened, so the save still proceeds when no ad could be loaded.
                override fun onVideoAdLoadError(error: WindMillError, placementId: String) {
                    Log.d("AdLog", "------onVideoAdLoadError------$error:$placementId")
                    dismissLoading()
                    postRecordError(error)
                    ToastUtils.showToast(this@CropActivity, "广告加载失败")
                    AdUtilBox.getCP(this@CropActivity)
                    saveIamge()
                }

                // A play error only logs and clears the spinner. It neither saves nor reports.
                override fun onVideoAdPlayError(error: WindMillError, placementId: String) {
                    Log.d("AdLog", "------onVideoAdPlayError------$error:$placementId")
                    dismissLoading()
                }
            }
        windRewardedVideoAd!!.loadAd()
    }

    /**
     * 打印激励展示信息
     */
    private fun printShowInfo(
        adInfo: AdInfo,
        transId: String,
        scene: String,
        logId: String,
        reward: Boolean,
        loadEcpm: String,
        adUuid: UUID?
    ) {
        // Forwards every argument unchanged, in the same order.
        logEcpmInfo(adInfo, transId, scene,logId, reward, loadEcpm,adUuid)
    }

    /**
     * Refreshes vi through getUserInfo and then fills an ECPMBean from the shown AdInfo and the
     * arguments. The time is in whole seconds, so 12345678 ms becomes "12345". The bean's JSON is
     * encrypted, URL-encoded and Base64-encoded, then handed to postECPM together with the same
     * seconds value.
     */
    private fun logEcpmInfo(
        item: AdInfo,
        transId: String,
        scene: String,
        logId: String,
        reward: Boolean, loadEcpm: String, adUuid: UUID?
    ) {
        val token = LocalDataConfigImpl.getLocalDataConfigImpl().getString("token", "")
        RetrofitManager.getInstance().apiService.getUserInfo(token)!!
            .subscribeOn(Schedulers.io()).observeOn(
                AndroidSchedulers.mainThread()
            )
            .subscribe(object : Observer<ResponseDataBaseBean<NewLoginBean?>> {
                override fun onSubscribe(d: Disposable) {}
                override fun onNext(newLoginBeanResponseDataBaseBean: ResponseDataBaseBean<NewLoginBean?>) {
                    if (newLoginBeanResponseDataBaseBean.code == 1) {
                        // vi is stored before it is read back below as the encryption key, so the
                        // report is encrypted with the value the server just returned.
                        LocalDataConfigImpl.getLocalDataConfigImpl().setString(
                            "vi",
                            newLoginBeanResponseDataBaseBean.data!!.userinfo.vi
                        )
                        val bean = ECPMBean()
                        Log.d("AdLog", "------onVideoAdLoadSuccess------" + item.geteCPM())
                        bean.ecpm = item.geteCPM()
                        bean.prime_rit = item.placementId
                        bean.time = (System.currentTimeMillis() / 1000).toString()
                        bean.trans_id = transId
                        bean.user_id = MySelfInfo.getInstance().uid.toString()
                        bean.scene = scene
                        bean.ad_id = item.networkPlacementId
                        bean.ad_network = item.networkName
                        bean.log_id = logId
                        bean.reward = reward
                        bean.loadEcpm = loadEcpm
                        bean.ad_uuid = adUuid.toString()
                        val ecpmBeanjson = Gson().toJson(bean)
                        //                  需要加密
                        val send = AesUtil.cbcEncode(
                            AesUtil.decodeString(
                                LocalDataConfigImpl.getLocalDataConfigImpl().getString(
                                    "vi",
                                    ""
                                )
                            ),
                            ecpmBeanjson
                        )
                        //                  加密后，使用urlencode再次加密
                        val postecpm = URLEncoder.encode(send, "UTF-8")
                        //   附加base64后再次加密
                        val encodedBytes = Base64.getEncoder()
                            .encodeToString(
                                postecpm
                                    .toByteArray(StandardCharsets.UTF_8)
                            )
                        postECPM(encodedBytes, bean.time)
                    } else {
                        Toast.makeText(
                            this@CropActivity,
                            newLoginBeanResponseDataBaseBean.msg, Toast.LENGTH_SHORT
                        ).show()
                    }
                }

                override fun onError(e: Throwable) {
                    UtilBox.postRecordError(mContext, e.message.toString())
                }

                override fun onComplete() {}
            })
    }

    /**
     * Wraps the encoded report and its seconds timestamp in a SendEcpmBean and posts it. On code 1
     * it stores the gold amount for the close handler.
     */
    private fun postECPM(postecpm: String, time: String) {
        val bean = SendEcpmBean()
        bean.m = postecpm
        bean.time = time
        Log.d("提交奖励", "---------------提交-------------")
        RetrofitManager.getInstance().apiService.postEcpm(bean).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<ResponseDataBaseBean<EcpmInfo?>> {
                override fun onSubscribe(d: Disposable) {}
                override fun onNext(ecpmBeanResponseDataBaseBean: ResponseDataBaseBean<EcpmInfo?>) {
                    if (ecpmBeanResponseDataBaseBean.code == 1) {
                        // The stored amount is shown by the close handler, or here if the video
                        // already closed.
                        goldnum = ecpmBeanResponseDataBaseBean.data!!.gold
                        // waitgold is true only if the video closed while goldnum was still "". In
                        // that case this answer shows the dialog itself, unless the amount is "0".
                        if (waitgold && goldnum != "0") {
                            DialogRedPack(mContext, goldnum, object : DialogRedPack.setOnDialogClickListener {})
                        }
                        // Cleared on every successful answer, so the dialog for this ad is shown
                        // from here at most once.
                        waitgold = false
                    } else {
                        Toast.makeText(
                            this@CropActivity,
                            ecpmBeanResponseDataBaseBean.msg,
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }

                override fun onError(e: Throwable) {
                    UtilBox.postRecordError(mContext, e.message.toString())
                }

                override fun onComplete() {}
            })
    }

    /**
     * Posts the SDK error's text as a RecordErrorEntity. Code 1 is silent, any other code toasts
     * the msg, and a transport failure falls back to UtilBox.postRecordError.
     */
    private fun postRecordError(error: WindMillError) {
        val recordErrorEntity = RecordErrorEntity()
        recordErrorEntity.setErrorStr(error.toString())
        RetrofitManager.getInstance().apiService.recordError(recordErrorEntity)
            .subscribeOn(Schedulers.io()).observeOn(
                AndroidSchedulers.mainThread()
            ).subscribe(object : Observer<ResponseDataBaseBean<String>> {
                override fun onSubscribe(d: Disposable) {}
                override fun onNext(s: ResponseDataBaseBean<String>) {
                    if (s.code == 1) {
                    } else {
                        Toast.makeText(this@CropActivity, s.msg, Toast.LENGTH_SHORT).show()
                    }
                }

                override fun onError(e: Throwable) {
                    UtilBox.postRecordError(mContext, e.message.toString())
                }

                override fun onComplete() {}
            })
    }

    /**
     * 保存图片
     */
    private fun saveIamge() {
        // Saves the nine cells in order from imageView9 down to imageView1. Each cell is captured
        // from what its view currently draws, because the source bitmap was recycled in goCrop.
        // Every file is named by the current millisecond plus ".jpg", and each save reports
        // through its own callback and toast.
        val cropActivity: Context = this
        val imageView9 = findViewById<ImageView>(R.id.imageView9)
        ImageSaver.saveImage(
            cropActivity,
            getViewBitmap(imageView9),
            System.currentTimeMillis().toString() + ".jpg",
            object : ImageSaver.Callback {
                override fun onSuccess(imagePath: String) {
                    //图片保存成功，可以添加提示或其他操作
                    Log.e("保存成功", imagePath)
                    ToastUtils.showToast(mContext, "保存成功")
                }

                override fun onError(errorMessage: String) {
                    //图片保存失败，可以添加提示或其他操作
                    Log.e("保存失败", errorMessage)
                    ToastUtils.showToast(mContext, "保存失败")
                }
            })
        val imageView8 = findViewById<ImageView>(R.id.imageView8)
        ImageSaver.saveImage(
            cropActivity,
            getViewBitmap(imageView8),
            System.currentTimeMillis().toString() + ".jpg",
            object : ImageSaver.Callback {
                override fun onSuccess(imagePath: String) {
                    //图片保存成功，可以添加提示或其他操作
                    Log.e("保存成功", imagePath)
                    ToastUtils.showToast(mContext, "保存成功")
                }

                override fun onError(errorMessage: String) {
                    //图片保存失败，可以添加提示或其他操作
                    Log.e("保存失败", errorMessage)
                    ToastUtils.showToast(mContext, "保存失败")
                }
            })
        val imageView7 = findViewById<ImageView>(R.id.imageView7)
        ImageSaver.saveImage(
            cropActivity,
            getViewBitmap(imageView7),
            System.currentTimeMillis().toString() + ".jpg",
            object : ImageSaver.Callback {
                override fun onSuccess(imagePath: String) {
                    //图片保存成功，可以添加提示或其他操作
                    Log.e("保存成功", imagePath)
                    ToastUtils.showToast(mContext, "保存成功")
                }

                override fun onError(errorMessage: String) {
                    //图片保存失败，可以添加提示或其他操作
                    Log.e("保存失败", errorMessage)
                    ToastUtils.showToast(mContext, "保存失败")
                }
            })
        val imageView6 = findViewById<ImageView>(R.id.imageView6)
        ImageSaver.saveImage(
            cropActivity,
            getViewBitmap(imageView6),
            System.currentTimeMillis().toString() + ".jpg",
            object : ImageSaver.Callback {
                override fun onSuccess(imagePath: String) {
                    //图片保存成功，可以添加提示或其他操作
                    Log.e("保存成功", imagePath)
                    ToastUtils.showToast(mContext, "保存成功")
                }

                override fun onError(errorMessage: String) {
                    //图片保存失败，可以添加提示或其他操作
                    Log.e("保存失败", errorMessage)
                    ToastUtils.showToast(mContext, "保存失败")
                }
            })
        val imageView5 = findViewById<ImageView>(R.id.imageView5)
        ImageSaver.saveImage(
            cropActivity,
            getViewBitmap(imageView5),
            System.currentTimeMillis().toString() + ".jpg",
            object : ImageSaver.Callback {
                override fun onSuccess(imagePath: String) {
                    //图片保存成功，可以添加提示或其他操作
                    Log.e("保存成功", imagePath)
                    ToastUtils.showToast(mContext, "保存成功")
                }

                override fun onError(errorMessage: String) {
                    //图片保存失败，可以添加提示或其他操作
                    Log.e("保存失败", errorMessage)
                    ToastUtils.showToast(mContext, "保存失败")
                }
            })
        val imageView4 = findViewById<ImageView>(R.id.imageView4)
        ImageSaver.saveImage(
            cropActivity,
            getViewBitmap(imageView4),
            System.currentTimeMillis().toString() + ".jpg",
            object : ImageSaver.Callback {
                override fun onSuccess(imagePath: String) {
                    //图片保存成功，可以添加提示或其他操作
                    Log.e("保存成功", imagePath)
                    ToastUtils.showToast(mContext, "保存成功")
                }

                override fun onError(errorMessage: String) {
                    //图片保存失败，可以添加提示或其他操作
                    Log.e("保存失败", errorMessage)
                    ToastUtils.showToast(mContext, "保存失败")
                }
            })
        val imageView3 = findViewById<ImageView>(R.id.imageView3)
        ImageSaver.saveImage(
            cropActivity,
            getViewBitmap(imageView3),
            System.currentTimeMillis().toString() + ".jpg",
            object : ImageSaver.Callback {
                override fun onSuccess(imagePath: String) {
                    //图片保存成功，可以添加提示或其他操作
                    Log.e("保存成功", imagePath)
                    ToastUtils.showToast(mContext, "保存成功")
                }

                override fun onError(errorMessage: String) {
                    //图片保存失败，可以添加提示或其他操作
                    Log.e("保存失败", errorMessage)
                    ToastUtils.showToast(mContext, "保存失败")
                }
            })
        val imageView2 = findViewById<ImageView>(R.id.imageView2)
        ImageSaver.saveImage(
            cropActivity,
            getViewBitmap(imageView2),
            System.currentTimeMillis().toString() + ".jpg",
            object : ImageSaver.Callback {
                override fun onSuccess(imagePath: String) {
                    //图片保存成功，可以添加提示或其他操作
                    Log.e("保存成功", imagePath)
                    ToastUtils.showToast(mContext, "保存成功")
                }

                override fun onError(errorMessage: String) {
                    //图片保存失败，可以添加提示或其他操作
                    Log.e("保存失败", errorMessage)
                    ToastUtils.showToast(mContext, "保存失败")
                }
            })
        val imageView1 = findViewById<ImageView>(R.id.imageView1)
        ImageSaver.saveImage(
            cropActivity,
            getViewBitmap(imageView1),
            System.currentTimeMillis().toString() + ".jpg",
            object : ImageSaver.Callback {
                override fun onSuccess(imagePath: String) {
                    //图片保存成功，可以添加提示或其他操作
                    Log.e("保存成功", imagePath)
                    ToastUtils.showToast(mContext, "保存成功")
                }

                override fun onError(errorMessage: String) {
                    //图片保存失败，可以添加提示或其他操作
                    Log.e("保存失败", errorMessage)
                    ToastUtils.showToast(mContext, "保存失败")
                }
            })
    }

    /**
     * Copies the view's drawing cache into a new bitmap of the measured size before the cache is
     * disabled and destroyed. The copy is needed because destroyDrawingCache releases the cached
     * bitmap. A view that was never measured has a width or height of 0, and createBitmap then
     * throws.
     */
    private fun getViewBitmap(v: View): Bitmap {
        v.isDrawingCacheEnabled = true
        v.buildDrawingCache()
        val bitmap = Bitmap.createBitmap(v.drawingCache, 0, 0, v.measuredWidth, v.measuredHeight)
        v.isDrawingCacheEnabled = false
        v.destroyDrawingCache()
        return bitmap
    }

    /**
     * Only code 101, which comes from pickFromGallery, is handled here. When the first requested
     * permission (read storage) is granted, the picker opens again. All other codes, including 200
     * from the save button, go to super.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        when (requestCode) {
            101 -> if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) pickFromGallery()
            else -> super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    /**
     * Below API 23, or when read access is already granted, this opens the picker for any image
     * type with request code 1, which onActivityResult matches. Otherwise it asks for read and
     * write storage together with code 101.
     */
    private fun pickFromGallery() {
        // 动态申请SDCard读取权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.READ_EXTERNAL_STORAGE
            )
            != PackageManager.PERMISSION_GRANTED
        ) {
            requestPermission(
                arrayOf(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ),
                101
            )
        } else {
            val intent = Intent(Intent.ACTION_PICK)
            intent.type = "image/*"
            startActivityForResult(intent, 1)
        }
    }

    private fun requestPermission(permissions: Array<String>, requestCode: Int) {
        // 请求读取权限
        ActivityCompat.requestPermissions(this, permissions, requestCode)
    }

    /**
     * Decodes the whole stream at full size, and use closes the stream afterwards. The method
     * returns null if the file cannot be found or if decoding yields no bitmap.
     */
    private fun uriToBitmap(uri: Uri): Bitmap? {
        var bitmap: Bitmap? = null
        try {
            bitmap = contentResolver.openInputStream(uri).use { BitmapFactory.decodeStream(it) }
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        }
        return bitmap
    }

    /**
     * Handles two stages in turn: a picked image (code 1) is sent to UCrop, and UCrop's result
     * (UCrop.REQUEST_CROP) is decoded and sliced. Cancelled results and other codes do nothing
     * beyond the call to super.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            if (data != null) {
                val sourceUri = data.data // 裁剪源图
                // Every crop gets a new PNG in cacheDir named by the current millisecond, so an
                // earlier output is never overwritten by the same name within a run.
                val destUri = Uri.fromFile(
                    File(
                        cacheDir,
                        System.currentTimeMillis().toString() + ".png"
                    )
                ) // 裁剪后输出图
                val options = UCrop.Options()
                options.setCompressionFormat(Bitmap.CompressFormat.PNG) // 设置裁剪输出图片格式（JPEG / PNG）
                options.setCompressionQuality(90) // 设置裁剪输出图片压缩质量（0 - 100）
                // Gestures are disabled on all three tabs, free-style resizing is off and the
                // ratio is fixed at 1:1 below. Together these keep the output square, and goCrop
                // depends on that.
                options.setAllowedGestures(
                    UCropActivity.NONE,
                    UCropActivity.NONE,
                    UCropActivity.NONE
                )
                options.setFreeStyleCropEnabled(false) // 是否启用自由调整裁剪框大小
                options.setToolbarColor(
                    ContextCompat.getColor(
                        this,
                        R.color.black
                    )
                ) // 裁剪页面顶部工具栏的颜色
                options.withAspectRatio(1f, 1f)

                options.setHideBottomControls(true) //是否隐藏底部控制器
                options.setStatusBarColor(ContextCompat.getColor(this, R.color.black)) //状态栏颜色
                options.setActiveWidgetColor(
                    ContextCompat.getColor(
                        this,
                        R.color.teal_200
                    )
                ) //裁剪控制器颜色
                UCrop.of(sourceUri!!, destUri)
                    .withOptions(options)
                    .start(this)
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            // A RESULT_OK crop result with null data throws here. A null output uri leaves the
            // current tiles unchanged.
            val uri = UCrop.getOutput(data!!) // 裁剪后图片的Uri
            if (uri != null) {
                // uriToBitmap can return null, and goCrop then throws at its first bitMap!!, so a
                // non-null bitmap is a precondition of goCrop.
                bitMap = uriToBitmap(uri)
                goCrop()
            }
        }
    }

    /**
     * Each tile is a square bimapx pixels wide. Column and row starts are 0, dibiao + jianju and
     * ercibiao + jianju, each truncated to an int. For a 1000-pixel bitmap, bimapx is 329 and the
     * starts are 0, 336 and 669, so the last tile ends at 998 and stays inside the bitmap; the
     * strips between tiles are left out. Only the width feeds the row offsets, which matches the
     * bitmap only because the crop is square.
     */
    private fun goCrop() {
        //获取 Bitmap 的宽度和高度
        bmpWidth = bitMap!!.width.toFloat()
        bmpHeight = bitMap!!.height.toFloat()
        val bimapx = (bmpWidth * 0.3296).toInt()
        val jianju = bmpWidth * 0.0029
        val dibiao = bmpWidth / 3
        val ercibiao = 2 * dibiao

        //绘制第1格
        val imageView1 = findViewById<ImageView>(R.id.imageView1)
        imageView1.setImageBitmap(Bitmap.createBitmap(bitMap!!, 0, 0, bimapx, bimapx))

        //绘制第2格
        val imageView2 = findViewById<ImageView>(R.id.imageView2)
        imageView2.setImageBitmap(
            Bitmap.createBitmap(bitMap!!, (dibiao + jianju).toInt(), 0, bimapx, bimapx)
        )

        //绘制第3格
        val imageView3 = findViewById<ImageView>(R.id.imageView3)
        imageView3.setImageBitmap(
            Bitmap.createBitmap(bitMap!!, (ercibiao + jianju).toInt(), 0, bimapx, bimapx)
        )

        //绘制第4格
        val imageView4 = findViewById<ImageView>(R.id.imageView4)
        imageView4.setImageBitmap(
            Bitmap.createBitmap(bitMap!!, 0, (dibiao + jianju).toInt(), bimapx, bimapx)
        )

        //绘制第5格
        val imageView5 = findViewById<ImageView>(R.id.imageView5)
        imageView5.setImageBitmap(
            Bitmap.createBitmap(
                bitMap!!,
                (dibiao + jianju).toInt(),
                (dibiao + jianju).toInt(),
                bimapx,
                bimapx
            )
        )

        //绘制第6格
        val imageView6 = findViewById<ImageView>(R.id.imageView6)
        imageView6.setImageBitmap(
            Bitmap.createBitmap(
                bitMap!!,
                (ercibiao + jianju).toInt(),
                (dibiao + jianju).toInt(),
                bimapx,
                bimapx
            )
        )

        //绘制第7格
        val imageView7 = findViewById<ImageView>(R.id.imageView7)
        imageView7.setImageBitmap(
            Bitmap.createBitmap(bitMap!!, 0, (ercibiao + jianju).toInt(), bimapx, bimapx)
        )

        //绘制第8格
        val imageView8 = findViewById<ImageView>(R.id.imageView8)
        imageView8.setImageBitmap(
            Bitmap.createBitmap(
                bitMap!!,
                (dibiao + jianju).toInt(),
                (ercibiao + jianju).toInt(),
                bimapx,
                bimapx
            )
        )

        //绘制第9格
        val imageView9 = findViewById<ImageView>(R.id.imageView9)
        imageView9.setImageBitmap(
            Bitmap.createBitmap(
                bitMap!!,
                (ercibiao + jianju).toInt(),
                (ercibiao + jianju).toInt(),
                bimapx,
                bimapx
            )
        )
        // Each createBitmap call above takes a subset smaller than the source, so every tile is
        // its own bitmap and recycling the source leaves them drawable. isbitmap is set last, so
        // the save button stays locked if any slice throws.
        bitMap!!.recycle()
        isbitmap = true
    }

    /**
     * Both ad objects are destroyed before super.onDestroy; each is skipped when it was never
     * created.
     */
    override fun onDestroy() {
        mBannerView?.destroy()
        windRewardedVideoAd?.destroy()
        super.onDestroy()
    }
}
