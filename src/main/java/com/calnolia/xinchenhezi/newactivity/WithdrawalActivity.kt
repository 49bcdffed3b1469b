/*
 * Runs a coin withdrawal screen that shows the user's balance and payout options, plays a rewarded
 * video before each withdrawal request and reports ad revenue data afterwards. On setup it shows
 * the cached balance from MySelfInfo and fetches the payout options from the server, which go into
 * the grid adapter. It also fetches a banner placement id and loads a banner into fl_wdxxl. A
 * withdraw click runs a chain of calls, each started from the previous one's success callback:
 * check the balance and the Alipay binding, fetch the reward placement id (getGuangGao), refresh
 * the user info to store "vi" (goTX), then load and show the rewarded video (goADjili). When the
 * reward fires, postWithdrawal sends the amount held in jine and logEcpmInfo uploads an encrypted
 * eCPM record. The fields jine, guanggaoId and list carry state between these callbacks.
 */
package com.calnolia.xinchenhezi.newactivity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.FilterWord
import com.bytedance.sdk.openadsdk.TTAdDislike
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAppDownloadListener
import com.bytedance.sdk.openadsdk.TTFeedAd
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.calnolia.xinchenhezi.R
import com.calnolia.xinchenhezi.bean.Const
import com.calnolia.xinchenhezi.bean.ResponseDataBaseBean
import com.calnolia.xinchenhezi.model.MySelfInfo
import com.calnolia.xinchenhezi.netword.RetrofitManager
import com.calnolia.xinchenhezi.newactivity.adapter.WithdrawalAdapter
import com.calnolia.xinchenhezi.newactivity.bean.ECPMBean
import com.calnolia.xinchenhezi.newactivity.bean.EcpmInfo
import com.calnolia.xinchenhezi.newactivity.bean.GuangGaoBean
import com.calnolia.xinchenhezi.newactivity.bean.NewLoginBean
import com.calnolia.xinchenhezi.newactivity.bean.RecordErrorEntity
import com.calnolia.xinchenhezi.newactivity.bean.SendEcpmBean
import com.calnolia.xinchenhezi.newactivity.bean.WithdrawConfigBean
import com.calnolia.xinchenhezi.newactivity.bean.WithdrawalReserveEntity
import com.calnolia.xinchenhezi.newactivity.util.AesUtil
import com.calnolia.xinchenhezi.newactivity.util.DislikeDialog
import com.calnolia.xinchenhezi.util.AdUtilBox
import com.calnolia.xinchenhezi.util.TTAdManagerHolder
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
import com.windmill.sdk.natives.WMNativeAdData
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
import java.text.DecimalFormat
import java.util.ArrayList
import java.util.Base64
import java.util.HashMap
import java.util.UUID

class WithdrawalActivity : BaseActivity(){

    /**
     * Rewarded video from the TTAdNative SDK; it is set by the load and cache callbacks in
     * initListeners and shown by showRewardVideoAd.
     */
    private var mTTRewardVideoAd: TTRewardVideoAd? = null
    /**
     * Load callback for the TTAdNative reward path; it is only created by initListeners.
     */
    private var mRewardVideoListener: TTAdNative.RewardVideoAdListener? = null
    /**
     * Interaction callback that showRewardVideoAd attaches to mTTRewardVideoAd before showing it;
     * it stays null until initListeners runs.
     */
    private var mRewardVideoAdInteractionListener: TTRewardVideoAd.RewardAdInteractionListener? = null

    /**
     * One-shot flag so the "downloading" toast in bindAdListener appears only on the first
     * onDownloadActive; nothing in this class resets it.
     */
    private var mHasShowDownloadActive = false

    private var nativeAdDataList: List<WMNativeAdData>? = null

    /**
     * Price string of the payout option that was selected when the withdraw button was last
     * pressed; the reward callback in goADjili later sends it to postWithdrawal, possibly long
     * after the click.
     */
    private var jine = ""

    /**
     * Payout options, replaced by the server list in getWithdrawConfig; the item click handler and
     * the withdraw button both read this field, so they always see the latest server list.
     */
    private var list: ArrayList<WithdrawConfigBean.ConfigInfo> = arrayListOf()

    private var adapter: WithdrawalAdapter? = null

    /**
     * Rewarded video placement id from getGuangGao; goADjili reads it to build the ad request, so
     * getGuangGao must succeed first.
     */
    private var guanggaoId = ""

    override fun initView(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_withdrawal)

