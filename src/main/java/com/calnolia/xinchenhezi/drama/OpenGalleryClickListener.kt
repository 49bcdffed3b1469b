/*
 * Opens the given widget's drama gallery whenever the attached view is clicked.
 */
package com.calnolia.xinchenhezi.drama

import android.view.View

import com.bytedance.sdk.djx.IDJXWidget

class OpenGalleryClickListener(val widget: IDJXWidget) : View.OnClickListener {
    override fun onClick(view: View?) {
        widget.openDramaGallery()
    }
}
