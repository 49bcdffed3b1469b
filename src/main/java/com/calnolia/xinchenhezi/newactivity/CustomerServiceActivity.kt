/*
 * Shows customer-service contact details fetched from the system-config endpoint, with a banner ad
 * beneath them. initData starts two independent requests: getsysConfig fills the kefu text views
 * and image, and getguanggaowei returns a placement id that loadNativeAd uses to build and load a
 * WMBannerView. The banner view is kept in mBannerView, placed into fl_bannercs once it loads,
 * removed from it when closed and destroyed in onDestroy.
 */
package com.calnolia.xinchenhezi.newactivity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.Toast

import com.calnolia.xinchenhezi.R
import com.calnolia.xinchenhezi.bean.Const
import com.calnolia.xinchenhezi.bean.ResponseDataBaseBean
import com.calnolia.xinchenhezi.model.MySelfInfo
import com.calnolia.xinchenhezi.netword.RetrofitManager
import com.calnolia.xinchenhezi.newactivity.bean.GuangGaoBean
import com.calnolia.xinchenhezi.newactivity.bean.SysConfigBean
import com.calnolia.xinchenhezi.util.AdUtilBox
import com.calnolia.xinchenhezi.util.GlideUtil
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

import kotlinx.android.synthetic.main.activity_customerservice.*

class CustomerServiceActivity : BaseActivity() {
    // Kept for the life of the activity so the ad callbacks can attach it and onDestroy can
    // release it; it stays null until loadNativeAd runs.
    private var mBannerView: WMBannerView? = null
    override fun initView(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_customerservice)
        tvTitle.text = "联系客服"
        AdUtilBox.getCP(this@CustomerServiceActivity)
    }

    override fun initData() {
        // Subscribes on the io scheduler and observes on the main thread, so onNext can set the
        // views directly.
        RetrofitManager.getInstance().apiService.getsysConfig().subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<ResponseDataBaseBean<SysConfigBean>> {
                override fun onComplete() {

                }

                override fun onSubscribe(d: Disposable) {

                }

                override fun onNext(resp: ResponseDataBaseBean<SysConfigBean>) {
                    dismissLoading()
                    if (resp.code == 1) {
                        tv_kf_wx.setText(resp.data.kefu_weixin)
                        tv_kf_email.setText(resp.data.kefu_email)
                        tv_kf_time.setText(resp.data.kefu_work_time)
                        GlideUtil.loadImgCenterInside(mContext, iv_kefuimg, resp.data.kefulinkimg)
                    } else {
                        Toast.makeText(mContext, resp.msg, Toast.LENGTH_SHORT).show()
                    }
                }

                override fun onError(e: Throwable) {
                    dismissLoading()
                    // A failure is only recorded through UtilBox; the contact views are left
                    // unchanged.
                    UtilBox.postRecordError(mContext, e.message.toString())
                }
            })


        // Starts right after the config request without waiting for it, so the two replies can
        // arrive in either order.
        getBannerID()

    }


    private fun getBannerID() {
        // The "1" argument and Const.GuanggaoweiC pick the placement; on code 1 the returned
        // guanggaoweiid is passed to loadNativeAd.
        RetrofitManager.getInstance().apiService.getguanggaowei("1",Const.GuanggaoweiC).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<ResponseDataBaseBean<GuangGaoBean>> {
                override fun onNext(resp: ResponseDataBaseBean<GuangGaoBean>) {
                    dismissLoading()
                    if (resp.code == 1) {
                        loadNativeAd(resp.data.guanggaoweiid)
                    } else {
                        // A refused reply shows the server message, and no banner is requested.
                        Toast.makeText(mContext, resp.msg, Toast.LENGTH_SHORT).show()
                    }
                }

                override fun onSubscribe(d: Disposable) {
                }

                override fun onError(e: Throwable) {
                    dismissLoading()
                    UtilBox.postRecordError(mContext, e.message.toString())
                }
                override fun onComplete() {
                }
            })

    }

    //获取屏幕宽度（dp），float 转 int 四舍五入
    fun screenWidthAsIntDips(context: Context): Int {
        // Adding 0.5 before toInt rounds to the nearest value: 1080 px at density 2.75 gives 392.7
        // + 0.5 = 393.2, so 393 dp.
        val widthDips = context.resources.displayMetrics.widthPixels / context.resources.displayMetrics.density + 0.5f
        return widthDips.toInt()
    }
    //加载横幅广告
    private fun loadNativeAd(guanggaoweiid: String) {
        // Request options are the user id, a height of 0 and a width 20 dp less than the screen; a
        // 393 dp screen gives 373.
        val options = HashMap<String, Any>()
        options["user_id"] = MySelfInfo.getInstance().uid.toString()
        options["ad_key_height"] = 0
        options["ad_key_width"] = screenWidthAsIntDips(this@CustomerServiceActivity)-20
        // Each call builds a new view, and the listener and request below are bound to it.
        mBannerView = WMBannerView(this@CustomerServiceActivity)
        mBannerView!!.setAdListener(object : WMBannerAdListener {
            override fun onAdLoadSuccess(placementId: String) {
                dismissLoading()
                Log.d("ad_debug", "------onAdLoadSuccess------$placementId")
                Log.d("ad_debug", "------Ad is Ready------" + mBannerView!!.isReady)
                // The null checks cover a view or container that is gone when the callback
                // arrives; removeAllViews first keeps only one banner in the container.
                if (mBannerView != null && fl_bannercs != null) {
                    fl_bannercs.removeAllViews()
                    fl_bannercs.addView(mBannerView)
                }
            }

            override fun onAdLoadError(windMillError: WindMillError, placementId: String) {
                dismissLoading()
                Log.d("ad_debug", "------onAdLoadError------$windMillError:$placementId")
            }

            override fun onAdShown(windMillAdInfo: AdInfo) {
                dismissLoading()
                Log.d("ad_debug", "------onAdShown------" + windMillAdInfo.placementId)
            }

            override fun onAdClicked(windMillAdInfo: AdInfo) {
                dismissLoading()
                Log.d("ad_debug", "------onAdClicked------" + windMillAdInfo.placementId)
            }

            override fun onAdClosed(windMillAdInfo: AdInfo) {
                dismissLoading()
                Log.d("ad_debug", "------onAdClosed------" + windMillAdInfo.placementId)
                // Closing empties the container but keeps mBannerView, which onDestroy still
                // destroys.
                if (fl_bannercs != null) {
                    fl_bannercs.removeAllViews()
                }
            }

            override fun onAdAutoRefreshed(windMillAdInfo: AdInfo) {
                dismissLoading()
                Log.d("ad_debug", "------onAdAutoRefreshed------" + windMillAdInfo.placementId)
            }

            override fun onAdAutoRefreshFail(windMillError: WindMillError, placementId: String) {
                dismissLoading()
                Log.d("ad_debug", "------onAdAutoRefreshFail------$windMillError:$placementId")
            }
        })
        mBannerView!!.setAutoAnimation(true)
        // The uid is passed both inside options and as a separate request argument.
        mBannerView!!.loadAd(WMBannerAdRequest( guanggaoweiid, MySelfInfo.getInstance().uid.toString(), options))
    }

    companion object{
        @JvmStatic
        fun startActivity(context: Context) {
            context.startActivity(Intent(context, CustomerServiceActivity::class.java))
        }
    }

    override fun setListener() {
        allBack.setOnClickListener {
            finish()
        }
    }

    override fun onDestroy() {
        // The ?. call skips destroy when no banner was ever built, e.g. when the placement request
        // failed; it runs before super.onDestroy.
        mBannerView?.destroy()
        super.onDestroy()
    }
}
