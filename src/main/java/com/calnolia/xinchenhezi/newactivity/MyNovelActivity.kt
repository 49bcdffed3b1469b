/*
 * Hosts the novel reader from the Baidu CPU novel SDK in a full-screen container. initData
 * initializes the SDK if needed and builds the request with the stored "oaid" as the custom user
 * id. It then adds the ad's view to novel_container. The listener only logs impressions, clicks
 * and read time. onDestroy releases the ad.
 */
package com.calnolia.xinchenhezi.newactivity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.FrameLayout

import com.baidu.mobads.sdk.api.CPUNovelAd
import com.baidu.mobads.sdk.api.CPUWebAdRequestParam
import com.baidu.mobads.sdk.api.NovelSDKConfig
import com.calnolia.xinchenhezi.App
import com.calnolia.xinchenhezi.R
import com.calnolia.xinchenhezi.utils.LocalDataConfigImpl

class MyNovelActivity: BaseActivity() {

  private var cpuNovelAd: CPUNovelAd? = null

  override fun initView(savedInstanceState: Bundle?) {
    setContentView(R.layout.activity_mynovel)
  }

  override fun initData() {
    // The SDK is attached to the application context only when it reports itself not yet
    // initialized, so repeated launches do not initialize it again.
    if (!NovelSDKConfig.isInitNovelSDK()) {
      NovelSDKConfig.attachBaseContext(
          App.instance, "YOUR_APP_SID", "Your App Name")
    }

    // When no "oaid" is stored, the default "" is passed as the user id.
    val cpuWebAdRequestParam = CPUWebAdRequestParam.Builder().setCustomUserId(LocalDataConfigImpl.getLocalDataConfigImpl().getString("oaid","")).build()
    cpuNovelAd = CPUNovelAd(this, "YOUR_NOVEL_PLACE_ID", cpuWebAdRequestParam, object : CPUNovelAd.CpuNovelListener {
      override fun onAdImpression() {
        Log.e("百度小说", "onAdImpression: ")
      }

      override fun onAdClick() {
        Log.e("百度小说", "onAdClick: ")
      }

      override fun onReadTime(time: Long) {
        Log.e("百度小说", "onReadTime:  = $time")
      }
    })
    val novelView: View = cpuNovelAd!!.novelView
    if(novelView != null) {
      val root = findViewById<FrameLayout>(R.id.novel_container)
      root.addView(novelView)
    }
  }

  override fun setListener() {

  }

  override fun onDestroy() {
    // The ad is released before super.onDestroy. The safe call skips this when initData never
    // created it.
    cpuNovelAd?.destory()
    super.onDestroy()
  }

  companion object{
    /**
     * Gives Java callers a static entry that starts this activity from any Context.
     */
    @JvmStatic
    fun startActivity(context: Context) {
      context.startActivity(Intent(context, MyNovelActivity::class.java))
    }
  }
}
