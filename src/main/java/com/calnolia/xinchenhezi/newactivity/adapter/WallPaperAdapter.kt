/*
 * Shows a list of wallpaper rows mixed with native feed-ad rows, and each item's isgg flag decides
 * which kind a row is. A wallpaper row loads its image, reports clicks with its bound position to
 * onItemClickListener, and shows a favourite icon when changjing is 0. An ad row calls getXXL on
 * every bind. That method asks the backend for a placement id on the IO scheduler and passes it,
 * on the main thread, to loadExpressAd1. loadExpressAd1 builds a WindMill native ad request and,
 * once the ad loads, renders the first ad into that holder's fl_xxlwallpaper. nativeAd and
 * nativeAdDataList are adapter-wide fields that each load overwrites.
 */
package com.calnolia.xinchenhezi.newactivity.adapter

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.calnolia.xinchenhezi.R
import com.calnolia.xinchenhezi.bean.Const
import com.calnolia.xinchenhezi.bean.ResponseDataBaseBean
import com.calnolia.xinchenhezi.model.MySelfInfo
import com.calnolia.xinchenhezi.netword.RetrofitManager
import com.calnolia.xinchenhezi.newactivity.bean.GuangGaoBean
import com.calnolia.xinchenhezi.newactivity.bean.WallPaperListBean
import com.calnolia.xinchenhezi.util.GlideUtil
import com.calnolia.xinchenhezi.util.UtilBox
import com.windmill.sdk.WindMillError
import com.windmill.sdk.natives.WMNativeAd
import com.windmill.sdk.natives.WMNativeAdData
import com.windmill.sdk.natives.WMNativeAdRequest

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * setNewData replaces list as a whole, and getItemCount counts ad entries as rows too. changjing
 * is read on each bind: 0 shows the favourite icon, and any other value hides it.
 */
