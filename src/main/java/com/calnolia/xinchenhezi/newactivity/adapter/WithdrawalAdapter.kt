/*
 * Shows withdrawal amounts as tiles. Each bind colours the tile by isSelect, prints the price with
 * at most one decimal, and prints the coins needed as price times withdrawRate rounded to a whole
 * number. A click only reports the position to onItemClickListener. Selection changes appear only
 * after the caller updates isSelect and the rows are rebound.
 */
package com.calnolia.xinchenhezi.newactivity.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.calnolia.xinchenhezi.R
import com.calnolia.xinchenhezi.newactivity.bean.WithdrawConfigBean

import java.text.DecimalFormat

/**
 * Lists withdrawal amounts, and withdrawRate is the coins-per-unit rate used to show the coins
 * each amount needs.
 */
class WithdrawalAdapter(
    val mContext: Context,
    var list: ArrayList<WithdrawConfigBean.ConfigInfo>,
    var withdrawRate: String
) :
    RecyclerView.Adapter<WithdrawalAdapter.ViewHolder>() {

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val rv_wd_txje1 = view.findViewById<RelativeLayout>(R.id.rv_wd_txje1)
        val tv_wd_txje1 = view.findViewById<TextView>(R.id.tv_wd_txje1)
        val tv_wd_xyje1 = view.findViewById<TextView>(R.id.tv_wd_xyje1)

    }

    interface OnItemClickListener {
        fun onItemClick(v: View?, position: Int)
    }

    var onItemClickListener: OnItemClickListener? = null

    fun setOnItemClickListener1(onItemClickListener: OnItemClickListener) {
        this.onItemClickListener = onItemClickListener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_withdrawal, parent, false)
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Selected tiles get the red background, and all others get the yellow one.
        if (list[position].isSelect) {
            holder.rv_wd_txje1.setBackgroundResource(R.drawable.btn_bg_yue_red)
        } else {
            holder.rv_wd_txje1.setBackgroundResource(R.drawable.btn_bg_yue_yellow)
        }
        // The "#.#" pattern drops trailing zeros and keeps at most one decimal, so 10.0 shows as
        // "10" and 9.96 as "10".
        val df = DecimalFormat("#.#") //保留1位小数

        holder.tv_wd_txje1.text =df.format(list[position].price.toDouble() )
        val xhny: Double = list[position].price.toDouble() * withdrawRate.toDouble()     //需要的金币数
        // "#" rounds to a whole number, so 500.0 is shown as "需要500金币".
        val df2 = DecimalFormat("#")     //不保留小数
        holder.tv_wd_xyje1.text = "需要" + df2.format(xhny) + "金币"
        holder.itemView.setOnClickListener {
            onItemClickListener?.onItemClick(holder.itemView, position)
        }
    }

    override fun getItemCount(): Int {
        return list.size
    }

    fun setNewData(list: ArrayList<WithdrawConfigBean.ConfigInfo>) {
        this.list = list
        notifyDataSetChanged()
    }

    fun setNewWithdrawRate(withdrawRate: String) {
        this.withdrawRate = withdrawRate
        // Rebinds every row so each tile's coin text is recomputed with the new rate.
        notifyDataSetChanged()
    }
}
