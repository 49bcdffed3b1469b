/*
 * On click, jumps the drama widget to the episode index typed into et_drama_index.
 */
package com.calnolia.xinchenhezi.drama

import android.view.View
import android.widget.EditText

import com.bytedance.sdk.djx.IDJXWidget
import com.calnolia.xinchenhezi.R

class SetDramaIndexClickListener(val widget: IDJXWidget, val activity: DramaDetailActivity) :
    View.OnClickListener {
    override fun onClick(view: View?) {
        val et = activity.findViewById<EditText>(R.id.et_drama_index)
        // The text must parse as an Int; typing 3 passes 3 straight to setCurrentDramaIndex.
        val index = et.editableText.toString().toInt()
        widget.setCurrentDramaIndex(index)
    }
}
