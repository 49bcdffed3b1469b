/*
 * On click, seeks the drama widget to the number typed into et_drama_msec; the field must hold a
 * whole number, passed on unchanged.
 */
package com.calnolia.xinchenhezi.drama

import android.view.View
import android.widget.EditText

import com.bytedance.sdk.djx.IDJXWidget
import com.calnolia.xinchenhezi.R

class SeekDramaClickListener(val widget: IDJXWidget, val activity: DramaDetailActivity) :
    View.OnClickListener {
    override fun onClick(view: View?) {
        val et = activity.findViewById<EditText>(R.id.et_drama_msec)
        val time = et.text.toString().toLong()
        widget.seekTo(time)
    }
}
