/*
 * Pages full-size wallpapers in a ViewPager. instantiateItem inflates a page for a position, loads
 * that item's img_url, sends image taps to onItemClickListener and adds the page to the container,
 * and destroyItem removes it again. The page view itself is the key object returned to the pager,
 * so isViewFromObject only has to compare the two for equality.
 */
package com.calnolia.xinchenhezi.newactivity.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.viewpager.widget.PagerAdapter

import com.calnolia.xinchenhezi.R
import com.calnolia.xinchenhezi.newactivity.WallPaperDetailActivity
import com.calnolia.xinchenhezi.newactivity.bean.WallPaperListBean
import com.calnolia.xinchenhezi.util.GlideUtil

class WallPaperDetailAdapter1(var context: WallPaperDetailActivity, var list: ArrayList<WallPaperListBean>) : PagerAdapter() {
    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view == `object`
    }
    interface OnItemClickListener {
        fun onItemClick(v: View?, position: Int)
    }
    var onItemClickListener: OnItemClickListener? = null

    fun setOnItemClickListener1(onItemClickListener: OnItemClickListener) {
        this.onItemClickListener = onItemClickListener
    }
    override fun getCount(): Int {
        return list.size
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Inflated with attachToRoot false, so the explicit addView below is what puts the page
        // into the pager.
        val view = inflater.inflate(R.layout.item_wallpaperdetail, container, false)
        val item_wallpaper_detail=view.findViewById<ImageView>(R.id.item_wallpaper_detail)
        GlideUtil.loadImg(context,item_wallpaper_detail,list[position].img_url)
        item_wallpaper_detail.setOnClickListener {
            onItemClickListener?.onItemClick(item_wallpaper_detail, position)
        }
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        // The cast holds because instantiateItem returns the inflated view as the key.
        container.removeView(`object` as View)
    }
    fun setNewData(list: ArrayList<WallPaperListBean>) {
        this.list = list
        // Replaces the list reference and tells the pager that the count may have changed.
        notifyDataSetChanged()
    }

}
