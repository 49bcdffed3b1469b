/*
 * Shows a RecyclerView list of reward tasks and runs the sign-in, rewarded-ad and reward-report
 * flows behind each row's button. Row 0 is a fixed sign-in row, and the other rows take their text
 * and ad id from contents. An ad row normally runs getGuangGao, then goGuanggao to refresh the
 * user's vi value, then goADjili2, which loads and shows a WMRewardAd. On reward, printShowInfo
 * hands off to logEcpmInfo, which encrypts an ECPMBean with a key taken from vi, encodes it and
 * sends it through postECPM. The flows share mDialog (a loading dialog that the first finishing
 * callback dismisses), guanggaoId (which the ad loaders read, so it must be set before them), and
 * goldnum plus showGoldOnReply, which decide whether the ad-close callback or the report reply
 * shows the red-pack dialog.
 */
package com.calnolia.xinchenhezi.newactivity.adapter

import android.app.Dialog
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView

import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.calnolia.xinchenhezi.R
import com.calnolia.xinchenhezi.bean.Const
import com.calnolia.xinchenhezi.bean.ResponseDataBaseBean
import com.calnolia.xinchenhezi.model.MySelfInfo
import com.calnolia.xinchenhezi.netword.RetrofitManager
import com.calnolia.xinchenhezi.newactivity.bean.ECPMBean
import com.calnolia.xinchenhezi.newactivity.bean.EcpmInfo
import com.calnolia.xinchenhezi.newactivity.bean.FuLiListBean
import com.calnolia.xinchenhezi.newactivity.bean.GuangGaoBean
import com.calnolia.xinchenhezi.newactivity.bean.NewLoginBean
import com.calnolia.xinchenhezi.newactivity.bean.PatchSignReserveEntity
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
import java.util.Base64
import java.util.UUID

import org.greenrobot.eventbus.EventBus

/**
 * For ad rows the context must be a BasePoliceActivity, because the click handler casts it without
 * a check. When info.gonggao is 3, rows load their ad through TTAdNative instead of the ad-id
 * request.
 */
