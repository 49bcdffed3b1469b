/*
 * Shows a screen that draws a chosen count of random integers between two typed bounds, but only
 * after a rewarded video ad closes or fails to load, and it also shows a banner ad. On open, an ad
 * slot lookup feeds the banner. Pressing generate checks the bounds, then chains a slot lookup, an
 * ad detail request, a user info request and the rewarded ad load. When the reward fires, the user
 * info is fetched again and an encoded eCPM report is posted; its gold answer decides whether the
 * red-pack dialog appears. The fields goldnum and waitgold pass that answer between postECPM and
 * the video close callback, whichever finishes first, and list is the single buffer the grid
 * adapter displays.
 */
package com.calnolia.xinchenhezi.newactivity.activity

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.SeekBar
import android.widget.Toast

import androidx.recyclerview.widget.GridLayoutManager

import com.calnolia.xinchenhezi.R
import com.calnolia.xinchenhezi.bean.Const
import com.calnolia.xinchenhezi.bean.ResponseDataBaseBean
import com.calnolia.xinchenhezi.model.MySelfInfo
import com.calnolia.xinchenhezi.netword.RetrofitManager
import com.calnolia.xinchenhezi.newactivity.BaseActivity
import com.calnolia.xinchenhezi.newactivity.adapter.RandomNumberAdapter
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

import kotlinx.android.synthetic.main.activity_randomnumber.*

import java.net.URLEncoder
import java.nio.charset.StandardCharsets
import java.util.Base64
import java.util.UUID

class RandomNumberActivity : BaseActivity() {
    /**
     * Built in initData over the same list that the result code fills, so it exists before any ad
     * callback reaches setNewDatas.
     */
    private var adapter: RandomNumberAdapter? = null
    /**
     * Created in loadNativeAd only after a slot id arrives, so it stays null if that lookup fails;
     * this is why onDestroy uses ?. on it.
     */
    private var mBannerView: WMBannerView? = null
    /**
     * Replaced on each goADjili run, so only the most recently requested rewarded ad is the one
     * onDestroy releases.
     */
    private var windRewardedVideoAd: WMRewardAd? = null
    /**
     * Gold amount from the latest postECPM answer, kept as a string. Empty means no answer yet for
     * this ad run, and "0" means no dialog is shown.
     */
    private var goldnum = ""
    // Set when the video closed before postECPM answered; the answer then shows the red pack.
    private var waitgold = false
    /**
     * Holds the result numbers as strings. It is cleared and refilled, not replaced, because the
     * adapter was built with this same instance.
     */
    private var list = ArrayList<String>()
    //获取广告ID
    var guanggaoId = ""
    override fun initView(savedInstanceState: Bundle?) {
        // The layout is set first because tvTitle and the other synthetic view properties read
        // from it.
        setContentView(R.layout.activity_randomnumber)
        tvTitle.text="随机数生成"
    }

    override fun initData() {
        // Six cells per row, so 14 results fill two full rows and two cells of a third.
        val gridLayoutManager = GridLayoutManager(mContext, 6)
        rv_random.layoutManager = gridLayoutManager
        adapter = RandomNumberAdapter(list, mContext)
        rv_random.adapter = adapter

        // The banner is requested once per screen start. If it fails, only a toast appears and the
        // generator still works.
        getBannerID()
    }


