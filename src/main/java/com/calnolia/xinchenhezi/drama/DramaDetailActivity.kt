/*
 * Hosts one short drama in the drama SDK's detail widget and runs banner ads, episode unlocks and
 * server reporting around it. onCreate takes the drama from the companion's outerDrama. Once the
 * SDK has started, it builds the widget through init and initWidget, then posts a start time that
 * onDestroy matches with an end time. Unlocks go either to goNumberTimes, a server-side unlock of
 * "5", or to goIncentiveAd, which chains a placement lookup, a user refresh and a rewarded video,
 * then reports the reward through logEcpmInfo and postECPM. mDialog is the single loading dialog
 * these paths share, and DramaDrawAdView is a custom slot view that loads a native ad into itself.
 */
package com.calnolia.xinchenhezi.drama

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.bytedance.sdk.djx.DJXRewardAdResult
import com.bytedance.sdk.djx.DJXSdk
import com.bytedance.sdk.djx.IDJXCustomView
import com.bytedance.sdk.djx.IDJXReportDelegate
import com.bytedance.sdk.djx.IDJXWidget
import com.bytedance.sdk.djx.interfaces.listener.IDJXDramaListener
import com.bytedance.sdk.djx.interfaces.listener.IDJXDramaUnlockListener
import com.bytedance.sdk.djx.model.DJXDrama
import com.bytedance.sdk.djx.model.DJXDramaDetailConfig
import com.bytedance.sdk.djx.model.DJXDramaUnlockAdMode
import com.bytedance.sdk.djx.params.DJXWidgetDramaDetailParams
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdDislike
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.calnolia.xinchenhezi.R
import com.calnolia.xinchenhezi.bean.Const
import com.calnolia.xinchenhezi.bean.ResponseDataBaseBean
import com.calnolia.xinchenhezi.bean.SendTimeBean
import com.calnolia.xinchenhezi.model.MySelfInfo
import com.calnolia.xinchenhezi.netword.RetrofitManager
import com.calnolia.xinchenhezi.newactivity.bean.ECPMBean
import com.calnolia.xinchenhezi.newactivity.bean.EcpmInfo
import com.calnolia.xinchenhezi.newactivity.bean.GuangGaoBean
import com.calnolia.xinchenhezi.newactivity.bean.NewLoginBean
import com.calnolia.xinchenhezi.newactivity.bean.RecordErrorEntity
import com.calnolia.xinchenhezi.newactivity.bean.SendEcpmBean
import com.calnolia.xinchenhezi.newactivity.bean.ShortPlayDetailBean
import com.calnolia.xinchenhezi.newactivity.bean.ShortPlayUnlockBean
import com.calnolia.xinchenhezi.newactivity.util.AesUtil
import com.calnolia.xinchenhezi.newactivity.util.DialogUnlock
import com.calnolia.xinchenhezi.util.AdUtilBox
import com.calnolia.xinchenhezi.util.CustomProgressDialog
import com.calnolia.xinchenhezi.util.TTAdManagerHolder
import com.calnolia.xinchenhezi.util.ToastUtils
import com.calnolia.xinchenhezi.util.UIUtils
import com.calnolia.xinchenhezi.util.UtilBox
import com.calnolia.xinchenhezi.utils.DefaultAdListener
import com.calnolia.xinchenhezi.utils.DefaultDramaListener
import com.calnolia.xinchenhezi.utils.DemoLog
import com.calnolia.xinchenhezi.utils.LocalDataConfigImpl
import com.czhj.sdk.common.utils.Dips
import com.google.gson.Gson
import com.windmill.sdk.WMAdSourceStatusListener
import com.windmill.sdk.WindMillError
import com.windmill.sdk.base.WMAdapterError
import com.windmill.sdk.banner.WMBannerAdListener
import com.windmill.sdk.banner.WMBannerAdRequest
import com.windmill.sdk.banner.WMBannerView
import com.windmill.sdk.interstitial.WMInterstitialAd
import com.windmill.sdk.models.AdInfo
import com.windmill.sdk.natives.WMNativeAd
import com.windmill.sdk.natives.WMNativeAdData
import com.windmill.sdk.natives.WMNativeAdRequest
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

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class DramaDetailActivity : AppCompatActivity() {
    // EventBus 消息：隐藏Banner（当前不做处理）
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(s:String){
        if(s=="隐藏Banner"){
        }
    }


    //短剧
    private var xqId = ""

    private var rl_hide:RelativeLayout?=null
    //banner 广告
    private var mBannerView: WMBannerView? = null
    /**
     * These four fields belong to the express banner path in loadBannerAd: initListeners fills the
     * callbacks, onNativeExpressAdLoad stores the loaded ad in mBannerAd, and showBannerAd puts
     * its view into mBannerContainer.
     */
    private var mDislikeCallback: TTAdDislike.DislikeInteractionCallback? = null
    private var mBannerAd: TTNativeExpressAd? = null
    private var mBannerInteractionListener: TTNativeExpressAd.ExpressAdInteractionListener? = null
    private var mBannerListener: TTAdNative.NativeExpressAdListener? = null
    /**
     * Shared by both banner paths. The WindMill banner and the express banner each clear it before
     * adding their own view, so only the latest banner shows.
     */
    private var mBannerContainer: FrameLayout? = null


    /**
     * Placement id from getGuangGao's type "1" lookup. loadBannerAd reads it as its code id, so
     * that lookup must finish before loadBannerAd runs.
     */
    private var guanggaoId = ""


    var mMediaId: String? = null

    var customView: FrameLayout? = null

    //激励视频
    private var windRewardedVideoAd: WMRewardAd? = null
    /**
     * Set to true by goNumberTimes on a successful server unlock, and to the reward flag in
     * onVideoRewarded.
     */
    private var isRewardArrived = false
    /**
     * Guards init so that the widget fragment, the buttons and the banner lookup are set up at
     * most once per activity.
     */
    private var isInited = false
    private var windInterstitialAd: WMInterstitialAd? = null
    private var nativeAdDataList: List<WMNativeAdData>? = null
    private var nativeAdDataList1: List<WMNativeAdData>? = null
    private var isGuanggao = false

    private var status = false;

    private val adPositions: MutableList<Int> = ArrayList()

    private var list:ArrayList<Int> = ArrayList<Int>()
    private var list1:ArrayList<Int> = ArrayList<Int>()

    private var juId:String = ""

    internal var playStatus = true

    /**
     * Resolved lazily, so the first access must come after setContentView; onCreate touches it
     * only after that call.
     */
    internal val blockView: LinearLayout by lazy {
        findViewById(R.id.block_view)
    }

    /**
     * 免费集数
     */
    private val freeSet: Int by lazy {
        intent.getIntExtra("key_drama_free_set", 6)
    }

    /**
     * 解锁集数
     */
    private val lockSet: Int by lazy {
        intent.getIntExtra("key_drama_lock_set", 5)
    }

    /**
     * 起播进度（毫秒）
     */
    private val playDuration: Int by lazy {
        // The extra is given in seconds and scaled to milliseconds here, e.g. an extra of 3
        // becomes 3000, and an absent extra gives 0.
        1000 * intent.getIntExtra("key_drama_play_duration", 0)
    }

    /**
     * 是否开启无限滑动
     */
    private val enableInfiniteScroll: Boolean by lazy {
        // Defaults to true; it is first read in initWidget, which passes it to
        // infiniteScrollEnabled.
        intent.getBooleanExtra("key_drama_enable_infinity", true)
    }

    /**
     * 是否使用自定义举报页
     */
    private val enableCustomReport: Boolean by lazy {
        // Read in initWidget to decide whether the SDK is given a custom report delegate that
        // opens DramaCustomReportActivity.
        intent.getBooleanExtra("key_custom_report_page", false)
    }

    /**
     * 广告模式
     */
    private val adMode: DJXDramaUnlockAdMode by lazy {
        (intent.getSerializableExtra("key_drama_ad_mode") as? DJXDramaUnlockAdMode)
            ?: DJXDramaUnlockAdMode.MODE_COMMON
    }
    internal var index :Int? = 1

    /**
     * 详情页配置
     */
    internal var detailConfig: DJXDramaDetailConfig? = null

    /**
     * Stays null until initWidget runs with a non-null drama; init binds the buttons only when it
     * is set, and onDestroy destroys it.
     */
    internal var dpWidget: IDJXWidget? = null

    internal var jsStatus = 0
    /**
     * 本次点击的短剧对象
     */
    internal var drama: DJXDrama? = null
    /**
     * Order matters here. The layout must be set before blockView and the other view lookups. The
     * drama check must come before every use of drama!!, such as the episode loops and
     * postStartTime.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.drama_activity_detail)
        // Keeps the display on while this window is visible, so the screen timeout does not
        // interrupt playback.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        //注册EventBus
        EventBus.getDefault().register(this)
        rl_hide=findViewById(R.id.rl_hide)
        mBannerContainer = findViewById(R.id.banner_container)

        //沉浸式状态栏，内容延伸到状态栏下，状态栏透明
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // LAYOUT_FULLSCREEN together with LAYOUT_STABLE lets content draw beneath the status
            // bar. The transparent status bar colour below only takes effect because
            // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is added.
            window.decorView.systemUiVisibility = (
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.TRANSPARENT
        }


        // Made clickable so that, once shown, it consumes touches instead of passing them to the
        // player beneath; it starts hidden.
        blockView.setClickable(true)
        blockView.setVisibility(View.GONE)


        // The drama is handed over through the static outerDrama, so a caller must set it before
        // starting this activity. Without it, as after the process was recreated, the screen
        // closes.
        drama = outerDrama

        if (drama != null) {
            // Shows the title and episode count, e.g. a drama titled X with total 60 gives
            // 《X》共60集.
            findViewById<TextView>(R.id.tv_info)
                .text = String.format("《%s》共%d集", drama!!.title, drama!!.total)
        } else {
            // finish does not stop onCreate, so the return is what keeps the later lines from
            // dereferencing a null drama. onDestroy still runs and skips postEndTime for the same
            // reason.
            finish()
            return
        }

        // If the SDK has not started yet, init is not called from onCreate, and isInited stays
        // false.
        if (DJXSdk.isStartSuccess()) {
            init()
        }

        // Collects every fifth episode number. With total 12, list gets 5 and 10, and the next
        // loop fills list1 with 1, 6 and 11. A total below 5 leaves list empty, and a total below
        // 1 leaves list1 empty.
        for (i in 5..drama!!.total step 5) {
            list.add(i)
        }
        for (i in 1..drama!!.total step 5) {
            list1.add(i)
        }

        // The "id" extra is required: when it is absent, the !! below throws a
        // NullPointerException. An empty value is accepted and only skips getDetail.
        val stringExtra = intent.getStringExtra("id")
        xqId = stringExtra!!
        Log.d("xqId查看", "------------$xqId")
        if (xqId != "") {
            getDetail()
        }

        // Sent for every drama that gets this far; postEndTime in onDestroy sends the matching end
        // record with the same play_id and local_id.
        postStartTime()
    }



    /**
     * Requests the detail for xqId on the io scheduler and handles the reply on the main thread. A
     * code other than 1 is logged with the server message, and network errors go to
     * UtilBox.postRecordError.
     */
    private fun getDetail() {
        RetrofitManager.getInstance().apiService.getDetailData(xqId)
                .subscribeOn(Schedulers.io())  //请求在子线程进行操作
                .observeOn(AndroidSchedulers.mainThread())  //观测者在主线程下工作

                .subscribe(object : Observer<ResponseDataBaseBean<ShortPlayDetailBean>> {
                    override fun onSubscribe(d: Disposable) {

                    }

                    override fun onError(e: Throwable) {
                        Log.e("请求剧详情", e.message.toString())
                        UtilBox.postRecordError(this@DramaDetailActivity, e.message.toString())
                    }

                    override fun onComplete() {

                    }

                    override fun onNext(it: ResponseDataBaseBean<ShortPlayDetailBean>) {
                        when (it.code) {
                            1 -> {
                            }
                            else -> {
                                Log.e("请求剧详情", it.msg)
                            }
                        }

                    }
                })
    }



    /**
     * Sends the viewing start in whole seconds, e.g. 12345678 ms becomes "12345". Only s_time is
     * filled here; e_time is sent by postEndTime. A reply code other than 1 shows the server
     * message as a toast.
     */
    private fun postStartTime() {
        var s_time = System.currentTimeMillis() / 1000;
        val sendTimeBean = SendTimeBean()
        sendTimeBean.play_id = drama!!.id.toString()
        sendTimeBean.s_time = s_time.toString()
        sendTimeBean.local_id = xqId
        RetrofitManager.getInstance().apiService.sendTime(sendTimeBean)
            .subscribeOn(Schedulers.io())  //请求在子线程进行操作
            .observeOn(AndroidSchedulers.mainThread())  //观测者在主线程下工作

            .subscribe(object : Observer<ResponseDataBaseBean<GuangGaoBean>> {
                override fun onSubscribe(d: Disposable) {

                }

                override fun onError(e: Throwable) {
                    UtilBox.postRecordError(this@DramaDetailActivity, e.message.toString())
                }

                override fun onComplete() {

                }

                override fun onNext(it: ResponseDataBaseBean<GuangGaoBean>) {
                    if(it.code ==1){

                    }else{
                        Toast.makeText(this@DramaDetailActivity, it.msg, Toast.LENGTH_SHORT).show()
                    }

                }
            })

    }

    /**
     * After initWidget, the widget's fragment replaces the contents of fl_container and the
     * buttons are bound to the widget. Everything inside the let is skipped when dpWidget is null,
     * but the banner lookup and the isInited flag still run.
     */
    private fun init() {
        if (isInited) {
            return
        }
        initWidget()

        dpWidget?.let {
            // commit is asynchronous, so the fragment is attached after this method returns, not
            // during the call.
            supportFragmentManager.beginTransaction().replace(R.id.fl_container, it.fragment).commit()

            val goBtn = findViewById<Button>(R.id.btn_go)
            goBtn.setOnClickListener(SetDramaIndexClickListener(it, this))

            val msecBtn = findViewById<Button>(R.id.btn_go_msec)
            msecBtn.setOnClickListener(SeekDramaClickListener(it, this))

            val lBtn = findViewById<Button>(R.id.btn_leave)
            lBtn.setOnClickListener { finish() }

            val dramaGalleryBtn = findViewById<Button>(R.id.btn_open_drama_gallery)
            // openDramaGallery is called on the widget captured by let, not on the dpWidget field,
            // so a later change of the field does not affect this button.
            dramaGalleryBtn.setOnClickListener { _ -> it.openDramaGallery() }

        }
        getGuangGao()
        // Set after the banner lookup has started, so a run with a null dpWidget still counts as
        // done and later calls return at once.
        isInited = true
    }


    /**
     * Looks up placement type "1" for Const.GuanggaoweiC. On code 1 it stores the id in guanggaoId
     * and starts the WindMill banner with it; any other code toasts the server message. Errors are
     * passed to UtilBox.postRecordError.
     */
    private fun getGuangGao() {
        RetrofitManager.getInstance().apiService.getguanggaowei(
            "1",
            Const.GuanggaoweiC
        )
            .subscribeOn(Schedulers.io())  //请求在子线程进行操作
            .observeOn(AndroidSchedulers.mainThread())  //观测者在主线程下工作

            .subscribe(object : Observer<ResponseDataBaseBean<GuangGaoBean>> {
                override fun onSubscribe(d: Disposable) {

                }

                override fun onError(e: Throwable) {
                    UtilBox.postRecordError(this@DramaDetailActivity, e.message.toString())
                }

                override fun onComplete() {

                }

                override fun onNext(it: ResponseDataBaseBean<GuangGaoBean>) {
                    if(it.code ==1){
                        guanggaoId=it.data.guanggaoweiid
                        Log.d("csj","------onAdLoadSuccess------"+guanggaoId)
                        loadNativeAd(it.data.guanggaoweiid)
                    }else{
                        Toast.makeText(this@DramaDetailActivity, it.msg, Toast.LENGTH_SHORT).show()
                    }

                }
            })
    }



    /**
     * Loads a WindMill banner. Each call creates a new WMBannerView in mBannerView, and the
     * options carry the user id and a requested size of 500 by 100. The view is added to
     * mBannerContainer only after the load succeeds, and onDestroy releases the latest one.
     */
    private fun loadNativeAd(guanggaoweiid: String) {
        Dips.screenWidthAsIntDips(this)
        val options: MutableMap<String, Any> = HashMap()
        options["user_id"] = MySelfInfo.getInstance().uid.toString()
        options["ad_key_height"] = 100
        options["ad_key_width"] = 500
        mBannerView =WMBannerView(this)

        // The listener is attached before loadAd, so that the load result reaches the callbacks
        // below.
        mBannerView!!.setAdListener(object : WMBannerAdListener {
            override fun onAdLoadSuccess(placementId: String) {
                Log.d("csj","------onAdLoadSuccess------"+placementId)
                Log.d("csj","------Ad is Ready------"+mBannerView!!.isReady())
                // Clears the container first, so that a reload replaces the old banner instead of
                // stacking a second one on it.
                if (mBannerView != null && mBannerContainer != null) {
                    mBannerContainer!!.removeAllViews()
                    mBannerContainer!!.addView(mBannerView)
                }
            }

            // A load error is only logged and recorded; the container keeps whatever it held
            // before.
            override fun onAdLoadError(error: WindMillError, placementId: String) {
                Log.d("csj","------onAdLoadError------"+error+":"+placementId)
                UtilBox.postRecordError(this@DramaDetailActivity, error.message.toString())
            }

            override fun onAdShown(info: AdInfo) {
                Log.d("csj","------onAdShown------"+info.placementId)
                Log.d("csj","------onAdShown------"+info.loadId)
            }

            override fun onAdClicked(info: AdInfo) {
                Log.d("csj","------onAdClicked------"+info.placementId)
            }

            // Closing the banner empties the container, and no new load is started from here.
            override fun onAdClosed(info: AdInfo) {
                Log.d("csj","------onAdClosed------"+info.placementId)
                if (mBannerContainer != null) {
                    mBannerContainer!!.removeAllViews()
                }
            }

            override fun onAdAutoRefreshed(info: AdInfo) {
                Log.d("csj","------onAdAutoRefreshed------"+info.placementId)
            }

            override fun onAdAutoRefreshFail(error: WindMillError, placementId: String) {
                Log.d("csj","------onAdAutoRefreshFail------"+error+":"+placementId)
            }
        })
        mBannerView!!.setAutoAnimation(true)
        // The request carries the placement id, the user id as the second argument, and the
        // options map built above.
        mBannerView!!.loadAd(WMBannerAdRequest(guanggaoweiid, MySelfInfo.getInstance().uid.toString(), options))
    }

    /**
     * 初始化演示Widget
     */
    private fun initWidget() {
        // 自定义激励广告解锁
        val config = DJXDramaDetailConfig.obtain(
            DJXDramaUnlockAdMode.MODE_SPECIFIC,
            5,
            DramaDetailActivityUnlockListener(this),
        )

        // The unlock mode is fixed to MODE_SPECIFIC with 5 as the second argument, and the unlock
        // listener is given this activity. The hide flags and offsets below come from intent
        // extras with defaults, so a plain launch shows the like, favor, back, top info and more
        // controls and the cellular toast. The reward dialog and the bottom info panel are always
        // hidden.
        config.infiniteScrollEnabled(enableInfiniteScroll)
        config.listener(DefaultDramaListener(dramaDetailListener))
        config.adListener(DefaultAdListener())
        config.hideLikeButton(intent.getBooleanExtra("key_drama_hide_like_button", false))
        config.hideFavorButton(intent.getBooleanExtra("key_drama_hide_favor_button", false))
        config.hideRewardDialog(true)
        config.hideBottomInfo(true) //是否隐藏底部追剧和简介面板
        config.hideBack(intent.getBooleanExtra("key_drama_hide_back",false),null)
        config.hideTopInfo(intent.getBooleanExtra("key_drama_hide_top_info", false))
        config.hideMore(intent.getBooleanExtra("key_drama_hide_more", false))
        config.hideCellularToast(intent.getBooleanExtra("key_drama_hide_cellular_toast", false))
        // When these three extras are absent, each defaults to -1, and that value is handed to the
        // SDK unchanged.
        config.setScriptTipsTopMargin(intent.getIntExtra("key_drama_script_top_margin", -1))
        config.setIcpTipsBottomMargin(intent.getIntExtra("key_drama_icp_bottom_margin", -1))
        config.setTopOffset(intent.getIntExtra("key_drama_top_offset", -1))
        // The bottom offset is fixed at 5 rather than read from the intent like the top offset.
        config.setBottomOffset(5)

        // The delegate is installed only when key_custom_report_page is true. onEnter forwards the
        // SDK's context and group id to enterCustomReport.
        if (enableCustomReport) {
            config.setCustomReport(object : IDJXReportDelegate {
                override fun onEnter(context: Context?,  gid:Long) {
                    enterCustomReport(context!!, gid)
                }
            })
        }
        // Stored before the widget is built, because the params below read it back through
        // detailConfig!!.
        detailConfig = config

        // The widget opens at the drama's own index and at playDuration milliseconds into it. It
        // carries fromGid as text ("-1" when from_gid is absent) and the companion's enterFrom.
        drama?.let { d ->
            dpWidget = DJXSdk.factory().createDramaDetail(
                DJXWidgetDramaDetailParams.obtain(d.id, d.index, detailConfig!!)
                .currentDuration(playDuration)
                .fromGid(fromGid.toString())
                    .from(enterFrom)
            )
        }
    }


    /**
     * The single loading dialog shared by goNumberTimes, goIncentiveAd and the rewarded ad
     * callbacks. Each callback that dismisses it through the isShowing check also sets it to null,
     * so later callbacks skip it.
     */
    protected var mDialog: Dialog? = null
    /**
     * Unlocks through a server call instead of an ad, posting xqId, the drama id and a count of
     * "5". On code 1 it saves the whole response as JSON under login_bean and updates the play
     * count. It then calls onShow before onRewardVerify(true), as the unlock callback needs, and
     * closes the unlock dialog. Any other code only shows a toast, and an error is only recorded.
     * The loading dialog is closed in each case.
     */
    internal fun goNumberTimes(callback: IDJXDramaUnlockListener.CustomAdCallback,dia:DialogUnlock?) {
        // The previous dialog reference is dropped, not dismissed, before a new dialog is created
        // and shown.
        mDialog = null
        mDialog = CustomProgressDialog.createLoadingDialog(this, "")
        mDialog!!.show()
        val shortPlayUnlockBean = ShortPlayUnlockBean()
        shortPlayUnlockBean.shortplay_id = xqId
        shortPlayUnlockBean.third_movie_id = drama!!.id.toString()
        shortPlayUnlockBean.count = "5"
        RetrofitManager.getInstance().apiService.shortplayUnlock(shortPlayUnlockBean)
            .subscribeOn(Schedulers.io())  //请求在子线程进行操作
            .observeOn(AndroidSchedulers.mainThread())  //观测者在主线程下工作
            .subscribe(object : Observer<ResponseDataBaseBean<NewLoginBean>> {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onError(e: Throwable) {
                    if (mDialog != null) {
                        if (mDialog!!.isShowing) {
                            mDialog!!.dismiss()
                            mDialog = null
                        }
                    }
                    UtilBox.postRecordError(this@DramaDetailActivity, e.message.toString())
                }

                override fun onComplete() {

                }

                override fun onNext(it: ResponseDataBaseBean<NewLoginBean>) {

                    if (mDialog != null) {
                        if (mDialog!!.isShowing) {
                            mDialog!!.dismiss()
                            mDialog = null
                        }
                    }
                    if(it.code ==1){
                        LocalDataConfigImpl.getLocalDataConfigImpl().setString("login_bean", Gson().toJson(it))
                        MySelfInfo.getInstance().setPlaycount(it.data!!.userinfo.playcount)
                        callback.onShow("")
                        val result = DJXRewardAdResult(true)
                        isRewardArrived = true
                        callback.onRewardVerify(result)
                        dia?.dismiss()
                    }else{
                        Toast.makeText(this@DramaDetailActivity, it.msg, Toast.LENGTH_SHORT).show()
                    }


                }
            })

    }

    /**
     * Unlocking by ad is a chain of three steps: fetch placement type "9", then fetch user info to
     * refresh "vi", then load and show the rewarded video. The loading dialog opened here is
     * closed by the ad callbacks, or by an error or a non-1 code in the first two steps, which
     * also ends the unlock unrewarded.
     */
    internal fun goIncentiveAd(callback: IDJXDramaUnlockListener.CustomAdCallback,dia:DialogUnlock?) {
        mDialog = null
        mDialog = CustomProgressDialog.createLoadingDialog(this, "")
        mDialog!!.show()
        // Placement type "9" is looked up again on each unlock attempt, so the rewarded placement
        // id is not kept between attempts.
        RetrofitManager.getInstance().apiService.getguanggaowei(
            "9",
            Const.GuanggaoweiC
        )
            .subscribeOn(Schedulers.io())  //请求在子线程进行操作
            .observeOn(AndroidSchedulers.mainThread())  //观测者在主线程下工作

            .subscribe(object : Observer<ResponseDataBaseBean<GuangGaoBean>> {
                override fun onSubscribe(d: Disposable) {

                }

                // Each failure in this chain dismisses the dialog and reports an unrewarded
                // result, so the unlock callback gets an answer when the chain stops here.
                override fun onError(e: Throwable) {
                    mDialog?.dismiss()
                    callback.onRewardVerify(DJXRewardAdResult(false))
                    UtilBox.postRecordError(this@DramaDetailActivity, e.message.toString())
                }

                override fun onComplete() {

                }

                override fun onNext(it: ResponseDataBaseBean<GuangGaoBean>) {
                    if(it.code ==1){
                        goGuanggao(it.data.guanggaoweiid,callback,dia)
                    }else{
                        mDialog?.dismiss()
                        callback.onRewardVerify(DJXRewardAdResult(false))
                        Toast.makeText(this@DramaDetailActivity, it.msg, Toast.LENGTH_SHORT).show()
                    }

                }
            })
    }

    /**
     * The second step refreshes the user with the stored token, saves the returned vi, and passes
     * the user id on to goADjili. An error or a code other than 1 ends the unlock unrewarded, the
     * same as in the first step.
     */
    private fun goGuanggao(guanggaoweiid: String, callback: IDJXDramaUnlockListener.CustomAdCallback,dia:DialogUnlock?) {
        val token = LocalDataConfigImpl.getLocalDataConfigImpl().getString("token", "")
        RetrofitManager.getInstance().apiService.getUserInfo(
            token
        )
            .subscribeOn(Schedulers.io())  //请求在子线程进行操作
            .observeOn(AndroidSchedulers.mainThread())  //观测者在主线程下工作
            .subscribe(object : Observer<ResponseDataBaseBean<NewLoginBean>> {
                override fun onSubscribe(d: Disposable) {

                }

                override fun onError(e: Throwable) {
                    mDialog?.dismiss()
                    callback.onRewardVerify(DJXRewardAdResult(false))
                    UtilBox.postRecordError(this@DramaDetailActivity, e.message.toString())
                }

                override fun onComplete() {

                }

                override fun onNext(it: ResponseDataBaseBean<NewLoginBean>) {
                    if(it.code ==1){

                        // Must be stored before goADjili runs, because goADjili reads "vi" back
                        // from local storage rather than taking it as an argument.
                        LocalDataConfigImpl.getLocalDataConfigImpl().setString("vi", it.data!!.userinfo.vi)

                        goADjili(it.data!!.userinfo.id,guanggaoweiid,callback,dia)
                    }else{
                        mDialog?.dismiss()
                        callback.onRewardVerify(DJXRewardAdResult(false))
                        Toast.makeText(this@DramaDetailActivity, it.msg, Toast.LENGTH_SHORT).show()
                    }

                }
            })
    }

    /**
     * Builds a rewarded ad and loads it; the ad is shown as soon as the load finishes. The options
     * carry sign (the MD5 of the user id text followed by vi, where a null id becomes the text
     * "null"), the channel id, and a fresh ad_uuid. The same ad_uuid is later sent with the eCPM
     * report, which ties both to one ad. windRewardedVideoAd is replaced on each call, and
     * onDestroy releases the last one.
     */
    private fun goADjili(id: Int?, guanggaoweiid: String, callback: IDJXDramaUnlockListener.CustomAdCallback,dia:DialogUnlock?) {
        // A local var captured by both listeners: onAdSourceLoadSuccess writes the eCPM of the
        // source that loaded, and onVideoRewarded reads it. It stays empty if no source has
        // reported success by then.
        var loadEcpm: String = ""
        windRewardedVideoAd = null
        val options = HashMap<String,Any>()
        var vi=LocalDataConfigImpl.getLocalDataConfigImpl().getString("vi", "")
        var sign=UtilBox.MD5(id.toString() + vi, "UTF-8")
        options["sign"] = sign
        options["channelid"] = "ziying"
        val adUuid = UUID.randomUUID()
        options["ad_uuid"] = adUuid.toString()
        windRewardedVideoAd = WMRewardAd(this, WMRewardAdRequest(guanggaoweiid, MySelfInfo.getInstance().uid.toString(), options))
        windRewardedVideoAd!!.setAdSourceStatusListener(object : WMAdSourceStatusListener {
            override fun onAdSourceBiddingStart(adInfo: AdInfo) {}

            override fun onAdSourceBiddingSuccess(adInfo: AdInfo) {}

            override fun onAdSourceBiddingFailed(adInfo: AdInfo, error: WMAdapterError) {}

            override fun onAdSourceLoadStart(adInfo: AdInfo) {}

            override fun onAdSourceLoadSuccess(adInfo: AdInfo) {
                // 记录加载成功的广告源 ecpm，奖励上报时一并提交
                loadEcpm = adInfo.geteCPM()
            }

            override fun onAdSourceLoadFailed(adInfo: AdInfo, error: WMAdapterError) {}
        })
        // Loading and showing are chained: the ad is shown from onVideoAdLoadSuccess, so it
        // appears without a second user action.
        windRewardedVideoAd!!.setRewardedAdListener(object : WMRewardAdListener {
            // The loading dialog is closed once the ad has loaded, just before the ad is shown.
            override fun onVideoAdLoadSuccess(placementId: String) {
                if (mDialog != null) {
                    if (mDialog!!.isShowing) {
                        mDialog!!.dismiss()
                        mDialog = null
                    }
                }
                Log.d("marek","------onVideoAdLoadSuccess------"+placementId)
                val options = HashMap<String, Any>()
                // The scene id and scene description are sent empty with the show call.
                options["scene_id"] = ""
                options["scene_desc"] = ""
                // If the ad is not ready, nothing is shown and only a log line is written.
                if (windRewardedVideoAd != null && windRewardedVideoAd!!.isReady()) {
                    windRewardedVideoAd!!.show(this@DramaDetailActivity, options)
                } else {
                    Log.d("marek","------Ad is not Ready------")
                }
            }

            override fun onVideoAdPlayEnd(info: AdInfo) {
                if (mDialog != null) {
                    if (mDialog!!.isShowing) {
                        mDialog!!.dismiss()
                        mDialog = null
                    }
                }
                Log.d("marek","------onVideoAdPlayEnd------"+info.placementId)
            }

            override fun onVideoAdPlayStart(info: AdInfo) {
                if (mDialog != null) {
                    if (mDialog!!.isShowing) {
                        mDialog!!.dismiss()
                        mDialog = null
                    }
                }
                Log.d("marek","------onVideoAdPlayStart------"+info.placementId)
            }

            override fun onVideoAdClicked(info: AdInfo) {
                if (mDialog != null) {
                    if (mDialog!!.isShowing) {
                        mDialog!!.dismiss()
                        mDialog = null
                    }
                }
                Log.d("marek","------onVideoAdClicked------"+info.placementId)
            }

            // Closing the ad calls AdUtilBox.getCP, whether or not a reward was earned.
            override fun onVideoAdClosed(info: AdInfo) {
                Log.d("marek","------onVideoAdClosed------"+info.toString())
                if (mDialog != null) {
                    if (mDialog!!.isShowing) {
                        mDialog!!.dismiss()
                        mDialog = null
                    }
                }
                AdUtilBox.getCP(this@DramaDetailActivity)
            }

            override fun onVideoRewarded(info: AdInfo, rewardInfo: WMRewardInfo) {

                if (mDialog != null) {
                    if (mDialog!!.isShowing) {
                        mDialog!!.dismiss()
                        mDialog = null
                    }
                }
                Log.d("marek","------onVideoRewarded------"+rewardInfo.toString()+":"+info.placementId)
                Log.d("marek","------onVideoRewarded------"+info.toString()+":"+info.placementId)
                // The unlock listener needs onShow followed by onRewardVerify. Only an earned
                // reward unlocks the episodes.
                callback.onShow("")
                val result = DJXRewardAdResult(rewardInfo.isReward)
                isRewardArrived = rewardInfo.isReward
                callback.onRewardVerify(result)
                dia?.dismiss()

                // The report is sent for earned and unearned rewards alike. It carries the reward
                // flag, the trans_id, scene "jiesuo", an empty log id, the eCPM captured while
                // loading, and the ad_uuid sent with the load request.
                printShowInfo(info,rewardInfo.trans_id,"jiesuo","",loadEcpm,rewardInfo.isReward,adUuid)
            }

            // A load error shows a toast, closes the loading dialog, calls AdUtilBox.getCP and
            // records the error text through postRecordError.
            override fun onVideoAdLoadError(error: WindMillError, placementId: String) {
                Log.d("marek","------onVideoAdLoadError------"+error+":"+placementId)
                ToastUtils.showToast(this@DramaDetailActivity, "广告加载失败")
                if (mDialog != null) {
                    if (mDialog!!.isShowing) {
                        mDialog!!.dismiss()
                        mDialog = null
                    }
                }
                AdUtilBox.getCP(this@DramaDetailActivity)
                postRecordError(error)
            }

            override fun onVideoAdPlayError(error: WindMillError, placementId: String) {
                if (mDialog != null) {
                    if (mDialog!!.isShowing) {
                        mDialog!!.dismiss()
                        mDialog = null
                    }
                }
                Log.d("marek","------onVideoAdPlayError------"+error+":"+placementId)
            }
        })
        // This call only starts the load; showing the ad and every later step happen in the
        // listener callbacks above.
        windRewardedVideoAd!!.loadAd()
    }

    /**
     * Sends the WindMill error's text to the recordError endpoint. If this call itself fails, that
     * failure goes to UtilBox.postRecordError instead.
     */
    private fun postRecordError(error: WindMillError) {
        val recordErrorEntity = RecordErrorEntity()
        recordErrorEntity.errorStr = error.toString()
        RetrofitManager.getInstance().apiService.recordError(recordErrorEntity)
            .subscribeOn(Schedulers.io())  //请求在子线程进行操作
            .observeOn(AndroidSchedulers.mainThread())  //观测者在主线程下工作
            .subscribe(object : Observer<ResponseDataBaseBean<String>> {
                override fun onSubscribe(d: Disposable) {

                }

                override fun onError(e: Throwable) {
                    UtilBox.postRecordError(this@DramaDetailActivity, e.message.toString())
                }

                override fun onComplete() {

                }

                override fun onNext(it: ResponseDataBaseBean<String>) {
                    if(it.code ==1){

                    }else{
                        Toast.makeText(this@DramaDetailActivity, it.msg, Toast.LENGTH_SHORT).show()
                    }
                }
            })
    }

    /**
     * A thin wrapper that passes every argument unchanged to logEcpmInfo.
     */
    fun printShowInfo(info: AdInfo, transId: String, scene: String,id:String,loadEcpm:String,reward: Boolean,adUuid: UUID) {
        logEcpmInfo(info,transId,scene,id,loadEcpm,reward,adUuid)
    }

    /**
     * Refreshes the user first, so that the newest vi is stored before it is read back for
     * encryption. The ECPMBean is turned into JSON and passed to AesUtil.cbcEncode together with
     * AesUtil.decodeString of vi. The result is URL-encoded as UTF-8, and that URL-encoded text is
     * Base64-encoded again before postECPM. The server therefore receives Base64 of the
     * URL-encoded output, not the reverse.
     */
    fun logEcpmInfo(item:AdInfo, transId:String, scene:String, id:String,loadEcpm:String,reward:Boolean,uniqueUUID:UUID) {
        val token = LocalDataConfigImpl.getLocalDataConfigImpl().getString("token", "")
        RetrofitManager.getInstance().apiService.getUserInfo(token)
                .subscribeOn(Schedulers.io())  //请求在子线程进行操作
                .observeOn(AndroidSchedulers.mainThread())  //观测者在主线程下工作

                .subscribe(object : Observer<ResponseDataBaseBean<NewLoginBean>> {
                    override fun onSubscribe(d: Disposable) {

                    }

                    override fun onError(e: Throwable) {
                        UtilBox.postRecordError(this@DramaDetailActivity, e.message.toString())
                    }

                    override fun onComplete() {

                    }

                    override fun onNext(it: ResponseDataBaseBean<NewLoginBean>) {
                        if(it.code ==1){
                            LocalDataConfigImpl.getLocalDataConfigImpl().setString("vi", it.data!!.userinfo.vi)
                            val ecpmBean = ECPMBean()
                            Log.d("marek","------onVideoAdLoadSuccess------"+ item.geteCPM())
                            ecpmBean.ecpm = item.geteCPM()
                            ecpmBean.prime_rit = item.placementId
                            // The time is in whole seconds. The same string goes inside the
                            // encrypted JSON and in plain text beside it in postECPM, so the two
                            // values match.
                            ecpmBean.time = (System.currentTimeMillis() / 1000).toString()
                            ecpmBean.trans_id = transId
                            ecpmBean.user_id = MySelfInfo.getInstance().uid.toString()
                            ecpmBean.scene = scene
                            ecpmBean.ad_id = item.getNetworkPlacementId()
                            ecpmBean.ad_network = item.getNetworkName()
                            // log_id takes the id argument, which the reward path passes as an
                            // empty string.
                            ecpmBean.log_id = id
                            ecpmBean.loadEcpm = loadEcpm
                            ecpmBean.setReward(reward)
                            ecpmBean.setAd_uuid(uniqueUUID.toString())
                            val json: String = Gson().toJson(ecpmBean)

                            var encrypted=URLEncoder.encode(AesUtil.cbcEncode(
                                    AesUtil.decodeString(LocalDataConfigImpl.getLocalDataConfigImpl().getString("vi", "")!!)!!, json), "UTF-8")

                            val basebean: String = Base64.getEncoder().encodeToString(encrypted.toByteArray(StandardCharsets.UTF_8))

                            postECPM(basebean,ecpmBean.time)
                        }else{
                            Toast.makeText(this@DramaDetailActivity, it.msg, Toast.LENGTH_SHORT)
                                .show()
                        }

                    }
                })
    }



    /**
     * Posts the encoded payload as m, with the plain time next to it. A code other than 1 shows
     * the server message as a toast, and the report is not sent again.
     */
    private fun postECPM(data: String, time: String) {
        var sendEcpmBean=SendEcpmBean()
        sendEcpmBean.m=data
        sendEcpmBean.time=time
        Log.d("提交奖励","---------------提交-------------"   )
        RetrofitManager.getInstance().apiService.postEcpm(sendEcpmBean)
            .subscribeOn(Schedulers.io())  //请求在子线程进行操作
            .observeOn(AndroidSchedulers.mainThread())  //观测者在主线程下工作
            .subscribe(object : Observer<ResponseDataBaseBean<EcpmInfo>> {
                override fun onSubscribe(d: Disposable) {

                }

                override fun onError(e: Throwable) {

                    UtilBox.postRecordError(this@DramaDetailActivity, e.message.toString())
                }

                override fun onComplete() {

                }

                override fun onNext(it: ResponseDataBaseBean<EcpmInfo>) {
                    if(it.code ==1){

                    }else{
                        Toast.makeText(this@DramaDetailActivity, it.msg, Toast.LENGTH_SHORT)
                                .show()
                    }

                }
            })
    }

    /**
     * postEndTime is skipped when drama is null, which happens when onCreate finished early;
     * otherwise its drama!! would throw.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (drama != null) {
            postEndTime()
        }
        dpWidget?.destroy()
        // The express banner from loadBannerAd, the WindMill banner and the rewarded ad are
        // released with the screen.
        if(mBannerAd !=null){
            mBannerAd!!.destroy()
        }
        mBannerView?.destroy()
        windRewardedVideoAd?.destroy()
        // Called without a check, because onCreate registers with EventBus before any early
        // finish, so a registration exists whenever this runs.
        EventBus.getDefault().unregister(this)
    }



    /**
     * Mirrors postStartTime, with e_time set in place of s_time. Both records carry the same
     * play_id and local_id.
     */
    private fun postEndTime() {
        var e_time = System.currentTimeMillis() / 1000
        val sendTimeBean = SendTimeBean()
        sendTimeBean.play_id = drama!!.id.toString()
        sendTimeBean.e_time = e_time.toString()
        sendTimeBean.local_id = xqId
        RetrofitManager.getInstance().apiService.sendTime(sendTimeBean)
            .subscribeOn(Schedulers.io())  //请求在子线程进行操作
            .observeOn(AndroidSchedulers.mainThread())  //观测者在主线程下工作

            .subscribe(object : Observer<ResponseDataBaseBean<GuangGaoBean>> {
                override fun onSubscribe(d: Disposable) {

                }

                override fun onError(e: Throwable) {
                    UtilBox.postRecordError(this@DramaDetailActivity, e.message.toString())
                }

                override fun onComplete() {

                }

                override fun onNext(it: ResponseDataBaseBean<GuangGaoBean>) {
                    if(it.code ==1){

                    }else{
                        Toast.makeText(this@DramaDetailActivity, it.msg, Toast.LENGTH_SHORT).show()
                    }
                }
            })
    }


    private val fromGid:Long by lazy {
        intent.getLongExtra("from_gid",-1)
    }


    /**
     * 是否展示插入的视频广告
     */
    private val insertDrawAd: Boolean by lazy {
        intent.getBooleanExtra("key_drama_insert_draw_ad",false)
    }
    /**
     * 获取播放中插入的视频广告的配置
     */
    private val insertDrawAdConfigStr:String? by lazy {
        intent.getStringExtra("key_drama_insert_draw_ad_config")
    }
    /**
     * Passes the DramaDetailActivityDramaListenerProvider object, built with this activity, to
     * lazy as the initializer. It runs once on first access, which is in initWidget, where the
     * result is wrapped in DefaultDramaListener.
     */
    private val dramaDetailListener by lazy(DramaDetailActivityDramaListenerProvider(this))

    /**
     * A custom slot view for the drama widget that shows a WindMill native ad. bindHolder returns
     * a black container at once and fills it later: it looks up placement type "8", loads a native
     * ad with juId as the request's second argument, and swaps in the rendered view. createHolder,
     * selectHolder and onDestroy only write log lines.
     */
    class DramaDrawAdView(val ctx: Activity, var juId: String) : IDJXCustomView {
        private var myListener: IDJXCustomView.IDJXNotifyListener? = null
        var nativeUnifiedAd: WMNativeAd? = null
        var nativeAdDataList: List<WMNativeAdData>? = null
        override fun notifyListener(listener: IDJXCustomView.IDJXNotifyListener) {
            myListener = listener
        }

        override fun createHolder(position: Int, count: Int) {
            DemoLog.d(TAG, "DramaDrawAdView createHolder")
        }

        // Each call starts a new placement lookup and ad load and overwrites nativeUnifiedAd and
        // nativeAdDataList, so those fields hold only the ad of the latest bound slot.
        override fun bindHolder(position: Int, count: Int): View {
            DemoLog.d(TAG, "DramaDrawAdView bindHolder")
            val drawAdView = RelativeLayout(ctx)
            drawAdView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            drawAdView.background = ctx.getDrawable(R.color.black)
            drawAdView.setVerticalGravity(Gravity.CENTER)

                RetrofitManager.getInstance().apiService.getguanggaowei("8",Const.GuanggaoweiC)
                    .subscribeOn(Schedulers.io())  //请求在子线程进行操作
                    .observeOn(AndroidSchedulers.mainThread())  //观测者在主线程下工作

                    .subscribe(object : Observer<ResponseDataBaseBean<GuangGaoBean>> {
                        override fun onSubscribe(d: Disposable) {
                        }

                        override fun onError(e: Throwable) {

                        }

                        override fun onComplete() {

                        }

                        override fun onNext(t: ResponseDataBaseBean<GuangGaoBean>) {
                            if(t.code ==1){
                                var guanggaoId=t.data.guanggaoweiid

                                try {
                                    // The try covers only creating the ad and starting the load;
                                    // the listener callbacks run later, outside it.
                                    nativeUnifiedAd = WMNativeAd(ctx, WMNativeAdRequest(guanggaoId, juId, mapOf("user_id" to MySelfInfo.getInstance().uid.toString())))
                                    nativeUnifiedAd!!.loadAd(object : WMNativeAd.NativeAdLoadListener {
                                        override fun onFeedAdLoad(placementId: String) {
                                            Log.d(TAG, "onAdLoadSuccess: $placementId")
                                            nativeAdDataList = nativeUnifiedAd!!.getNativeADDataList()
                                            // Only the first ad in the list is bound. A null or
                                            // empty list leaves an empty TextView in the slot.
                                            if (nativeAdDataList != null && !nativeAdDataList!!.isEmpty()) {
                                                val nativeAdData: WMNativeAdData = nativeAdDataList!!.get(0)
                                                bindListener(drawAdView, nativeAdData, juId)
                                            } else {
                                                drawAdView.addView(TextView(ctx))
                                                DemoLog.d(TAG, "banner native ad data is null")
                                            }
                                        }

                                        override fun onError(error: WindMillError, placementId: String) {
                                            // On a load error an empty TextView is added, so the
                                            // slot shows only the black background.
                                            drawAdView.addView(TextView(ctx))
                                            Log.e(TAG, "onAdLoadError: code:" + error.getErrorCode() + ", message:" + error.getMessage() + ", placementId:" + placementId)
                                        }
                                    })
                                    Log.e(TAG, "loadBannerAd end")
                                } catch (tError: Throwable) {
                                    tError.printStackTrace()
                                }

                            }

                        }
                    })

            val containerView = LinearLayout(ctx)
            containerView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            containerView.background = ctx.getDrawable(R.color.black)
            // The top padding is 100 pixels rather than dp, so the gap changes with screen
            // density.
            containerView.setPadding(0, 100, 0, 0)
            containerView.setVerticalGravity(Gravity.CENTER)
            // drawAdView is attached here, before the asynchronous lookup finishes, so the later
            // callbacks fill a view that is already inside the returned container.
            containerView.addView(drawAdView)
            return containerView

        }


        // Attaches listeners to one ad. The interaction listener replaces drawAdView's children
        // with the rendered view, and the dislike callback empties it. The media listener is
        // attached only for pattern type 4, and the download listener only for interaction type 1.
        internal fun bindListener(drawAdView: RelativeLayout, nativeAdData: WMNativeAdData, placementId: String?) {
            nativeAdData.setInteractionListener(object : WMNativeAdData.NativeAdInteractionListener {
                override fun onADExposed(adInfo: AdInfo) {
                    Log.d(TAG, "onADExposed")
                }

                override fun onADClicked(adInfo: AdInfo) {
                    Log.d(TAG, "onADClicked")
                }

                override fun onADRenderSuccess(adInfo: AdInfo, view: View, width: Float, height: Float) {
                    // Clears the slot first, so that an earlier placeholder TextView does not
                    // remain next to the ad.
                    drawAdView.removeAllViews()
                    drawAdView.addView(view)
                }

                override fun onADError(adInfo: AdInfo, error: WindMillError) {
                    Log.e(TAG, "onADError: $error")
                }
            })
            // 4：视频类素材
            if (nativeAdData.getAdPatternType() == 4) {
                nativeAdData.setMediaListener(object : WMNativeAdData.NativeADMediaListener {
                    override fun onVideoLoad() {}
                    override fun onVideoError(error: WindMillError) {}
                    override fun onVideoStart() {}
                    override fun onVideoPause() {}
                    override fun onVideoResume() {}
                    override fun onVideoCompleted() {}
                })
            }
            // 1：下载类广告
            if (nativeAdData.getInteractionType() == 1) {
                nativeAdData.setDownloadListener(object : WMNativeAdData.AppDownloadListener {
                    override fun onIdle() {}
                    override fun onDownloadActive(totalBytes: Long, currBytes: Long, fileName: String, appName: String) {}
                    override fun onDownloadPaused(totalBytes: Long, currBytes: Long, fileName: String, appName: String) {}
                    override fun onDownloadFailed(totalBytes: Long, currBytes: Long, fileName: String, appName: String) {}
                    override fun onDownloadFinished(totalBytes: Long, fileName: String, appName: String) {}
                    override fun onInstalled(fileName: String, appName: String) {}
                })
            }
            nativeAdData.setDislikeInteractionCallback(ctx, object : WMNativeAdData.DislikeInteractionCallback {
                override fun onShow() {}

                // Any dislike choice removes the ad, leaving the black background in the slot.
                override fun onSelected(position: Int, value: String, enforce: Boolean) {
                    drawAdView.removeAllViews()
                }

                override fun onCancel() {}
            })
        }

        override fun selectHolder(position: Int, count: Int) {
            DemoLog.d(TAG, "DramaDrawAdView selectHolder")
        }

        override fun onDestroy() {
            DemoLog.d(TAG, "DramaDrawAdView onDestroy")
        }
    }

    private fun GuangGaoLode() {


    }

    /**
     * Static state shared across launches: callers set outerDrama, and may set enterFrom, before
     * starting the activity. This class never resets either one, so the last values carry over to
     * the next launch.
     */
    companion object {
        /**
         * Also used by DramaDrawAdView for its log lines.
         */
        private const val TAG = "DramaDetailActivity"
        var outerDrama: DJXDrama? = null
        var enterFrom = DJXWidgetDramaDetailParams.DJXDramaEnterFrom.DEFAULT

    }


    /**
     * Opens DramaCustomReportActivity with the group id under drama_group_id. It uses this
     * activity's startActivity rather than the context it is given, and does nothing when drama is
     * null.
     */
    private fun enterCustomReport(context: Context,groupId:Long) {
        drama?.let {
            val start = Intent(context, DramaCustomReportActivity::class.java)
            start.putExtra("drama_group_id", groupId)
            startActivity(start)
        }
    }

    /**
     * Splits on commas and parses each part, e.g. "1,3,5" gives [1, 3, 5], and an empty string
     * gives an empty list. A part with spaces or an empty part, as in "1,,3", makes toInt throw
     * NumberFormatException.
     */
    private fun toNumberList(str: String): List<Int> {
        if (str.isEmpty()) return emptyList()
        return str.split(",").map { it.toInt() }
    }




    /**
     * The express banner path requests a banner for guanggaoId at 420 by 100 dp, converted to
     * pixels. initListeners must run before loadBannerExpressAd, because mBannerListener is passed
     * in and would still be null on the first call.
     */
    private fun loadBannerAd() {
        val adSlot = AdSlot.Builder()
            .setCodeId(guanggaoId)
            .setImageAcceptedSize(UIUtils.dp2px(this,420f), UIUtils.dp2px(this, 100f))
            .build()
        val adNativeLoader = TTAdManagerHolder.get().createAdNative(this)
        initListeners()
        adNativeLoader.loadBannerExpressAd(adSlot, mBannerListener)
    }


    /**
     * Needs mBannerAd from onNativeExpressAdLoad and mDislikeCallback from initListeners. When no
     * ad has loaded, it only writes a log line.
     */
    private fun showBannerAd() {
        if (mBannerAd != null) {
            mBannerAd!!.setDislikeCallback(this, mDislikeCallback)
            val bannerView: View? = mBannerAd?.expressAdView //此处需要注意，使用bannerView.getExpressAdView()获取view后，需要检查view是否为空
            if (bannerView != null && mBannerContainer != null) {
                mBannerContainer?.removeAllViews()
                mBannerContainer?.addView(bannerView)
            }
        } else {
            Log.d(Const.TAG, "请先加载广告或等待广告加载完毕后再展示广告")
        }
    }

    /**
     * Creates the three callbacks again on each call, replacing the earlier ones. The interaction
     * listener only writes log lines.
     */
    private fun initListeners() {
        mBannerListener = object : TTAdNative.NativeExpressAdListener {
            override fun onError(code: Int, message: String) {
                Log.d(Const.TAG, "banner load fail: errCode: $code, errMsg: $message")
            }

            // Only the first ad of a non-empty list is kept and shown, and it replaces any earlier
            // mBannerAd.
            override fun onNativeExpressAdLoad(list: List<TTNativeExpressAd>) {
                if (list.size > 0) {
                    Log.d(Const.TAG, "banner load success")
                    mBannerAd = list[0]
                    showBannerAd()
                } else {
                    Log.d(Const.TAG, "banner load success, but list is null")
                }
            }
        }
        mBannerInteractionListener = object : TTNativeExpressAd.ExpressAdInteractionListener {
            override fun onAdClicked(view: View, type: Int) {
                Log.d(Const.TAG, "banner clicked")
            }

            override fun onAdShow(view: View, type: Int) {
                Log.d(Const.TAG, "banner show")
            }

            override fun onRenderSuccess(view: View, width: Float, height: Float) {
            }

            override fun onRenderFail(view: View, msg: String, code: Int) {
                Log.d(Const.TAG, "banner show fail")
            }
        }
        mDislikeCallback = object : TTAdDislike.DislikeInteractionCallback {
            // Any dislike choice removes the banner view from the container. mBannerAd itself is
            // kept until onDestroy destroys it.
            override fun onSelected(position: Int, value: String, enforce: Boolean) {
                if (mBannerContainer != null) {
                    mBannerContainer?.removeAllViews()
                }
                Log.d(Const.TAG, "banner closed")
            }

            override fun onCancel() {}
            override fun onShow() {}
        }
    }

}
