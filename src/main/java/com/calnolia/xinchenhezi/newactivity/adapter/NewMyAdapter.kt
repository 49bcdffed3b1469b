/*
 * Binds a fixed set of setting rows from two parallel sources: contents gives the label and images
 * gives the background drawable at the same index. The row count follows contents alone, so images
 * needs at least as many entries or binding a later row fails. Only the row at index 5 shows a
 * status text, and that text is read from the stored "isqsn" flag each time the row is bound. A
 * tap on any row is forwarded to the listener set through setOnItemClickListener1, if one is set.
 */
package com.calnolia.xinchenhezi.newactivity.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calnolia.xinchenhezi.R
import com.calnolia.xinchenhezi.utils.LocalDataConfigImpl

class NewMyAdapter(val contents: List<String>,val context: Context,var images: IntArray) : RecyclerView.Adapter<NewMyAdapter.ViewHolder>() {
    var onItemClickListener : OnItemClickListener ?= null
    inner class ViewHolder (view: View): RecyclerView.ViewHolder(view){
        val iv_settingimg: ImageView = view.findViewById(R.id.iv_settingimg)
        val tv_settingname: TextView = view.findViewById(R.id.tv_settingname)
        val tv_settingcontent: TextView = view.findViewById(R.id.tv_settingcontent)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NewMyAdapter.ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_newmy, parent, false))
    }

    override fun onBindViewHolder(holder: NewMyAdapter.ViewHolder, position: Int) {

        // Rows other than index 5 set the status view to GONE so that a recycled holder cannot
        // carry index 5's status text into another row.
        if (position==5){
            holder.tv_settingcontent.visibility= View.VISIBLE
            // The flag defaults to false when it was never stored, so a missing value shows "未开启".
            if (!LocalDataConfigImpl.getLocalDataConfigImpl().getBoolean("isqsn",false)){
                holder.tv_settingcontent.text = "未开启"
            }else{
                holder.tv_settingcontent.text = "已开启"
            }
        }else{
            holder.tv_settingcontent.visibility= View.GONE
        }
        holder.tv_settingname.text = contents[position]
        // Indexes images with the same position as contents; an images array shorter than contents
        // throws here.
        holder.iv_settingimg.setBackgroundResource(images[position])

        //添加点击监听
        holder.itemView.setOnClickListener {
            //adapter中的onclick
            if (onItemClickListener != null) {
                // Passes the position captured when this row was bound, not a fresh lookup.
                onItemClickListener!!.onItemClick(holder.itemView, position)
            }
        }
    }

    override fun getItemCount(): Int {
        return contents.size
    }
    fun setOnItemClickListener1(onItemClickListener : OnItemClickListener?){
        this.onItemClickListener = onItemClickListener
    }
    interface OnItemClickListener {
        fun onItemClick(v: View, position: Int)
    }
}