class RiChangFuLiAdapter(
    var contents: ArrayList<FuLiListBean>,
    val context: FragmentActivity,
    var info: GuangGaoBean
) : RecyclerView.Adapter<RiChangFuLiAdapter.ViewHolder>() {

    /**
     * Set by the TTAdNative load callback or by its cache callback; showRewardVideoAd reads it.
     */
    private var mTTRewardVideoAd: TTRewardVideoAd? = null
    /**
     * Gold amount from the latest postECPM reply. goADjili2 clears it at the start of each
     * request, so an empty value means the report reply has not arrived yet.
     */
    private var goldnum = ""
    //关闭广告时上报还未返回,由上报结果弹出红包
    private var showGoldOnReply = false
    /**
     * Built in initListeners and attached by showRewardVideoAd; all its callbacks only log.
     */
    private var mRewardVideoAdInteractionListener: TTRewardVideoAd.RewardAdInteractionListener? =
        null
    /**
     * Built in initListeners, which must run before AdUtilBox.load2 because the click handler
     * passes it with !!.
     */
    private var mRewardVideoListener: TTAdNative.RewardVideoAdListener? = null
    /**
     * Only one WMRewardAd is held at a time. Each go method replaces it, so a load-success
     * callback that reads this field acts on the newest instance.
     */
    private var windRewardedVideoAd: WMRewardAd? = null
    /**
     * Placement id from the last successful getGuangGao reply. It starts empty, and goADjili,
     * goADjili1 and goADjili2 pass whatever value it holds to WMRewardAdRequest.
     */
    internal var guanggaoId = ""
    /**
     * The adapter has a single view type, so every row inflates item_newfuli.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_newfuli,
                parent,
                false
            )
        )
    }

    /**
     * Row 0 always shows fixed sign-in content and never reads contents[0]. Every other row reads
     * contents[point]. Both branches set every view's visibility and text, because a recycled
     * holder may last have shown the other kind of row.
     */
    override fun onBindViewHolder(holder: ViewHolder, point: Int) {
        if (point == 0) {
            holder.ll_jryk.visibility = View.VISIBLE
            holder.item_iv_xrfl.setBackgroundResource(R.mipmap.jinbi)
            holder.itemxrfl_tv_btn.text = "去签到"
            holder.itemxrfl_tv_content.text = "连续签到7天领超级大奖，可补签！"
            // Tapping the description on the sign-in row opens SignCalendar and passes it this
            // adapter instance.
            holder.itemxrfl_tv_content.setOnClickListener { SignCalendar(this).show() }
            holder.itemxrfl_tv_title.text = "签到领金币"
            holder.itemxrfl_tv_jb.visibility = View.GONE
            holder.itemxrfl_tv_contentred.visibility = View.GONE
            holder.rl_lqjl.visibility = View.GONE

        } else {
            holder.ll_jryk.visibility = View.VISIBLE
            holder.item_iv_xrfl.setBackgroundResource(R.mipmap.hongbao)
            holder.itemxrfl_tv_btn.text = "去观看"
            holder.itemxrfl_tv_content.text = contents.get(point).jianjie
            // Removes the calendar listener that a recycled holder may still carry from row 0.
            holder.itemxrfl_tv_content.setOnClickListener(null)
            holder.itemxrfl_tv_title.text = contents.get(point).ad_name
            // The gold label is cleared and made visible on ad rows, but nothing shown here fills
            // it in.
            holder.itemxrfl_tv_jb.text = ""
            holder.itemxrfl_tv_jb.visibility = View.VISIBLE
            holder.itemxrfl_tv_contentred.visibility = View.GONE
            holder.rl_lqjl.visibility = View.GONE
        }

        // For row 0: if the time check passes and either the VERIFY or the FIRST flag is true, it
        // signs in directly with no ad. If both flags are false, it opens VerifyDialog. If the
        // time check fails, it runs the ad flow with the stored mRewardVideoAdId. Ad rows go
        // through the same checks but load the row's ad instead of signing in. point is the
        // position captured when the row was bound.
        holder.itemxrfl_tv_btn.setOnClickListener {
            if (point == 0) {
                if (UtilBox.isCurrentTimeInIntradayRange()) {
                    if (LocalDataConfigImpl.getLocalDataConfigImpl().getBoolean(
                            Const.VERIFY,
                            false
                        ) || LocalDataConfigImpl.getLocalDataConfigImpl().getBoolean(
                            Const.FIRST,
                            false
                        )
                    ) {
                        goSign()
                    } else {
                        VerifyDialog(context).show()
                    }
                } else {
                    // The stored id is read twice. It must parse as a decimal integer, or
                    // Integer.parseInt throws NumberFormatException.
                    if (!TextUtils.isEmpty(LocalDataConfigImpl.getLocalDataConfigImpl().getString("mRewardVideoAdId",""))) {
                        // The loading dialog appears before the request starts. Network errors,
                        // failure codes or the ad callbacks dismiss it later.
                        mDialog = BLoadingDialog.show(context, "加载广告…")
                        getGuangGao(Integer.parseInt(LocalDataConfigImpl.getLocalDataConfigImpl().getString("mRewardVideoAdId","")))
                    } else {
                        ToastUtils.showToast(context, "获取广告信息失败")
                    }
                }
            } else {
                // getIsMainRunning acts as a gate. It is set to false before any work starts, so a
                // second tap while it is false does nothing.
                if ((context as BasePoliceActivity).getIsMainRunning()) {
                    context.setIsMainRunning(false)
                    if (UtilBox.isCurrentTimeInIntradayRange()) {

                        if (LocalDataConfigImpl.getLocalDataConfigImpl().getBoolean(
                                Const.VERIFY,
                                false
                            ) || LocalDataConfigImpl.getLocalDataConfigImpl().getBoolean(
                                Const.FIRST,
                                false
                            )
                        ) {
                            mDialog = BLoadingDialog.show(context, "加载广告…")
                            // Only the value 3 takes the TTAdNative path, which uses
                            // info.pangtatoutiaoId. The listeners are rebuilt just before load2 so
                            // that the !! at the call has a value.
                            if (info.gonggao == 3) {
                                initListeners()
                                AdUtilBox.load2(
                                    context,
                                    info.pangtatoutiaoId,
                                    mRewardVideoListener!!
                                )
                            } else {
                                getGuangGao(contents[point].ad_id)
                            }
                        } else {
                            VerifyDialog(context).show()
                        }
                    } else {
                        // Outside the time range, the stored mRewardVideoAdId is only checked for
                        // being present. The request itself uses the row's own ad_id.
                        if (!TextUtils.isEmpty(LocalDataConfigImpl.getLocalDataConfigImpl().getString("mRewardVideoAdId",""))) {
                            mDialog = BLoadingDialog.show(context, "加载广告…")
                            getGuangGao(contents[point].ad_id)
                        } else {
                            ToastUtils.showToast(context, "获取广告信息失败")
                        }
                    }
                }
            }
        }
    }

    //获取广告信息
    private fun getGuangGao(ad_id: Int) {
        // The request runs on the io scheduler and its result is observed on the main thread, so
        // the callbacks can touch views and the dialog. Code 1 moves on to goGuanggao with the
        // reply's log_id. Any other code, or a transport error, ends the flow after dismissing the
        // dialog.
        RetrofitManager.getInstance().apiService.getAd(
            ad_id.toString()
        ).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe(object :
                Observer<ResponseDataBaseBean<GuangGaoBean>> {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(value: ResponseDataBaseBean<GuangGaoBean>) {
                    if (value.code == 1) {
                        // This must be stored before goGuanggao runs, because goADjili2 builds its
                        // request from guanggaoId.
                        guanggaoId = value.data.guanggaoweiid
                        goGuanggao(value.data.log_id)
                    } else {
                        if (mDialog != null && mDialog!!.isShowing) {
                            mDialog!!.dismiss()
                            mDialog = null
                        }
                        Toast.makeText(context, value.msg, Toast.LENGTH_SHORT).show()
                    }
                }

                override fun onError(e: Throwable) {
                    if (mDialog != null && mDialog!!.isShowing) {
                        mDialog!!.dismiss()
                        mDialog = null
                    }
                    // If e.message is null, Kotlin's toString on it sends the literal text "null".
                    UtilBox.postRecordError(context, e.message.toString())
                }

                override fun onComplete() {
                }

            })
    }

    private fun goGuanggao(log_id: String) {
        // The token may be empty if none was saved, and it is sent as is.
        val token = LocalDataConfigImpl.getLocalDataConfigImpl().getString("token", "")
        RetrofitManager.getInstance().apiService.getUserInfo(
            token
        ).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe(object :
                Observer<ResponseDataBaseBean<NewLoginBean?>> {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(value: ResponseDataBaseBean<NewLoginBean?>) {
                    if (value.code == 1) {
                        // A code-1 reply is treated as always carrying non-null data. The fresh vi
                        // is saved first because goADjili2 reads it back to build the sign.
                        LocalDataConfigImpl.getLocalDataConfigImpl()
                            .setString("vi", value.data!!.userinfo.vi)
                        // log_id is passed through unchanged, so the later reward report can be
                        // matched to this ad request.
                        goADjili2(value.data!!.userinfo.id, log_id)
                    } else {
                        if (mDialog != null && mDialog!!.isShowing) {
                            mDialog!!.dismiss()
                            mDialog = null
                        }
                        Toast.makeText(context, value.msg, Toast.LENGTH_SHORT).show()
                    }
                }

                override fun onError(e: Throwable) {
                    if (mDialog != null && mDialog!!.isShowing) {
                        mDialog!!.dismiss()
                        mDialog = null
                    }
                    UtilBox.postRecordError(context, e.message.toString())
                }

                override fun onComplete() {
                }

            })
    }

    private fun goADjili2(id: Int?, log_id: String) {

        // isRaw and loadEcpm are locals captured by this request's listeners, so each request
        // keeps its own reward flag and bid price.
        var isRaw = false
        var loadEcpm = ""
        // Both fields are reset so that a gold value or a pending flag from an earlier ad cannot
        // affect this one.
        goldnum = ""
        showGoldOnReply = false
        //每次获取广告时,要把windRewardedVideoAd重新赋值为null
        windRewardedVideoAd = null
        val requestOptions: MutableMap<String, Any> = HashMap()
        // The sign is the user id with the stored vi appended, then MD5-hashed. For example, id 42
        // and vi "abc" hash "42abc". A null id puts the text "null" in front.
        val signText = "$id${LocalDataConfigImpl.getLocalDataConfigImpl().getString("vi", "")}"
        requestOptions["sign"] = UtilBox.MD5(signText, "UTF-8")
        requestOptions["channelid"] = "ziying"
        //生成广告唯一标识符
        val uuid = UUID.randomUUID()
        // The same uuid also goes to printShowInfo, so the request and the report carry the same
        // ad_uuid.
        requestOptions["ad_uuid"] = uuid.toString()
        // The request uses the current guanggaoId as the placement and the user's uid as its
        // string form.
        val wmRewardAdRequest = WMRewardAdRequest(
            guanggaoId,
            MySelfInfo.getInstance().uid.toString(), requestOptions
        )
        windRewardedVideoAd = WMRewardAd(context, wmRewardAdRequest)
        windRewardedVideoAd!!.setAdSourceStatusListener(object : WMAdSourceStatusListener {
            override fun onAdSourceBiddingCompleted(
                table: Map<String, Map<String, Any?>>,
                placementId: String?
            ) {
                Log.d("lance", "------onAdSourceBiddingCompleted------")
                // The price is read from the inner map under "result". For example, a price of
                // 12.5 gives loadEcpm "12.5". A missing entry yields null, which toString turns
                // into "null".
                val price = table["result"]?.get("price")
                loadEcpm = price.toString()
            }
        })

        windRewardedVideoAd!!.setRewardedAdListener(object : WMRewardAdListener {
            // The ad is shown as soon as it loads, with empty scene fields. If isReady is false,
            // nothing is shown and only a log line is written.
            override fun onVideoAdLoadSuccess(placementId: String) {
                if (mDialog != null && mDialog!!.isShowing) {
                    mDialog!!.dismiss()
                    mDialog = null
                }
                Log.d("lance", "------onVideoAdLoadSuccess------$placementId")
                val options: MutableMap<String, Any> = HashMap()
                options["scene_id"] = ""
                options["scene_desc"] = ""
                if (windRewardedVideoAd != null && windRewardedVideoAd!!.isReady) {
                    windRewardedVideoAd!!.show(context, options)
                } else {
                    Log.d("lance", "------Ad is not Ready------")
                }
            }

            // Each play event dismisses the dialog in case an earlier callback did not.
            override fun onVideoAdPlayEnd(adInfo: AdInfo) {
                Log.d("lance", "------onVideoAdPlayEnd------" + adInfo.placementId)
                if (mDialog != null && mDialog!!.isShowing) {
                    mDialog!!.dismiss()
                    mDialog = null
                }
            }

            override fun onVideoAdPlayStart(adInfo: AdInfo) {
                Log.d("lance", "------onVideoAdPlayStart------" + adInfo.placementId)
                if (mDialog != null && mDialog!!.isShowing) {
                    mDialog!!.dismiss()
                    mDialog = null
                }
            }

            override fun onVideoAdClicked(adInfo: AdInfo) {
                Log.d("lance", "------onVideoAdClicked------" + adInfo.placementId)
                if (mDialog != null && mDialog!!.isShowing) {
                    mDialog!!.dismiss()
                    mDialog = null
                }
            }

            // After a rewarded view there are three cases. If goldnum is still empty, the report
            // reply has not arrived, so showGoldOnReply hands the dialog over to postECPM. If
            // goldnum holds a value such as "50", DialogRedPack is created here. A value of "0"
            // shows nothing. AdUtilBox.getCP runs on every close, rewarded or not.
            override fun onVideoAdClosed(adInfo: AdInfo) {
                Log.d("lance", "------onVideoAdClosed------" + adInfo.toString())
                if (mDialog != null && mDialog!!.isShowing) {
                    mDialog!!.dismiss()
                    mDialog = null
                }
                if(isRaw){
                    if(goldnum.isEmpty()){
                        showGoldOnReply = true
                    } else if(!goldnum.equals("0")){
                        DialogRedPack(context,goldnum,object : DialogRedPack.setOnDialogClickListener{
                            override fun closed() {

                            }

                        })
                    }
                }
                AdUtilBox.getCP(context)
            }

            // isRaw is set before the report starts, so the close callback can tell whether the
            // view counted. The report uses scene "fuli" and the log_id from getGuangGao.
            override fun onVideoRewarded(adInfo: AdInfo, rewardInfo: WMRewardInfo) {
                if (mDialog != null && mDialog!!.isShowing) {
                    mDialog!!.dismiss()
                    mDialog = null
                }
                Log.d("lance", "------onVideoRewarded------" + rewardInfo.toString() + ":" + adInfo.placementId)
                Log.d("lance", "------onVideoRewarded------" + adInfo.toString() + ":" + adInfo.placementId)
                //上报
                isRaw= rewardInfo.isReward
                printShowInfo(adInfo,rewardInfo.trans_id,"fuli",log_id,rewardInfo.isReward,loadEcpm,uuid)
            }

            // A load failure dismisses the dialog, sends the SDK error to the server, shows a
            // toast, and then calls AdUtilBox.getCP, the same call made on close.
            override fun onVideoAdLoadError(error: WindMillError, placementId: String) {
                Log.d("lance", "------onVideoAdLoadError------$error:$placementId")
                if (mDialog != null && mDialog!!.isShowing) {
                    mDialog!!.dismiss()
                    mDialog = null
                }
                postRecordError(error)
                ToastUtils.showToast(context,"广告加载失败")
                AdUtilBox.getCP(context)
            }

            // A play error only dismisses the dialog, with no report or toast.
            override fun onVideoAdPlayError(error: WindMillError, placementId: String) {
                Log.d("lance", "------onVideoAdPlayError------$error:$placementId")
                if (mDialog != null && mDialog!!.isShowing) {
                    mDialog!!.dismiss()
                    mDialog = null
                }
            }
        })
        windRewardedVideoAd!!.loadAd()
    }

    internal fun goADjili(id: Int?) {
        // Same load-and-show flow as goADjili2, but it reports under scene "qiandao" with an empty
        // log_id. It shows no gold dialog on close, and it never touches goldnum or
        // showGoldOnReply. It does not fetch guanggaoId, so an earlier getGuangGao call must have
        // set it.
        var loadEcpm = ""
        //每次获取广告时,要把windRewardedVideoAd重新赋值为null
        windRewardedVideoAd = null
        val requestOptions: MutableMap<String, Any> = HashMap()
        val signText = "$id${LocalDataConfigImpl.getLocalDataConfigImpl().getString("vi", "")}"
        requestOptions["sign"] = UtilBox.MD5(signText, "UTF-8")
        requestOptions["channelid"] = "ziying"
        val uuid = UUID.randomUUID()
        requestOptions["ad_uuid"] = uuid.toString()
        val wmRewardAdRequest = WMRewardAdRequest(
            guanggaoId,
            MySelfInfo.getInstance().uid.toString(), requestOptions
        )
        windRewardedVideoAd = WMRewardAd(context, wmRewardAdRequest)
        windRewardedVideoAd!!.setAdSourceStatusListener(object : WMAdSourceStatusListener {
            override fun onAdSourceBiddingCompleted(
                table: Map<String, Map<String, Any?>>,
                placementId: String?
            ) {
                Log.d("lance", "------onAdSourceBiddingCompleted------")
                val price = table["result"]?.get("price")
                // Same price capture as in goADjili2, written to this call's own loadEcpm.
                loadEcpm = price.toString()
            }
        })

        windRewardedVideoAd!!.setRewardedAdListener(object : WMRewardAdListener {
            override fun onVideoAdLoadSuccess(placementId: String) {
                if (mDialog != null && mDialog!!.isShowing) {
                    mDialog!!.dismiss()
                    mDialog = null
                }
                Log.d("lance", "------onVideoAdLoadSuccess------$placementId")
                val options: MutableMap<String, Any> = HashMap()
                options["scene_id"] = ""
                options["scene_desc"] = ""
                if (windRewardedVideoAd != null && windRewardedVideoAd!!.isReady) {
                    windRewardedVideoAd!!.show(context, options)
                } else {
                    Log.d("lance", "------Ad is not Ready------")
                }
            }

            override fun onVideoAdPlayEnd(adInfo: AdInfo) {
                Log.d("lance", "------onVideoAdPlayEnd------" + adInfo.placementId)
                if (mDialog != null && mDialog!!.isShowing) {
                    mDialog!!.dismiss()
                    mDialog = null
                }
            }

            override fun onVideoAdPlayStart(adInfo: AdInfo) {
                Log.d("lance", "------onVideoAdPlayStart------" + adInfo.placementId)
                if (mDialog != null && mDialog!!.isShowing) {
                    mDialog!!.dismiss()
                    mDialog = null
                }
            }

            override fun onVideoAdClicked(adInfo: AdInfo) {
                Log.d("lance", "------onVideoAdClicked------" + adInfo.placementId)
                if (mDialog != null && mDialog!!.isShowing) {
                    mDialog!!.dismiss()
                    mDialog = null
                }
            }

            // Close only dismisses the dialog and calls AdUtilBox.getCP; the reward result is not
            // checked here.
            override fun onVideoAdClosed(adInfo: AdInfo) {
                Log.d("lance", "------onVideoAdClosed------" + adInfo.placementId)
                if (mDialog != null && mDialog!!.isShowing) {
                    mDialog!!.dismiss()
                    mDialog = null
                }
                AdUtilBox.getCP(context)
            }

            override fun onVideoRewarded(adInfo: AdInfo, rewardInfo: WMRewardInfo) {
                if (mDialog != null && mDialog!!.isShowing) {
                    mDialog!!.dismiss()
                    mDialog = null
                }
                Log.d("lance", "------onVideoRewarded------" + rewardInfo.toString() + ":" + adInfo.placementId)
                Log.d("lance", "------onVideoRewarded------" + adInfo.toString() + ":" + adInfo.placementId)

                // The report is sent whether or not rewardInfo.isReward is true. The flag travels
                // inside the report.
                printShowInfo(adInfo,rewardInfo.trans_id,"qiandao","",rewardInfo.isReward,loadEcpm,uuid)
            }

            override fun onVideoAdLoadError(error: WindMillError, placementId: String) {
                Log.d("lance", "------onVideoAdLoadError------$error:$placementId")
                if (mDialog != null && mDialog!!.isShowing) {
                    mDialog!!.dismiss()
                    mDialog = null
                }
                postRecordError(error)
                ToastUtils.showToast(context,"广告加载失败")
                AdUtilBox.getCP(context)

            }

            override fun onVideoAdPlayError(error: WindMillError, placementId: String) {
                Log.d("lance", "------onVideoAdPlayError------$error:$placementId")
                if (mDialog != null && mDialog!!.isShowing) {
                    mDialog!!.dismiss()
                    mDialog = null
                }
            }
        })
        windRewardedVideoAd!!.loadAd()
    }

    //看完激励视频后补签指定日期
    internal fun goADjili1(id: Int?, date: String?) {
        // Same load-and-show flow, reported under scene "buqian". The date is carried in the
        // closure until the ad closes. It must be non-null, because goPatchSign asserts it.
        var loadEcpm = ""
        //每次获取广告时,要把windRewardedVideoAd重新赋值为null
        windRewardedVideoAd = null
        val requestOptions: MutableMap<String, Any> = HashMap()
        val signText = "$id${LocalDataConfigImpl.getLocalDataConfigImpl().getString("vi", "")}"
        requestOptions["sign"] = UtilBox.MD5(signText, "UTF-8")
        requestOptions["channelid"] = "ziying"
        val uuid = UUID.randomUUID()
        requestOptions["ad_uuid"] = uuid.toString()
        val wmRewardAdRequest = WMRewardAdRequest(
            guanggaoId,
            MySelfInfo.getInstance().uid.toString(), requestOptions
        )
        windRewardedVideoAd = WMRewardAd(context, wmRewardAdRequest)
        windRewardedVideoAd!!.setAdSourceStatusListener(object : WMAdSourceStatusListener {
            override fun onAdSourceBiddingCompleted(
                table: Map<String, Map<String, Any?>>,
                placementId: String?
            ) {
                Log.d("lance", "------onAdSourceBiddingCompleted------")
                val price = table["result"]?.get("price")
                loadEcpm = price.toString()
            }
        })

        windRewardedVideoAd!!.setRewardedAdListener(object : WMRewardAdListener {
            override fun onVideoAdLoadSuccess(placementId: String) {
                if (mDialog != null && mDialog!!.isShowing) {
                    mDialog!!.dismiss()
                    mDialog = null
                }
                Log.d("lance", "------onVideoAdLoadSuccess------$placementId")
                val options: MutableMap<String, Any> = HashMap()
                options["scene_id"] = ""
                options["scene_desc"] = ""
                if (windRewardedVideoAd != null && windRewardedVideoAd!!.isReady) {
                    windRewardedVideoAd!!.show(context, options)
                } else {
                    Log.d("lance", "------Ad is not Ready------")
                }
            }

            override fun onVideoAdPlayEnd(adInfo: AdInfo) {
                Log.d("lance", "------onVideoAdPlayEnd------" + adInfo.placementId)
                if (mDialog != null && mDialog!!.isShowing) {
                    mDialog!!.dismiss()
                    mDialog = null
                }
            }

            override fun onVideoAdPlayStart(adInfo: AdInfo) {
                Log.d("lance", "------onVideoAdPlayStart------" + adInfo.placementId)
                if (mDialog != null && mDialog!!.isShowing) {
                    mDialog!!.dismiss()
                    mDialog = null
                }
            }

            override fun onVideoAdClicked(adInfo: AdInfo) {
                Log.d("lance", "------onVideoAdClicked------" + adInfo.placementId)
                if (mDialog != null && mDialog!!.isShowing) {
                    mDialog!!.dismiss()
                    mDialog = null
                }
            }

            override fun onVideoAdClosed(adInfo: AdInfo) {
                Log.d("lance", "------onVideoAdClosed------" + adInfo.placementId)
                // The patch-sign request is sent on every close, before the dialog is dismissed
                // and whether or not the view was rewarded.
                goPatchSign(date)
                if (mDialog != null && mDialog!!.isShowing) {
                    mDialog!!.dismiss()
                    mDialog = null
                }
                AdUtilBox.getCP(context)
            }

            override fun onVideoRewarded(adInfo: AdInfo, rewardInfo: WMRewardInfo) {
                if (mDialog != null && mDialog!!.isShowing) {
                    mDialog!!.dismiss()
                    mDialog = null
                }
                Log.d("lance", "------onVideoRewarded------" + rewardInfo.toString() + ":" + adInfo.placementId)
                Log.d("lance", "------onVideoRewarded------" + adInfo.toString() + ":" + adInfo.placementId)

                printShowInfo(adInfo,rewardInfo.trans_id,"buqian","",rewardInfo.isReward,loadEcpm,uuid)
            }

            override fun onVideoAdLoadError(error: WindMillError, placementId: String) {
                Log.d("lance", "------onVideoAdLoadError------$error:$placementId")
                if (mDialog != null && mDialog!!.isShowing) {
                    mDialog!!.dismiss()
                    mDialog = null
                }
                postRecordError(error)
                ToastUtils.showToast(context,"广告加载失败")
                AdUtilBox.getCP(context)

            }

            override fun onVideoAdPlayError(error: WindMillError, placementId: String) {
                Log.d("lance", "------onVideoAdPlayError------$error:$placementId")
                if (mDialog != null && mDialog!!.isShowing) {
                    mDialog!!.dismiss()
                    mDialog = null
                }
            }
        })
        windRewardedVideoAd!!.loadAd()
    }

    //记录错误
    private fun postRecordError(error: WindMillError) {
        // Sends the SDK error's string form to the server. A failure code only shows a toast. A
        // transport error falls back to UtilBox.postRecordError with the exception message.
        val recordErrorEntity = RecordErrorEntity()
        recordErrorEntity.errorStr = error.toString()
        RetrofitManager.getInstance().apiService.recordError(
            recordErrorEntity
        ).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe(object :
                Observer<ResponseDataBaseBean<String>> {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(value: ResponseDataBaseBean<String>) {
                    if (value.code != 1) {
                        Toast.makeText(context, value.msg, Toast.LENGTH_SHORT).show()
                    }
                }

                override fun onError(e: Throwable) {
                    UtilBox.postRecordError(context, e.message.toString())
                }

                override fun onComplete() {
                }

            })
    }

    //补签
    private fun goPatchSign(date: String?) {
        // A null date throws a NullPointerException here, before any request is made.
        val patchSignReserveEntity = PatchSignReserveEntity()
        patchSignReserveEntity.date = date!!
        RetrofitManager.getInstance().apiService.patchSign(
            patchSignReserveEntity
        ).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe(object :
                Observer<ResponseDataBaseBean<String>> {
                override fun onSubscribe(d: Disposable) {
                }

                // The dialog is dismissed on any reply. On code 1 the server message is shown and
                // the String "签到成功" is posted on the default EventBus, so any subscriber taking
                // String events is told.
                override fun onNext(value: ResponseDataBaseBean<String>) {
                    if (mDialog != null && mDialog!!.isShowing) {
                        mDialog!!.dismiss()
                        mDialog = null
                    }
                    if (value.code == 1) {
                        Toast.makeText(context, value.msg, Toast.LENGTH_SHORT).show()
                        EventBus.getDefault().post("签到成功")
                    } else {
                        Toast.makeText(context, value.msg, Toast.LENGTH_SHORT).show()
                    }
                }

                override fun onError(e: Throwable) {
                    if (mDialog != null && mDialog!!.isShowing) {
                        mDialog!!.dismiss()
                        mDialog = null
                    }
                    UtilBox.postRecordError(context, e.message.toString())
                }

                override fun onComplete() {
                }

            })
    }

    internal fun goSign() {
        // Signs in directly with no ad. The reply is handled the same way as in goPatchSign,
        // including the same EventBus string on success.
        RetrofitManager.getInstance().apiService.gosign().subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe(object :
                Observer<ResponseDataBaseBean<String>> {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(value: ResponseDataBaseBean<String>) {
                    if (mDialog != null && mDialog!!.isShowing) {
                        mDialog!!.dismiss()
                        mDialog = null
                    }
                    if (value.code == 1) {
                        Toast.makeText(context, value.msg, Toast.LENGTH_SHORT).show()
                        EventBus.getDefault().post("签到成功")
                    } else {
                        Toast.makeText(context, value.msg, Toast.LENGTH_SHORT).show()
                    }
                }

                override fun onError(e: Throwable) {
                    if (mDialog != null && mDialog!!.isShowing) {
                        mDialog!!.dismiss()
                        mDialog = null
                    }
                    UtilBox.postRecordError(context, e.message.toString())
                }

                override fun onComplete() {
                }

            })

    }


    /**
     * Both listeners are rebuilt on each call. The load listener dismisses the dialog on success
     * or error and shows the ad as soon as it loads. The interaction listener only logs, so this
     * path sends no reward report and shows no gold dialog.
     */
    private fun initListeners() {
        mRewardVideoListener = object : TTAdNative.RewardVideoAdListener {
            override fun onError(errCode: Int, errMsg: String) {
                Log.i(Const.TAG, "reward load fail: errCode: $errCode, errMsg: $errMsg")
                if (mDialog != null && mDialog!!.isShowing) {
                    mDialog!!.dismiss()
                    mDialog = null
                }
                ToastUtils.showToast(context, "广告异常，请稍后重试")
            }

            override fun onRewardVideoAdLoad(ttRewardVideoAd: TTRewardVideoAd) {
                Log.i(Const.TAG, "reward load success")
                if (mDialog != null && mDialog!!.isShowing) {
                    mDialog!!.dismiss()
                    mDialog = null
                }
                mTTRewardVideoAd = ttRewardVideoAd
                showRewardVideoAd()
            }

            override fun onRewardVideoCached() {
                Log.i(Const.TAG, "reward cached success")
            }

            // Stores the cached ad without showing it. If this arrives after the load callback, it
            // replaces the reference to the ad already being shown.
            override fun onRewardVideoCached(ttRewardVideoAd: TTRewardVideoAd) {
                Log.i(Const.TAG, "reward cached success 2")
                mTTRewardVideoAd = ttRewardVideoAd
            }
        }

       mRewardVideoAdInteractionListener = object : TTRewardVideoAd.RewardAdInteractionListener {
            override fun onAdShow() {
                Log.i(Const.TAG, "reward onAdShow - ")
            }

            override fun onAdVideoBarClick() {
                Log.i(Const.TAG, "reward onAdVideoBarClick - ")
            }

            override fun onAdClose() {
                Log.i(Const.TAG, "reward onAdClose - ")
            }

            override fun onVideoComplete() {
                Log.i(Const.TAG, "reward onVideoComplete - ")
            }

            override fun onVideoError() {
                Log.i(Const.TAG, "reward onVideoError - ")
            }

            override fun onRewardVerify(
                rewardVerify: Boolean,
                rewardAmount: Int,
                rewardName: String,
                errorCode: Int,
                errorMsg: String
            ) {
                var logString =
                    ("verify:" + rewardVerify + " amount:" + rewardAmount +
                            " name:" + rewardName + " errorCode:" + errorCode + " errorMsg:" + errorMsg)

                Log.i(Const.TAG, "reward onRewardVerify - $logString")
            }
        }

    }

    /**
     * The interaction listener is attached just before showing, so it must already be built by
     * initListeners.
     */
    private fun showRewardVideoAd() {
        if (mTTRewardVideoAd == null) {
            Log.i(Const.TAG, "请先加载广告或等待广告加载完毕后再调用show方法")
            return
        }
        mTTRewardVideoAd!!.setRewardAdInteractionListener(mRewardVideoAdInteractionListener)
        mTTRewardVideoAd!!.showRewardVideoAd(context)
    }

    //广告播放事件上报
    fun printShowInfo(adInfo: AdInfo,mTransId:String,scene:String,log_id:String,isReward:Boolean,loadEcpm:String,uuid: UUID) {
        // Forwards every argument to logEcpmInfo unchanged.
        logEcpmInfo(adInfo,mTransId,scene,log_id,isReward,loadEcpm,uuid)
    }
    //封装成类上传服务器
    fun logEcpmInfo(item: AdInfo,mTransId:String,scene:String,log_id:String,isReward:Boolean,loadEcpm:String,uuid: UUID) {
        // User info is fetched again so that the vi used as the encryption key is current when the
        // report is built.
        val token = LocalDataConfigImpl.getLocalDataConfigImpl().getString("token", "")
        RetrofitManager.getInstance().apiService.getUserInfo(
            token
        ).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe(object :
                Observer<ResponseDataBaseBean<NewLoginBean?>> {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(value: ResponseDataBaseBean<NewLoginBean?>) {
                    if (mDialog != null && mDialog!!.isShowing) {
                        mDialog!!.dismiss()
                        mDialog = null
                    }
                    if (value.code == 1) {
                        LocalDataConfigImpl.getLocalDataConfigImpl()
                            .setString("vi", value.data!!.userinfo.vi)
                            // Each field comes from the SDK's AdInfo or from this request. The
                            // time is epoch seconds as a string: for example, 12345678 ms becomes
                            // "12345".
                            var  ecpmBean= ECPMBean()
                            Log.d("lance", "------onVideoAdLoadSuccess------" + item.geteCPM())
                            ecpmBean.setEcpm(item.geteCPM())
                            ecpmBean.setPrime_rit(item.getPlacementId())
                            ecpmBean.setTime((System.currentTimeMillis()/1000).toString())
                            ecpmBean.setTrans_id(mTransId)
                            ecpmBean.setUser_id(MySelfInfo.getInstance().uid.toString())
                            ecpmBean.setScene(scene)
                            ecpmBean.setAd_id(item.getNetworkPlacementId())
                            ecpmBean.setAd_network(item.getNetworkName())
                            ecpmBean.setLog_id(log_id)
                            ecpmBean.setReward(isReward)
                            ecpmBean.setLoadEcpm(loadEcpm)
                            ecpmBean.setAd_uuid(uuid.toString())

                        // The JSON is encrypted with AesUtil.cbcEncode, using a key decoded from
                        // vi. The result is URL-encoded as UTF-8, and those bytes are
                        // Base64-encoded. Whoever receives it must undo the steps in reverse
                        // order: Base64, then URL decoding, then decryption.
                        val json: String = Gson().toJson(ecpmBean)
                            //加密
                            val cbcEncode = AesUtil.cbcEncode(
                                AesUtil.decodeString(
                                    LocalDataConfigImpl.getLocalDataConfigImpl().getString("vi", "")
                                ), json
                            )
                        var urlEncode = URLEncoder.encode(cbcEncode, "UTF-8")
                        val m =
                            Base64.getEncoder().encodeToString(urlEncode.toByteArray(charset("UTF-8")))
                        // The time goes alongside the encrypted payload with the same value that
                        // is inside it.
                        postECPM(m,ecpmBean.getTime())
                    } else {
                        // On a failure code no report is sent, so goldnum stays as it was.
                        Toast.makeText(context, value.msg, Toast.LENGTH_SHORT).show()
                    }
                }

                override fun onError(e: Throwable) {
                    if (mDialog != null && mDialog!!.isShowing) {
                        mDialog!!.dismiss()
                        mDialog = null
                    }
                    UtilBox.postRecordError(context, e.message.toString())
                }

                override fun onComplete() {
                }

            })

    }

    private fun postECPM(m: String?,time:String) {
        // m must be non-null, because the !! throws before the request is built.
        val sendEcpmBean = SendEcpmBean()
        sendEcpmBean.setM(m!!)
        sendEcpmBean.setTime(time)
        Log.d("提交奖励","---------------提交-------------")
        RetrofitManager.getInstance().apiService.postEcpm(sendEcpmBean).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe(object :
                Observer<ResponseDataBaseBean<EcpmInfo?>>{
                override fun onSubscribe(d: Disposable) {
                }

                // On code 1, goldnum stores the reply's gold. If the ad has already closed
                // (showGoldOnReply is true) and the gold is not "0", the red-pack dialog is
                // created here. For example, if close happens first and the reply brings "30", the
                // dialog appears now; if the reply arrives first, the close callback shows it
                // instead.
                override fun onNext(value: ResponseDataBaseBean<EcpmInfo?>) {
                    if (value.code == 1) {
                        goldnum = value.data!!.gold
                        if (showGoldOnReply && !goldnum.equals("0")) {
                            DialogRedPack(context,goldnum,object : DialogRedPack.setOnDialogClickListener{})
                        }
                    } else {
                        Toast.makeText(context, value.msg, Toast.LENGTH_SHORT).show()
                    }
                    // This is cleared after every reply so that a later report cannot show a
                    // dialog meant for an earlier ad.
                    showGoldOnReply = false
                }

                override fun onError(e: Throwable) {
                    // On a transport error the pending flag is dropped and goldnum keeps its last
                    // value, so no dialog appears for this ad.
                    showGoldOnReply = false
                    Toast.makeText(context, e.message, Toast.LENGTH_SHORT).show()
                }

                override fun onComplete() {
                }

            })
    }


    /**
     * Replacing info changes which load path later taps take, because the gonggao value is read at
     * click time. The whole list is redrawn.
     */
    fun setNewData(info: GuangGaoBean) {
        this.info = info
        notifyDataSetChanged()
    }

    /**
     * The given list becomes the backing list itself, then the whole list is redrawn and the new
     * size is logged.
     */
    fun setNewData1(list1: java.util.ArrayList<FuLiListBean>) {
        this.contents = list1
        notifyDataSetChanged()
        Log.e("请求关闭", contents.size.toString())

    }

    /**
     * Each row's views are looked up once when the holder is created and reused on every bind.
     */
    inner class ViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        val item_iv_xrfl: ImageView = v.findViewById(R.id.item_iv_xrfl)
        val itemxrfl_tv_title: TextView = v.findViewById(R.id.itemxrfl_tv_title)
        val itemxrfl_tv_content: TextView = v.findViewById(R.id.itemxrfl_tv_content)
        val itemxrfl_tv_btn: TextView = v.findViewById(R.id.itemxrfl_tv_btn)
        val itemxrfl_tv_jb: TextView = v.findViewById(R.id.itemxrfl_tv_jb)
        val itemxrfl_tv_contentred: TextView = v.findViewById(R.id.itemxrfl_tv_contentred)
        val rl_lqjl: RelativeLayout = v.findViewById(R.id.rl_lqjl)
        val ll_jryk: LinearLayout = v.findViewById(R.id.ll_jryk)
    }

    /**
     * Row 0 takes a slot in contents even though its data is never shown, so the sign-in row
     * appears only when the list is non-empty.
     */
    override fun getItemCount(): Int {
        return contents.size
    }

    /**
     * The single loading dialog shared by every flow. Each dismissal checks isShowing and then
     * sets the field to null, so a later callback in the same flow does nothing.
     */
    internal var mDialog: Dialog? = null

}
