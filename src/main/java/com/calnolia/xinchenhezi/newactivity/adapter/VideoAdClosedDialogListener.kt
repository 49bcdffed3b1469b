/*
 * Supplies a click handler for DialogRedPack whose onclick does nothing.
 */
package com.calnolia.xinchenhezi.newactivity.adapter

import com.calnolia.xinchenhezi.newactivity.util.DialogRedPack

/**
 * 视频广告关闭后红包弹窗的点击监听
 */
class VideoAdClosedDialogListener : DialogRedPack.setOnDialogClickListener {
    override fun onclick() {

    }
}