class WallPaperAdapter(
    var list: ArrayList<WallPaperListBean>,
    val context: Context,
    var changjing: Int
) :
    RecyclerView.Adapter<WallPaperAdapter.ViewHolder>() {
    /**
     * Each holder has both the wallpaper views and the ad container, because one item_wallpaper
     * layout serves both row kinds. onBindViewHolder picks which part is visible.
     */
    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val iv_itemwallpaper = view.findViewById<ImageView>(R.id.iv_itemwallpaper)
        val itemwallpaper_shoucang = view.findViewById<ImageView>(R.id.itemwallpaper_shoucang)
        val rl_bz_item = view.findViewById<RelativeLayout>(R.id.rl_bz_item)
        val rl_xxlgg_bz = view.findViewById<RelativeLayout>(R.id.rl_xxlgg_bz)
        val fl_xxlwallpaper = view.findViewById<FrameLayout>(R.id.fl_xxlwallpaper)

    }

    /**
     * Replaced only by a load that returns a non-empty list, so a null or empty result keeps the
     * earlier value.
     */
    private var nativeAdDataList: List<WMNativeAdData>? = null
    private var nativeAd: WMNativeAd? = null

    interface OnItemClickListener {
        fun onItemClick(v: View?, position: Int)
    }

    /**
     * Null until a listener is set. The safe call then makes wallpaper-row clicks do nothing.
     */
    var onItemClickListener: OnItemClickListener? = null

    fun setOnItemClickListener1(onItemClickListener: OnItemClickListener) {
        this.onItemClickListener = onItemClickListener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_wallpaper, parent, false)
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (list[position].isgg) {
            // Ad rows hide the wallpaper part here. rl_xxlgg_bz is left as it is and only becomes
            // visible in loadExpressAd1 after an ad renders.
            holder.rl_bz_item.visibility = View.GONE
            getXXL(holder)
        } else {
            // Holders are recycled, so a holder that last showed an ad would keep its ad container
            // over the wallpaper unless it is hidden here.
            holder.rl_xxlgg_bz.visibility = View.GONE
            holder.rl_bz_item.visibility = View.VISIBLE
            GlideUtil.loadImg(context, holder.iv_itemwallpaper, list[position].img_url)
            holder.itemView.setOnClickListener {
                // Uses the position captured at bind time, which stays current because setNewData
                // rebinds every row.
                onItemClickListener?.onItemClick(holder.itemView, position)
            }
            if (changjing == 0) {
                holder.itemwallpaper_shoucang.visibility = View.VISIBLE
                // is_collection 0 shows the not-collected icon, and any other value shows the
                // collected one.
                if (list[position].is_collection == 0) {
                    holder.itemwallpaper_shoucang.setBackgroundResource(R.mipmap.weishoucang)
                }else{
                    holder.itemwallpaper_shoucang.setBackgroundResource(R.mipmap.yishoucang)
                }

            }else{
                holder.itemwallpaper_shoucang.visibility = View.GONE
            }
        }

    }

    private fun getXXL(holder: ViewHolder) {
        // Each ad-row bind sends its own request. The work runs on Schedulers.io(), and results
        // come back on the main thread, so the Toast and view changes in the callbacks run on the
        // UI thread.
        RetrofitManager.getInstance().apiService.getguanggaowei("5", Const.GuanggaoweiC)
            .subscribeOn(Schedulers.io())
            .observeOn(
                AndroidSchedulers
                    .mainThread()
            )
            .subscribe(object : Observer<ResponseDataBaseBean<GuangGaoBean>> {
                override fun onSubscribe(d: Disposable) {

                }

                override fun onNext(value: ResponseDataBaseBean<GuangGaoBean>) {
                    // Only code 1 counts as success. Any other code shows the server's msg and
                    // leaves the row without an ad.
                    if (value.code == 1) {
                        Log.d("信息流加载", value.data.guanggaoweiid.toString())
                        loadExpressAd1(holder, value.data.guanggaoweiid)
                    } else {
                        Toast.makeText(context, value.msg, Toast.LENGTH_SHORT).show()
                    }
                }

                override fun onError(e: Throwable) {
                    // A network or parsing failure is only reported through
                    // UtilBox.postRecordError, and the ad row stays empty.
                    UtilBox.postRecordError(context, "${e.message}")
                }

                override fun onComplete() {

                }

            })
    }

    private fun loadExpressAd1(
        holder: ViewHolder, guanggaoweiid:String
    ) {
        val option = HashMap<String, Any>()

        //模板渲染广告的宽高
        option["ad_key_width"] = 360F
        option["ad_key_height"] = 0
        // Requests up to 3 ads tagged with the current user's uid, but onFeedAdLoad only shows the
        // first one.
        val request = WMNativeAdRequest(
            guanggaoweiid,  //广告位id
            "${MySelfInfo.getInstance().uid}",                  //用户id
            3,                   //数量
            option
        )
        // nativeAd is a single field shared by all ad rows, so each callback reads the loader of
        // its own request, not the field a later load replaces.
        val ad = WMNativeAd(context, request)
        nativeAd = ad
        ad.loadAd(object : WMNativeAd.NativeAdLoadListener {

            override fun onFeedAdLoad(placementId: String) {
                //判空操作
                val adDataList = ad.nativeADDataList
                if (adDataList != null && adDataList.isNotEmpty()) {
                    // Copies the list into the adapter-wide field only when it has at least one
                    // ad.
                    nativeAdDataList = adDataList
                }

                //判空操作
                val adDataList2 = ad.nativeADDataList
                // The holder may have been rebound to a wallpaper row (which shows rl_bz_item)
                // by the time this async callback runs; such a row gets no ad.
                if (adDataList2 != null && adDataList2.isNotEmpty() && holder.rl_bz_item.visibility == View.GONE) {

                    //取出数据
                    val data: WMNativeAdData = adDataList2[0]

                    //判断是否为模板渲染广告
                    if (data.isExpressAd) {

                        // expressAdView is read only after render(). Non-express ads are skipped,
                        // so the container keeps whatever it held before.
                        data.render()
                        //获取渲染后的广告视图
                        val expressView: View? = data.expressAdView
                        // This is the only place the ad container becomes visible, and only after
                        // an express ad has been rendered.
                        holder.rl_xxlgg_bz.visibility = View.VISIBLE
                        //将广告视图添加到容器中

                        if (holder.fl_xxlwallpaper != null) {
                            // Clears any ad from an earlier bind of this recycled holder so the
                            // container holds just the new view.
                            holder.fl_xxlwallpaper.removeAllViews()
                            holder.fl_xxlwallpaper.addView(expressView)
                        }
                    }
                }
            }

            override fun onError(error: WindMillError, placementId: String) {
                // A failed load is only logged. The row keeps its wallpaper part hidden and shows
                // no ad.
                Log.d("信息流加载", "onError:$error:            $placementId")
            }

        })
    }


    override fun getItemCount(): Int {
        return list.size
    }

    fun setNewData(list: ArrayList<WallPaperListBean>) {
        this.list = list
        // Rebinds every row, which starts a new placement request and ad load for each ad row that
        // is bound again.
        notifyDataSetChanged()
    }
}
