package com.calnolia.xinchenhezi.drama

import android.app.AlertDialog
import android.view.View

/**
 * The "选集" label of the player overlay: lists the drama's episodes and moves the player to the
 * one picked.
 */
class CustomViewClickListener(
    val outer: DramaDetailActivityDramaListener,
    val episodes: ArrayList<Int>,
    val map: MutableMap<String, Any>
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // With no dpWidget the pick does nothing; a missing "title" gives an empty title.
        val activity = outer.provider.activity
        AlertDialog.Builder(activity)
            .setTitle(map["title"]?.toString() ?: "")
            .setItems(episodes.map { "第${it}集" }.toTypedArray()) { _, which ->
                activity.dpWidget?.setCurrentDramaIndex(episodes[which])
            }
            .show()
    }
}
