/*
 * Shows a swipeable pager of wallpapers from the shared companion list, starting at the intent's
 * "index", with a collection toggle, a banner ad and a download button. Swiping near the end
 * fetches one more page from one of two endpoints chosen by changjing, and appends it to the same
 * list the adapter displays. The download button runs a chain of server calls: a placement lookup,
 * getAd, then getUserInfo, which stores "vi" before a rewarded video is loaded and shown. When
 * that video closes, the current page's image is saved through ImageSaver. Separately,
 * onVideoRewarded sends an encrypted ECPMBean report, and goldnum and waitGold settle whether that
 * reply or the close callback builds the DialogRedPack.
 */
package com.calnolia.xinchenhezi.newactivity

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.Toast

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager

import com.calnolia.xinchenhezi.R
import com.calnolia.xinchenhezi.bean.Const
import com.calnolia.xinchenhezi.bean.ResponseDataBaseBean
import com.calnolia.xinchenhezi.model.MySelfInfo
import com.calnolia.xinchenhezi.netword.RetrofitManager
import com.calnolia.xinchenhezi.newactivity.adapter.WallPaperDetailAdapter1
import com.calnolia.xinchenhezi.newactivity.bean.CollectionBean
import com.calnolia.xinchenhezi.newactivity.bean.ECPMBean
import com.calnolia.xinchenhezi.newactivity.bean.EcpmInfo
import com.calnolia.xinchenhezi.newactivity.bean.GuangGaoBean
import com.calnolia.xinchenhezi.newactivity.bean.NewLoginBean
import com.calnolia.xinchenhezi.newactivity.bean.RecordErrorEntity
import com.calnolia.xinchenhezi.newactivity.bean.SendEcpmBean
import com.calnolia.xinchenhezi.newactivity.bean.WallPaperListBean
import com.calnolia.xinchenhezi.newactivity.util.AesUtil
import com.calnolia.xinchenhezi.newactivity.util.CountDownTimerUtils1
import com.calnolia.xinchenhezi.newactivity.util.DialogRedPack
import com.calnolia.xinchenhezi.newactivity.util.ImageSaver
import com.calnolia.xinchenhezi.util.AdUtilBox
import com.calnolia.xinchenhezi.util.AppUtils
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

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_wallpaperdetail.*

import java.net.URLEncoder
import java.nio.charset.StandardCharsets
import java.util.ArrayList
import java.util.Base64
import java.util.HashMap
import java.util.UUID

/**
 * initData assigns the lateinit adapter and setListener registers a listener on it, so setListener
 * must run after initData or it throws UninitializedPropertyAccessException.
 */
class WallPaperDetailActivity : BaseActivity() {
    /**
     * Created only after getBannerID gets a placement from the server, and destroyed in onDestroy;
     * it stays null if that lookup fails.
     */
    private var mBannerView: WMBannerView? = null

    /**
     * Read from the intent. 0 makes paging call getBizhi and makes collection requests use the
     * item's id. Any other value makes paging call getcollection_list and makes collection
     * requests use bizhi_id.
     */
    private var changjing: Int = 0
    /**
     * Starting page from the intent, default 0; it is read only while setting up, and position
     * tracks the page after that.
     */
    private var index: Int = 0
    private lateinit var adapter: WallPaperDetailAdapter1
    /**
     * initView points this at the same ArrayList object as datainfo, so items that paging appends
     * also grow datainfo.
     */
    private var list: ArrayList<WallPaperListBean>? = ArrayList()
    /**
     * Mirrors whether pop_rv_wallpaper is visible. It starts true, and each item tap flips it
     * along with the view.
     */
    private var status = true
    /**
     * Replaced with a new instance on every goADjili call; only the latest one is destroyed in
     * onDestroy.
     */
    private var windRewardedVideoAd: WMRewardAd? = null
    /**
     * Number of the last page requested, from the intent, default 0. It is raised before a fetch
     * and lowered when the fetch yields no items, so a later swipe asks for the same number again.
     */
    private var page: Int = 0

