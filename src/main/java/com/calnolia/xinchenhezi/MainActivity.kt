/*
 * Hosts the main screen: a RecyclerView tab bar whose positions map one-to-one onto the fragments
 * list, and a container where replaces() hides the current fragment and shows the chosen one.
 * onCreate sets a transparent status bar and stores the device brand, model and an OAID with its
 * hashes in LocalDataConfigImpl. It then starts three Retrofit/RxJava requests that run on the IO
 * scheduler and deliver results on the main thread: a version check, a user-info refresh and an ad
 * slot lookup that loads and shows a WindMill interstitial. EventBus string messages switch
 * between the content area and a no-network view, and onResume opens TeenagersActivity once
 * tracked usage reaches an hour while isqsn is set. Registrations made in onCreate are undone in
 * onDestroy.
 */
package com.calnolia.xinchenhezi

import android.annotation.SuppressLint
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.Toast

import androidx.annotation.RequiresApi
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.GridLayoutManager

import com.calnolia.xinchenhezi.bean.Const
import com.calnolia.xinchenhezi.bean.ResponseDataBaseBean
import com.calnolia.xinchenhezi.main.MyDramaDrawFragment
import com.calnolia.xinchenhezi.main.MyVideoDrawFragment
import com.calnolia.xinchenhezi.model.MySelfInfo
import com.calnolia.xinchenhezi.netword.RetrofitManager
import com.calnolia.xinchenhezi.newactivity.NewDramaDrawFragment1
import com.calnolia.xinchenhezi.newactivity.NewFuliFragment
import com.calnolia.xinchenhezi.newactivity.NewMyFragment
import com.calnolia.xinchenhezi.newactivity.NewTheaterFragment
import com.calnolia.xinchenhezi.newactivity.NewTheaterFragment1
import com.calnolia.xinchenhezi.newactivity.TheaterFragment
import com.calnolia.xinchenhezi.newactivity.WallPaperFragment
import com.calnolia.xinchenhezi.newactivity.activity.TeenagersActivity
import com.calnolia.xinchenhezi.newactivity.adapter.TableAdapter
import com.calnolia.xinchenhezi.newactivity.bean.GuangGaoBean
import com.calnolia.xinchenhezi.newactivity.bean.NewLoginBean
import com.calnolia.xinchenhezi.newactivity.bean.SysConfigBean
import com.calnolia.xinchenhezi.newactivity.bean.TableBean
import com.calnolia.xinchenhezi.newactivity.fragment.MyWebFragment
import com.calnolia.xinchenhezi.newactivity.fragment.StoreFragment
import com.calnolia.xinchenhezi.newactivity.fragment.ToolFragment
import com.calnolia.xinchenhezi.newactivity.util.NetworkChangeReceiver
import com.calnolia.xinchenhezi.util.AppUsageHelper
import com.calnolia.xinchenhezi.util.AppUtils
import com.calnolia.xinchenhezi.util.OaidHelper
import com.calnolia.xinchenhezi.util.UpdateApkHelper
import com.calnolia.xinchenhezi.util.UtilBox
import com.calnolia.xinchenhezi.utils.LocalDataConfigImpl
import com.calnolia.xinchenhezi.view.DialogQSNName
import com.google.gson.Gson
import com.ss.ttvideoengine.AppInfo
import com.windmill.sdk.WindMillError
import com.windmill.sdk.interstitial.WMInterstitialAd
import com.windmill.sdk.interstitial.WMInterstitialAdListener
import com.windmill.sdk.interstitial.WMInterstitialAdRequest
import com.windmill.sdk.models.AdInfo

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.HashMap

