/*
 * Shows an MD5 of the text the user types, but only after a rewarded video plays, with a banner ad
 * on the same screen. initData fetches a banner placement id and loads a banner into
 * fl_bannerhashmd. Tapping the hash button chains three requests (placement status, placement id,
 * user info that caches the "vi" key), and then goADjili loads and shows the rewarded video. The
 * reward callback reports an encrypted eCPM record through logEcpmInfo and postECPM, whose reply
 * sets goldnum. isjl, goldnum and waitgold are reset for each video and coordinate the close
 * callback with that reply, which can arrive in either order.
 */
package com.calnolia.xinchenhezi.newactivity.activity

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.util.Log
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
import java.util.UUID

class HashMDActivity : BaseActivity() {

    //激励视频
    private var windRewardedVideoAd: WMRewardAd? = null
    /**
     * Copied from WMRewardInfo.isReward in onVideoRewarded, and read in onVideoAdClosed to decide
     * whether the hash is written and gold is handled.
     */
    private var isjl = false

    /**
     * Rewarded-video placement id, set from the getAd reply just before goADjili builds its
     * request from it.
     */
    var guanggaoId = ""

    /**
     * Created in loadNativeAd and released in onDestroy.
     */
    private var mBannerView: WMBannerView? = null

    /**
     * An empty value means postECPM has not answered yet, and "0" means no red-pack dialog is
     * shown; any other value is the gold amount shown in the dialog.
     */
    private var goldnum = ""
    //视频关闭时金币未返回，由postECPM弹红包
    private var waitgold = false
    /**
     * Sets the layout and the screen title; listeners are attached separately in setListener.
     */
    override fun initView(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_hashmd)
        findViewById<TextView>(R.id.tvTitle).text = "MD5 哈希"

    }

    /**
     * Only the banner is started here; the rewarded video waits for the hash button.
     */
    override fun initData() {
        getBannerID()
    }

    /**
     * Requests placement type "1". On code 1 the returned guanggaoweiid goes to loadNativeAd;
     * other codes show the server msg and transport errors show the exception message. Results are
     * observed on the main thread, so toasts and the later view work run on the UI thread.
     */
    private fun getBannerID() {

        RetrofitManager.getInstance().apiService.getguanggaowei("1", Const.GuanggaoweiC)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<ResponseDataBaseBean<GuangGaoBean>> {
                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onNext(t: ResponseDataBaseBean<GuangGaoBean>) {
                        if(t.code==1){
                            loadNativeAd(t.data.guanggaoweiid)
                        }else{
                            Toast.makeText(mContext, t.msg, Toast.LENGTH_SHORT).show()
                        }
                    }

                    override fun onError(e: Throwable) {
                        Toast.makeText(mContext, e.message, Toast.LENGTH_SHORT).show()
                    }

                    override fun onComplete() {
                    }

                })
    }

    //屏幕的宽
    fun screenWidthAsIntDips(context: Context): Int {
        // Converts the pixel width to dp, rounding by adding 0.5 and truncating. For example, 1080
        // px at density 2.75 gives 392.7, plus 0.5 is 393.2, so the result is 393.
        return (context.resources.displayMetrics.widthPixels / context.resources.displayMetrics.density + 0.5f).toInt()
    }

    /**
     * Builds and loads a banner for the given placement, keyed to the current uid. The listener
     * moves the loaded view into fl_bannerhashmd; every other callback only dismisses loading and
     * logs.
     */
    private fun loadNativeAd(guanggaoweiid:String) {
        var options = HashMap<String, Any>()
        options["user_id"] = MySelfInfo.getInstance().uid.toString()
        options["ad_key_height"] = 0
        // The width leaves 20 dp of margin, so a 360 dp screen asks for 340; the height is passed
        // as 0.
        options["ad_key_width"] = screenWidthAsIntDips(this) - 20
        mBannerView = WMBannerView(this)

        //设置监听
        mBannerView?.setAdListener(object : WMBannerAdListener {
            // The container is emptied before adding, so a reload replaces the old banner instead
            // of stacking a second one. If the layout has no such container, nothing is attached.
            override fun onAdLoadSuccess(placementId: String) {
                dismissLoading()
                Log.d("lance", "------onAdLoadSuccess------$placementId")
                Log.d("lance", "------Ad is Ready------" + mBannerView!!.isReady)
                val view = mBannerView
                if (view != null) {
                    if (findViewById<FrameLayout>(R.id.fl_bannerhashmd) != null) {
                        findViewById<FrameLayout>(R.id.fl_bannerhashmd).removeAllViews()
                        findViewById<FrameLayout>(R.id.fl_bannerhashmd).addView(view)
                    }
                }
            }

            override fun onAdLoadError(windMillError: WindMillError, placementId: String) {
                dismissLoading()
                Log.d("lance", "------onAdLoadError------$windMillError:$placementId")
            }

            override fun onAdShown(info: AdInfo) {
                dismissLoading()
                Log.d("lance", "------onAdShown------" + info.placementId)
            }

            override fun onAdClicked(info: AdInfo) {
                dismissLoading()
                Log.d("lance", "------onAdClicked------" + info.placementId)
            }

            // A closed banner is taken out of the container; nothing reloads it here.
            override fun onAdClosed(info: AdInfo) {
                dismissLoading()
                Log.d("lance", "------onAdClosed------" + info.placementId)
                if (findViewById<FrameLayout>(R.id.fl_bannerhashmd) != null) {
                    findViewById<FrameLayout>(R.id.fl_bannerhashmd).removeAllViews()
                }
            }

            override fun onAdAutoRefreshed(info: AdInfo) {
                dismissLoading()
                Log.d("lance", "------onAdAutoRefreshed------" + info.placementId)
            }

            override fun onAdAutoRefreshFail(error: WindMillError, placementId: String) {
                dismissLoading()
                Log.d("lance", "------onAdAutoRefreshFail------$error:$placementId")
            }
        })
        mBannerView?.setAutoAnimation(true)
        // The uid is used both as the request user id and in the user_id option.
        val request = WMBannerAdRequest(guanggaoweiid, MySelfInfo.getInstance().uid.toString(), options)
        mBannerView?.loadAd(request)
    }

    override fun setListener() {

        // The back row only finishes the activity; banner and video cleanup happens in onDestroy.
        findViewById<LinearLayout>(R.id.allBack).setOnClickListener {
            finish()
        }

        // No hash is computed here: the result is written later by onVideoAdClosed or
        // onVideoAdLoadError.
        findViewById<TextView>(R.id.btn_gomd).setOnClickListener { //去md5
            // Only an exactly empty string is rejected, so text made only of spaces still starts
            // the ad flow.
            if (findViewById<EditText>(R.id.et_hash).text.toString() == "") {
                ToastUtils.showToast(mContext, "请输入待HASH的内容")
                return@setOnClickListener
            } else {
                onGoguanggao()
            }
        }

        // Copies whatever tv_hash currently shows, which is empty text if nothing has been hashed
        // yet.
        findViewById<ImageView>(R.id.iv_fuzhi).setOnClickListener { //复制文本
            val myClipboard = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
            val myClip = ClipData.newPlainText("label", findViewById<TextView>(R.id.tv_hash).text)
            myClipboard.setPrimaryClip(myClip)

            ToastUtils.showToast(mContext, "内容已复制")
        }

    }

    /**
     * Runs three requests in sequence, each one inside the success branch of the last: placement
     * status "4", getAd with the returned id, then getUserInfo. Every failure branch dismisses the
     * loading shown here. The success path leaves it up until a rewarded-video callback dismisses
     * it.
     */
    private fun onGoguanggao() {
        showLoading()
        //获取广告位状态
        RetrofitManager.getInstance().apiService.getguanggaowei("4", Const.GuanggaoweiC)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<ResponseDataBaseBean<GuangGaoBean>> {
                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onNext(t: ResponseDataBaseBean<GuangGaoBean>) {
                        if (t.code == 1) {

                            //真实请求
                            RetrofitManager.getInstance().apiService.getAd(t.data.id.toString())
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(object : Observer<ResponseDataBaseBean<GuangGaoBean>> {
                                        override fun onSubscribe(d: Disposable) {
                                        }

                                        // Inside this observer t is the getAd reply and shadows
                                        // the outer status reply.
                                        override fun onNext(t: ResponseDataBaseBean<GuangGaoBean>) {
                                            if (t.code == 1) {
                                                // Must be stored before goADjili runs, since
                                                // goADjili reads the field rather than taking a
                                                // parameter.
                                                guanggaoId = t.data.guanggaoweiid

                                                // Falls back to an empty token if none is stored.
                                                val token = LocalDataConfigImpl.getLocalDataConfigImpl().getString("token", "")
                                                RetrofitManager.getInstance().apiService.getUserInfo(token)
                                                        .subscribeOn(Schedulers.io())
                                                        .observeOn(AndroidSchedulers.mainThread())
                                                        .subscribe(object : Observer<ResponseDataBaseBean<NewLoginBean>> {
                                                            override fun onSubscribe(d: Disposable) {
                                                            }

                                                            override fun onNext(t: ResponseDataBaseBean<NewLoginBean>) {
                                                                if (t.code == 1) {
                                                                    //保存下解密用的密钥
                                                                    LocalDataConfigImpl.getLocalDataConfigImpl().setString("vi", t.data!!.userinfo.vi) //秘钥缓存

                                                                    goADjili(t.data!!.userinfo.id)
                                                                } else {
                                                                    dismissLoading()
                                                                    Toast.makeText(this@HashMDActivity, t.msg, Toast.LENGTH_SHORT).show()
                                                                }
                                                            }

                                                            override fun onError(e: Throwable) {
                                                                dismissLoading()
                                                                Toast.makeText(this@HashMDActivity, e.message, Toast.LENGTH_SHORT).show()
                                                            }

                                                            override fun onComplete() {
                                                            }

                                                        })
                                            } else {
                                                dismissLoading()
                                                Toast.makeText(mContext, t.msg, Toast.LENGTH_SHORT).show()
                                            }
                                        }

                                        // A getAd failure is recorded through
                                        // UtilBox.postRecordError instead of being shown as a
                                        // toast.
                                        override fun onError(e: Throwable) {
                                            dismissLoading()
                                            UtilBox.postRecordError(mContext, e.message.toString())
                                        }

                                        override fun onComplete() {
                                        }

                                    })

                        } else {
                            dismissLoading()
                            Toast.makeText(this@HashMDActivity, t.msg, Toast.LENGTH_SHORT).show()
                        }
                    }

                    override fun onError(e: Throwable) {
                        dismissLoading()
                        Toast.makeText(this@HashMDActivity, e.message, Toast.LENGTH_SHORT).show()
                    }

                    override fun onComplete() {
                    }

                })

    }


    //激励视频
    fun goADjili(id: Int?) {
        // Clears state left over from an earlier video, so a past reward or gold amount cannot
        // trigger this video's hash or dialog.
        windRewardedVideoAd = null
        isjl = false
        goldnum = ""
        waitgold = false
        var options = HashMap<String, Any>()
        // The sign is the MD5 of the user id followed by the cached vi. For example, id 42 and vi
        // "k" hash "42k". A null id is interpolated as the text "null".
        options["sign"] = UtilBox.MD5("${id}${LocalDataConfigImpl.getLocalDataConfigImpl().getString("vi", "")}", "UTF-8")
        options["channelid"] = "ziying"
        val uniqueUUID: UUID = UUID.randomUUID()
        // A fresh UUID for each load; the same value is passed down to logEcpmInfo as ad_uuid,
        // which ties the eCPM report to this request.
        options["ad_uuid"] = uniqueUUID.toString()

        // Captured by both listeners. onAdSourceLoadSuccess writes it and onVideoRewarded forwards
        // it.
        var loadEcpm = ""
        val request = WMRewardAdRequest(guanggaoId, MySelfInfo.getInstance().uid.toString(), options)

        windRewardedVideoAd = WMRewardAd(this, request)


        //若需获取EcpmInfo，可以去接入监听：setAdSourceStatusListener(WMAdSourceStatusListener adSourceStatusListener)
        windRewardedVideoAd?.setAdSourceStatusListener(object : WMAdSourceStatusListener {
            override fun onAdSourceBiddingStart(adInfo: AdInfo?) {
            }

            override fun onAdSourceBiddingSuccess(adInfo: AdInfo?) {
            }

            override fun onAdSourceBiddingFailed(adInfo: AdInfo?, error: WMAdapterError?) {
            }

            override fun onAdSourceLoadStart(adInfo: AdInfo?) {
            }

            override fun onAdSourceLoadSuccess(adInfo: AdInfo?) {
                // If several sources report a successful load, the last one's eCPM is kept.
                loadEcpm = adInfo!!.geteCPM()
            }

            override fun onAdSourceLoadFailed(adInfo: AdInfo?, error: WMAdapterError?) {
            }

        })

        windRewardedVideoAd?.setRewardedAdListener(object : WMRewardAdListener {
            // The video is shown as soon as it loads, with empty scene id and description. If it
            // is not ready, only a log line is written and the user stays on the screen.
            override fun onVideoAdLoadSuccess(placementId: String) {
                dismissLoading()
                Log.d("lance", "------onVideoAdLoadSuccess------$placementId")
                val map = hashMapOf<String, Any?>()
                map["scene_id"] = ""
                map["scene_desc"] = ""
                val ad = windRewardedVideoAd
                if (ad != null && ad.isReady) {
                    ad.show(this@HashMDActivity, map)
                } else {
                    Log.d("lance", "------Ad is not Ready------")
                }
            }

            // The play-end, play-start and click callbacks only log and dismiss loading.
            override fun onVideoAdPlayEnd(info: AdInfo) {
                Log.d("lance", "------onVideoAdPlayEnd------" + info.placementId)
                dismissLoading()
            }

            override fun onVideoAdPlayStart(info: AdInfo) {
                Log.d("lance", "------onVideoAdPlayStart------" + info.placementId)
                dismissLoading()
            }

            override fun onVideoAdClicked(info: AdInfo) {
                Log.d("lance", "------onVideoAdClicked------" + info.placementId)
                dismissLoading()
            }

            // The hash is written only when the reward was granted. Gold then follows one of three
            // paths. If goldnum is still empty, waitgold is set so postECPM shows the dialog when
            // the reply arrives. If it is "0", nothing is shown. Otherwise the dialog is shown
            // now. For example, closing before the reply gives goldnum "" and waitgold true; a
            // later reply of "10" then shows the dialog from postECPM. AdUtilBox.getCP runs
            // whether or not the reward was granted.
            override fun onVideoAdClosed(info: AdInfo) {
                Log.d("lance", "------onVideoAdClosed------" + info.placementId)
                dismissLoading()
                if (isjl) {

                    findViewById<TextView>(R.id.tv_hash).text = UtilBox.MD5(findViewById<EditText>(R.id.et_hash).text.toString(), "UTF-8")
                }
                if (isjl) {
                    if (goldnum == "") {
                        waitgold = true
                    } else if (goldnum != "0") {
                        //提交计费点红包
                        DialogRedPack(mContext, goldnum, object : DialogRedPack.setOnDialogClickListener {
                            override fun onclick() {

                            }
                        })
                    }
                }
                AdUtilBox.getCP(this@HashMDActivity)

            }

            // Records the reward flag and starts the eCPM report, with scene "xiaogongju" and an
            // empty log id, whatever isReward holds.
            override fun onVideoRewarded(adInfo: AdInfo, info: WMRewardInfo) {
                dismissLoading()
                Log.d("lance", "------onVideoRewarded------" + info.toString() + ":" + adInfo.placementId)
                Log.d("lance", "------onVideoRewarded------" + adInfo.toString() + ":" + adInfo.placementId)
                isjl = info.isReward
                printShowInfo(adInfo, info.trans_id, "xiaogongju", "", info.isReward, loadEcpm,uniqueUUID)

            }

            // On a load failure the error is uploaded, AdUtilBox.getCP runs, and the hash is
            // written anyway, so the user still gets a result without watching.
            override fun onVideoAdLoadError(windMillError: WindMillError, placementId: String) {
                Log.d("lance", "------onVideoAdLoadError------$windMillError:$placementId")
                dismissLoading()
                postRecordError(windMillError)
                AdUtilBox.getCP(this@HashMDActivity)
                ToastUtils.showToast(this@HashMDActivity, "广告加载失败")

                findViewById<TextView>(R.id.tv_hash).text = UtilBox.MD5(findViewById<EditText>(R.id.et_hash).text.toString(), "UTF-8")
            }

            // A play error only dismisses loading; tv_hash is left unchanged.
            override fun onVideoAdPlayError(windMillError: WindMillError, placementId: String) {
                Log.d("lance", "------onVideoAdPlayError------$windMillError:$placementId")
                dismissLoading()
            }
        })
        windRewardedVideoAd?.loadAd()
    }

    /**
     * 请求ECPM接口
     */
    private fun printShowInfo(item: AdInfo, transid: String, jb: String, logid: String, isfangbao: Boolean,loadEcpm:String,uuid:UUID) {

        // Passes every argument unchanged to logEcpmInfo.
        logEcpmInfo(item, transid, jb, logid, isfangbao,loadEcpm,uuid)
    }

    /**
     * Fetches the user info again and re-caches vi before encrypting, so the key comes from the
     * latest reply and not from the value cached at load time. A non-1 code or a transport error
     * only shows a toast, and then no report is sent.
     */
    private fun logEcpmInfo(item: AdInfo, transid: String, jb: String, logid: String, isfangbao: Boolean,loadEcpm:String,uuid:UUID) {
        val token = LocalDataConfigImpl.getLocalDataConfigImpl().getString("token", "")

        RetrofitManager.getInstance().apiService.getUserInfo(token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<ResponseDataBaseBean<NewLoginBean>> {
                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onNext(t: ResponseDataBaseBean<NewLoginBean>) {
                        if (t.code == 1) {

                            LocalDataConfigImpl.getLocalDataConfigImpl().setString("vi", t.data!!.userinfo.vi) //秘钥缓存

                            val encodeBean = ECPMBean()
                            Log.d("lance", "------onVideoAdLoadSuccess------" + item.geteCPM())


                            // The eCPM comes from the shown AdInfo, while loadEcpm carries the
                            // value seen at source load; both are sent.
                            encodeBean.ecpm = item.geteCPM()
                            encodeBean.prime_rit = item.placementId
                            // Unix time in seconds as a string. The same value is also sent in
                            // clear text next to the encrypted payload in postECPM.
                            encodeBean.time = (System.currentTimeMillis() / 1000).toString()
                            encodeBean.trans_id = transid
                            encodeBean.user_id = MySelfInfo.getInstance().uid.toString()
                            encodeBean.scene = jb
                            encodeBean.ad_id = item.networkPlacementId
                            encodeBean.ad_network = item.networkName
                            encodeBean.log_id = logid
                            encodeBean.isReward = isfangbao
                            encodeBean.loadEcpm= loadEcpm
                            encodeBean.ad_uuid= uuid.toString()

                            val encodeStr = Gson().toJson(encodeBean)
                            // The JSON is encrypted with AesUtil.cbcEncode using the key decoded
                            // from vi, then URL-encoded, then Base64-encoded from its UTF-8 bytes.
                            // Reading it back takes Base64 decoding, URL decoding and then
                            // decryption, in that order.
                            val encrypted = AesUtil.cbcEncode(AesUtil.decodeString(LocalDataConfigImpl.getLocalDataConfigImpl().getString("vi", "")), encodeStr)
                            val encode =  URLEncoder.encode(encrypted, "UTF-8")
                            val encodeM = Base64.getEncoder().encodeToString(encode.toByteArray(StandardCharsets.UTF_8))
                            postECPM(encodeM, encodeBean.time)

                        } else {
                            Toast.makeText(this@HashMDActivity, t.msg, Toast.LENGTH_SHORT).show()
                        }
                    }

                    override fun onError(e: Throwable) {
                        Toast.makeText(this@HashMDActivity, e.message, Toast.LENGTH_SHORT).show()
                    }

                    override fun onComplete() {
                    }
                })
    }

    /**
     * 提交ECPM接口
     */
    private fun postECPM(cbcEncode: String, time: String) {
        // Sends the encoded record as m together with its timestamp. The reply's gold settles the
        // red-pack logic shared with onVideoAdClosed.
        val sendECPMBean = SendEcpmBean()
        sendECPMBean.m = cbcEncode
        sendECPMBean.time = time
        Log.d("提交奖励","---------------提交-------------")
        RetrofitManager.getInstance().apiService.postEcpm(sendECPMBean)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<ResponseDataBaseBean<EcpmInfo>> {
                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onNext(t: ResponseDataBaseBean<EcpmInfo>) {
                        if (t.code == 1) {
                            // When the video has already closed, waitgold is true and the dialog
                            // appears here. Otherwise the stored goldnum lets onVideoAdClosed show
                            // it.
                            goldnum = t.data!!.gold
                            if (waitgold && goldnum != "0") {
                                DialogRedPack(mContext, goldnum, object : DialogRedPack.setOnDialogClickListener {})
                            }
                            // Cleared after any successful reply, so one reward cannot show a
                            // second dialog later.
                            waitgold = false
                        } else {
                            Toast.makeText(this@HashMDActivity, t.msg, Toast.LENGTH_SHORT).show()
                        }
                    }

                    override fun onError(e: Throwable) {
                        Toast.makeText(this@HashMDActivity, e.message, Toast.LENGTH_SHORT).show()
                    }

                    override fun onComplete() {
                    }

                })
    }

    /**
     * 上传广告错误
     */
    private fun postRecordError(windMillError: WindMillError) {
        // Uploads the ad error's string form. Only a non-1 code or a transport failure is shown to
        // the user.
        val entity = RecordErrorEntity()
        entity.errorStr = windMillError.toString()
        RetrofitManager.getInstance().apiService.recordError(entity)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<ResponseDataBaseBean<String>> {
                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onNext(t: ResponseDataBaseBean<String>) {
                        if (t.code != 1) {
                            Toast.makeText(this@HashMDActivity, t.msg, Toast.LENGTH_SHORT).show()
                        }
                    }

                    override fun onError(e: Throwable) {
                        Toast.makeText(this@HashMDActivity, e.message, Toast.LENGTH_SHORT).show()
                    }

                    override fun onComplete() {
                    }

                })
    }

    /**
     * Both ad objects are destroyed before the base class teardown; either may still be null if it
     * was never created.
     */
    override fun onDestroy() {
        mBannerView?.destroy()
        windRewardedVideoAd?.destroy()
        super.onDestroy()
    }
}