    companion object {

        private const val TAG = "WallPaperDetailActivity"

        /**
         * Static handoff filled by the caller before this activity starts. initData reads it at
         * position, so it must hold an element at the intent's "index" or get throws
         * IndexOutOfBoundsException.
         */
        var datainfo: ArrayList<WallPaperListBean> = ArrayList()

    }

    /**
     * Lets the layout draw under a transparent status bar with dark icons, then inflates the
     * layout and reads the intent extras. It must run before initData, which reads list and
     * position.
     */
    override fun initView(savedInstanceState: Bundle?) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.TRANSPARENT
        }
        setContentView(R.layout.activity_wallpaperdetail)
        list = datainfo
        index = intent.getIntExtra("index", 0)
        // Keeps index as the start value. position follows page selection and is the index that
        // collecting, downloading and saving act on.
        position = index
        changjing = intent.getIntExtra("changjing", 0)
        page = intent.getIntExtra("page", 0)

    }

    /**
     * Sets the collection icon for the opening item, builds the adapter over the shared list,
     * jumps to index, attaches the page listener, then starts the banner lookup.
     */
    override fun initData() {
        // Done by hand because the listener is attached only after currentItem is set, so
        // onPageSelected does not run for the opening page.
        if (list?.get(position)?.is_collection() == 0) {
            btn_wallpaper_shoucang.setBackgroundResource(R.mipmap.weishoucang)
        } else {
            btn_wallpaper_shoucang.setBackgroundResource(R.mipmap.yishoucang)
        }
        // The adapter gets the same list instance that paging later appends to before calling
        // setNewData.
        adapter = WallPaperDetailAdapter1(this, list!!)
        vp_wallpaper.adapter = adapter
        vp_wallpaper.currentItem = index;
        vp_wallpaper.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {


            }

            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageSelected(position: Int) {
                // Qualified because the callback's parameter shadows the activity field that the
                // click handlers read.
                this@WallPaperDetailActivity.position = position
                // An is_collection value of 0 picks weishoucang; any other value, including one
                // from a page just loaded, picks yishoucang.
                if (list?.get(position)?.is_collection() == 0) {
                    btn_wallpaper_shoucang.setBackgroundResource(R.mipmap.weishoucang)
                } else {
                    btn_wallpaper_shoucang.setBackgroundResource(R.mipmap.yishoucang)
                }
                // Loads the next page when the second-to-last item is selected. With 10 items that
                // is index 8. page is raised before the request starts, and it is lowered again
                // when the server returns an empty list or the request fails.
                if (position == list!!.size - 2) {
                    page++
                    if (changjing == 0) {
                        loadMore()
                    } else {
                        CollectionLoadMore()
                    }
                }
            }

        })
        // Runs after the pager is set up, so the banner request never delays the first page.
        getBannerID()

    }


    private var position = 0

    private var goldnum = ""
    private var waitGold = false //广告已关闭但奖励金额还没返回

    /**
     * Asks getguanggaowei with "1" and Const.GuanggaoweiC. A code of 1 passes data.guanggaoweiid
     * to loadNativeAd, any other code shows the server's msg, and a network error goes to
     * UtilBox.postRecordError. Every outcome calls dismissLoading.
     */
    private fun getBannerID() {
        RetrofitManager.getInstance().getApiService().getguanggaowei("1", Const.GuanggaoweiC)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : io.reactivex.Observer<ResponseDataBaseBean<GuangGaoBean>> {
                override fun onSubscribe(d: Disposable) {

                }

                override fun onNext(t: ResponseDataBaseBean<GuangGaoBean>) {
                    dismissLoading()
                    if (t.code == 1) {
                        //广告位id
                        loadNativeAd(t.data.guanggaoweiid)
                    } else {
                        Toast.makeText(mContext, t.msg, Toast.LENGTH_SHORT).show()
                    }
                }

                override fun onError(e: Throwable) {
                    dismissLoading()
                    UtilBox.postRecordError(mContext, e.message.toString())
                }

                override fun onComplete() {

                }

            })

    }


    /**
     * Converts the pixel width to dp and rounds half up. For example, 1080 px at density 2.75
     * gives 392.7, plus 0.5 gives 393.2, which truncates to 393.
     */
    fun screenWidthAsIntDips(context: Context): Int {
        return (context.resources.displayMetrics.widthPixels / context.resources.displayMetrics.density + 0.5f).toInt()

    }

    /**
     * Both ads are released before super; ?. is used because either one may never have been
     * created.
     */
    override fun onDestroy() {
        mBannerView?.destroy()
        windRewardedVideoAd?.destroy()
        super.onDestroy()
    }

    /**
     * Builds a banner request sized to the screen width minus 20 dp, for example 393 becomes 373,
     * with height 0. The view is added to fl_wpdbanner only once loading succeeds.
     */
    private fun loadNativeAd(guanggaoweiid: String) {
        val adOption: MutableMap<String, Any> =
            HashMap()
        val myselfInfo = MySelfInfo.getInstance()
        // The user id is sent twice: in adOption here and as the second argument of
        // WMBannerAdRequest below.
        adOption["user_id"] = myselfInfo.uid.toString()
        adOption["ad_key_height"] = 0
        adOption["ad_key_width"] = screenWidthAsIntDips(this) - 20

        mBannerView = WMBannerView(this)
        mBannerView!!.setAdListener(object : WMBannerAdListener {
            override fun onAdLoadSuccess(placementId: String) {
                dismissLoading()
                Log.d("lance", "------onAdLoadSuccess------$placementId")
                Log.d("lance", "------Ad is Ready------" + mBannerView!!.isReady)
                if (mBannerView != null && fl_wpdbanner != null) {
                    // Clears the container first so that a second successful load replaces the
                    // banner instead of stacking another one.
                    fl_wpdbanner.removeAllViews()
                    fl_wpdbanner.addView(mBannerView)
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

            override fun onAdClosed(adInfo: AdInfo) {
                dismissLoading()
                Log.d("lance", "------onAdClosed------" + adInfo.placementId)
                if (fl_wpdbanner != null) {
                    // Closing the banner empties the container but keeps mBannerView, which
                    // onDestroy still destroys.
                    fl_wpdbanner.removeAllViews()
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
        // Auto animation is turned on before loadAd, so it already applies when the first banner
        // is attached.
        mBannerView!!.setAutoAnimation(true)
        mBannerView!!.loadAd(
            WMBannerAdRequest(
                guanggaoweiid,
                myselfInfo.uid.toString(),
                adOption
            )
        )

    }

    /**
     * Requests page number page from getcollection_list. A code of 1 with items appends them and
     * refreshes the adapter with the same list. An empty page, a non-1 code or an error lowers
     * page again. t.data!! throws if a code-1 reply has no data.
     */
    private fun CollectionLoadMore() {
        RetrofitManager.getInstance().getApiService().getcollection_list("" + page)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : io.reactivex.Observer<ResponseDataBaseBean<ArrayList<WallPaperListBean>>> {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(t: ResponseDataBaseBean<ArrayList<WallPaperListBean>>) {
                    if (t.code == 1) {
                        if (t.data!!.size > 0) {
                            // Appending in place keeps position valid, because earlier items keep
                            // their indexes.
                            list!!.addAll(t.data)
                            adapter.setNewData(list!!)
                        } else {
                            ToastUtils.showToast(mContext, "没有更多数据")
                            page--
                        }
                    } else {
                        Toast.makeText(mContext, t.msg, Toast.LENGTH_SHORT).show()
                        page--
                    }
                }

                override fun onError(e: Throwable) {
                    UtilBox.postRecordError(mContext, e.message.toString())
                    page--
                }

                override fun onComplete() {

                }

            })


    }

    /**
     * Works like CollectionLoadMore but calls getBizhi. It is used when changjing is 0, whose
     * items carry id rather than bizhi_id.
     */
    private fun loadMore() {
        RetrofitManager.getInstance().getApiService().getBizhi("" + page)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : io.reactivex.Observer<ResponseDataBaseBean<ArrayList<WallPaperListBean>>> {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(t: ResponseDataBaseBean<ArrayList<WallPaperListBean>>) {
                    if (t.code == 1) {
                        if (t.data!!.size > 0) {
                            list!!.addAll(t.data)
                            adapter.setNewData(list!!)
                        } else {
                            ToastUtils.showToast(this@WallPaperDetailActivity, "没有更多数据")
                            page--
                        }
                    } else {
                        Toast.makeText(this@WallPaperDetailActivity, t.msg, Toast.LENGTH_SHORT).show()
                        page--
                    }
                }

                override fun onError(e: Throwable) {
                    UtilBox.postRecordError(mContext, e.message.toString())
                    page--
                }

                override fun onComplete() {

                }

            })
    }

    /**
     * Wires the collect, back and download buttons and the pager-item tap.
     */
    override fun setListener() {
        btn_wallpaper_shoucang.setOnClickListener {
            // A user who is not logged in is sent to NewLoginActivity with request code 200.
            // onActivityResult only calls super, so nothing is retried on return and the user taps
            // again.
            if (AppUtils.isLogin()) {
                if (list?.get(position)?.is_collection() == 0) {
                    goCollection()
                } else {
                    cancelCollection()
                }
            } else {
                val intent = Intent(this@WallPaperDetailActivity, NewLoginActivity::class.java)
                startActivityForResult(intent, 200)
            }

        }

        wallpaper_back.setOnClickListener {
            finish()
        }
        download_wallpaper_btn.setOnClickListener {

            // Without WRITE_EXTERNAL_STORAGE the click only requests it with code 200. The ad flow
            // starts on a later click once the permission is granted.
            if (!(ContextCompat.checkSelfPermission(
                    mContext,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) == PackageManager.PERMISSION_GRANTED)
            ) {
                //如果没有写sd卡权限
                ActivityCompat.requestPermissions(
                    this@WallPaperDetailActivity, arrayOf<String>(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    ), 200
                )
            } else {
                // Starts the reward chain, which leads to the image being saved when the video
                // closes.
                getGuangGao()
            }

        }

        // Tapping any pager item toggles pop_rv_wallpaper between GONE and VISIBLE, whatever the
        // tapped position.
        adapter.setOnItemClickListener1(object : WallPaperDetailAdapter1.OnItemClickListener {
            override fun onItemClick(v: View?, position: Int) {

                if (status) {
                    status = false;
                    pop_rv_wallpaper.visibility = View.GONE
                } else {
                    status = true;
                    pop_rv_wallpaper.visibility = View.VISIBLE
                }


            }

        })
    }

    /**
     * Sends cancel with the current item's id. On a code of 1 it sets is_collection to 0 and
     * switches the icon. The loading indicator is dismissed on reply and on error.
     */
    private fun cancelCollection() {
        showLoading()
        val collectionBean = CollectionBean()

        // The id field depends on changjing because the two list endpoints return items with
        // different id fields.
        if (changjing == 0) {
            collectionBean.bizhi_id = list!![position].id
        } else {
            collectionBean.bizhi_id = list!![position].bizhi_id
        }

        RetrofitManager.getInstance().getApiService().cancel(collectionBean)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : io.reactivex.Observer<ResponseDataBaseBean<String>> {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(t: ResponseDataBaseBean<String>) {
                    dismissLoading()
                    if (t.code == 1) {
                        ToastUtils.showToast(mContext, "取消收藏")
                        // The flag is written to the list element, so swiping back to this page,
                        // or onPageSelected, shows the updated icon.
                        list!![position].set_collection(0)
                        btn_wallpaper_shoucang.setBackgroundResource(R.mipmap.weishoucang)
                    } else {
                        Toast.makeText(mContext, t.msg, Toast.LENGTH_SHORT).show()
                    }

                }

                override fun onError(e: Throwable) {
                    dismissLoading()
                    UtilBox.postRecordError(mContext, e.message.toString())
                }

                override fun onComplete() {

                }

            })

    }

    /**
     * Mirrors cancelCollection, sending collection instead of cancel and setting is_collection to
     * 1 on success.
     */
    private fun goCollection() {
        showLoading()
        val collectionBean = CollectionBean()
        if (changjing == 0) {
            collectionBean.bizhi_id = list!![position].id
        } else {
            collectionBean.bizhi_id = list!![position].bizhi_id
        }
        RetrofitManager.getInstance().getApiService().collection(collectionBean)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : io.reactivex.Observer<ResponseDataBaseBean<String>> {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(t: ResponseDataBaseBean<String>) {
                    dismissLoading()
                    if (t.code == 1) {
                        ToastUtils.showToast(mContext, "收藏成功")
                        list!![position].set_collection(1)
                        btn_wallpaper_shoucang.setBackgroundResource(R.mipmap.yishoucang)
                    } else {
                        Toast.makeText(mContext, t.msg, Toast.LENGTH_SHORT).show()
                    }

                }

                override fun onError(e: Throwable) {
                    dismissLoading()
                    UtilBox.postRecordError(mContext, e.message.toString())
                }

                override fun onComplete() {

                }

            })


    }

    /**
     * Two lookups run in sequence. getguanggaowei with "4" gives data.id, which is passed as a
     * string to getAd, whose data holds the placement id, timer and log_id. Loading is shown here,
     * and every failure branch dismisses it.
     */
    private fun getGuangGao() {
        showLoading()
        RetrofitManager.getInstance().getApiService().getguanggaowei("4", Const.GuanggaoweiC)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : io.reactivex.Observer<ResponseDataBaseBean<GuangGaoBean>> {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(t: ResponseDataBaseBean<GuangGaoBean>) {

                    if (t.code == 1) {

                        //广告位id
                        RetrofitManager.getInstance().getApiService().getAd(t.data.id.toString())
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(object : io.reactivex.Observer<ResponseDataBaseBean<GuangGaoBean>> {
                                override fun onSubscribe(d: Disposable) {

                                }

                                override fun onNext(t: ResponseDataBaseBean<GuangGaoBean>) {
                                    if (t.code == 1) {

                                        // On success loading stays visible; the rewarded-ad
                                        // callbacks dismiss it once the video loads or fails.
                                        goGuangGao(t.data.guanggaoweiid, t.data.timer, t.data.log_id)

                                    } else {
                                        dismissLoading()
                                        Toast.makeText(mContext, t.msg, Toast.LENGTH_SHORT).show()
                                    }
                                }

                                override fun onError(e: Throwable) {
                                    dismissLoading()
                                    UtilBox.postRecordError(mContext, e.message.toString())
                                }

                                override fun onComplete() {

                                }
                            })

                    } else {
                        dismissLoading()
                        Toast.makeText(mContext, t.msg, Toast.LENGTH_SHORT).show()
                    }
                }

                override fun onError(e: Throwable) {
                    dismissLoading()
                    UtilBox.postRecordError(mContext, e.message.toString())
                }

                override fun onComplete() {

                }
            })

    }

    /**
     * A non-empty timer is taken as seconds and passed to CountDownTimerUtils1 in milliseconds
     * with a 1000 ms tick. For example, "15" becomes 15000. An empty string skips it, and
     * non-numeric text throws NumberFormatException. User info is then fetched so that "vi" is
     * current before the reward request is signed.
     */
    fun goGuangGao(guanggaoId: String, timer: String, logId: String) {
        if (timer != "") {
            CountDownTimerUtils1(download_wallpaper_btn, timer.toLong() * 1000, 1000).start()
        }

        //获取vi
        val token = LocalDataConfigImpl.getLocalDataConfigImpl().getString("token", "")

        RetrofitManager.getInstance().getApiService().getUserInfo(token)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : io.reactivex.Observer<ResponseDataBaseBean<NewLoginBean>> {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(t: ResponseDataBaseBean<NewLoginBean>) {
                    if (t.code == 1) {
                        // Stored before goADjili because the sign there reads "vi" back from
                        // LocalDataConfigImpl.
                        LocalDataConfigImpl.getLocalDataConfigImpl().setString("vi", t.data.userinfo.vi)
                        // The uid passed on is the server's userinfo.id, which is used only for
                        // the sign; the ad request itself uses MySelfInfo's uid.
                        goADjili(t.data.userinfo.id, guanggaoId, logId)
                    } else {
                        dismissLoading()
                        Toast.makeText(this@WallPaperDetailActivity, t.msg, Toast.LENGTH_SHORT).show()
                    }

                }

                override fun onError(e: Throwable) {
                    dismissLoading()
                    UtilBox.postRecordError(mContext, e.message.toString())
                }

                override fun onComplete() {

                }

            })

    }

    /**
     * Builds and loads a rewarded video whose options carry an MD5 sign of uid followed by "vi", a
     * channel id and a fresh UUID. If uid is null, its toString gives "null", which becomes part
     * of the signed text.
     */
    private fun goADjili(uid: Int?, guanggaoId: String, logId: String) {
        windRewardedVideoAd = null
        // Resetting these before each ad stops a gold amount or a pending flag from an earlier ad
        // from triggering a dialog for this one.
        goldnum = ""
        waitGold = false
        val option: MutableMap<String, Any> = HashMap()
        // Captured by the source-status listener and later passed to printShowInfo. It stays empty
        // if onAdSourceLoadSuccess never fires before the reward.
        var loadEcpm = ""

        val md5Str =
            UtilBox.MD5(uid.toString() + LocalDataConfigImpl.getLocalDataConfigImpl().getString("vi", ""), "UTF-8")
        option["sign"] = md5Str
        option["channelid"] = "ziying"
        // The same UUID goes in the request options and later in ECPMBean.ad_uuid, linking the
        // report to this load.
        val uniqueUUID = UUID.randomUUID()
        option["ad_uuid"] = uniqueUUID.toString()

        val request =
            WMRewardAdRequest(guanggaoId, MySelfInfo.getInstance().uid.toString(), option)
        windRewardedVideoAd = WMRewardAd(this, request)

        windRewardedVideoAd!!.setAdSourceStatusListener(object : WMAdSourceStatusListener {
            override fun onAdSourceBiddingStart(adInfo: AdInfo?) {

            }

            override fun onAdSourceBiddingSuccess(adInfo: AdInfo?) {

            }

            override fun onAdSourceBiddingFailed(adInfo: AdInfo?, error: WMAdapterError?) {

            }

            override fun onAdSourceLoadStart(adInfo: AdInfo?) {

            }

            override fun onAdSourceLoadSuccess(adInfo: AdInfo?) {
                // Keeps the eCPM of the source that loaded. adInfo!! throws if the SDK passes
                // null.
                loadEcpm = adInfo!!.geteCPM()
            }

            override fun onAdSourceLoadFailed(adInfo: AdInfo?, error: WMAdapterError?) {

            }

        })
        windRewardedVideoAd!!.setRewardedAdListener(object :
            WMRewardAdListener {
            // The video is shown as soon as it loads, with an empty scene id and description; if
            // isReady is false it is only logged.
            override fun onVideoAdLoadSuccess(placementId: String) {
                dismissLoading()
                Log.d("lance", "------onVideoAdLoadSuccess------$placementId")
                val playOptions: MutableMap<String, Any> = HashMap()
                playOptions["scene_id"] = ""
                playOptions["scene_desc"] = ""

                if (windRewardedVideoAd != null && windRewardedVideoAd!!.isReady) {
                    windRewardedVideoAd!!.show(this@WallPaperDetailActivity, playOptions)
                } else {
                    Log.d("lance", "------Ad is not Ready------")
                }
            }

            override fun onVideoAdPlayStart(info: AdInfo) {
                Log.d("lance", "------onVideoAdPlayStart------" + info.placementId)
                dismissLoading()
            }

            override fun onVideoAdPlayEnd(info: AdInfo) {
                Log.d("lance", "------onVideoAdPlayEnd------" + info.placementId)
                dismissLoading()

            }

            override fun onVideoAdPlayError(error: WindMillError, placementId: String) {
                Log.d("lance", "------onVideoAdPlayError------$error:$placementId")
                dismissLoading()
            }

            override fun onVideoAdClicked(info: AdInfo) {
                Log.d("lance", "------onVideoAdClicked------" + info.placementId)
                dismissLoading()
            }

            // On close, the current page's image is saved whether or not a reward arrived. The
            // red-pack logic runs only when israw is true, and AdUtilBox.getCP follows in every
            // case.
            override fun onVideoAdClosed(info: AdInfo) {
                Log.d("lance", "------onVideoAdClosed------" + info.placementId)
                dismissLoading()
                requestManagerPermission()
                //发放红包
                if (israw){
                    // goldnum is filled by postECPM, which answers only after two network calls
                    // started from onVideoRewarded. If the close arrives first, goldnum is still
                    // empty and postECPM's reply shows the dialog. No gold shows no dialog.
                    if (goldnum == "") {
                        waitGold = true
                    } else if (goldnum != "0") {
                        DialogRedPack(mContext,goldnum,object :DialogRedPack.setOnDialogClickListener{
                            override fun onclick() {

                            }

                        })
                    }
                }
                AdUtilBox.getCP(this@WallPaperDetailActivity)
            }

            // A property of the listener object, so it outlives each callback call. It stays false
            // unless onVideoRewarded runs, and in that case no dialog is considered at close.
            var israw = false
            override fun onVideoRewarded(adInfo: AdInfo, item: WMRewardInfo) {
                dismissLoading()
                Log.d(
                    "lance",
                    "------onVideoRewarded------" + item.toString() + ":" + adInfo.placementId
                )
                israw = item.isReward

                // This starts the report path: printShowInfo, then logEcpmInfo, then getUserInfo,
                // then postECPM. Its reply fills goldnum, possibly after the close.
                printShowInfo(adInfo,item.trans_id,"bizhi",logId,loadEcpm,item.isReward,uniqueUUID)


            }

            // A load failure reports the WindMillError through the private postRecordError, shows
            // a toast and calls getCP. Nothing is saved, since onVideoAdClosed never runs.
            override fun onVideoAdLoadError(error: WindMillError, placementId: String) {
                Log.d("lance", "------onVideoAdLoadError------$error:$placementId")

                dismissLoading()
                postRecordError(error)
                ToastUtils.showToast(mContext, "广告加载失败")
                AdUtilBox.getCP(this@WallPaperDetailActivity)
            }
        })
        windRewardedVideoAd!!.loadAd()
    }


    /**
     * Passes every argument unchanged to logEcpmInfo.
     */
    fun printShowInfo(adInfo: AdInfo, trans_id:String,scene:String,logId:String,loadEcpm:String,reward:Boolean,uuid:UUID) {
        logEcpmInfo(adInfo,trans_id,scene,logId,loadEcpm,reward,uuid);
    }


    /**
     * 上传服务器数据
     */
    fun logEcpmInfo(info: AdInfo, trans_id:String,scene:String,logId:String,loadEcpm:String,reward:Boolean,uuid:UUID) {
        //获取vi
        val token = LocalDataConfigImpl.getLocalDataConfigImpl().getString("token", "")

        // Fetches user info again so that the "vi" used as the AES key below is the one the server
        // just returned, not the one stored in goGuangGao.
        RetrofitManager.getInstance().getApiService().getUserInfo(token)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : io.reactivex.Observer<ResponseDataBaseBean<NewLoginBean>> {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(t: ResponseDataBaseBean<NewLoginBean>) {
                    if (t.code == 1) {
                        LocalDataConfigImpl.getLocalDataConfigImpl().setString("vi", t.data.userinfo.vi)

                        val ecpmBean = ECPMBean()
                        Log.d("lance", "------onVideoAdLoadSuccess------" + info.geteCPM())
                        ecpmBean.ecpm =info.geteCPM()
                        ecpmBean.prime_rit =  info.getPlacementId()
                        // Unix time in seconds. For example, 1700000000123 ms becomes
                        // "1700000000". The same string is also sent in the clear as
                        // SendEcpmBean.time.
                        ecpmBean.time = (System.currentTimeMillis() / 1000).toString()
                        ecpmBean.trans_id = trans_id
                        ecpmBean.user_id =  MySelfInfo.getInstance().getUid().toString()
                        ecpmBean.scene = scene
                        ecpmBean.ad_id =  info.getNetworkPlacementId()
                        ecpmBean.ad_network = info.getNetworkName()
                        ecpmBean.log_id = logId
                        ecpmBean.loadEcpm = loadEcpm
                        ecpmBean.reward = reward
                        ecpmBean.ad_uuid = uuid.toString()

                        val gson = Gson()
                        val json: String = gson.toJson(ecpmBean)
                        // The JSON is encrypted with a key derived from "vi" by
                        // AesUtil.decodeString, then URL-encoded, then Base64-encoded. A receiver
                        // must undo Base64 first, then the URL encoding, then the AES step.
                        val cbcEncode = AesUtil.cbcEncode(
                            AesUtil.decodeString(  LocalDataConfigImpl.getLocalDataConfigImpl().getString("vi", "")),
                            json
                        )
                        val encode: String = URLEncoder.encode(cbcEncode, "UTF-8")
                        val m: String =
                            Base64.getEncoder().encodeToString(encode.toByteArray(StandardCharsets.UTF_8))
                        postECPM(m, ecpmBean.time)

                    } else {
                        // A failed user-info call sends no report, so goldnum stays empty and no
                        // dialog appears.
                        Toast.makeText(mContext, t.msg, Toast.LENGTH_SHORT).show()
                    }

                }

                override fun onError(e: Throwable) {
                    UtilBox.postRecordError(mContext, e.message.toString())
                }

                override fun onComplete() {

                }

            })



    }

    /**
     * Wraps the encoded payload as m, together with the plain time, and posts it to postEcpm.
     */
    private fun postECPM(cbcEncode: String, time: String) {
        val sendEcpmBean = SendEcpmBean()
        sendEcpmBean.m = cbcEncode
        sendEcpmBean.time = time
        Log.d("提交奖励", "---------------提交-------------")
        RetrofitManager.getInstance().getApiService().postEcpm(sendEcpmBean)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : io.reactivex.Observer<ResponseDataBaseBean<EcpmInfo>> {
                override fun onSubscribe(d: Disposable) {
                }

                // Only the reward amount is kept. It is read when the ad closes, to decide whether
                // to show the red-pack dialog; if the ad has already closed, the dialog shows here.
                override fun onNext(t: ResponseDataBaseBean<EcpmInfo>) {
                    if (t.code == 1) {
                        goldnum =t.data.gold
                        if (waitGold && goldnum != "0") {
                            DialogRedPack(mContext, goldnum, object : DialogRedPack.setOnDialogClickListener {})
                        }
                        // Cleared after a successful reply whether or not a dialog was built, so a
                        // later reply cannot build a second one. On a non-1 code or an error,
                        // goldnum and waitGold are left unchanged.
                        waitGold = false
                    } else {
                        Toast.makeText(mContext, t.msg, Toast.LENGTH_SHORT).show()
                    }
                }

                override fun onError(e: Throwable) {
                    UtilBox.postRecordError(mContext, e.message.toString())
                }

                override fun onComplete() {

                }

            })

    }

    /**
     * Sends the WindMillError's toString as errorStr. A toast appears only when the server answers
     * with a code other than 1. Throwables elsewhere go to UtilBox.postRecordError.
     */
    private fun postRecordError(info: WindMillError) {
        val recordErrorEntity = RecordErrorEntity()
        recordErrorEntity.errorStr = info.toString()

        RetrofitManager.getInstance().getApiService().recordError(recordErrorEntity)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : io.reactivex.Observer<ResponseDataBaseBean<String>> {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(t: ResponseDataBaseBean<String>) {
                    if (t.code != 1) {
                        Toast.makeText(mContext, t.msg, Toast.LENGTH_SHORT).show()
                    }

                }

                override fun onError(e: Throwable) {
                    UtilBox.postRecordError(mContext, e.message.toString())
                }

                override fun onComplete() {

                }

            })


    }


    /**
     * Only calls super; the login request code 200 gets no handling here.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

    }

    /**
     * Saves the img_url of list at position through ImageSaver, named with the current
     * milliseconds plus ".jpg", for example "1700000000000.jpg". position is read at close time,
     * so the page shown then is the one saved. Both success and failure are only logged.
     */
    private fun requestManagerPermission() {
        // 保存图片到本地
        ImageSaver.saveImageToGallery(this, list!![position].img_url,System.currentTimeMillis().toString()+".jpg", object : ImageSaver.Callback {
            override fun onSuccess(imagePath: String) {
                // 图片保存成功后的回调
                Log.e("保存成功",imagePath)
            }

            override fun onError(errorMessage: String) {
                // 图片保存失败后的回调
                Log.e("保存失败",errorMessage)
            }
        })
         }}