        //头标题
        val tvTitle = findViewById<TextView>(R.id.tvTitle)
        // Sets the header title text.
        tvTitle.text = "金币提现"
    }

    override fun initData() {
        // An empty bind_ali_name is treated as "no Alipay account bound"; getUserInfo repeats the
        // same check after a refresh.
        if (MySelfInfo.getInstance().bind_ali_name.equals("")) {
            findViewById<TextView>(R.id.tv_wd_sfbd).text = "未绑定支付宝"
            findViewById<TextView>(R.id.tv_wd_sfbd).setTextColor(Color.parseColor("#EE642C"))
        } else {
            findViewById<TextView>(R.id.tv_wd_sfbd).text = "已绑定支付宝"
            findViewById<TextView>(R.id.tv_wd_sfbd).setTextColor(Color.parseColor("#49A43C"))
        }

        // The raw balance string is shown as is, and the next lines show it divided by 10000. For
        // example, "12345" gives 1.2345, which DecimalFormat("#.##") renders as "1.23", and
        // "25000" gives "2.5", with no trailing zeros.
        findViewById<TextView>(R.id.tv_wd_yue).text = MySelfInfo.getInstance().money
        val div = MySelfInfo.getInstance().money.toDouble() / 10000
        var df5 = DecimalFormat("#.##")
        findViewById<TextView>(R.id.tv_wd_rmb).text = "（约" + df5.format(div) + "元）"

        // Asynchronous: the response arrives on the main thread after initData returns. By then
        // the adapter below exists, which the callback's adapter!! depends on.
        getWithdrawConfig()

        // Must run before loadExpressAd1, which uses mTTAdNative!!.
        mTTAdNative = TTAdManagerHolder.get().createAdNative(this)

        // Starts the banner flow; it shows the loading indicator, which the placement response or
        // the banner callbacks then dismiss.
        getXXLID()

        // Three payout options per row.
        val gridLayoutManager =
            GridLayoutManager(mContext, 3)
        findViewById<RecyclerView>(R.id.withdrawal_rl).layoutManager = gridLayoutManager

        // Created with the still-empty list. getWithdrawConfig later passes the server list
        // through setNewData.
        adapter = WithdrawalAdapter(mContext, list, "0")
        findViewById<RecyclerView>(R.id.withdrawal_rl).adapter = adapter
    }

    // 信息流
    private fun getXXLID() {
        // Fetches the banner placement id with type "1". The loading indicator is dismissed on any
        // response or error, and the banner load itself does not wait on it.
        showLoading()
        RetrofitManager.getInstance().apiService.getguanggaowei("1", Const.GuanggaoweiC)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<ResponseDataBaseBean<GuangGaoBean>> {
                override fun onSubscribe(d: Disposable) {}

                override fun onNext(value: ResponseDataBaseBean<GuangGaoBean>) {
                    dismissLoading()
                    // Only code 1 counts as success; any other code shows the server message and
                    // loads no banner.
                    if (value.code == 1) {

                        //添加一个banner
                        loadNativeAd(value.data.guanggaoweiid)

                    } else {
                        Toast.makeText(mContext, value.msg, Toast.LENGTH_SHORT).show()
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
     * Banner created in loadNativeAd and destroyed in onDestroy.
     */
    private var mBannerView: WMBannerView? = null
    /**
     * Rewarded video from the WindMill SDK; goADjili replaces it on each withdrawal attempt and
     * onDestroy releases it.
     */
    private var windRewardedVideoAd: WMRewardAd? = null
    private var mTTFeedAd: TTFeedAd? = null

    /**
     * 屏幕宽度转为dp
     *
     * @return 屏幕宽度（dp）
     */
    fun screenWidthAsIntDips(context: Context): Int {
        // Converts pixels to dp and adds 0.5 before truncating, so the result is rounded. For
        // example, 1080 px at density 2.75 gives 392.73 + 0.5 = 393.23, which becomes 393.
        val pxWidth = context.resources.displayMetrics.widthPixels
        val dipWidth = pxWidth / context.resources.displayMetrics.density + 0.5f
        return dipWidth.toInt()
    }
    /**
     * Builds a WindMill banner for the given placement and puts it into fl_wdxxl once it loads.
     * Every listener callback dismisses the loading indicator, because any of them may be the
     * first one to arrive.
     */
    private fun loadNativeAd(guanggaoweiid: String) {
        // Extra request parameters: the user id, a height of 0 and a width of the screen width in
        // dp minus 20, for example 393 - 20 = 373.
        val reserved: MutableMap<String, Any> = HashMap()
        reserved["user_id"] = MySelfInfo.getInstance().uid.toString()
        reserved["ad_key_height"] = 0

        reserved["ad_key_width"] = screenWidthAsIntDips(this@WithdrawalActivity) - 20

        // A new view is created on each call. The old mBannerView reference is overwritten, so
        // onDestroy only destroys the latest one.
        mBannerView = WMBannerView(this)

        mBannerView!!.setAdListener(object : WMBannerAdListener {
            // The container is cleared before the view is added, so repeated loads never stack two
            // banners.
            override fun onAdLoadSuccess(placementId: String) {
                dismissLoading()
                Log.d("adlog", "------onAdLoadSuccess------$placementId")
                Log.d("adlog", "------Ad is Ready------" + mBannerView!!.isReady)
                if (mBannerView != null) {
                    if (findViewById<FrameLayout>(R.id.fl_wdxxl) != null) {
                        findViewById<FrameLayout>(R.id.fl_wdxxl).removeAllViews()
                        findViewById<FrameLayout>(R.id.fl_wdxxl).addView(mBannerView)
                    }
                }
            }

            override fun onAdLoadError(error: WindMillError, placementId: String) {
                dismissLoading()
                Log.d("adlog", "------onAdLoadError------$error:$placementId")
            }

            override fun onAdShown(adInfo: AdInfo) {
                dismissLoading()
                Log.d("adlog", "------onAdShown------" + adInfo.placementId)
            }

            override fun onAdClicked(adInfo: AdInfo) {
                dismissLoading()
                Log.d("adlog", "------onAdClicked------" + adInfo.placementId)
            }

            // Closing the banner empties the container; nothing reloads it afterwards.
            override fun onAdClosed(adInfo: AdInfo) {
                dismissLoading()
                Log.d("adlog", "------onAdClosed------" + adInfo.placementId)
                if (findViewById<FrameLayout>(R.id.fl_wdxxl) != null) {
                    findViewById<FrameLayout>(R.id.fl_wdxxl).removeAllViews()
                }
            }

            override fun onAdAutoRefreshed(adInfo: AdInfo) {
                dismissLoading()
                Log.d("adlog", "------onAdAutoRefreshed------" + adInfo.placementId)
            }

            override fun onAdAutoRefreshFail(error: WindMillError, placementId: String) {
                dismissLoading()
                Log.d("adlog", "------onAdAutoRefreshFail------$error:$placementId")
            }
        })
        // The placement id and the user id go both into the request and, through reserved, into
        // the extra parameters.
        mBannerView!!.setAutoAnimation(true)
        mBannerView!!.loadAd(WMBannerAdRequest(guanggaoweiid, MySelfInfo.getInstance().uid.toString(), reserved))
    }

    /**
     * Wires the WindMill native ad callbacks. Only render success changes the layout, by putting
     * the rendered view into fl_wdxxl; the other callbacks only log. The media listener is
     * attached only when adPatternType is 4, and the download listener only when interactionType
     * is 1.
     */
    private fun bindListener(nativeAdData: WMNativeAdData, guanggaoweiid: String) {
        nativeAdData.setInteractionListener(object : WMNativeAdData.NativeAdInteractionListener {
            override fun onADExposed(adInfo: AdInfo) {
                Log.d("adlog", "----------onADExposed----------")
            }

            override fun onADClicked(adInfo: AdInfo) {
                Log.d("adlog", "----------onADClicked----------")
            }

            // Uses the view handed over by the SDK rather than one built here, and replaces
            // whatever the container held.
            override fun onADRenderSuccess(adInfo: AdInfo, view: View, realWidth: Float, realHeight: Float) {
                Log.d("adlog", "----------onADRenderSuccess----------:$realWidth:$realHeight")

                if (findViewById<FrameLayout>(R.id.fl_wdxxl) != null) {
                    findViewById<FrameLayout>(R.id.fl_wdxxl).removeAllViews()
                    findViewById<FrameLayout>(R.id.fl_wdxxl).addView(view)
                }
            }

            override fun onADError(adInfo: AdInfo, error: WindMillError) {
                Log.d("adlog", "----------onADError----------:$error")
            }
        })
        if (nativeAdData.adPatternType == 4) {
            nativeAdData.setMediaListener(object : WMNativeAdData.NativeADMediaListener {
                override fun onVideoLoad() {
                    Log.d("adlog", "----------onVideoLoad----------")
                }

                override fun onVideoError(error: WindMillError) {
                    Log.d("adlog", "----------onVideoError----------:$error")
                }

                override fun onVideoStart() {
                    Log.d("adlog", "----------onVideoStart----------")
                }

                override fun onVideoPause() {
                    Log.d("adlog", "----------onVideoPause----------")
                }

                override fun onVideoResume() {
                    Log.d("adlog", "----------onVideoResume----------")
                }

                override fun onVideoCompleted() {
                    Log.d("adlog", "----------onVideoCompleted----------")
                }
            })
        }
        if (nativeAdData.interactionType == 1) {
            nativeAdData.setDownloadListener(object : WMNativeAdData.AppDownloadListener {
                override fun onIdle() {
                    Log.d("adlog", "----------onIdle----------")
                }

                override fun onDownloadActive(totalBytes: Long, currBytes: Long, fileName: String, appName: String) {
                    Log.d("adlog", "----------onDownloadActive----------")
                }

                override fun onDownloadPaused(totalBytes: Long, currBytes: Long, fileName: String, appName: String) {
                    Log.d("adlog", "----------onDownloadPaused----------")
                }

                override fun onDownloadFailed(totalBytes: Long, currBytes: Long, fileName: String, appName: String) {
                    Log.d("adlog", "----------onDownloadFailed----------")
                }

                override fun onDownloadFinished(totalBytes: Long, fileName: String, appName: String) {
                    Log.d("adlog", "----------onDownloadFinished----------")
                }

                override fun onInstalled(fileName: String, appName: String) {
                    Log.d("adlog", "----------onInstalled----------")
                }
            })
        }
        // Picking a dislike reason removes the ad from the container, whatever the enforce flag
        // says.
        nativeAdData.setDislikeInteractionCallback(this, object : WMNativeAdData.DislikeInteractionCallback {
            override fun onSelected(position: Int, value: String, enforce: Boolean) {
                Log.d("adlog", "----------onSelected----------:$position:$value:$enforce")
                if (findViewById<FrameLayout>(R.id.fl_wdxxl) != null) {
                    findViewById<FrameLayout>(R.id.fl_wdxxl).removeAllViews()
                }
            }

            override fun onCancel() {
                Log.d("adlog", "----------onCancel----------")
            }

            override fun onShow() {
                Log.d("adlog", "----------onShow----------")
            }
        })
    }


    // 加载模板广告
    private fun loadExpressAd1(guanggaoweiid: String) {
        /**
         * 个性化模板广告需要传入期望广告view的宽、高，单位dp，
         * 代码位是否属于个性化模板广告，请在穿山甲平台查看
         */
        findViewById<FrameLayout>(R.id.fl_wdxxl).removeAllViews()
        // Requests one express ad 360 dp wide, with a height of 0 passed to the SDK. The container
        // is cleared above before the request starts.
        val adSlot = AdSlot.Builder()
            .setCodeId(guanggaoweiid)
            .setAdCount(1) //请求广告数量为1条
            .setExpressViewAcceptedSize(360f, 0f) //期望模板广告的大小,单位dp
            .build()

        /**
         * 模板广告加载回调
         */
        mTTAdNative!!.loadNativeExpressAd(adSlot, object : TTAdNative.NativeExpressAdListener {
            override fun onError(code: Int, message: String) {
                ToastUtils.showToast(mContext, "load error : $code, $message")

                findViewById<FrameLayout>(R.id.fl_wdxxl).removeAllViews()
            }

            // An empty result returns silently and leaves the container cleared.
            override fun onNativeExpressAdLoad(ads: List<TTNativeExpressAd>) {
                if (ads.size == 0) {
                    return
                }
                // Only the first ad is kept. It is stored in mTTAd, which the next load
                // overwrites.
                mTTAd = ads[0]

                val expressView = mTTAd!!.expressAdView
                if (expressView != null) {
                    if (findViewById<FrameLayout>(R.id.fl_wdxxl) != null) {
                        findViewById<FrameLayout>(R.id.fl_wdxxl).removeAllViews()
                        findViewById<FrameLayout>(R.id.fl_wdxxl).addView(expressView)
                    }
                }
                // The view is added before render is called. Render success is reported through
                // the listener that bindAdListener sets, and that listener adds the view again.
                mTTAd!!.render()
            }
        })
    }

    /**
     * Attaches the display, dislike and download callbacks to an express ad. Both onAdShow and
     * onRenderSuccess replace the container content with the given view, so whichever fires last
     * decides what is shown.
     */
    private fun bindAdListener(ad: TTNativeExpressAd) {
        ad.setExpressInteractionListener(object : TTNativeExpressAd.ExpressAdInteractionListener {
            override fun onAdClicked(view: View, type: Int) {
                ToastUtils.showToast(mContext, "广告被点击")
            }

            override fun onAdShow(view: View, type: Int) {
                ToastUtils.showToast(mContext, "广告展示")

                findViewById<FrameLayout>(R.id.fl_wdxxl).removeAllViews()
                findViewById<FrameLayout>(R.id.fl_wdxxl).addView(view)
            }

            override fun onRenderFail(view: View, msg: String, code: Int) {
                ToastUtils.showToast(mContext, "$msg code:$code")
            }

            override fun onRenderSuccess(view: View, width: Float, height: Float) {
                ToastUtils.showToast(mContext, "渲染成功")

                findViewById<FrameLayout>(R.id.fl_wdxxl).removeAllViews()
                findViewById<FrameLayout>(R.id.fl_wdxxl).addView(view)
            }
        })
        // Always uses the SDK dislike callback (customStyle false), not DislikeDialog.
        bindDislike(ad, false)
        // 仅下载类广告设置下载监听
        if (ad.getInteractionType() != 4) {
            return
        }
        ad.setDownloadListener(object :TTAppDownloadListener {
            override fun onIdle() {
                ToastUtils.showToast(mContext, "点击开始下载")
            }

            override fun onDownloadActive(totalBytes: Long, currBytes: Long, fileName: String, appName: String) {
                // Shows the toast once, then sets the flag; later progress events stay silent.
                if (!mHasShowDownloadActive) {
                    mHasShowDownloadActive = true
                    ToastUtils.showToast(mContext, "下载中，点击暂停")
                }
            }

            override fun onDownloadPaused(totalBytes: Long, currBytes: Long, fileName: String, appName: String) {
                ToastUtils.showToast(mContext, "下载暂停，点击继续")
            }

            override fun onDownloadFailed(totalBytes: Long, currBytes: Long, fileName: String, appName: String) {
                ToastUtils.showToast(mContext, "下载失败，点击重新下载")
            }

            override fun onInstalled(fileName: String, appName: String) {
                ToastUtils.showToast(mContext, "安装完成，点击图片打开")
            }

            override fun onDownloadFinished(totalBytes: Long, fileName: String, appName: String) {
                ToastUtils.showToast(mContext, "点击安装")
            }
        })
    }

    /**
     * With customStyle set, it uses DislikeDialog when the ad supplies filter words. If it has
     * none, it returns without setting any dislike handling. Without customStyle, it registers the
     * SDK dislike callback.
     */
    private fun bindDislike(ad: TTNativeExpressAd, customStyle: Boolean) {
        if (customStyle) {
            val dislikeInfo = ad.getDislikeInfo()
            // A null info, a null word list and an empty word list are all treated alike: no
            // dialog.
            if (dislikeInfo == null || dislikeInfo.filterWords == null || dislikeInfo.filterWords.isEmpty()) {
                return
            }
            val dislikeDialog = DislikeDialog(this, dislikeInfo)
            dislikeDialog.setOnDislikeItemClick(object : DislikeDialog.OnDislikeItemClick {
                override fun onItemClick(filterWord: FilterWord) {
                    //屏蔽广告
                    ToastUtils.showToast(mContext, "点击 " + filterWord.name)
                    findViewById<FrameLayout>(R.id.fl_wdxxl).removeAllViews()
                }
            })
            ad.setDislikeDialog(dislikeDialog)
            return
        }
        // The early return above keeps this callback from being set when the custom dialog was
        // installed.
        ad.setDislikeCallback(this, object : TTAdDislike.DislikeInteractionCallback {
            override fun onSelected(position: Int, value: String, enforce: Boolean) {
                ToastUtils.showToast(mContext, "点击 " + value)

                //用户选择不喜欢原因后，移除广告展示
                findViewById<FrameLayout>(R.id.fl_wdxxl).removeAllViews()

                if (enforce) {
                    ToastUtils.showToast(mContext, "NativeExpressActivity 模版信息流 sdk强制移除View ")
                }
            }

            override fun onCancel() {
                ToastUtils.showToast(mContext, "点击取消 ")
            }

            override fun onShow() {}
        })
    }

    private var startTime: Long = 0

    private var mTTAdNative: TTAdNative? = null
    private var mTTAd: TTNativeExpressAd? = null

    /**
     * Loads the withdrawal rule text and the payout options. It shows server messages or error
     * text as toasts and has no loading indicator.
     */
    private fun getWithdrawConfig() {
        RetrofitManager.getInstance().apiService.getwithdrawConfig()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<ResponseDataBaseBean<WithdrawConfigBean>> {
                override fun onSubscribe(d: Disposable) {}

                @SuppressLint("SetTextI18n")
                override fun onNext(value: ResponseDataBaseBean<WithdrawConfigBean>) {
                    // The data!! calls assume a code 1 response always carries data.
                    if (value.code == 1) {
                        findViewById<TextView>(R.id.tv_wd_wxts).text = value.data!!.withdraw_rule
                        // The field is replaced, not filled in place; the click handlers read this
                        // same field, so they see the new list.
                        list = value.data!!.list
                        // The first option is preselected so the withdraw button has an amount.
                        // The server list must be non-empty, because an empty one throws
                        // IndexOutOfBoundsException here.
                        list[0].isSelect = true

                        // adapter!! depends on initData having created the adapter, which it does
                        // before this main-thread callback can run.
                        adapter!!.setNewData(list)
                        adapter!!.setNewWithdrawRate(value.data!!.withdraw_rate)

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
     * Wires the Alipay binding, option selection, back, records and withdraw actions. It uses
     * adapter!!, so initData must already have run.
     */
    override fun setListener() {
        // Request code 200 is matched in onActivityResult, which refreshes the user info when the
        // result is 1.
        findViewById<LinearLayout>(R.id.ll_bindzfb).setOnClickListener {
            val intent = Intent(mContext, BindAliActivity::class.java)
            startActivityForResult(intent, 200)
        }

        // 置换数据
        adapter!!.setOnItemClickListener1(object : WithdrawalAdapter.OnItemClickListener {
            // Exactly one option ends up selected. For example, with three options and a click on
            // position 2, the flags become false, false, true.
            override fun onItemClick(v: View?, position: Int) {
                for (i in 0 until list.size) {
                    list[i].isSelect = i == position
                }
                adapter!!.setNewData(list)
            }
        })

        // 返回
        findViewById<LinearLayout>(R.id.allBack).setOnClickListener {
            finish()
        }

        // 提现记录
        findViewById<TextView>(R.id.tv_wd_txjl).setOnClickListener {
            val intent = Intent(mContext, WithdrawalRecordsActivity::class.java)
            startActivity(intent)
        }

        // 提现按钮
        findViewById<TextView>(R.id.btn_tx).setOnClickListener {
            // Balance check and amount capture use the cached MySelfInfo money, which is only
            // refreshed by getUserInfo.
            val money = MySelfInfo.getInstance().money
            // The balance is scaled by 10000 and compared with the option price. For example,
            // money "50000" gives 5.0; with a selected price of "10", 5.0 < 10.0, so the "not
            // enough coins" toast is shown.
            val money_yue = (money.toDouble() / 10000) //将String类型转成Double类型
            var money_jinbi = 0.0
            // If several options were flagged, the last one wins. If none is, money_jinbi stays
            // 0.0, the check below passes and jine keeps its previous value, which is "" at first.
            for (i in 0 until list.size) {
                if (list[i].isSelect) {
                    money_jinbi = list[i].price.toDouble()
                    jine = list[i].price
                }
            }

            // Equal values pass: a balance of exactly the price may withdraw.
            if (money_yue < money_jinbi) {
                ToastUtils.showToast(mContext, "金币不足")
            } else {
                // Users without a bound Alipay account are sent to bind one instead of
                // withdrawing. The click does not resume after binding, so the user must press
                // again.
                if (MySelfInfo.getInstance().bind_ali_name.equals("")) {
                    val intent = Intent(mContext, BindAliActivity::class.java)
                    startActivityForResult(intent, 200)
                } else {
                    // 广告位置id
                    getGuangGao()
                }
            }
        }
    }

    /**
     * First step of the withdrawal chain after a click. It shows the loading indicator and leaves
     * it up on success, so the ad callbacks can dismiss it later. Failures dismiss it here.
     */
    private fun getGuangGao() {
        showLoading()
        // Type "4" selects the rewarded video placement; getXXLID uses type "1" for the banner.
        RetrofitManager.getInstance().apiService.getguanggaowei("4", Const.GuanggaoweiC)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<ResponseDataBaseBean<GuangGaoBean>> {
                override fun onSubscribe(d: Disposable) {}

                override fun onNext(value: ResponseDataBaseBean<GuangGaoBean>) {
                    if (value.code == 1) {
                        // Stored in a field because goADjili reads it two asynchronous steps
                        // later.
                        guanggaoId = value.data.guanggaoweiid

                        goTX()
                    } else {
                        dismissLoading()
                        Toast.makeText(mContext, value.msg, Toast.LENGTH_SHORT).show()
                    }
                }

                override fun onError(e: Throwable) {
                    dismissLoading()
                    Toast.makeText(mContext, e.message, Toast.LENGTH_SHORT).show()
                }

                override fun onComplete() {}
            })
    }

    /**
     * Refreshes the user info with the stored token before loading the ad. This step writes the
     * "vi" value that goADjili uses in the sign and logEcpmInfo uses as the encryption input.
     */
    private fun goTX() {
        val token = LocalDataConfigImpl.getLocalDataConfigImpl().getString("token", "")
        RetrofitManager.getInstance().apiService.getUserInfo(token)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<ResponseDataBaseBean<NewLoginBean>> {
                override fun onSubscribe(d: Disposable) {}

                override fun onNext(value: ResponseDataBaseBean<NewLoginBean>) {
                    if (value.code == 1) {

                        // Has to be stored before goADjili runs, because the sign is computed from
                        // the stored "vi", not from this response.
                        LocalDataConfigImpl.getLocalDataConfigImpl().setString("vi", value.data!!.userinfo.vi)

                        // The loading indicator stays up; goADjili's load callbacks dismiss it.
                        goADjili(value.data!!.userinfo.id)
                    } else {
                        dismissLoading()
                        Toast.makeText(this@WithdrawalActivity, value.msg, Toast.LENGTH_SHORT).show()
                    }
                }

                override fun onError(e: Throwable) {
                    dismissLoading()
                    Toast.makeText(this@WithdrawalActivity, e.message, Toast.LENGTH_SHORT).show()
                }

                override fun onComplete() {}
            })
    }

    /**
     * This loads a rewarded video for guanggaoId and shows it as soon as it is ready. Each call
     * replaces windRewardedVideoAd with a new instance. id comes from the server user info,
     * and a null value turns into the text "null" in the sign.
     */
    private fun goADjili(id: Int?) {
        // 激励视频广告单拉
        var loadEcpm = ""
        // Clears the old reference before building a new ad, so the listeners below only ever see
        // the ad from this call. The old instance is dropped without destroy.
        windRewardedVideoAd = null

        // The sign is an MD5 of the user id text followed by the stored "vi". For example, id 42
        // with vi "abc" hashes "42abc" in UTF-8.
        val options: MutableMap<String, Any> = HashMap()

        // 请求附带的参数
        options["sign"] = UtilBox.MD5(id.toString()+ LocalDataConfigImpl.getLocalDataConfigImpl().getString("vi", ""), "UTF-8")
        options["channelid"] = "ziying"
        // The same uuid goes into the ad request and, through printShowInfo, into the eCPM report,
        // which lets the two be matched.
        val uuid = UUID.randomUUID()
        options["ad_uuid"] = uuid.toString()


        // Uses the placement id from getGuangGao and the cached uid; goTX's id is only used for
        // the sign.
        val request = WMRewardAdRequest(guanggaoId, MySelfInfo.getInstance().uid.toString(), options)
        windRewardedVideoAd = WMRewardAd(this, request)

        // Only records the eCPM of the source that loaded. The value stays "" if no source success
        // is reported before the reward.
        windRewardedVideoAd!!.setAdSourceStatusListener(object : WMAdSourceStatusListener {
            override fun onAdSourceLoadStart(adInfo: AdInfo) {}

            override fun onAdSourceLoadSuccess(adInfo: AdInfo) {
                loadEcpm = adInfo.geteCPM()
                Log.i("adlog1", adInfo.networkName)
            }

            override fun onAdSourceLoadFailed(adInfo: AdInfo, windMillError: WMAdapterError) {
                Log.i("adlog2", windMillError.toString())
            }

            override fun onAdSourceBiddingStart(adInfo: AdInfo) {}

            override fun onAdSourceBiddingSuccess(adInfo: AdInfo) {}

            override fun onAdSourceBiddingFailed(adInfo: AdInfo, windMillError: WMAdapterError) {}
        })

        windRewardedVideoAd!!.setRewardedAdListener(object : WMRewardAdListener {
            // The ad is shown as soon as it loads, with an empty scene id and description. If it
            // is not ready, the loading indicator is already gone and nothing else happens, so the
            // user must press withdraw again.
            override fun onVideoAdLoadSuccess(placementId: String) {
                dismissLoading()

                Log.d("adlog", "------onVideoAdLoadSuccess------$placementId")
                val map = HashMap<String, String>()
                map["scene_id"] = ""
                map["scene_desc"] = ""
                if (windRewardedVideoAd != null && windRewardedVideoAd!!.isReady) {
                    windRewardedVideoAd!!.show(this@WithdrawalActivity, map)
                } else {
                    Log.d("adlog", "------Ad is not Ready------")
                }
            }

            override fun onVideoAdPlayEnd(adInfo: AdInfo) {
                Log.d("adlog", "------onVideoAdPlayEnd------" + adInfo.placementId)

                dismissLoading()
            }

            override fun onVideoAdPlayStart(adInfo: AdInfo) {
                Log.d("adlog", "------onVideoAdPlayStart------" + adInfo.placementId)

                dismissLoading()
            }

            override fun onVideoAdClicked(adInfo: AdInfo) {
                Log.d("adlog", "------onVideoAdClicked------" + adInfo.placementId)

                dismissLoading()
            }

            // Closing calls AdUtilBox.getCP whether or not a reward was granted.
            override fun onVideoAdClosed(adInfo: AdInfo) {
                Log.d("adlog", "------onVideoAdClosed------" + adInfo.placementId)

                dismissLoading()

                AdUtilBox.getCP(this@WithdrawalActivity)
            }

            // The withdrawal request is sent only from this reward callback, so closing or failing
            // the video never withdraws.
            override fun onVideoRewarded(adInfo: AdInfo, rewardInfo: WMRewardInfo) {
                dismissLoading()
                Log.d("adlog", "------onVideoRewarded------" + rewardInfo.toString() + ":" + adInfo.placementId)

                // Sends jine as it stands now, which is the value captured at the last withdraw
                // click.
                postWithdrawal(jine)

                // Reports under scene "tixian" with an empty log id, the eCPM captured at source
                // load and the uuid from the request.
                printShowInfo(adInfo, rewardInfo.getTrans_id(), "tixian", "", loadEcpm, rewardInfo.isReward, uuid)
            }

            // A load failure uploads the error, tells the user and calls AdUtilBox.getCP; no
            // withdrawal is made.
            override fun onVideoAdLoadError(error: WindMillError, placementId: String) {
                Log.d("adlog", "------onVideoAdLoadError------$error:$placementId")

                dismissLoading()

                postRecordError(error)


                ToastUtils.showToast(mContext, "广告加载失败")


                AdUtilBox.getCP(this@WithdrawalActivity)

            }

            override fun onVideoAdPlayError(error: WindMillError, placementId: String) {
                Log.d("adlog", "------onVideoAdPlayError------$error:$placementId")

                dismissLoading()
            }
        })
        windRewardedVideoAd!!.loadAd()
    }

    // 广告加载失败 上传日志
    private fun postRecordError(error: WindMillError) {
        // Sends the WindMill error text to the server. Only a failed upload produces a toast, and
        // success is silent.
        val bean = RecordErrorEntity()
        bean.errorStr = error.toString()
        RetrofitManager.getInstance().apiService.recordError(bean)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<ResponseDataBaseBean<String>> {
                override fun onSubscribe(d: Disposable) {}
                override fun onNext(value: ResponseDataBaseBean<String>) {
                    if (value.code != 1) {
                        Toast.makeText(mContext, value.msg, Toast.LENGTH_SHORT).show()
                    }
                }

                override fun onError(e: Throwable) {
                    Toast.makeText(mContext, e.message, Toast.LENGTH_SHORT).show()
                }

                override fun onComplete() {}
            })
    }

    // 激励视频
    private fun initListeners() {
        // Sets up the TTAdNative reward path. A load success immediately calls showRewardVideoAd,
        // and a completed video passes the current jine to goWithDrawal. Both listeners must exist
        // before any TT reward load, because showRewardVideoAd attaches
        // mRewardVideoAdInteractionListener.
        mRewardVideoListener = object : TTAdNative.RewardVideoAdListener {
            override fun onError(errCode: Int, errMsg: String) {
                Log.i(Const.TAG, "reward load fail: errCode: $errCode, errMsg: $errMsg")
                ToastUtils.showToast(mContext, "广告异常，请稍后重试")
            }

            override fun onRewardVideoAdLoad(ttRewardVideoAd: TTRewardVideoAd) {
                Log.i(Const.TAG, "reward load success")
                mTTRewardVideoAd = ttRewardVideoAd
                showRewardVideoAd()
            }

            override fun onRewardVideoCached() {
                Log.i(Const.TAG, "reward cached success")
            }

            // The cache callback with an ad also updates mTTRewardVideoAd but does not show it;
            // only onRewardVideoAdLoad shows.
            override fun onRewardVideoCached(ttRewardVideoAd: TTRewardVideoAd) {
                Log.i(Const.TAG, "reward cached success 2")
                mTTRewardVideoAd = ttRewardVideoAd
            }
        }
        mRewardVideoAdInteractionListener = object : TTRewardVideoAd.RewardAdInteractionListener {
            override fun onAdShow() {
                Log.i(Const.TAG, "11reward show")
            }

            override fun onAdVideoBarClick() {
                Log.i(Const.TAG, "11reward click")
            }

            override fun onAdClose() {
                Log.i(Const.TAG, "reward close")
            }

            override fun onVideoComplete() {
                Log.i(Const.TAG, "11reward onVideoComplete")

                goWithDrawal(jine)
            }

            override fun onVideoError() {
                Log.i(Const.TAG, "11reward onVideoError")
            }

            override fun onRewardVerify(rewardVerify: Boolean, rewardAmount: Int, rewardName: String, code: Int, msg: String) {
                Log.i(Const.TAG, "11reward onRewardVerify")
            }

            override fun onRewardArrived(isRewardValid: Boolean, rewardType: Int, extraInfo: Bundle) {
                Log.i(Const.TAG, "11reward onRewardArrived")
            }

            override fun onSkippedVideo() {
                Log.i(Const.TAG, "11reward onSkippedVideo")
            }
        }
    }

    /**
     * Returns with a log if no TT reward ad has been stored. Otherwise it attaches the interaction
     * listener and shows the ad on this activity.
     */
    private fun showRewardVideoAd() {
        if (mTTRewardVideoAd == null) {
            Log.i(Const.TAG, "请先加载广告或等待广告加载完毕后再调用show方法")
            return
        }
        mTTRewardVideoAd!!.setRewardAdInteractionListener(mRewardVideoAdInteractionListener)
        mTTRewardVideoAd!!.showRewardVideoAd(this)
    }

    private fun goWithDrawal(money: String) {
    }

    /**
     * Forwards all arguments unchanged to logEcpmInfo.
     */
    fun printShowInfo(adInfo: AdInfo, trans_id: String, scene: String, log_id: String, loadEcpm: String, isReward:Boolean, uuid: UUID) {
        logEcpmInfo(adInfo, trans_id, scene, log_id, loadEcpm, isReward, uuid)
    }

    /**
     * Refreshes the user info again so the newest "vi" is stored. It then builds an ECPMBean from
     * the ad info and reward data, serialises it to JSON, AES-CBC encodes it with a key from
     * AesUtil.decodeString of "vi", URL-encodes the result, Base64-encodes those bytes and posts
     * it with the timestamp. If the user info call fails, nothing is posted.
     */
    fun logEcpmInfo(item: AdInfo, trans_id: String, scene: String, log_id: String, loadEcpm: String, isReward:Boolean, uuid: UUID) {
        val token = LocalDataConfigImpl.getLocalDataConfigImpl().getString("token", "")
        RetrofitManager.getInstance().apiService.getUserInfo(token)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<ResponseDataBaseBean<NewLoginBean>> {
                override fun onSubscribe(d: Disposable) {}

                override fun onNext(value: ResponseDataBaseBean<NewLoginBean>) {
                    if (value.code == 1) {

                        // Stored before encryption, because the key below is read back from local
                        // storage, not from this response.
                        LocalDataConfigImpl.getLocalDataConfigImpl().setString("vi", value.data!!.userinfo.vi)




                        val bean = ECPMBean()

                        Log.d("adlog", "------onVideoAdLoadSuccess------" + item.eCPM)

                        bean.ecpm = item.eCPM
                        bean.prime_rit = item.placementId
                        // Unix time in whole seconds, for example 1234567890123 ms becomes
                        // "1234567890". The same string is posted in the clear next to the
                        // encrypted body.
                        bean.time = (System.currentTimeMillis() / 1000).toString()
                        bean.trans_id = trans_id


                        bean.user_id = MySelfInfo.getInstance().uid.toString()
                        bean.scene = scene

                        // Both the network placement id and the network name come from the same
                        // AdInfo that was rewarded.
                        bean.ad_id = item.getNetworkPlacementId()
                        bean.ad_network = item.getNetworkName()
                        bean.log_id = log_id
                        bean.loadEcpm = loadEcpm
                        bean.isReward = isReward

                        // Matches the ad_uuid sent with the ad request in goADjili.
                        bean.ad_uuid = uuid.toString()

                        //需要转化的数据
                        val gson = Gson()
                        val json = gson.toJson(bean)

                        // 加密
                        val encrypted = AesUtil.cbcEncode(AesUtil.decodeString(LocalDataConfigImpl.getLocalDataConfigImpl().getString("vi", "")), json)
                        // URL encoding comes before Base64, so the server must Base64-decode, then
                        // URL-decode, then decrypt.
                        val urlEncoded = URLEncoder.encode(encrypted, "UTF-8")

                        //Base64 编码
                        val base64String = Base64.getEncoder().encodeToString(urlEncoded.toByteArray(StandardCharsets.UTF_8))

                        // bean.time was set above, so the !! cannot fail here.
                        postECPM(base64String, bean.time!!)
                    } else {
                        Toast.makeText(this@WithdrawalActivity, value.msg, Toast.LENGTH_SHORT).show()
                    }
                }

                override fun onError(e: Throwable) {
                    Toast.makeText(this@WithdrawalActivity, e.message, Toast.LENGTH_SHORT).show()
                }

                override fun onComplete() {}
            })
    }


    /**
     * Posts the encrypted eCPM payload. Only a failure produces a toast, and the EcpmInfo in a
     * success response is not used.
     */
    private fun postECPM(base64String: String, time: String) {
        val bean = SendEcpmBean()
        bean.m = base64String
        bean.time = time

        Log.d("提交奖励", "---------------提交-------------")


        RetrofitManager.getInstance().apiService.postEcpm(bean)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<ResponseDataBaseBean<EcpmInfo>> {
                override fun onSubscribe(d: Disposable) {}
                override fun onNext(value: ResponseDataBaseBean<EcpmInfo>) {
                    // Any code other than 1 shows the server message; code 1 does nothing.
                    if (value.code != 1) {
                        Toast.makeText(this@WithdrawalActivity, value.msg, Toast.LENGTH_SHORT).show()
                    }
                }

                override fun onError(e: Throwable) {
                    Toast.makeText(this@WithdrawalActivity, e.message, Toast.LENGTH_SHORT).show()
                }

                override fun onComplete() {}
            })
    }

    // 提现
    private fun postWithdrawal(money: String) {
        // Called only from the reward callback. It shows its own loading indicator, because the ad
        // callbacks have already dismissed the earlier one.
        showLoading()
        // The amount is sent as the raw price string, with no scaling by 10000.
        val entity = WithdrawalReserveEntity()
        entity.money = money
        RetrofitManager.getInstance().apiService.withdrawal(entity)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<ResponseDataBaseBean<NewLoginBean>> {
                override fun onSubscribe(d: Disposable) {}
                override fun onNext(value: ResponseDataBaseBean<NewLoginBean>) {
                    dismissLoading()
                    // On success the server message is shown and the balance is refreshed, so
                    // later balance checks use the new amount.
                    if (value.code == 1) {
                        Toast.makeText(mContext, value.msg, Toast.LENGTH_SHORT).show()

                        getUserInfo()
                    } else {
                        Toast.makeText(mContext, value.msg, Toast.LENGTH_SHORT).show()
                    }
                }

                override fun onError(e: Throwable) {
                    dismissLoading()
                    Toast.makeText(mContext, e.message, Toast.LENGTH_SHORT).show()
                }

                override fun onComplete() {}
            })
    }

    /**
     * Handles the return from BindAliActivity, which both Alipay entry points start with request
     * code 200.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 200) {
            // Result code 1 is RESULT_FIRST_USER, not RESULT_OK (-1), so a refresh only happens
            // when BindAliActivity returns exactly 1.
            if (resultCode == 1) {
                getUserInfo()
            }
        }
    }

    /**
     * Reloads the user info and copies the Alipay account, Alipay name and money into MySelfInfo.
     * It then repeats initData's binding label and balance display with the new values, so both
     * places must change together.
     */
    private fun getUserInfo() {
        showLoading()
        var token = LocalDataConfigImpl.getLocalDataConfigImpl().getString("token", "")
        RetrofitManager.getInstance().apiService.getUserInfo(token)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<ResponseDataBaseBean<NewLoginBean>> {
                override fun onSubscribe(d: Disposable) {}

                @SuppressLint("SetTextI18n")
                override fun onNext(value: ResponseDataBaseBean<NewLoginBean>) {
                    dismissLoading()
                    // The fields are written to the shared MySelfInfo singleton, so other screens
                    // see the refreshed values too.
                    if (value.code == 1) {
                        MySelfInfo.getInstance().bind_ali_account = value.data!!.userinfo.bind_ali_account
                        MySelfInfo.getInstance().bind_ali_name = value.data!!.userinfo.bind_ali_name
                        MySelfInfo.getInstance().money = value.data!!.userinfo.money

                        if (MySelfInfo.getInstance().bind_ali_name.equals("")) {
                            findViewById<TextView>(R.id.tv_wd_sfbd).text = "未绑定支付宝"
                            findViewById<TextView>(R.id.tv_wd_sfbd).setTextColor(Color.parseColor("#EE642C"))
                        } else {
                            findViewById<TextView>(R.id.tv_wd_sfbd).text = "已绑定支付宝"
                            findViewById<TextView>(R.id.tv_wd_sfbd).setTextColor(Color.parseColor("#49A43C"))
                        }

                        findViewById<TextView>(R.id.tv_wd_yue).text = MySelfInfo.getInstance().money
                        // Same conversion as in initData. For example, "9000" becomes 0.9 and is
                        // shown as "0.9".
                        val div = MySelfInfo.getInstance().money.toDouble() / 10000
                        var df5 = DecimalFormat("#.##")
                        findViewById<TextView>(R.id.tv_wd_rmb).text = "（约" + df5.format(div) + "元）"

                    } else {
                        Toast.makeText(mContext, value.msg, Toast.LENGTH_SHORT).show()
                    }
                }

                override fun onError(e: Throwable) {
                    dismissLoading()
                    Toast.makeText(mContext, e.message, Toast.LENGTH_SHORT).show()
                }

                override fun onComplete() {}
            })
    }

    /**
     * Releases the ad objects held by this activity. The safe calls skip the banner or reward ad
     * if it was never created.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (mTTFeedAd != null) {
            mTTFeedAd!!.destroy()
        }
        // Only the last banner from loadNativeAd is referenced here.
        mBannerView?.destroy()
        windRewardedVideoAd?.destroy()
    }
}
