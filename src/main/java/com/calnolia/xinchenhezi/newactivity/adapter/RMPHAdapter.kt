/*
 * Turns a list of short dramas into a single outer row that hosts a three-column grid of every
 * drama after the first. A tap on a grid cell sends that drama's third_movie_id to the DJX SDK's
 * requestDrama. On success, the first returned drama is stored in DramaDetailActivity's static
 * fields and the activity is opened with display extras. An empty result or an error only shows a
 * toast. A new grid adapter and click handler are built on every bind.
 */
package com.calnolia.xinchenhezi.newactivity.adapter

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.sdk.djx.DJXSdk
import com.bytedance.sdk.djx.IDJXElement
import com.bytedance.sdk.djx.IDJXService
import com.bytedance.sdk.djx.model.DJXDrama
import com.bytedance.sdk.djx.model.DJXDramaUnlockAdMode
import com.bytedance.sdk.djx.params.DJXWidgetDramaDetailParams
import com.calnolia.xinchenhezi.R
import com.calnolia.xinchenhezi.drama.DramaDetailActivity
import com.calnolia.xinchenhezi.newactivity.bean.ShortPlayListBean
import com.calnolia.xinchenhezi.util.ToastUtils

/**
 * The one outer row holds a nested three-column grid. list is a one-element buffer of drama ids
 * for requestDrama.
 */
class RMPHAdapter(val context: FragmentActivity,var bztj: ArrayList<ShortPlayListBean.InfoData>) : RecyclerView.Adapter<RMPHAdapter.CNXHViewHolder>() {
    var onItemClickListener :  OnItemClickListener ?= null
    private val elementMap: Map<Int, IDJXElement> = LinkedHashMap()
    var list: ArrayList<Long> = java.util.ArrayList()

    inner class CNXHViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val rv_rmph_item: RecyclerView = view.findViewById(R.id.rv_rmph_item)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CNXHViewHolder {
        return CNXHViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_rmph, parent, false))
    }

    /**
     * The single outer row shows all of bztj except its first entry. With 5 items, it shows a grid
     * of items 1 to 4. An empty or one-item bztj gives an empty grid.
     */
    override fun onBindViewHolder(holder: CNXHViewHolder, position: Int) {
        // The copy shifts indices by one, so grid position p maps to bztj[p + 1]. For example,
        // grid cell 0 is bztj[1].
        val videoItemBean = ArrayList<ShortPlayListBean.InfoData>()
        for (i in bztj.indices) {
            if (i > 0){
                videoItemBean.add(bztj[i])
            }
        }
        setCNXHView(holder,videoItemBean)
    }

    override fun getItemCount(): Int {
        // The count stays at one even when bztj is empty, so the outer row always exists.
        return 1
    }
    fun setOnItemClickListener1(onItemClickListener : RMPHAdapter.OnItemClickListener?){
        this.onItemClickListener = onItemClickListener
    }
    interface OnItemClickListener {
        fun onItemClick(v: View, position: Int)
    }
    /**
     * Each bind replaces the inner RecyclerView's layout manager and adapter, so nothing from a
     * previous bind of a recycled row is kept.
     */
    private fun setCNXHView(holder: CNXHViewHolder,videoItemBean: ArrayList<ShortPlayListBean.InfoData>) {
        // 三列网格展示短剧
        val mLayoutManager = GridLayoutManager(context, 3)
        holder.rv_rmph_item.layoutManager = mLayoutManager
        val mNewsAdapter = RMPHGridAdapter(context,videoItemBean)
        holder.rv_rmph_item.adapter = mNewsAdapter
        mNewsAdapter.setOnItemClickListener1(object : RMPHGridAdapter.OnItemClickListener {
            override fun onItemClick(v: View, position: Int) {
                // position indexes the trimmed videoItemBean list passed to the grid, not bztj.
                goDetails(videoItemBean[position].third_movie_id.toLong())

            }
        })
    }
    private fun goDetails(id: Long) {
        // Emptying the shared list first means requestDrama receives only the tapped id and never
        // ids left over from earlier taps.
        if (list.size > 0) {
            list.clear()
        }
        list.add(id)
        DJXSdk.service().requestDrama(list, object : IDJXService.IDJXDramaCallback {
            // This parameter shadows the adapter's list field, so list below refers to the SDK
            // result and not to the requested ids.
            override fun onSuccess(list: List<DJXDrama>?, map: Map<String, Any>?) {
                // An empty or null result means the drama can no longer be found.
                if (list.isNullOrEmpty()) {
                    ToastUtils.showToast(context, "该剧已下架")
                    return
                }
                val intent = Intent(context, DramaDetailActivity::class.java)
                // The drama is handed over through a static field on the activity, not the intent.
                DramaDetailActivity.outerDrama = list[0]
                DramaDetailActivity.enterFrom = DJXWidgetDramaDetailParams.DJXDramaEnterFrom.DEFAULT
                // The extras request MODE_SPECIFIC unlocking, hide the like and favor buttons,
                // keep the reward dialog and back button, and send an empty id.
                intent.putExtra("key_drama_ad_mode", DJXDramaUnlockAdMode.MODE_SPECIFIC)
                intent.putExtra("key_drama_hide_like_button", true)
                intent.putExtra("key_drama_hide_favor_button", true)
                intent.putExtra("key_drama_hide_reward_dialog", false)
                intent.putExtra("key_drama_hide_back", false)
                intent.putExtra("id", "")
                context.startActivity(intent)
            }

            // A failed lookup opens nothing and shows the SDK's message.
            override fun onError(code: Int, msg: String?) {
                ToastUtils.showToast(context, msg)
            }

        })
    }
    /**
     * Builds the same detail intent as the success path in goDetails, taking the drama from an
     * IDJXElement and requesting MODE_COMMON unlocking.
     */
    private fun enterDramaDetail(element: IDJXElement) {
        val intent = Intent(context, DramaDetailActivity::class.java)
        DramaDetailActivity.outerDrama = element.drama
        DramaDetailActivity.enterFrom = DJXWidgetDramaDetailParams.DJXDramaEnterFrom.DEFAULT
        intent.putExtra("key_drama_ad_mode", DJXDramaUnlockAdMode.MODE_COMMON)
        intent.putExtra("key_drama_hide_like_button", true)
        intent.putExtra("key_drama_hide_favor_button", true)
        intent.putExtra("key_drama_hide_reward_dialog", false)
        intent.putExtra("id", "")

        intent.putExtra("key_drama_hide_back", false)
        context.startActivity(intent)
    }
}
