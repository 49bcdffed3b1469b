/*
 * Fills a grid of drama cards, one for each InfoData. Each card shows a cover image, a follower
 * count, a display name, an optional coloured badge, and a line with the category and episode
 * count. The icon_id value picks the badge: "1" to "4" each map to one background and label, and
 * any other value hides the badge. A tap forwards the card's bound position to the registered
 * listener. setNewData swaps in a VideoBean's bztj list and redraws every card.
 */
package com.calnolia.xinchenhezi.newactivity.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calnolia.xinchenhezi.R
import com.calnolia.xinchenhezi.bean.VideoBean
import com.calnolia.xinchenhezi.newactivity.bean.ShortPlayListBean
import com.calnolia.xinchenhezi.util.GlideUtil

class RMPHGridAdapter(val context: Context, var videoItemBean: ArrayList<ShortPlayListBean.InfoData>) : RecyclerView.Adapter<RMPHGridAdapter.ViewHolder>() {
    var onItemClickListener :  OnItemClickListener ?= null

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val iv: ImageView = view.findViewById(R.id.iv)
        val text_jishu: TextView = view.findViewById(R.id.text_jishu)
        val item_goods_title: RelativeLayout = view.findViewById(R.id.item_goods_title)
        val tv_ig_title: TextView = view.findViewById(R.id.tv_ig_title)
        val tv_item_goods: TextView = view.findViewById(R.id.tv_item_goods)
        val tv: TextView = view.findViewById(R.id.tv)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RMPHGridAdapter.ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_goods, parent, false))
    }

    override fun onBindViewHolder(holder: RMPHGridAdapter.ViewHolder, position: Int) {
        GlideUtil.loadImgCenterInside(context, holder.iv, videoItemBean[position].thumb_image)
        // Appends a fixed suffix to the count, so follow_num 120 shows "120人在追".
        holder.text_jishu.setText(videoItemBean[position].follow_num.toString() + "人在追")
        holder.tv.setText(videoItemBean[position].display_name.toString())
        //标签
        if (videoItemBean[position].icon_id.equals("1")) {
            holder.item_goods_title.visibility = View.VISIBLE
            holder.item_goods_title.background = context.resources.getDrawable(R.drawable.btn_bg_dj_title_red)
            holder.tv_ig_title.text = "最热"
        } else if (videoItemBean[position].icon_id.equals("2")) {
            holder.item_goods_title.visibility = View.VISIBLE
            holder.item_goods_title.background = context.resources.getDrawable(R.drawable.btn_bg_dj_title_org)
            holder.tv_ig_title.text = "新剧"
        } else if (videoItemBean[position].icon_id.equals("3")) {
            holder.item_goods_title.visibility = View.VISIBLE
            holder.item_goods_title.background = context.resources.getDrawable(R.drawable.btn_bg_dj_title_purple)
            holder.tv_ig_title.text = "热播"
        } else if (videoItemBean[position].icon_id.equals("4")) {
            holder.item_goods_title.visibility = View.VISIBLE
            holder.item_goods_title.background = context.resources.getDrawable(R.drawable.btn_bg_dj_title_green)
            holder.tv_ig_title.text = "推荐"
        } else {
            // Any other value hides the badge, which also clears a badge left in a recycled card.
            holder.item_goods_title.visibility = View.GONE
        }
        // With category_tags "A" and total_count 80 this reads "A · 共80集".
        holder.tv_item_goods.text = videoItemBean[position].category_tags + " " + "· 共" + videoItemBean[position].total_count + "集"
        //添加点击监听
        holder.itemView.setOnClickListener {
            //adapter中的onclick
            if (onItemClickListener != null) {
                // Sends the bind-time index into videoItemBean. RMPHAdapter maps this index back
                // to its own trimmed list.
                onItemClickListener!!.onItemClick(holder.itemView, position)
            }
        }
    }

    override fun getItemCount(): Int {
        // Row count follows whichever list was last assigned, whether from the constructor or from
        // setNewData.
        return videoItemBean.size
    }
    fun setOnItemClickListener1(onItemClickListener :  OnItemClickListener?){
        this.onItemClickListener = onItemClickListener
    }
    interface OnItemClickListener {
        fun onItemClick(v: View, position: Int)
    }
    @SuppressLint("NotifyDataSetChanged")
    fun setNewData(videoBean: VideoBean.VideoItemBean) {
        videoItemBean = videoBean.bztj
        notifyDataSetChanged()
    }
}
