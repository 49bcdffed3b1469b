/*
 * Shows an about screen with three parts: the app version read from the package manager, a record
 * number and page addresses taken from a system-config request, and a banner ad whose placement id
 * is fetched before the ad loads. initView starts the ad chain (getBannerID, then loadNativeAd on
 * success), and initData reads the version and calls getSysConfig. The config response fills the
 * address fields that the row click handlers read later, so a tap before it arrives passes an
 * empty string. Each network call runs on the IO scheduler and reports on the main thread; errors
 * go to UtilBox.postRecordError. The banner view is kept in a field so onDestroy can release it.
 */
package com.calnolia.xinchenhezi.newactivity

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.calnolia.xinchenhezi.R
import com.calnolia.xinchenhezi.bean.Const
import com.calnolia.xinchenhezi.bean.ResponseDataBaseBean
import com.calnolia.xinchenhezi.model.MySelfInfo
import com.calnolia.xinchenhezi.netword.RetrofitManager
import com.calnolia.xinchenhezi.newactivity.bean.GuangGaoBean
import com.calnolia.xinchenhezi.newactivity.bean.SysConfigBean
import com.calnolia.xinchenhezi.util.AdUtilBox
import com.calnolia.xinchenhezi.util.UpdateApkHelper
import com.calnolia.xinchenhezi.util.UtilBox
import com.czhj.sdk.common.utils.Dips
import com.ss.ttvideoengine.AppInfo
import com.windmill.sdk.WindMillError
import com.windmill.sdk.banner.WMBannerAdListener
import com.windmill.sdk.banner.WMBannerAdRequest
import com.windmill.sdk.banner.WMBannerView
import com.windmill.sdk.models.AdInfo

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class AboutUsActivity : BaseActivity() {
    companion object {
        @JvmStatic
        fun startActivity(context: Context) {
            // Builds an explicit intent from whatever context is given, so callers need no
            // instance of this activity.
            val intent = Intent(context, AboutUsActivity::class.java)
            context.startActivity(intent)
        }


    }

    /**
     * Stays null until a placement id arrives; the listener and onDestroy both read this field.
     */
    private var mBannerView: WMBannerView? = null
    /**
     * These address fields start empty and are filled only by a successful getSysConfig response.
     */
    private var yonghuxieyiURL = ""
    private var yinsizhengceURL = ""
    private var shoujiqingdanURL = ""
    private var gongxiangqingdanURL = ""
    private var quanxianqingdanURL = ""
    private var ertongbaohuguizeURL = ""
    override fun initView(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_aboutus)
        val titleTv = findViewById<TextView>(R.id.tvTitle)
        titleTv.text = "关于我们"

        // The ad setup runs once here, when the view is created, rather than on each resume.
        AdUtilBox.getCP(this)
        getBannerID()
    }
    /**
     * Asks the server for a placement id and loads the banner only when the reply's code is 1; any
     * other code shows the server message as a toast.
     */
    private fun getBannerID() {
        RetrofitManager.getInstance().apiService
            .getguanggaowei("1", Const.GuanggaoweiC)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<ResponseDataBaseBean<GuangGaoBean>> {
                override fun onSubscribe(d: Disposable) {}
                override fun onNext(resp: ResponseDataBaseBean<GuangGaoBean>) {
                    if (resp.code == 1){
                        loadNativeAd(resp.data.guanggaoweiid)
                    }else{
                        Toast.makeText(this@AboutUsActivity, resp.msg, Toast.LENGTH_SHORT).show()
                    }
                }

                // A network or parse failure sends only the exception message to the error
                // recorder, so no banner loads and the user sees no message.
                override fun onError(e: Throwable) {
                    UtilBox.postRecordError(
                        this@AboutUsActivity,
                        e.message.toString()
                    )
                }

                override fun onComplete() {}
            })
    }


    /**
     * The id may be null; it is passed unchanged to the ad request.
     */
    private fun loadNativeAd(guanggaoweiid:String?) {
        val options: MutableMap<String, Any> = mutableMapOf()
        options["user_id"] = MySelfInfo.getInstance().uid.toString()
        // A height of 0 is passed as the height option, with the width set on the next line.
        options["ad_key_height"] = 0
        // The width is the screen width in dips minus 20, for example a 360 dp screen gives 340.
        options["ad_key_width"] = Dips.screenWidthAsIntDips(this) - 20
        mBannerView = WMBannerView(this)
        mBannerView!!.setAdListener(object : WMBannerAdListener {
            override fun onAdLoadSuccess(placementId: String) {
                dismissLoading()
                Log.d("adlog", "------onAdLoadSuccess------$placementId")
                Log.d("adlog", "------Ad is Ready------" + mBannerView!!.isReady)
                // The container is looked up again on each callback, and old children are cleared
                // first so a reload leaves only one banner in it.
                if (mBannerView != null && findViewById<FrameLayout>(R.id.fl_banneraboutus) != null) {
                    findViewById<FrameLayout>(R.id.fl_banneraboutus).removeAllViews()
                    findViewById<FrameLayout>(R.id.fl_banneraboutus).addView(mBannerView)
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

            // When the ad is closed, the container is emptied so no blank slot is left.
            override fun onAdClosed(adInfo: AdInfo) {
                dismissLoading()
                Log.d("adlog", "------onAdClosed------" + adInfo.placementId)
                if (findViewById<FrameLayout>(R.id.fl_banneraboutus) != null) {
                    findViewById<FrameLayout>(R.id.fl_banneraboutus).removeAllViews()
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
        //设置是否开启动画
        mBannerView!!.setAutoAnimation(true)
        //加载广告素材
        mBannerView!!.loadAd(
            WMBannerAdRequest(
                guanggaoweiid,
                MySelfInfo.getInstance().uid.toString(),
                options
            )
        )
    }

    /**
     * The version name falls back to an empty string if the package lookup throws, so the label
     * then shows only its prefix.
     */
    override fun initData() {
        var versionName = ""
        try {
            versionName = packageManager.getPackageInfo(packageName, 0).versionName
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        val version = findViewById<TextView>(R.id.tv_version)
        version.text = "版本" + versionName



        // The config request starts only after the version label is set.
        getSysConfig()
    }

    private fun getSysConfig() {
        RetrofitManager.getInstance().apiService
            .getsysConfig()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<ResponseDataBaseBean<SysConfigBean>> {
                override fun onSubscribe(d: Disposable) {}
                override fun onNext(resp: ResponseDataBaseBean<SysConfigBean>) {
                    // Only a code of 1 counts as success; the fields and the record-number label
                    // change only on that path.
                    if (resp.code == 1) {
                        yonghuxieyiURL = resp.data.yonghuxieyi
                        yinsizhengceURL = resp.data.yinsizhengce
                        shoujiqingdanURL = resp.data.shoujiqingdan
                        gongxiangqingdanURL = resp.data.gongxiangqingdan
                        quanxianqingdanURL = resp.data.quanxianqingdan
                        ertongbaohuguizeURL = resp.data.ertongbaohuguize

                        val tvAboutbeian = findViewById<TextView>(R.id.tv_aboutbeian)
                        tvAboutbeian.text = "APP备案编号：" + resp.data.app_beianhao
                    } else {
                        Toast.makeText(AppInfo.mContext, resp.msg, Toast.LENGTH_SHORT).show()
                    }
                }

                override fun onError(e: Throwable) {
                    UtilBox.postRecordError(
                        mContext,
                        e.message.toString()
                    )
                }

                override fun onComplete() {}
            })
    }


    /**
     * Each row opens its own target: the version row starts a fresh config request, and the two
     * page rows open WebActivity2 with the stored address.
     */
    override fun setListener() {
        findViewById<LinearLayout>(R.id.ll_bbgx).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                //版本更新
                getVersionCheck()
            }
        })

        findViewById<TextView>(R.id.tv_cxlj).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val intentWeb = Intent(Intent.ACTION_VIEW, Uri.parse("https://beian.miit.gov.cn/"))
                startActivity(intentWeb)
            }
        })
        findViewById<LinearLayout>(R.id.allBack).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                finish()
            }
        })

        findViewById<LinearLayout>(R.id.ll_yhxy).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val intent = Intent(this@AboutUsActivity, WebActivity2::class.java)
                intent.putExtra("data", yonghuxieyiURL)
                // The "type" extra tells WebActivity2 which page this is: 0 here and 1 for the
                // next row.
                intent.putExtra("type", 0)
                startActivity(intent)
            }
        })

        findViewById<LinearLayout>(R.id.ll_yszc).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val intent = Intent(this@AboutUsActivity, WebActivity2::class.java)
                intent.putExtra("data", yinsizhengceURL)
                intent.putExtra("type", 1)
                startActivity(intent)
            }
        })

    }

    // version
    private fun getVersionCheck() {
        // This repeats the config request on each tap instead of reusing the earlier response, so
        // the version compare always uses current server values.
        RetrofitManager.getInstance().apiService
            .getsysConfig()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<ResponseDataBaseBean<SysConfigBean>> {
                override fun onSubscribe(d: Disposable) {}
                override fun onNext(resp: ResponseDataBaseBean<SysConfigBean>) {
                    // The server version code and download address go to UpdateApkHelper, which
                    // does the compare.
                    if (resp.code == 1) {
                        UpdateApkHelper.getInstance().checkVersion(
                            this@AboutUsActivity, resp.data.appversioncode,
                            resp.data.android_download_url
                        )
                    } else {
                        Toast.makeText(AppInfo.mContext, resp.msg, Toast.LENGTH_SHORT).show()
                    }
                }

                override fun onError(e: Throwable) {
                    UtilBox.postRecordError(
                        this@AboutUsActivity,
                        e.message.toString()
                    )
                }

                override fun onComplete() {}
            })
    }

    /**
     * The banner is destroyed before super.onDestroy so its resources go with the activity.
     */
    override fun onDestroy() {
        mBannerView?.destroy()
        super.onDestroy()
    }
}
