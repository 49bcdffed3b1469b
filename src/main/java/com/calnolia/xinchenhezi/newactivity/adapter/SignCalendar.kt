package com.calnolia.xinchenhezi.newactivity.adapter

import android.app.AlertDialog

import java.time.LocalDate

/**
 * The sign-in calendar of the daily-task list: this month's days up to today. Today runs the sign
 * by rewarded video, an earlier day the make-up sign of that day (BindClickListener).
 */
class SignCalendar(private val adapter: RiChangFuLiAdapter) : BindClickListener.Host {

    override fun getOuter(): RiChangFuLiAdapter = adapter

    fun show() {
        val today = LocalDate.now()
        // Day 1 through today, e.g. on the 5th there are 5 entries and the last is today.
        val days = (1..today.dayOfMonth).map { today.withDayOfMonth(it) }
        val labels = days.map { "${it.monthValue}月${it.dayOfMonth}日 " + if (it == today) "签到" else "补签" }
        AlertDialog.Builder(adapter.context)
            .setTitle("签到日历")
            .setItems(labels.toTypedArray()) { _, which ->
                adapter.mDialog = BLoadingDialog.show(adapter.context, "加载广告…")
                // which is the tapped row, and rows match days in order. An earlier day goes as
                // LocalDate.toString, in yyyy-MM-dd form. onClick does not read its view, so null
                // is passed.
                BindClickListener(this, if (days[which] == today) null else days[which].toString()).onClick(null)
            }
            .show()
    }
}
