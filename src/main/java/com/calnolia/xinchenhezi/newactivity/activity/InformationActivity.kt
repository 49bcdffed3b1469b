/*
 * Gathers details about the phone and shows them on one screen, then fills a banner slot with an
 * ad. initView reads the build properties, screen metrics, carrier name and local IP into fields,
 * and starts a request for the public IP. initData then copies those fields into text views, so it
 * shows empty strings if it runs before initView. Last, getBannerID fetches a placement id and
 * passes it to loadNativeAd, which builds and loads the banner. onDestroy disposes the placement
 * request and destroys the banner.
 */
package com.calnolia.xinchenhezi.newactivity.activity

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Bundle
import android.telephony.TelephonyManager
import android.text.format.Formatter
import android.util.Log
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.calnolia.xinchenhezi.R
import com.calnolia.xinchenhezi.bean.Const
import com.calnolia.xinchenhezi.bean.IPBean
import com.calnolia.xinchenhezi.bean.ResponseDataBaseBean
import com.calnolia.xinchenhezi.model.MySelfInfo
import com.calnolia.xinchenhezi.netword.RetrofitManager
import com.calnolia.xinchenhezi.newactivity.BaseActivity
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
import java.net.InetAddress
import java.net.NetworkInterface
import java.util.Collections
import java.util.HashMap

class InformationActivity : BaseActivity() {

    /**
     * Stays null until a placement id arrives and loadNativeAd runs; onDestroy destroys it if it
     * is set.
     */
    private var mBannerView : WMBannerView? = null
    /**
     * Holds only the subscription from getBannerID, so that onDestroy can dispose it; the public
     * IP request's subscription is not kept.
     */
    private var bannerDisposable: Disposable? = null

    /**
     * These device fields are written in initView and read in initData.
     */
    private var brand:String = ""
    private var model:String = ""
    private var os:String = ""
    private var manufacturer:String = ""
    private  var phonePixel:String = ""
    private  var phoneDPI:String = ""
    /**
     * Filled from the remote IP service's reply, not from the local Wi-Fi adapter; it is reset to
     * empty on error.
     */
    private  var wifiIp :String = ""
    private var phoneIp :String =""

    private var networkName = ""

