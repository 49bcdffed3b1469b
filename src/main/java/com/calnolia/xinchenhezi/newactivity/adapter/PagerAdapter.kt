/*
 * Supplies ViewPager2 with one TabNewsFragment1 page per CateGoryBean in datum, so the page count
 * equals datum.size.
 */
package com.calnolia.xinchenhezi.newactivity.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.calnolia.xinchenhezi.newactivity.bean.CateGoryBean
import com.calnolia.xinchenhezi.newactivity.fragment.TabNewsFragment1

class PagerAdapter(val fragmentActivity: FragmentActivity,var datum: List<CateGoryBean>) : FragmentStateAdapter(fragmentActivity) {
    override fun getItemCount(): Int {
        return datum.size
    }

    override fun createFragment(position: Int): Fragment {
        // Passes the category's tag_name as both the first and third argument, with its id in
        // between.
        return TabNewsFragment1.newInstance(datum[position].tag_name,datum[position].id,datum[position].tag_name)
    }
}