    private fun getBannerID() {
        // Slot type "1" is used for the banner here, while onGoguanggao asks with "4" for the
        // rewarded slot. The request runs on the io scheduler and the answer is handled on the
        // main thread, so it can touch views and show toasts.
        RetrofitManager.getInstance().apiService.getguanggaowei("1",Const.GuanggaoweiC)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<ResponseDataBaseBean<GuangGaoBean>> {
                override fun onSubscribe(d: Disposable) {

                }

                override fun onNext(value: ResponseDataBaseBean<GuangGaoBean>) {
                    // Only code 1 counts as success. Any other code shows the server msg in a
                    // toast, and no banner view is created.
                    if (value.code == 1) {
                        loadNativeAd(value.data!!.guanggaoweiid)
                    } else {
                        Toast.makeText(mContext, value.msg, Toast.LENGTH_SHORT).show()
                    }
                }

                override fun onError(e: Throwable) {
                    Toast.makeText(mContext, e.message, Toast.LENGTH_SHORT).show()
                }

                override fun onComplete() {

                }
            })
    }

    fun screenWidthAsIntDips(context: Context): Int {
        // Converts the screen width from pixels to dp, rounding to the nearest whole dp. For
        // example, 1080 px at density 2.75 gives 392.7, plus 0.5 is 393.2, which truncates to 393.
        return (context.resources.displayMetrics.widthPixels / context.resources.displayMetrics.density + 0.5f).toInt()
    }

    private fun loadNativeAd(guanggaoweiid: String) {

        //透传字典
        val options = HashMap<String, Any?>()
        //选填，透传用户信息，回调返回
        options["user_id"] = MySelfInfo.getInstance().uid.toString()
        //设置高度，单位为dp
        options["ad_key_height"] = 0
        //设置宽度，单位为dp
        options["ad_key_width"] = screenWidthAsIntDips(this) - 20
        //构造广告view
        mBannerView = WMBannerView(this)
        // 设置广告监听
        mBannerView!!.setAdListener(object : WMBannerAdListener {
            override fun onAdLoadSuccess(placementId: String) {
                dismissLoading()
                Log.d("lance", "------onAdLoadSuccess------$placementId")

                Log.d("lance", "------Ad is Ready------" + mBannerView!!.isReady)
                // fl_bannerrn is a nullable synthetic lookup, so it is checked first. Clearing the
                // container before adding keeps at most one banner in it when success fires again.
                if (mBannerView != null && fl_bannerrn != null) {
                    //广告view加入布局
                    fl_bannerrn.removeAllViews()
                    fl_bannerrn.addView(mBannerView)
                }
            }

            override fun onAdLoadError(error: WindMillError, placementId: String) {
                dismissLoading()
                // A failed banner load is only logged; nothing here retries it.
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

            override fun onAdClosed(adInfo: AdInfo) {
                dismissLoading()
                Log.d("lance", "------onAdClosed------" + adInfo.placementId)

                // Removing the views hides the closed banner, but mBannerView itself is kept until
                // onDestroy.
                if (fl_bannerrn != null) {
                    //广告view移除布局
                    fl_bannerrn.removeAllViews()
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
        //开启轮播动画
        mBannerView!!.setAutoAnimation(true)
        // Banner广告请求
        mBannerView!!.loadAd(
            WMBannerAdRequest(
                guanggaoweiid,
                MySelfInfo.getInstance().uid.toString(),
                options
            )
        )

    }


    override fun setListener() {
        // Closing here leads to onDestroy, which releases both ad objects.
        allBack.setOnClickListener {
            finish()
        }
        sb_random.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // The seek bar position is written as text into tv_random, and the ad callbacks
                // parse it back with toInt as the count of numbers to draw. Dragging to 5 asks for
                // five numbers.
                tv_random.text = progress.toString() + ""
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {

            }

        })

    }

    fun goGenerate(view: View) {
        // Both bounds must parse as Int before the ad; the numbers are made after it closes or
        // fails to load.
        if (et_zuixiaozhi.text.toString().toIntOrNull() == null) {
            ToastUtils.showToast(mContext, "请输入最小值和最大值")
            return
        }
        if (et_zuidazhi.text.toString().toIntOrNull() == null) {
            ToastUtils.showToast(mContext, "请输入最小值和最大值")
            return
        }
        // The count is not compared with the range here; that check runs only after the ad
        // finishes or fails.
        onGoguanggao()
    }

    private fun onGoguanggao() {
        // The indicator stays up across the chained requests. Each failure branch below dismisses
        // it, and on success the ad callbacks dismiss it.
        showLoading()
        //获取广告位ID
        RetrofitManager.getInstance().apiService.getguanggaowei("4",Const.GuanggaoweiC)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<ResponseDataBaseBean<GuangGaoBean>> {
                override fun onSubscribe(d: Disposable) {

                }

                override fun onNext(value: ResponseDataBaseBean<GuangGaoBean>) {
                    if (value.code == 1) {
                        //获取广告详情
                        RetrofitManager.getInstance().apiService.getAd(value.data.id.toString())
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(object : Observer<ResponseDataBaseBean<GuangGaoBean>> {
                                override fun onSubscribe(d: Disposable) {

                                }

                                override fun onNext(value2: ResponseDataBaseBean<GuangGaoBean>) {
                                    if (value2.code == 1) {
                                        // Stored in a field rather than passed on, because
                                        // goADjili reads guanggaoId when it builds its request.
                                        guanggaoId = value2.data.guanggaoweiid



                                        //获取用户信息  区分用户
                                        val token =
                                            LocalDataConfigImpl.getLocalDataConfigImpl()
                                                .getString("token", "")
                                        RetrofitManager.getInstance().apiService.getUserInfo(
                                            token
                                        ).subscribeOn(Schedulers.io())
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(object :
                                                Observer<ResponseDataBaseBean<NewLoginBean>> {
                                                override fun onSubscribe(d: Disposable) {

                                                }

                                                override fun onNext(value: ResponseDataBaseBean<NewLoginBean>) {
                                                    if (value.code == 1) {
                                                        // The fresh vi is saved before goADjili runs,
                                                        // because goADjili reads it back from local storage
                                                        // to build the sign.
                                                        LocalDataConfigImpl
                                                            .getLocalDataConfigImpl()
                                                            .setString("vi", value.data!!.userinfo.vi)
                                                        // The server's user id is used for the sign, while
                                                        // the ad request itself uses the uid from
                                                        // MySelfInfo.
                                                        goADjili(
                                                            value.data!!.userinfo.id
                                                        )
                                                    } else {
                                                        dismissLoading()
                                                        Toast.makeText(
                                                            this@RandomNumberActivity,
                                                            value.msg,
                                                            Toast.LENGTH_SHORT
                                                        ).show()
                                                    }
                                                }

                                                override fun onError(e: Throwable) {
                                                    dismissLoading()
                                                    Toast.makeText(
                                                        this@RandomNumberActivity,
                                                        e.message,
                                                        Toast.LENGTH_SHORT
                                                    ).show()
                                                }

                                                override fun onComplete() {

                                                }

                                            })
                                    } else {
                                        dismissLoading()
                                        Toast.makeText(mContext, value2.msg, Toast.LENGTH_SHORT)
                                            .show()
                                    }
                                }

                                override fun onError(e: Throwable) {
                                    dismissLoading()
                                    // Unlike the other failure branches, this one reports the
                                    // message through UtilBox.postRecordError instead of showing a
                                    // toast.
                                    UtilBox.postRecordError(mContext, e.message.toString())
                                }

                                override fun onComplete() {

                                }
                            })
                    } else {
                        dismissLoading()
                        Toast.makeText(this@RandomNumberActivity, value.msg, Toast.LENGTH_SHORT).show()
                    }
                }

                override fun onError(e: Throwable) {
                    dismissLoading()
                    Toast.makeText(this@RandomNumberActivity, e.message, Toast.LENGTH_SHORT).show()
                }

                override fun onComplete() {

                }
            })
    }

    fun goADjili(uid: Int?) {
        // Local to this run and captured by the listeners below. It is set when an ad source
        // finishes loading and later sent as loadEcpm next to the show-time eCPM.
        var loadEcpmStr = ""
        // Also local, so a reward flag from an earlier ad cannot carry into this run. It stays
        // false if the video closes without onVideoRewarded.
        var israw = false
        windRewardedVideoAd = null
        // Clearing goldnum and waitgold here stops an earlier run's answer from opening a dialog
        // for this one.
        goldnum = ""
        waitgold = false


        //透传字典
        val options = HashMap<String, Any?>()
        //签名：用户id与vi拼接后取MD5
        val sign = UtilBox.MD5(
                uid.toString() + LocalDataConfigImpl.getLocalDataConfigImpl()
                    .getString("vi", ""), "UTF-8"
            )

        //-------回调参数--------//
        options["sign"] = sign
        //----------设置小额打款渠道标识----------//
        options["channelid"] = "ziying"
        //----------设置广告标识ID----------//
        val uniqueUUID = UUID.randomUUID()
        // The same UUID is sent twice: in the request options here and as uuid in the eCPM report
        // from onVideoRewarded, so both carry one id per ad run.
        val adUuid = uniqueUUID.toString()
        options["ad_uuid"] = adUuid
        // Uses guanggaoId as set by onGoguanggao just before this call.
        windRewardedVideoAd = WMRewardAd(this, WMRewardAdRequest(guanggaoId, MySelfInfo.getInstance().uid.toString(), options))
        windRewardedVideoAd!!.setAdSourceStatusListener(object : WMAdSourceStatusListener {
            override fun onAdSourceBiddingStart(adInfo: AdInfo) {}
            override fun onAdSourceBiddingSuccess(adInfo: AdInfo) {}
            override fun onAdSourceBiddingFailed(
                adInfo: AdInfo,
                wmAdapterError: WMAdapterError
            ) {
            }

            override fun onAdSourceLoadStart(adInfo: AdInfo) {}
            override fun onAdSourceLoadSuccess(adInfo: AdInfo) {
                // Each successful source load overwrites the value, so the last one to load before
                // the reward is the one reported.
                loadEcpmStr = adInfo.geteCPM()
            }

            override fun onAdSourceLoadFailed(
                adInfo: AdInfo,
                wmAdapterError: WMAdapterError
            ) {
            }
        })

        windRewardedVideoAd!!.setRewardedAdListener(object : WMRewardAdListener {
            /** 激励视频广告加载成功  */
            override fun onVideoAdLoadSuccess(placementId: String) {
                dismissLoading()
                Log.d("lance", "------onVideoAdLoadSuccess------$placementId")
                val showOptions = HashMap<String, Any>()
                showOptions["scene_id"] = "" //场景ID
                showOptions["scene_desc"] = "" //场景名称
                // The video is shown right after it loads. If the ad is not ready, nothing is
                // shown, and the loading indicator has already been dismissed.
                if (windRewardedVideoAd != null && windRewardedVideoAd!!.isReady) {
                    windRewardedVideoAd!!.show(this@RandomNumberActivity, showOptions)
                } else {
                    Log.d("lance", "------Ad is not Ready------")
                }
            }

            /** 激励视频广告播放结束  */
            override fun onVideoAdPlayEnd(adInfo: AdInfo) {
                Log.d("lance", "------onVideoAdPlayEnd------" + adInfo.placementId)
                dismissLoading()
            }

            /** 激励视频广告播放开始  */
            override fun onVideoAdPlayStart(adInfo: AdInfo) {
                Log.d("lance", "------onVideoAdPlayStart------" + adInfo.placementId)
                dismissLoading()
            }

            /** 激励视频广告被点击  */
            override fun onVideoAdClicked(adInfo: AdInfo) {
                Log.d("lance", "------onVideoAdClicked------" + adInfo.placementId)
                dismissLoading()
            }

            /** 激励视频广告被关闭  */
            override fun onVideoAdClosed(adInfo: AdInfo) {
                /** 判断是否有奖励  */
                Log.d("lance", "------onVideoAdClosed------" + adInfo.placementId)
                dismissLoading()
                // israw is set in onVideoRewarded, which runs before the close callback; goldnum
                // is filled by postECPM, which may not have answered yet: then its answer shows
                // the dialog.
                if (israw) {
                    // A zero reward skips only the dialog.
                    if (goldnum==""){
                        // Flags that the gold answer is still pending, so postECPM shows the
                        // dialog when it arrives.
                        waitgold = true
                    }else if (goldnum!="0"){
                        DialogRedPack(mContext,goldnum, object :
                                DialogRedPack.setOnDialogClickListener {
                            override fun onclick() {

                            }

                        })
                    }
                }

                // Both bounds were checked to parse as Int before the ad was shown. Numbers are
                // produced only after the ad closes, so the user sees the result only after
                // watching the video.
                val et_start = et_zuixiaozhi.text.toString().toInt()
                val et_end = et_zuidazhi.text.toString().toInt()
                // Long subtraction keeps the span exact: min -2147483648 and max 2147483647 give
                // 4294967296, where Int math would wrap to 0. With min 1 and max 10 the range is
                // 10, so a count of 12 is refused. When max is below min the range is zero or
                // negative, so any positive count is refused.
                val range = et_end.toLong() - et_start + 1
                val numberCount = tv_random.text.toString().toInt()
                if (numberCount > range) {
                    ToastUtils.showToast(mContext, "生成个数不可超过总个数")
                    return
                } else {
                    // The returned values are turned into strings in their returned order and
                    // replace the previous results.
                    val uniqueNumbers = UtilBox.getUniqueRandomNumbers(et_start, et_end, numberCount)
                    if (list.size > 0) {
                        list.clear()
                    }
                    for (number in uniqueNumbers) {
                        list.add(number.toString() + "")
                    }
                    // Passes the same list instance the adapter already holds.
                    adapter!!.setNewDatas(list)
                    // On this path it runs after the results are shown; on the load-error path it
                    // runs before they are made.
                    AdUtilBox.getCP(this@RandomNumberActivity)
                }
            }

            /** 激励视频广告完成  */
            override fun onVideoRewarded(
                adInfo: AdInfo,
                rewardInfo: WMRewardInfo
            ) {
                dismissLoading()
                Log.d(
                    "lance",
                    "------onVideoRewarded------$rewardInfo:" + adInfo.placementId
                )
                Log.d(
                    "lance",
                    "------onVideoRewarded------" + adInfo.toString() + ":" + adInfo.placementId
                )
                // Only isReward decides the later dialog. The report below is sent whatever its
                // value, with reward carrying the flag.
                israw = rewardInfo.isReward
                //-----上报投放结果数据------//
                printShowInfo(
                    adInfo,
                    rewardInfo.trans_id,
                    "xiaogongju",
                    "",
                    rewardInfo.isReward,
                    loadEcpmStr,
                    uniqueUUID
                )
            }

            /** 激励视频广告加载失败  */
            override fun onVideoAdLoadError(
                error: WindMillError,
                placementId: String
            ) {
                Log.d(
                    "lance",
                    "------onVideoAdLoadError------$error:$placementId"
                )
                dismissLoading()
                // On load failure the user still gets numbers, but with no report and no reward
                // dialog, since onVideoRewarded never runs.
                postRecordError(error)
                ToastUtils.showToast(this@RandomNumberActivity, "广告加载失败")
                AdUtilBox.getCP(this@RandomNumberActivity)
                // Same range check and fill as in onVideoAdClosed, without the dialog step.
                val et_start = et_zuixiaozhi.text.toString().toInt()
                val et_end = et_zuidazhi.text.toString().toInt()
                val range = et_end.toLong() - et_start + 1
                val numberCount = tv_random.text.toString().toInt()
                if (numberCount > range) {
                    ToastUtils.showToast(mContext, "生成个数不可超过总个数")
                    return
                } else {
                    val uniqueNumbers = UtilBox.getUniqueRandomNumbers(et_start, et_end, numberCount)
                    if (list.size > 0) {
                        list.clear()
                    }
                    for (number in uniqueNumbers) {
                        list.add(number.toString() + "")
                    }
                    adapter!!.setNewDatas(list)
                }
            }

            /** 激励视频广告播放出错  */
            override fun onVideoAdPlayError(error: WindMillError, placementId: String) {
                Log.d(
                    "lance",
                    "------onVideoAdPlayError------$error:$placementId"
                )
                // A play error only dismisses the loading indicator; numbers come only if a close
                // or load error callback follows.
                dismissLoading()
            }
        })
        // Loading starts only after both listeners above are attached, so every callback of this
        // ad reaches them.
        windRewardedVideoAd!!.loadAd()
    }

    private fun postRecordError(error: WindMillError) {
        // Only the error's text is sent. The answer matters only on failure, when it shows as a
        // toast.
        val recordErrorEntity = RecordErrorEntity()
        recordErrorEntity.setErrorStr(error.toString())
        RetrofitManager.getInstance().apiService.recordError(recordErrorEntity)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<ResponseDataBaseBean<String>> {
                override fun onSubscribe(d: Disposable) {

                }

                override fun onNext(value: ResponseDataBaseBean<String>) {
                    if (value.code == 1) {

                    } else {
                        Toast.makeText(this@RandomNumberActivity, value.msg, Toast.LENGTH_SHORT)
                            .show()
                    }
                }

                override fun onError(e: Throwable) {
                    Toast.makeText(this@RandomNumberActivity, e.message, Toast.LENGTH_SHORT).show()
                }

                override fun onComplete() {

                }
            })
    }

    private fun printShowInfo(
        adInfo: AdInfo,
        transId: String,
        scene: String,
        logId: String,
        reward: Boolean,
        loadEcpmStr: String, uuid: UUID
    ) {
        // Forwards every argument unchanged and in the same order.
        logEcpmInfo(adInfo, transId, scene, logId, reward, loadEcpmStr, uuid)
    }

    private fun logEcpmInfo(
        adInfo: AdInfo,
        transactionId: String,
        scene: String,
        logId: String,
        reward: Boolean,
        loadEcpmStr: String, uuid: UUID
    ) {
        //获取用户信息  区分用户
        val token = LocalDataConfigImpl.getLocalDataConfigImpl()
            .getString("token", "")
        // User info is fetched again so that the vi used to encode the report is the current one.
        RetrofitManager.getInstance().apiService.getUserInfo(token)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<ResponseDataBaseBean<NewLoginBean>> {
                override fun onSubscribe(d: Disposable) {

                }

                override fun onNext(value: ResponseDataBaseBean<NewLoginBean>) {
                    if (value.code == 1) {
                        LocalDataConfigImpl
                            .getLocalDataConfigImpl()
                            .setString("vi", value.data!!.userinfo.vi)
                        val ecpmBean = ECPMBean()
                        Log.d(
                            "lance",
                            "------onVideoAdLoadSuccess------" + adInfo.geteCPM()
                        )
                        // This is the eCPM read when the reward fires, while loadEcpm holds the
                        // value captured when the source loaded; both are reported.
                        val eCPM = adInfo.geteCPM()
                        ecpmBean.ecpm = eCPM
                        val primeRit = adInfo.placementId
                        ecpmBean.prime_rit = primeRit
                        // Converts milliseconds to whole seconds, so 12345678 ms becomes "12345".
                        val time = System.currentTimeMillis() / 1000
                        ecpmBean.time = time.toString()
                        ecpmBean.trans_id = transactionId
                        ecpmBean.user_id = MySelfInfo.getInstance().uid.toString()
                        ecpmBean.scene = scene
                        val adId = adInfo.networkPlacementId
                        ecpmBean.ad_id = adId
                        val adNetwork = adInfo.networkName
                        ecpmBean.ad_network = adNetwork
                        ecpmBean.log_id = logId
                        ecpmBean.reward = reward
                        ecpmBean.loadEcpm = loadEcpmStr
                        ecpmBean.ad_uuid = uuid.toString()
                        //对参数进行加密
                        // 创建Gson实例
                        val gson = Gson()
                        val json = gson.toJson(ecpmBean)
                        // The order is: JSON, then AesUtil.cbcEncode with the decoded stored vi,
                        // then URL encoding, then Base64 of the UTF-8 bytes. The receiver has to
                        // undo these steps in reverse order.
                        val sendContent = AesUtil.cbcEncode(
                            AesUtil.decodeString(
                                LocalDataConfigImpl.getLocalDataConfigImpl()
                                    .getString("vi", "")
                            ),
                            json
                        )
                        val encodeValue = URLEncoder.encode(sendContent, "UTF-8")
                        val encodedString =
                            Base64.getEncoder().encodeToString(encodeValue.toByteArray(
                                StandardCharsets.UTF_8))
                        // The same time string that is inside the encoded body is also sent
                        // separately.
                        postECPM(encodedString, ecpmBean.time)
                    } else {
                        Toast.makeText(this@RandomNumberActivity, value.msg, Toast.LENGTH_SHORT)
                            .show()
                    }
                }

                override fun onError(e: Throwable) {
                    Toast.makeText(this@RandomNumberActivity, e.message, Toast.LENGTH_SHORT).show()
                }

                override fun onComplete() {

                }
            })
    }

    private fun postECPM(cbcEncode: String, time: String) {
        //调用接口
        val sendEcpmBean = SendEcpmBean()
        sendEcpmBean.m = cbcEncode
        sendEcpmBean.time = time
        Log.d("提交奖励", "---------------提交-------------")
        // One post per rewarded video; a failure only shows a toast and is not retried.
        RetrofitManager.getInstance().apiService.postEcpm(sendEcpmBean)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<ResponseDataBaseBean<EcpmInfo>> {
                override fun onSubscribe(d: Disposable) {

                }

                override fun onNext(value: ResponseDataBaseBean<EcpmInfo>) {
                    if (value.code == 1) {
                        // The gold value returned here is what onVideoAdClosed shows in the
                        // red-pack dialog, or shown here if the video already closed.
                        goldnum = value.data!!.gold
                        // waitgold is true only when the close callback already ran without gold.
                        // A "0" answer ends the wait without opening a dialog.
                        if (waitgold && goldnum != "0") {
                            DialogRedPack(mContext, goldnum, object : DialogRedPack.setOnDialogClickListener {})
                        }
                        // Cleared on every success answer. On failure it stays set until the next
                        // goADjili resets it.
                        waitgold = false
                    } else {
                        Toast.makeText(this@RandomNumberActivity, value.msg, Toast.LENGTH_SHORT)
                            .show()
                    }
                }

                override fun onError(e: Throwable) {
                    Toast.makeText(this@RandomNumberActivity, e.message, Toast.LENGTH_SHORT).show()
                }

                override fun onComplete() {

                }
            })
    }

    override fun onDestroy() {
        // Both ad objects are released before the base onDestroy runs. Either may be null if it
        // was never created.
        mBannerView?.destroy()
        windRewardedVideoAd?.destroy()
        super.onDestroy()
    }
}