    override fun initView(savedInstanceState: Bundle?) {

        setContentView(R.layout.activity_information)
        brand = Build.BRAND
        model = Build.MODEL
        manufacturer = Build.MANUFACTURER//厂商
        os = Build.VERSION.RELEASE//安卓版本
        phonePixel = UtilBox.getScreenInfo(this)//像素
        phoneDPI = UtilBox.getScreenDPI(this)
        // getCarrierName falls back to "无" when READ_PHONE_STATE is not granted; otherwise it
        // gives the operator name from TelephonyManager.
        networkName = getCarrierName()!!


        findViewById<TextView>(R.id.tv_networkName).text = networkName



        // Passing true takes the Wi-Fi branch, so this is the dotted address from WifiManager and
        // the interface scan is not used.
        phoneIp = getDeviceIPAddress(true)!!

        findViewById<TextView>(R.id.tvTitle).text = "设备信息"
        // The request runs on the io scheduler and delivers on the main thread, so the TextView
        // can be set directly in onNext.
        RetrofitManager.getInstanceIp()
            .apiService.ip
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<IPBean>{
                override fun onComplete() {
                }

                override fun onSubscribe(d: Disposable) {

                }

                override fun onNext(value: IPBean) {

                    wifiIp = value.origin
                    findViewById<TextView>(R.id.tv_wifiip).text = wifiIp
                }

                // On failure only the field is cleared; tv_wifiip keeps whatever the layout shows.
                override fun onError(e: Throwable) {
                    wifiIp = ""
                }
            })
    }

    override fun initData() {

        findViewById<TextView>(R.id.tv_phonename).text = manufacturer
        // The comparison is exact and case-sensitive: only a manufacturer of exactly "HUAWEI" gets
        // the "鸿蒙" prefix, and "huawei" would still show "Android".
        if ("HUAWEI" != manufacturer) {
            findViewById<TextView>(R.id.tv_phonesystem).text = "Android " + os
        } else {
            findViewById<TextView>(R.id.tv_phonesystem).text = "鸿蒙 " + os
        }
        findViewById<TextView>(R.id.tv_modelname).text = brand + "  " + model
        findViewById<TextView>(R.id.tv_screenpx).text = phonePixel
        findViewById<TextView>(R.id.tv_phonedpi).text = phoneDPI
        findViewById<TextView>(R.id.tv_phoneip).text = phoneIp


        // Runs after the text views are filled, so the ad request starts only once the device info
        // is on screen.
        getBannerID()


    }

    private fun getBannerID() {

        RetrofitManager.getInstance().apiService.getguanggaowei("1",Const.GuanggaoweiC).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<ResponseDataBaseBean<GuangGaoBean>> {
                override fun onComplete() {
                }

                override fun onSubscribe(d: Disposable) {
                    bannerDisposable = d
                }

                override fun onNext(info: ResponseDataBaseBean<GuangGaoBean>) {
                    // A code of 1 counts as success and loads the banner with the returned
                    // placement id; any other code shows the server's msg as a toast.
                    if (info.code==1) {
                        loadNativeAd(info.data.guanggaoweiid)
                    }else{
                        Toast.makeText(mContext,info.msg,Toast.LENGTH_SHORT).show()
                    }
                }

                override fun onError(e: Throwable) {
                    // Network or parse failures are only reported through UtilBox and give no
                    // visible feedback.
                    UtilBox.postRecordError(mContext,e.message.toString())
                }
            })
    }

    /**
     * Returns the screen/display's width in dips.
     * @return the width in dips.
     */
    fun screenWidthAsIntDips(context: Context): Int {
        // Adding 0.5 before truncating rounds to the nearest dip, e.g. 1080 px / 2.75 density =
        // 392.7, plus 0.5 gives 393.2, so 393.
        return (context.resources.displayMetrics.widthPixels / context.resources.displayMetrics.density + 0.5f).toInt()
    }
    private fun loadNativeAd(guanggaoweiid: String) {


        val options = HashMap<String, Any?>()

        options.put("user_id", MySelfInfo.getInstance().uid.toString())
        // Height 0 is passed along with a width 20 dips narrower than the screen, e.g. 393 becomes
        // 373.
        options.put("ad_key_height", 0)
        options.put("ad_key_width",screenWidthAsIntDips(this@InformationActivity)-20)

        // Each call creates a fresh view and replaces the reference; only the latest one is
        // destroyed in onDestroy.
        mBannerView = WMBannerView(this)





        mBannerView!!.setAdListener(object : WMBannerAdListener {
            override fun onAdLoadSuccess(placementId: String) {
                // Every callback calls dismissLoading, so any loading indicator is cleared
                // whatever the ad outcome.
                dismissLoading()
                Log.d("bannerlog", "------onAdLoadSuccess------$placementId")
                Log.d("bannerlog", "------Ad is Ready------" + mBannerView!!.isReady)

                if (mBannerView!=null&&findViewById<FrameLayout>(R.id.fl_bannerinfor)!=null){
                    // Clearing the container first keeps exactly one banner in it.
                    findViewById<FrameLayout>(R.id.fl_bannerinfor).removeAllViews()
                    findViewById<FrameLayout>(R.id.fl_bannerinfor).addView(mBannerView)
                }
            }

            override fun onAdLoadError(error: WindMillError, placementId: String) {
                dismissLoading()
                Log.d("bannerlog", "------onAdLoadError------$error:$placementId")
            }

            override fun onAdShown(adInfo: AdInfo) {
                dismissLoading()
                Log.d("bannerlog", "------onAdShown------" + adInfo.placementId)
            }

            override fun onAdClicked(adInfo: AdInfo) {
                dismissLoading()
                Log.d("bannerlog", "------onAdClicked------" + adInfo.placementId)
            }

            override fun onAdClosed(adInfo: AdInfo) {
                dismissLoading()
                Log.d("bannerlog", "------onAdClosed------" + adInfo.placementId)
                // Closing the ad empties the container but keeps mBannerView for onDestroy.
                if (findViewById<FrameLayout>(R.id.fl_bannerinfor)!=null){
                    findViewById<FrameLayout>(R.id.fl_bannerinfor).removeAllViews()
                }

            }

            override fun onAdAutoRefreshed(adInfo: AdInfo) {
                dismissLoading()
                Log.d("bannerlog", "------onAdAutoRefreshed------" + adInfo.placementId)
            }

            override fun onAdAutoRefreshFail(error: WindMillError, placementId: String) {
                dismissLoading()
                Log.d("bannerlog", "------onAdAutoRefreshFail------$error:$placementId")
            }
        })
        mBannerView!!.setAutoAnimation(true)

        // The user id is sent both as the request's user argument and in options as "user_id".
        mBannerView!!.loadAd(
            WMBannerAdRequest(
                guanggaoweiid,
                MySelfInfo.getInstance().uid.toString(),
                options
            )
        )

    }
    override fun setListener() {

        findViewById<LinearLayout>(R.id.allBack).setOnClickListener {
            finish()
        }

    }

    override fun onDestroy() {
        // Disposing before super.onDestroy stops the placement response from reaching a destroyed
        // activity.
        bannerDisposable?.dispose()
        mBannerView?.destroy()
        super.onDestroy()
    }


    /**
     * 获取wifi下ip地址
     */
    fun getWiFiIPAddress(): String? {
        val wifiManager = mContext.getSystemService(WIFI_SERVICE) as WifiManager
        if (wifiManager != null) {
            val wifiInfo = wifiManager.connectionInfo
            val ipAddress = wifiInfo.ipAddress
            return Formatter.formatIpAddress(ipAddress)
        }
        return null
    }

    /**
     * 获取网络运营商名称
     * 中国移动、如中国联通、中国电信
     */
    fun getCarrierName(): String? {
        // Without the permission the TelephonyManager is never queried.
        if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE)
            == PackageManager.PERMISSION_GRANTED) {
            val telephonyManager = getSystemService(TELEPHONY_SERVICE) as TelephonyManager
            if (telephonyManager != null) {
                return telephonyManager.networkOperatorName
            }
        }
        return "无"
    }


    /**
     * 该方法得到的是设备的真网络Ip
     */
    fun getDeviceIPAddress(useWifi: Boolean): String? {
        try {
            if (useWifi) {
                return getWiFiIPAddress()
            }
            // Interfaces are scanned in enumeration order and the first non-loopback address is
            // returned, which may be IPv6; any exception is swallowed and leads to null.
            val interfaces: List<NetworkInterface> = Collections.list(NetworkInterface.getNetworkInterfaces())
            for (intf in interfaces) {
                val addrs: List<InetAddress> = Collections.list(intf.inetAddresses)
                for (addr in addrs) {
                    if (!addr.isLoopbackAddress) {
                        return addr.hostAddress
                    }
                }
            }
        } catch (ex: Exception) {
        }
        return null
    }

}