import kotlinx.android.synthetic.main.activity_main.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MainActivity : FragmentActivity() {
    /**
     * Registered for connectivity-change broadcasts in onCreate and unregistered in onDestroy; the
     * two calls must stay paired, because unregisterReceiver throws IllegalArgumentException for a
     * receiver that is not registered.
     */
    private val networkChangeReceiver = NetworkChangeReceiver()

    /**
     * Created in getinitTabs. Its index is given the same value as the activity's index before
     * each replaces() call.
     */
    private var adapter: TableAdapter? = null
    private val mTitles: MutableList<String> = ArrayList()
    private val mRes: MutableList<Pair<Drawable, Drawable>> = ArrayList()

    /**
     * Parsed from the raw resource on first access only; the lazy delegate keeps the result, so
     * later reads return the same certificate object.
     */
    val myCrt: X509Certificate by lazy { getCrt(R.raw.keep) }

    /**
     * Reads one certificate from a raw resource. use closes the stream even when parsing throws,
     * and malformed data surfaces as a CertificateException from generateCertificate.
     */
    private fun getCrt(raw: Int): X509Certificate {
        val cf = CertificateFactory.getInstance("X.509")
        var cert: X509Certificate
        resources.openRawResource(raw).use {
            cert = cf.generateCertificate(it) as X509Certificate
        }
        return cert
    }

    private var wallpaperFragment: WallPaperFragment? = null
    private var webViewFragment: MyWebFragment? = null
    /**
     * Created in getCP only after the ad slot request returns code 1, so it stays null until then;
     * onDestroy calls destroy on it.
     */
    var windInterstitialAd: WMInterstitialAd? = null
    /**
     * Position of the fragment currently shown; replaces() compares it with index and updates it
     * after committing.
     */
    var currIndex = 0
    /**
     * Requested tab position, set by a tab click or the EventBus message before replaces() runs;
     * it indexes both the tab adapter and fragments.
     */
    var index = 0

    private var theaterFragment = TheaterFragment()
    private var newTheaterFragment1 = NewTheaterFragment1()
    private var newTheaterFragment = NewTheaterFragment()
    private var myDramaDrawFragment = MyDramaDrawFragment()
    private var toolFragment = ToolFragment()
    private var storeFragment = StoreFragment()
    private var newDramaDrawFragment = NewDramaDrawFragment1()
    private var myVideoDrawFragment = MyVideoDrawFragment()
    private var newMyFragment = NewMyFragment()

    private var fuliFragment = NewFuliFragment()
    private var myFragment = NewMyFragment()

    /**
     * Filled by fragment() in tab order: wallpaper, tool, mine. Position i must correspond to tab
     * i of getinitTabs, because replaces() indexes this list with the clicked tab position.
     */
    private val fragments = ArrayList<Fragment>()
    /**
     * Set in fragment(); replaces() dereferences it with !!, so replaces() relies on initTabs
     * having run.
     */
    private var fragmentManager: FragmentManager? = null
    /**
     * Latest non-empty OAID delivered to the OaidHelper callback, also written to preferences
     * under oaid.
     */
    private var oid = ""

    /**
     * Holds the yyyy-MM-dd date string read from preferences in onCreate. The ad callback shows
     * the interstitial directly when it equals today, otherwise it shows DialogQSNName first. The
     * dialog callbacks write today's date only to preferences, so this field picks it up on the
     * next onCreate.
     */
    var firstTimeBox: String = ""
    /**
     * Reread from preferences in onCreate and again in each onResume, so a change made in another
     * screen takes effect on return.
     */
    private var isqsn = false

    /** The interstitial slot request of getCP; onDestroy disposes it if it is still running. */
    private var cpDisposable: Disposable? = null

    /**
     * Undoes each registration from onCreate: EventBus, the receiver, the pending ad slot request
     * and the interstitial, before the framework finishes destruction.
     */
    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        unregisterReceiver(networkChangeReceiver)
        cpDisposable?.dispose()
        windInterstitialAd?.destroy()
        super.onDestroy()

    }

    /**
     * ThreadMode.MAIN delivers posts on the main thread, so views can be toggled directly. The 去看剧
     * message forces tab 1, the ToolFragment, and hides the no-network layer. The two network
     * messages only swap the visibility of ll_count and rl_wwl and leave the selected tab
     * unchanged. Any other string is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(message: String) {
        if (message == "去看剧") {
            ll_count!!.visibility = View.VISIBLE
            rl_wwl!!.visibility = View.GONE
            index = 1
            // The adapter is synced before replaces(), which returns early when tab 1 is already
            // showing.
            adapter!!.index = index

            replaces()

        } else if (message == "无网络") {
            rl_wwl!!.visibility = View.VISIBLE
            ll_count.visibility = View.GONE
        } else if (message == "有网络") {
            rl_wwl.visibility = View.GONE
            ll_count.visibility = View.VISIBLE

        }

    }

    /**
     * Startup order matters: EventBus is registered before the tabs exist, and getCP runs after
     * setInfo. The ad request therefore reads whatever uid MySelfInfo holds at that moment, which
     * may come from before getUserInfo's asynchronous response.
     */
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Lets content draw behind a transparent status bar and asks for dark status-bar icons
        // through the light-status-bar flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val decorView = window.decorView
            val option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            decorView.systemUiVisibility = option
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.TRANSPARENT
        }
        setContentView(R.layout.activity_main)
        EventBus.getDefault().register(this)
        isqsn = LocalDataConfigImpl.getLocalDataConfigImpl().getBoolean("isqsn", false)

        firstTimeBox = LocalDataConfigImpl.getLocalDataConfigImpl().getString("firstTimeBox", "")

        //获取厂商
        val manufacturer = android.os.Build.BRAND

        //获取手机型号
        val model = android.os.Build.MODEL

        try {
            val versioncode = LocalDataConfigImpl.getLocalDataConfigImpl().getString("versioncode", "")
            // OaidHelper reports the id through this callback, and empty ids are ignored so
            // earlier stored values are kept. The id is hashed with versioncode by StringToMD5,
            // and that result is hashed again by MD5. Each step catches its own exception, so a
            // failure leaves that variable at its initial value, and both values are still saved.
            val oaid = OaidHelper { oaId ->
                if (!TextUtils.isEmpty(oaId)) {
                    oid = oaId
                    //计算MD5值
                    var uploadOpensm = ""
                    var oaidmd5: String? = ""
                    try {
                        uploadOpensm = UtilBox.StringToMD5(oid, versioncode)

                    } catch (e1: Exception) {
                        e1.printStackTrace()
                    }
                    try {
                        oaidmd5 = UtilBox.MD5(uploadOpensm, "UTF-8")

                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    LocalDataConfigImpl.getLocalDataConfigImpl().setString("oaid", oid)
                    LocalDataConfigImpl.getLocalDataConfigImpl().setString("oaidmd5", oaidmd5)

                }
            }
            // CallFromReflect starts the lookup; only its return value is logged here, and the id
            // itself arrives through the callback. Any exception is caught below so the rest of
            // onCreate still runs.
            Log.d(
                "sigmob",
                "load oaid return value: " + oaid.CallFromReflect(this)
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Brand and model are stored on every launch, whether or not the OAID lookup succeeded.
        LocalDataConfigImpl.getLocalDataConfigImpl().setString("brand", manufacturer)
        LocalDataConfigImpl.getLocalDataConfigImpl().setString("model", model)




        // The version check is skipped once is_update is true in preferences; this class never
        // writes that flag.
        if (!LocalDataConfigImpl.getLocalDataConfigImpl().getBoolean("is_update", false)) {
            getVersionCheck()
        }
        setInfo()

        initTabs()

        getCP()

        // The receiver is registered after the tabs exist and unregistered in onDestroy.
        val intentFilter = IntentFilter()
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE")
        registerReceiver(networkChangeReceiver, intentFilter)


    }

    /**
     * Returns true once today's usage since qsnStartTime reaches 60 minutes. The helper's value is
     * divided by 60000 as milliseconds, using integer division: 3,600,000 gives 60 and true, while
     * 3,599,999 gives 59 and false. When no start time is stored, the result is false.
     */
    private fun selectTime(): Boolean {
        //获取到APP开始运行时的时间
        val startTime: Long = LocalDataConfigImpl.getLocalDataConfigImpl().getLong("qsnStartTime", 0L)

        //通过计算获取当前APP的运行时间
        var allTime = 0L
        if (startTime != 0L) {
            allTime = AppUsageHelper.getStatsInfoOfToday(this, startTime) / (1000 * 60)
            Log.e("AppActiveTime", "开始" + allTime)
            Log.e("AppActiveTime", "开始" + startTime)
        }
        return allTime >= 60
    }

    override fun onResume() {
        super.onResume()
        // Reread here so a change made in another screen applies without recreating this activity.
        // When the limit is reached, TeenagersActivity starts and timeout is set to true, and this
        // repeats on every resume while the limit stays reached.
        isqsn = LocalDataConfigImpl.getLocalDataConfigImpl().getBoolean("isqsn", false)
        if (isqsn) {
            if (selectTime()) {
                startActivity(Intent(this, TeenagersActivity::class.java))
                LocalDataConfigImpl.getLocalDataConfigImpl().setBoolean("timeout", true)
            }
        }
    }

    /**
     * Asks the server for ad slot data with the fixed arguments 3 and Const.GuanggaoweiC. On code
     * 1 it builds a WMInterstitialAdRequest from the returned guanggaoweiid and the current uid,
     * attaches the listener and calls loadAd. Other codes are silently ignored, and request errors
     * go to postRecordError.
     */
    private fun getCP() {
        RetrofitManager.getInstance()?.apiService!!.getguanggaowei("3", Const.GuanggaoweiC)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object :
                Observer<ResponseDataBaseBean<GuangGaoBean>> {
                override fun onSubscribe(d: Disposable) {
                    // Kept so that onDestroy can dispose it; after disposal the observer receives
                    // no further onNext.
                    cpDisposable = d
                }
                override fun onNext(responseDataBaseBean: ResponseDataBaseBean<GuangGaoBean>) {
                    if (responseDataBaseBean.code == 1) {
                        val options: MutableMap<String, Any> = HashMap()
                        options["user_id"] = MySelfInfo.getInstance().uid.toString()

                        val request = WMInterstitialAdRequest(
                            responseDataBaseBean.data.guanggaoweiid, MySelfInfo.getInstance().uid.toString(),
                            options
                        )
                        //将request传入初始化实例中
                        windInterstitialAd = WMInterstitialAd(this@MainActivity, request)
                        //监听回调
                        windInterstitialAd!!.setInterstitialAdListener(object :
                            WMInterstitialAdListener {
                            // Chooses how to show the loaded ad by comparing today's yyyy-MM-dd
                            // string with firstTimeBox. On the same day, the ad shows at once if
                            // isReady. On any other value, DialogQSNName appears: either button
                            // records today in preferences and then shows the ad, and goTeenagers
                            // also opens TeenagersActivity.
                            override fun onInterstitialAdLoadSuccess(placementId: String) {
                                Log.d("lance", "------onInterstitialAdLoadSuccess------$placementId")
                                val date = Date(System.currentTimeMillis())
                                // A new formatter is built on each callback and uses the default
                                // locale.
                                val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
                                val time = simpleDateFormat.format(date)
                                if (time == firstTimeBox) {
                                    val showOptions: MutableMap<String, String> = HashMap()

                                    if (windInterstitialAd != null && windInterstitialAd!!.isReady) {
                                        windInterstitialAd!!.show(this@MainActivity, showOptions)
                                    } else {
                                        Log.d("lance", "------Ad is not Ready------")
                                    }
                                } else {
                                    DialogQSNName(this@MainActivity, "",
                                        object : DialogQSNName.setOnDialogClickListener {
                                            @SuppressLint("LogNotTimber")
                                            override fun onClick(v: View?) {
                                                LocalDataConfigImpl.getLocalDataConfigImpl().setString("firstTimeBox", time)
                                                val showOptions1: MutableMap<String, String> = HashMap()

                                                if (windInterstitialAd != null && windInterstitialAd!!.isReady) {
                                                    windInterstitialAd!!.show(this@MainActivity, showOptions1)
                                                } else {
                                                    Log.d("lance", "------Ad is not Ready------")
                                                }
                                            }
                                            @SuppressLint("LogNotTimber")
                                            override fun goTeenagers(v: View?) {
                                                LocalDataConfigImpl.getLocalDataConfigImpl().setString("firstTimeBox", time)
                                                val showOptions1: MutableMap<String, String> = HashMap()
                                                if (windInterstitialAd != null && windInterstitialAd!!.isReady) {
                                                    windInterstitialAd!!.show(this@MainActivity, showOptions1)
                                                } else {
                                                    Log.d("lance", "------Ad is not Ready------")
                                                }
                                                // Started right after show(), so the ad and
                                                // TeenagersActivity are requested back to back.
                                                TeenagersActivity.startActivity(this@MainActivity)
                                            }
                                        })
                                }
                            }

                            override fun onInterstitialAdPlayStart(adInfo: AdInfo) {
                                Log.d("lance", "------onInterstitialAdPlayStart------" + adInfo.placementId)
                            }

                            override fun onInterstitialAdPlayEnd(adInfo: AdInfo) {
                                Log.d("lance", "------onInterstitialAdPlayEnd------" + adInfo.placementId)
                            }

                            override fun onInterstitialAdClicked(adInfo: AdInfo) {
                                Log.d("lance", "------onInterstitialAdClicked------" + adInfo.placementId)
                            }

                            override fun onInterstitialAdClosed(adInfo: AdInfo) {
                                Log.d("lance", "------onInterstitialAdClosed------" + adInfo.placementId)
                            }

                            // Load failures are reported through postRecordError, with the error
                            // message asserted non-null.
                            override fun onInterstitialAdLoadError(error: WindMillError, placementId: String) {
                                Log.d("lance", "------onInterstitialAdLoadError------$error:$placementId")
                                UtilBox.postRecordError(this@MainActivity, error.message!!)
                            }

                            override fun onInterstitialAdPlayError(windMillError: WindMillError, placementId: String) {
                                Log.d("lance", "------onInterstitialAdPlayError------$windMillError:$placementId")
                            }
                        })
                        windInterstitialAd!!.loadAd()

                    }
                }


                override fun onError(e: Throwable) {
                    UtilBox.postRecordError(this@MainActivity, e.message.toString())
                }

                override fun onComplete() {}

            })
    }


    /**
     * Fetches the system config and passes the server's appversioncode and android_download_url to
     * UpdateApkHelper.checkVersion. A code other than 1 shows the server message as a toast
     * through AppInfo.mContext, and request errors go to postRecordError.
     */
    private fun getVersionCheck() {
        RetrofitManager.getInstance()?.apiService!!.getsysConfig()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object :
                Observer<ResponseDataBaseBean<SysConfigBean>> {
                override fun onSubscribe(d: Disposable) {}
                override fun onNext(responseDataBaseBean: ResponseDataBaseBean<SysConfigBean>) {
                    if (responseDataBaseBean.code == 1) {
                        UpdateApkHelper.getInstance().checkVersion(
                            this@MainActivity,
                            responseDataBaseBean.data.appversioncode,
                            responseDataBaseBean.data.android_download_url
                        )

                    } else {
                        Toast.makeText(AppInfo.mContext, responseDataBaseBean.msg, Toast.LENGTH_SHORT).show()

                    }
                }

                override fun onError(e: Throwable) {
                    UtilBox.postRecordError(this@MainActivity, e.message.toString())
                }

                override fun onComplete() {}

            })
    }

    /**
     * 设置用户信息
     */
    private fun setInfo() {
        // Only a logged-in user triggers the refresh. getUserInfo calls this again after clearing
        // the session, so the chain stops only if AppUtils.isLogin() returns false after the
        // reset.
        if (AppUtils.isLogin()) {
            getUserInfo()
        }
    }

    /**
     * Refreshes the session with the stored token. Code 1 with userinfo stores the new token and
     * the whole response as JSON under login_bean, copies the profile into MySelfInfo and marks it
     * logged in. Code 1 without userinfo, or code 4001, resets MySelfInfo and the Retrofit token
     * and then calls setInfo. Any other code shows the message as a toast.
     */
    private fun getUserInfo() {
        val token = LocalDataConfigImpl.getLocalDataConfigImpl().getString("token", "")

        RetrofitManager.getInstance()?.apiService!!.getUserInfo(token)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object :
                Observer<ResponseDataBaseBean<NewLoginBean>> {
                override fun onSubscribe(d: Disposable) {}
                override fun onNext(responseDataBaseBean: ResponseDataBaseBean<NewLoginBean>) {
                    if (responseDataBaseBean.code == 1) {
                        if (responseDataBaseBean.data!!.userinfo != null) {
                            LocalDataConfigImpl.getLocalDataConfigImpl()
                                .setString("token", responseDataBaseBean.data!!.userinfo.token)
                            LocalDataConfigImpl.getLocalDataConfigImpl().setString("login_bean", Gson().toJson(responseDataBaseBean))
                            // user_id, id and is_vip are asserted non-null; the remaining fields
                            // are copied as they arrive.
                            MySelfInfo.getInstance()?.uid = responseDataBaseBean.data!!.userinfo.user_id!!
                            MySelfInfo.getInstance()?.avatar = responseDataBaseBean.data!!.userinfo.avatar
                            MySelfInfo.getInstance()?.id = responseDataBaseBean.data!!.userinfo.id!!
                            MySelfInfo.getInstance()?.is_vip = responseDataBaseBean.data!!.userinfo.is_vip()!!
                            MySelfInfo.getInstance()?.mobile = responseDataBaseBean.data!!.userinfo.mobile
                            MySelfInfo.getInstance()?.money = responseDataBaseBean.data!!.userinfo.money
                            MySelfInfo.getInstance()?.nickname = responseDataBaseBean.data!!.userinfo.nickname
                            MySelfInfo.getInstance()?.username = responseDataBaseBean.data!!.userinfo.username
                            MySelfInfo.getInstance()?.bind_ali_account = responseDataBaseBean.data!!.userinfo.bind_ali_account
                            MySelfInfo.getInstance()?.bind_ali_name = responseDataBaseBean.data!!.userinfo.bind_ali_name
                            MySelfInfo.getInstance()?.playcount = responseDataBaseBean.data!!.userinfo.playcount
                            MySelfInfo.getInstance()?.setLogin(true)
                        } else {
                            MySelfInfo.getInstance()?.reset(this@MainActivity)
                            RetrofitManager.getInstance()?.resetToken()

                            Log.e("网络请求", responseDataBaseBean.msg)
                            setInfo()
                        }
                    } else if (responseDataBaseBean.code == 4001) {
                        MySelfInfo.getInstance()?.reset(this@MainActivity)
                        RetrofitManager.getInstance()?.resetToken()

                        Log.e("网络请求", responseDataBaseBean.msg)
                        setInfo()
                    } else {
                        Toast.makeText(AppInfo.mContext, responseDataBaseBean.msg, Toast.LENGTH_SHORT).show()
                        Log.e("网络请求", responseDataBaseBean.msg)

                    }
                }

                override fun onError(e: Throwable) {
                    UtilBox.postRecordError(this@MainActivity, e.message.toString())
                }

                override fun onComplete() {}

            })

    }


    /**
     * 底部Tab
     */
    private fun initTabs() {
        getinitTabs()
    }

    /**
     * 底部Tab
     */
    private fun getinitTabs() {

        // Builds three fixed tabs. Their order must match the order in which fragment() adds
        // fragments, since a click position indexes both lists.
        val data = ArrayList<TableBean?>()
        val bean = TableBean()
        bean.name = "壁纸"

        data.add(bean)
        val bean1 = TableBean()
        bean1.name = "小工具"

        data.add(bean1)

        val bean3 = TableBean()
        bean3.name = "我的"
        data.add(bean3)

        // The span count equals the tab count, so all three tabs sit in one row of equal-width
        // cells.
        val manager = GridLayoutManager(AppInfo.mContext, data.size)

        rv_table.layoutManager = manager

        // Falls back to this activity when no shared context is set, because the adapter below
        // takes the context with !!.
        if (AppInfo.mContext == null) {
            AppInfo.mContext = this@MainActivity
        }
        // The third argument starts the adapter on tab 0, matching currIndex and the fragment that
        // fragment() shows first.
        adapter = TableAdapter(AppInfo.mContext!!, data, 0)
        rv_table.adapter = adapter
        // A click updates index and the adapter, and then replaces() swaps the fragment. Clicking
        // the current tab changes nothing because replaces() returns early.
        adapter?.setOnItemClickListener1(object : TableAdapter.OnItemClickListener {
            override fun onItemClick(v: View?, position: Int) {
                index = position
                adapter!!.index = index
                replaces()

                // The h5_url is handed to webViewFragment as param1 only for a tab whose
                // class_name is WebFragment.
                if (data[position]!!.class_name.equals("WebFragment")) {
                    val bundle = Bundle()
                    bundle.putString("param1", data[position]?.h5_url)

                    webViewFragment!!.arguments = bundle
                }

            }
        })
        adapter?.setNewData(data)

        // Builds the fragment list after the adapter exists, so tab 0's fragment is visible at
        // start.
        fragment(data)


    }

    /**
     * Creates fresh wallpaper, tool and my fragments, appends them in tab order and adds only the
     * first one to rl_main. replaces() adds each of the others on its first selection.
     */
    private fun fragment(data: ArrayList<TableBean?>) {

            wallpaperFragment = WallPaperFragment()
            fragments.add(wallpaperFragment!!)

            toolFragment = ToolFragment()
            fragments.add(toolFragment)

            myFragment = NewMyFragment()
            fragments.add(myFragment)



        fragmentManager = supportFragmentManager

        // A plain commit works here because onCreate runs before any state is saved.
        supportFragmentManager.beginTransaction().add(R.id.rl_main, fragments[0])
            .show(fragments[0]).commit()
    }


    /**
     * Switches the visible fragment from currIndex to index in one transaction: it hides the
     * current one, adds the target on first use, then shows it. Hidden fragments stay added, so
     * their state survives tab switches. commitAllowingStateLoss lets a switch that arrives after
     * onSaveInstanceState go through instead of throwing.
     */
    private fun replaces() {
        // Returns early on the same tab, so the fragment on screen is never hidden and re-shown.
        if (index == currIndex) return
        val beginTransaction = fragmentManager!!.beginTransaction()
        beginTransaction.hide(fragments[currIndex])
        if (!fragments[index].isAdded) {
            beginTransaction.add(R.id.rl_main, fragments[index])
        }
        beginTransaction.show(fragments[index]).commitAllowingStateLoss()
        currIndex = index
    }

    /**
     * Clearing the bundle after super discards everything just saved, including fragment state. A
     * recreated activity therefore gets an empty bundle, and fragment() builds new instances
     * rather than sitting next to restored ones.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.clear()
    }

}
