/*
 * Runs a spinning draw wheel over a list of text labels, starting from eight defaults, and shows
 * the label where the wheel stops. On start it fetches a banner placement id and loads a banner
 * into fl_bannerluck. The edit action chains three requests (placement lookup, ad lookup by id,
 * user info) and then loads and shows a rewarded video. After a granted reward the ad data is
 * encrypted with the stored vi and posted, and the gold returned fills the reward dialog. That
 * dialog, or a failed ad load, opens EditDrawActivity, whose returned list replaces the wheel
 * labels; guanggaoId, isjl, goldnum and redPack carry state between these asynchronous steps.
 */
package com.calnolia.xinchenhezi.newactivity.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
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
import com.calnolia.xinchenhezi.view.LuckPanLayout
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
import java.util.UUID

import kotlinx.android.synthetic.main.activity_luckdraw.*

class LuckDrawActivity : BaseActivity(), LuckPanLayout.AnimationEndListener {
    // Banner view created in loadNativeAd and added to fl_bannerluck once it loads; onDestroy
    // releases it.
    private var mBannerView: WMBannerView? = null
    // Reward ad for the current attempt. goADjili replaces it on each run, so onDestroy only
    // destroys the most recent one.
    var windRewardedVideoAd: WMRewardAd? = null
    // Wheel labels. The index that endAnimation receives is read from this list, so it must stay
    // in step with the names given to rotatePan. onActivityResult replaces it as a whole.
    private var strs = ArrayList<String>()
    // Reward placement id, set by the second lookup in onGoguanggao and read by goADjili when it
    // builds the request; it must be set before goADjili runs.
    private var guanggaoId: String = ""
    // True only after onVideoRewarded reports a granted reward. goADjili resets it for each
    // attempt. It gates both building the dialog and the dialog's click.
    var isjl = false
    // Gold amount from the postECPM response, reset to "" for each attempt. onVideoAdClosed
    // compares it only against "0", so an empty value still lets the dialog be built.
    var goldnum: String = ""
    // 奖励弹窗：关闭早于上报返回时，由上报结果补上金币数
    private var redPack: DialogRedPack? = null
    // Subscription of the banner placement request; onDestroy disposes it so a late response does
    // not start a banner load.
    private var bannerDisposable: Disposable? = null
    // Registering this activity as the listener lets luckpan_layout report the stopped slice index
    // through endAnimation.
    override fun initView(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_luckdraw)
        tvTitle.text = "自定义抽签"
        luckpan_layout.setAnimationEndListener(this@LuckDrawActivity)
    }

    // Fills the eight default labels, gives rotatePan both the names and the slice count, then
    // starts the banner fetch.
    override fun initData() {
        strs.add("吃饭")
        strs.add("睡觉")
        strs.add("打游戏")
        strs.add("看电影")
        strs.add("逛街")
        strs.add("打麻将")
        strs.add("唱歌")
        strs.add("滑雪")
        rotatePan.setNames(strs)
        // The slice count is set separately from the names, so the two calls stay paired;
        // onActivityResult repeats the same pair.
        rotatePan.setPanNum(strs.size)
        getBannerID()
    }

    /***
     * 获取banner广告位id
     */
    private fun getBannerID(){
        // Every handler in this class treats code == 1 as success. Here the returned guanggaoweiid
        // becomes the banner placement id.
        RetrofitManager.getInstance().getApiService().getguanggaowei("1", Const.GuanggaoweiC)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<ResponseDataBaseBean<GuangGaoBean>> {
                override fun onSubscribe(d: Disposable) {
                    bannerDisposable = d
                }

                // On failure only a toast appears; nothing retries, and the banner area stays
                // empty.
                override fun onError(e: Throwable) {
                    Toast.makeText(mContext, e.message,Toast.LENGTH_SHORT).show()
                }

                override fun onComplete() {
                }

                override fun onNext(value: ResponseDataBaseBean<GuangGaoBean>) {
                    if (value.code == 1) {
                        loadNativeAd(value.data.guanggaoweiid)
                    } else {
                        Toast.makeText(mContext, value.msg,Toast.LENGTH_SHORT).show()
                    }
                }

            })
    }
    // Converts the screen width from pixels to dp, rounded to nearest. For example, 1080 px at
    // density 2.75 gives 392.7 + 0.5 = 393.2, which becomes 393.
    fun screenWidthAsIntDips(context:Context):Int{
        return (context.resources.displayMetrics.widthPixels/context.resources.displayMetrics.density+0.5f).toInt()
    }

    /***
     * 加载banner广告
     */
    private fun loadNativeAd(guanggaoweiid:String){
        // Extra banner options: a height of 0 and a width of the screen width in dp minus 20. For
        // a 360 dp screen the width is 340.
        val map: MutableMap<String, Any> = HashMap()
        map["user_id"] = MySelfInfo.getInstance().uid.toString() //设置一个自己的用户ID
        map["ad_key_height"]=0
        map["ad_key_width"]=screenWidthAsIntDips(this@LuckDrawActivity)-20
        // A new view is built on each call; nothing is shown until onAdLoadSuccess attaches it.
        mBannerView = WMBannerView(this@LuckDrawActivity)
        mBannerView?.setAdListener(object : WMBannerAdListener {
            override fun onAdLoadSuccess(placementId: String) {
                dismissLoading()
                Log.d("lance", "------onAdLoadSuccess------$placementId")
                Log.d("lance", "------Ad is Ready------" + mBannerView?.isReady)
                // Clearing the container first ensures it holds only this one banner view.
                if (mBannerView != null && fl_bannerluck != null) {
                    fl_bannerluck.removeAllViews()
                    fl_bannerluck.addView(mBannerView)
                }
            }

            override fun onAdLoadError(error: WindMillError, placementId: String) {
                dismissLoading()
                Log.d("lance", "------onAdLoadError------$error:$placementId")
            }

            override fun onAdShown(adInfo: AdInfo) {
                dismissLoading()
                // 广告成功展示
                Log.d("lance", "------onAdShown------" + adInfo.placementId)
            }

            override fun onAdClicked(adInfo: AdInfo) {
                dismissLoading()
                // 广告点击回调
                Log.d("lance", "------onAdClicked------" + adInfo.placementId)
            }

            override fun onAdClosed(adInfo: AdInfo) {
                dismissLoading()
                // 广告关闭回调
                Log.d("lance", "------onAdClosed------" + adInfo.placementId)
                // Closing only empties the container; mBannerView keeps the view so onDestroy can
                // still destroy it.
                if (fl_bannerluck != null) {
                    fl_bannerluck.removeAllViews()
                }
            }

            override fun onAdAutoRefreshed(adInfo: AdInfo) {
                dismissLoading()
                Log.d("lance", "------onAdAutoRefreshed------" + adInfo.placementId)
            }

            override fun onAdAutoRefreshFail(error: WindMillError, placementId: String) {
                dismissLoading()
                // 广告自动刷新失败回调
                Log.d("lance", "------onAdAutoRefreshFail------$error:$placementId")
            }
        })
        mBannerView?.setAutoAnimation(true)
        // The request carries the placement id, the user id and the option map built above.
        mBannerView?.loadAd(WMBannerAdRequest(guanggaoweiid,MySelfInfo.getInstance().uid.toString(), map))
    }

    override fun setListener() {
        allBack.setOnClickListener {
            finish()
        }
    }

    // Looks up the label by the index the wheel reports, which relies on the wheel having
    // strs.size slices.
    override fun endAnimation(position: Int) {
        tv_lucktext.text = strs[position]
    }

    fun rotation(view: View) {
        luckpan_layout.rotate(-1, 100)
    }


    // Starts the reward flow. Label editing opens only from inside that flow, either through the
    // reward dialog or after a failed ad load.
    fun setLuck(view: View) {
        onGoguanggao()
    }

    // Shows the loading indicator and chains placement lookup, then ad lookup, then user info,
    // then goADjili. Each failure branch dismisses the indicator. On success it stays up until a
    // reward ad callback clears it.
    private fun onGoguanggao() {
        showLoading()
        // The data.id returned by this lookup is the key for the getAd request below.
        RetrofitManager.getInstance().getApiService().getguanggaowei("4", Const.GuanggaoweiC)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<ResponseDataBaseBean<GuangGaoBean>> {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onError(e: Throwable) {
                    dismissLoading()
                    Toast.makeText(this@LuckDrawActivity, e.message, Toast.LENGTH_SHORT).show()
                }

                override fun onComplete() {
                }

                override fun onNext(value: ResponseDataBaseBean<GuangGaoBean>) {
                    if (value.code == 1) {
                        // This second lookup's guanggaoweiid becomes guanggaoId, the reward
                        // placement id.
                        RetrofitManager.getInstance().getApiService().getAd(value.data.id.toString())
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(object : Observer<ResponseDataBaseBean<GuangGaoBean>> {
                                override fun onSubscribe(d: Disposable) {
                                }

                                override fun onError(e: Throwable) {
                                    dismissLoading()
                                    // Unlike the other steps, a failure here is sent to
                                    // UtilBox.postRecordError instead of being shown as a toast.
                                    UtilBox.postRecordError(mContext,e.message.toString())
                                }

                                override fun onComplete() {
                                }

                                override fun onNext(value: ResponseDataBaseBean<GuangGaoBean>) {
                                    if (value.code == 1) {
                                        guanggaoId =
                                            value.data.guanggaoweiid
                                        // The stored token falls back to "" when none is saved.
                                        var token =
                                            LocalDataConfigImpl.getLocalDataConfigImpl()
                                                .getString("token", "")
                                        RetrofitManager.getInstance().getApiService()
                                            .getUserInfo(token).subscribeOn(Schedulers.io())
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(object :
                                                Observer<ResponseDataBaseBean<NewLoginBean>> {
                                                override fun onSubscribe(d: Disposable) {
                                                }

                                                override fun onError(e: Throwable) {
                                                    dismissLoading()
                                                    Toast.makeText(this@LuckDrawActivity, e.message, Toast.LENGTH_SHORT)
                                                        .show()
                                                }

                                                override fun onComplete() {

                                                }

                                                override fun onNext(value: ResponseDataBaseBean<NewLoginBean>) {
                                                    if (value.code == 1) {
                                                        // vi must be saved before goADjili runs, because
                                                        // goADjili reads it back from local config to build
                                                        // the signature.
                                                        LocalDataConfigImpl.getLocalDataConfigImpl()
                                                            .setString(
                                                                "vi",
                                                                value.data.userinfo.vi
                                                            )
                                                        // The user id is used only inside the request
                                                        // signature.
                                                        goADjili(value.data.userinfo.id)
                                                    } else {
                                                        dismissLoading()
                                                        Toast.makeText(
                                                            this@LuckDrawActivity,
                                                            value.msg, Toast.LENGTH_SHORT
                                                        ).show()
                                                    }
                                                }

                                            })

                                    } else {
                                        dismissLoading()
                                        Toast.makeText(mContext, value.msg, Toast.LENGTH_SHORT)
                                            .show()
                                    }
                                }

                            })
                    } else {
                        dismissLoading()
                        Toast.makeText(this@LuckDrawActivity, value.msg, Toast.LENGTH_SHORT).show()
                    }
                }

            })
    }

    // Resets per-attempt state (ad, isjl, goldnum), builds a signed request, attaches the
    // listeners and starts loading. The ad is shown from onVideoAdLoadSuccess rather than here.
    fun goADjili(userId: Int?) {
        var vi = ""
        windRewardedVideoAd = null
        isjl = false
        goldnum = ""
        val map: MutableMap<String, Any> = HashMap()
        vi = LocalDataConfigImpl.getLocalDataConfigImpl().getString("vi", "")
        // The signature is the MD5 of the user id followed by vi. For example, id 42 and vi "abc"
        // hash "42abc". A null id becomes the text "null".
        var sign: String = UtilBox.MD5("$userId" + vi, "UTF-8")
        map["sign"] = sign
        map["channelid"] = "ziying"
        // The same uuid goes into this request and, through printShowInfo, into the ECPMBean,
        // which links the report to this load.
        val uuid = UUID.randomUUID()
        map["ad_uuid"] = uuid.toString()
        val request =
            WMRewardAdRequest(guanggaoId, MySelfInfo.getInstance().uid.toString(), map)
        windRewardedVideoAd = WMRewardAd(this@LuckDrawActivity, request)
        // eCPM of the loaded ad source, reported together with the reward
        var loadEcpm = ""
        // Only a successful source load records a value. The captured loadEcpm is read later by
        // onVideoRewarded; if no source succeeds it stays "".
        windRewardedVideoAd?.adSourceStatusListener = object : WMAdSourceStatusListener {
            override fun onAdSourceLoadStart(adInfo: AdInfo?) {
            }

            override fun onAdSourceLoadSuccess(adInfo: AdInfo?) {
                loadEcpm = adInfo!!.geteCPM()
            }

            override fun onAdSourceLoadFailed(adInfo: AdInfo?, errorMessage: WMAdapterError?) {
            }

            override fun onAdSourceBiddingStart(adInfo: AdInfo?) {
            }

            override fun onAdSourceBiddingSuccess(adInfo: AdInfo?) {
            }

            override fun onAdSourceBiddingFailed(
                adinfo: AdInfo?,
                errormessage: WMAdapterError?
            ) {
            }
        }
        windRewardedVideoAd?.setRewardedAdListener(object : WMRewardAdListener {

            // The ad is shown as soon as it loads, and only if the SDK reports it as ready.
            override fun onVideoAdLoadSuccess(placementId: String) {
                dismissLoading()
                Log.d("lance", "------onVideoAdLoadSuccess------$placementId")
                val map: HashMap<String, String> = HashMap()

                map["scene_id"] = "" //设置场景ID
                map["scene_desc"] = ""
                if (windRewardedVideoAd != null && windRewardedVideoAd!!.isReady) {
                    windRewardedVideoAd!!.show(this@LuckDrawActivity, map)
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

            override fun onVideoAdClosed(adInfo: AdInfo) {
                Log.d("lance", "------onVideoAdClosed------" + adInfo.placementId)
                dismissLoading()
                // A reward of "0" skips only the dialog; the interstitial below still runs.
                if (isjl && goldnum != "0") {
                    // The dialog is built with the current goldnum. Storing it in redPack lets
                    // postECPM change its gold text once the report returns.
                    redPack = DialogRedPack(mContext, goldnum, object : DialogRedPack.setOnDialogClickListener{
                        override fun onclick() {
                            // isjl is checked again when the dialog is clicked, not only when it
                            // is built.
                            if (isjl){
                                var intent=Intent(this@LuckDrawActivity,EditDrawActivity::class.java)
                                startActivityForResult(intent,200)
                            }
                        }
                    })
                }
                AdUtilBox.getCP(this@LuckDrawActivity)
            }

            // A load failure records the error and shows a toast. It still opens EditDrawActivity,
            // so editing is not blocked by the ad.
            override fun onVideoAdLoadError(error: WindMillError, placementId: String) {
                Log.d("lance", "------onVideoAdLoadError------$error:$placementId")
                dismissLoading()
                postRecordError(error)
                ToastUtils.showToast(this@LuckDrawActivity,"广告加载失败")
                var intent=Intent(this@LuckDrawActivity,EditDrawActivity::class.java)
                startActivityForResult(intent,200)
            }

            override fun onVideoAdPlayError(error: WindMillError, placementId: String) {
                Log.d("lance", "------onVideoAdPlayError------$error:$placementId")
                dismissLoading()
            }

            // isjl takes the SDK's reward flag. The report is sent either way, with that flag in
            // its reward field.
            override fun onVideoRewarded(adInfo: AdInfo, rewardInfo: WMRewardInfo) {
                dismissLoading()
                Log.d("lance", "------onVideoRewarded------"+rewardInfo.toString()+":"+adInfo.placementId)
                Log.d("lance", "------onVideoRewarded------$adInfo:${adInfo.placementId}")
                isjl = rewardInfo.isReward
                // Passes "xiaogongju" as the scene and an empty log id, together with the load
                // eCPM and uuid captured in goADjili.
                printShowInfo(adInfo, rewardInfo.trans_id, "xiaogongju", "", rewardInfo.isReward,loadEcpm,uuid)
            }
        })
        windRewardedVideoAd?.loadAd()
    }

    // Passes all arguments unchanged to logEcpmInfo.
    fun printShowInfo(
        item: AdInfo, transId: String, scene: String, logId: String,
        reward: Boolean,loadEcpm: String,uuid: UUID
    ) {
        logEcpmInfo(item, transId, scene, logId, reward,loadEcpm,uuid)
    }


    // Fetches user info again so a fresh vi is stored, builds an ECPMBean from the ad info and the
    // reward values, encrypts it, and hands it to postECPM. On failure only a toast is shown, so
    // goldnum stays "".
    private fun logEcpmInfo(
        item: AdInfo,
        transId: String,
        scene: String,
        logId: String, reward: Boolean,loadEcpm: String,uuid: UUID
    ) {
        var token = LocalDataConfigImpl.getLocalDataConfigImpl().getString("token", "")
        RetrofitManager.getInstance().getApiService()
            .getUserInfo(token).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object :
                Observer<ResponseDataBaseBean<NewLoginBean>> {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onError(e: Throwable) {
                    Toast.makeText(this@LuckDrawActivity, e.message, Toast.LENGTH_SHORT)
                        .show()
                }

                override fun onComplete() {

                }

                override fun onNext(value: ResponseDataBaseBean<NewLoginBean>) {
                    if (value.code == 1) {
                        LocalDataConfigImpl.getLocalDataConfigImpl()
                            .setString(
                                "vi",
                                value.data.userinfo.vi
                            )
                        val ecpmBean = ECPMBean()
                        Log.d("lance", "------onVideoAdLoadSuccess------" + item.geteCPM())
                        ecpmBean.setEcpm(item.geteCPM())
                        ecpmBean.setPrime_rit(item.getPlacementId())
                        // Unix time in seconds. The same string is sent as the plain time field in
                        // postECPM alongside the encrypted body.
                        val ts = System.currentTimeMillis() / 1000
                        ecpmBean.setTime(ts.toString())
                        ecpmBean.setTrans_id(transId)
                        ecpmBean.setUser_id(MySelfInfo.getInstance().uid.toString())
                        ecpmBean.setScene(scene)
                        ecpmBean.setAd_id(item.getNetworkPlacementId())
                        ecpmBean.setAd_network(item.getNetworkName())
                        ecpmBean.setLog_id(logId)
                        ecpmBean.setReward(reward)
                        ecpmBean.loadEcpm=loadEcpm
                        ecpmBean.setAd_uuid(uuid.toString())
                        val gson = Gson()
                        val json = gson.toJson(ecpmBean)
                        //加密
                        var vi = LocalDataConfigImpl.getLocalDataConfigImpl()
                            .getString("vi", "")
                        // The encoding runs in this order: Gson JSON, then AES-CBC with a key from
                        // AesUtil.decodeString(vi), then URL-encoding as UTF-8. Those bytes are
                        // then Base64-encoded below.
                        var encoded = URLEncoder.encode(
                            AesUtil.cbcEncode(
                                AesUtil.decodeString(vi),
                                json
                            ), "UTF-8"
                        )
                        val codeUtf8 = Base64.getEncoder()
                            .encodeToString(encoded.toByteArray(StandardCharsets.UTF_8))
                        postECPM(codeUtf8, ecpmBean.getTime())
                    } else {
                        Toast.makeText(this@LuckDrawActivity, value.msg, Toast.LENGTH_SHORT).show()
                    }
                }

            })
    }

    // Wraps the encoded payload and time in a SendEcpmBean and posts it. On success it stores the
    // returned gold.
    private fun postECPM(cbcEncode: String, time: String) {
        val bean = SendEcpmBean()
        bean.setM(cbcEncode)
        bean.setTime(time)
        Log.d("提交奖励", "---------------提交-------------")
        RetrofitManager.getInstance().getApiService().postEcpm(bean)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())?.subscribe(object :
            Observer<ResponseDataBaseBean<EcpmInfo>> {
            override fun onSubscribe(d: Disposable) {
            }

            override fun onError(e: Throwable) {
                Toast.makeText(this@LuckDrawActivity, e.message, Toast.LENGTH_SHORT).show()
            }

            override fun onComplete() {
            }

            override fun onNext(value: ResponseDataBaseBean<EcpmInfo>) {
                if (value.code == 1) {
                    // If the dialog already exists, its text updates at once; a gold value of "50"
                    // shows as "50金币". If the dialog does not exist yet, the stored goldnum is
                    // used when it is built.
                    goldnum = value.data!!.gold
                    redPack?.findViewById<TextView>(R.id.tv_redpack_gold)?.text = goldnum + "金币"
                } else {
                    Toast.makeText(this@LuckDrawActivity, value.msg, Toast.LENGTH_SHORT).show()
                }
            }
        }
        )
    }

    // Sends the ad error's string form to the server. A successful response is silent; any other
    // code, or a request failure, shows a toast.
    fun postRecordError(error: WindMillError) {
        val entity = RecordErrorEntity()
        entity.errorStr = error.toString()
        RetrofitManager.getInstance().getApiService().recordError(entity)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())?.subscribe(object :
            Observer<ResponseDataBaseBean<String>> {
            override fun onSubscribe(d: Disposable) {
            }

            override fun onError(e: Throwable) {

                Toast.makeText(this@LuckDrawActivity, e.message, Toast.LENGTH_SHORT).show()
            }

            override fun onComplete() {
            }

            override fun onNext(value: ResponseDataBaseBean<String>) {
                if (value.code != 1) {
                    Toast.makeText(this@LuckDrawActivity, value.msg, Toast.LENGTH_SHORT).show()
                }
            }
        }
        )
    }
    // Acts only on request 200 with result code 1. It then replaces strs and the wheel's names and
    // count with the "list" extra. Any other result leaves the labels unchanged.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode==200&&resultCode==1){
            strs=data!!.getStringArrayListExtra("list")!!
            rotatePan.setNames(strs)
            rotatePan.setPanNum(strs.size)
        }

    }

    // Disposes the banner request and destroys the banner view and the most recent reward ad
    // before the base class teardown.
    override fun onDestroy() {
        bannerDisposable?.dispose()
        mBannerView?.destroy()
        windRewardedVideoAd?.destroy()
        super.onDestroy()
    }
}
