/*
 * Shows a banner ad on this screen. initData asks the server for an ad slot id for
 * Const.GuanggaoweiC. On code 1, loadNativeAd builds a WMBannerView whose requested width is the
 * screen width in dp minus 20 and places it in the fl_bannerclock container once loading succeeds.
 * The subscription and the banner view are kept in fields so onDestroy can dispose the request and
 * destroy the view before the base class tears down. Most ad callbacks only dismiss the loading
 * indicator and log; closing the ad empties the container.
 */
package com.calnolia.xinchenhezi.newactivity

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.Toast

import com.calnolia.xinchenhezi.R
import com.calnolia.xinchenhezi.bean.Const
import com.calnolia.xinchenhezi.bean.ResponseDataBaseBean
import com.calnolia.xinchenhezi.model.MySelfInfo
import com.calnolia.xinchenhezi.netword.RetrofitManager
import com.calnolia.xinchenhezi.newactivity.bean.GuangGaoBean
import com.calnolia.xinchenhezi.util.UtilBox
import com.windmill.sdk.WindMillError
import com.windmill.sdk.banner.WMBannerAdListener
import com.windmill.sdk.banner.WMBannerAdRequest
import com.windmill.sdk.banner.WMBannerView
import com.windmill.sdk.models.AdInfo

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_clock.*

//打卡
class ClockActivity : BaseActivity() {
    // Replaced by a new view on each loadNativeAd call and null until then, which the ?. call in
    // onDestroy allows for.
    private var mBannerView: WMBannerView? = null
    // Kept so onDestroy can cancel a getguanggaowei request that has not answered yet.
    private var bannerDisposable: Disposable? = null
    override fun initView(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_clock)
    }

    override fun initData() {
        getBannerID()
    }

    /**
     * 获取banner ID
     */
    private fun getBannerID() {
        RetrofitManager.getInstance().apiService.getguanggaowei("1", Const.GuanggaoweiC)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<ResponseDataBaseBean<GuangGaoBean>> {
                override fun onSubscribe(d: Disposable) {
                    bannerDisposable = d
                }

                override fun onError(e: Throwable) {
                    // dismissLoading runs on both the error and the reply path, so the indicator
                    // is taken down whichever way the request ends.
                    dismissLoading()
                    Log.d("lance", "------onError------" + e.message)
                    UtilBox.postRecordError(mContext, e.message.toString())
                }

                override fun onComplete() {
                }

                override fun onNext(value: ResponseDataBaseBean<GuangGaoBean>) {
                    dismissLoading()
                    if (value.code == 1) {
                        loadNativeAd(value.data.guanggaoweiid)
                    } else {
                        Toast.makeText(mContext, value.msg, Toast.LENGTH_SHORT).show()
                    }
                }
            })
    }


    /**
     * 获取banner宽度
     */
    fun screenWidthAsIntDips(context: Context): Int {
        // Converts pixels to dp and rounds to the nearest whole number; e.g. 1080 px at density
        // 3.0 gives 360 + 0.5 = 360.5, truncated to 360.
        return (context.resources.displayMetrics.widthPixels / context.resources.displayMetrics.density + 0.5f).toInt()
    }

    /**
     * 加载banner广告
     */
    private fun loadNativeAd(guanggaoweiid: String) {
        // Carries the user id and the requested banner size in dp to the ad request.
        val options: MutableMap<String, Any> = HashMap()
        options["user_id"] = MySelfInfo.getInstance().uid.toString()
        //单位为dp,适配banner宽度
        options.put("ad_key_height", 0)
        // On a 360 dp wide screen this requests a 340 dp wide banner.
        options["ad_key_width"] = screenWidthAsIntDips(this@ClockActivity) - 20

        // 创建 bannerView 对象
        mBannerView = WMBannerView(this)
        mBannerView!!.setAdListener(object : WMBannerAdListener {
            override fun onAdLoadSuccess(placementId: String) {
                dismissLoading()
                Log.d("lance", "------onAdLoadSuccess------$placementId")
                Log.d("lance", "------Ad is Ready------" + mBannerView!!.isReady)
                // bannerview 渲染成功后即可用于展示
                if (mBannerView != null && findViewById<View>(R.id.fl_bannerclock) != null) {
                    findViewById<FrameLayout>(R.id.fl_bannerclock).removeAllViews()
                    findViewById<FrameLayout>(R.id.fl_bannerclock).addView(mBannerView)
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
                // Closing the ad empties the container but keeps mBannerView, which onDestroy
                // still destroys.
                if (findViewById<View>(R.id.fl_bannerclock) != null) {
                    findViewById<FrameLayout>(R.id.fl_bannerclock).removeAllViews()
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
        mBannerView!!.setAutoAnimation(true)
        // The request pairs the slot id from the server with the current uid and the options map
        // built above.
        mBannerView!!.loadAd(
            WMBannerAdRequest(
                guanggaoweiid,
                MySelfInfo.getInstance().uid.toString(),
                options
            )
        )
    }

    override fun setListener() {
        allBack.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }

        })
    }

    // Disposing first stops a late onNext from calling loadNativeAd after the banner is destroyed;
    // super.onDestroy runs last.
    override fun onDestroy() {
        bannerDisposable?.dispose()
        mBannerView?.destroy()
        super.onDestroy()
    }
}
