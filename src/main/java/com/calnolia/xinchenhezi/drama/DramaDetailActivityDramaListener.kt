/*
 * Supplies the drama player with an overlay of three text labels and records play state on the
 * activity reached through the provider. createCustomView builds the overlay, stores it in the
 * activity's customView, and wires a polling timer and touch handling that show and hide the
 * labels. The play, pause and continue callbacks set playStatus, which the hide runnable checks
 * before hiding anything. The third label opens an episode list through CustomViewClickListener,
 * built from the page map's total.
 */
package com.calnolia.xinchenhezi.drama

import android.graphics.Color
import android.os.Handler
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import com.bytedance.sdk.djx.interfaces.listener.IDJXDramaListener

class DramaDetailActivityDramaListener(val provider: DramaDetailActivityDramaListenerProvider) :
    IDJXDramaListener() {
    /**
     * Builds the overlay for one page, or falls back to the superclass when the intent extra
     * key_drama_insert_custom_view is false; the extra defaults to true, so the overlay is built
     * unless it is set false.
     */
    override fun createCustomView(container: ViewGroup?, map: MutableMap<String, Any>?): View? {
        // 开启竖屏样式后，需要答题等交互内容，可以返回自己创建的View
        // 如果返回null，代表不需要自定义View
        val inserDramaCustomView =
            provider.activity.intent.getBooleanExtra("key_drama_insert_custom_view", true)
        return if (!inserDramaCustomView) {
            super.createCustomView(container, map)
        } else {
            // The context comes from container and every label's text from map, so either being
            // null means no overlay.
            if (container == null || map == null) return null
            Log.d("DramaDetailActivity", "createCustomView: map=$map")
            Log.d("DramaDetailActivity", "createCustomView: drama=${provider.activity.drama}")

            val labelTitle = TextView(container.context)
            // A missing title gives an empty label.
            labelTitle.text = map["title"]?.toString() ?: ""
            labelTitle.setTextColor(Color.parseColor("#ffffff"))
            labelTitle.textSize = 16f
            // Margins are raw pixel values; with Gravity.BOTTOM the labels stack upward: selector
            // at 70, description at 160, title at 290 above the bottom edge.
            var params = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            )
            params.bottomMargin = 290
            params.leftMargin = 40
            params.gravity = Gravity.BOTTOM
            labelTitle.layoutParams = params


            val labelJianjie = TextView(container.context)
            labelJianjie.text = map["desc"]?.toString() ?: ""
            labelJianjie.ellipsize = TextUtils.TruncateAt.END
            labelJianjie.maxLines = 2
            labelJianjie.setTextColor(Color.parseColor("#ffffff"))
            labelJianjie.textSize = 14f
            // The fixed 850-pixel width, with maxLines 2 and END ellipsizing, cuts long
            // descriptions to two lines.
            params = FrameLayout.LayoutParams(
                850,
                FrameLayout.LayoutParams.WRAP_CONTENT
            )
            params.bottomMargin = 160
            params.leftMargin = 40
            params.gravity = Gravity.BOTTOM
            labelJianjie.layoutParams = params

            val labelXJ = TextView(container.context)
            // A status equal to 0 selects the first status text, any other value or a missing key
            // the second; total is inserted as the map holds it.
            labelXJ.text =
                "选集 · 共${map["total"]}集 · ${if (map["status"] == 0) "已完结" else "连载中"} >"
            labelXJ.setTextColor(Color.parseColor("#ffffff"))
            labelXJ.textSize = 16f
            params = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            )
            params.bottomMargin = 70
            params.leftMargin = 40
            params.gravity = Gravity.BOTTOM
            labelXJ.layoutParams = params

            // Each call replaces the overlay stored on the activity.
            provider.activity.customView = FrameLayout(
                container.context
            )
            provider.activity.customView!!.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            provider.activity.customView!!.addView(labelTitle)
            provider.activity.customView!!.addView(labelJianjie)
            provider.activity.customView!!.addView(labelXJ)

            // Handler() binds to the calling thread's Looper, so both runnables run on the thread
            // that built the view; the hide only takes effect while playStatus is true, so paused
            // video keeps its labels.
            val secondTimeHandlerHide = Handler();
            val hideRunnable = object : Runnable {
                override fun run() {
                    if (provider.activity.playStatus) {
                        labelTitle.visibility = View.GONE
                        labelJianjie.visibility = View.GONE
                        labelXJ.visibility = View.GONE
                    }
                }
            }
            val secondTimeHandlerShow = Handler();
            // Starting one second after creation, while this page's index differs from the
            // activity's index the labels are kept visible and the check repeats every second;
            // once they match, a hide is scheduled five seconds later and polling stops; if the
            // activity is finishing, any pending hide is cancelled and polling stops.
            secondTimeHandlerShow.postDelayed(object : Runnable {
                override fun run() {
                    if (provider.activity.isFinishing) {
                        // Activity is being destroyed, cancel the runnable
                        secondTimeHandlerHide.removeCallbacks(hideRunnable)
                    } else if (map["index"] == provider.activity.index) {
                        secondTimeHandlerHide.postDelayed(hideRunnable, 5000)
                    } else {
                        labelTitle.visibility = View.VISIBLE
                        labelJianjie.visibility = View.VISIBLE
                        labelXJ.visibility = View.VISIBLE
                        secondTimeHandlerShow.postDelayed(this, 1000)
                    }
                }
            }, 1000)


            // Touch-down shows the labels and restarts the five-second countdown; removing before
            // posting keeps a single pending hide. Every other action calls hideBottomInfo(true),
            // so detailConfig must be set by then.
            provider.activity.customView!!.setOnTouchListener { _, event ->
                when (event!!.action) {
                    MotionEvent.ACTION_DOWN -> {
                        labelTitle.visibility = View.VISIBLE
                        labelJianjie.visibility = View.VISIBLE
                        labelXJ.visibility = View.VISIBLE
                        secondTimeHandlerHide.removeCallbacks(hideRunnable)
                        secondTimeHandlerHide.postDelayed(hideRunnable, 5000)
                    }
                    MotionEvent.ACTION_MOVE -> {
                        // 处理滑动事件
                        provider.activity.detailConfig!!.hideBottomInfo(true)
                    }
                    else -> {
                        // 处理其他事件（如 ACTION_UP、ACTION_CANCEL 等）
                        provider.activity.detailConfig!!.hideBottomInfo(true)
                    }
                }
                // 返回 false 表示未消耗该事件，以便其他监听器或手势检测器继续处理
                false
            }
            // Episode numbers 1 to total, e.g. total 3 gives [1, 2, 3]; total must read as an
            // integer string.
            var mulu = ArrayList<Int>();
            for (i in 1..map["total"].toString().toInt()) {
                mulu.add(i)
            }
            // The listener gets this drama listener, the episode list and the page map.
            labelXJ.setOnClickListener(
                CustomViewClickListener(
                    this,
                    mulu, map
                )
            )

            // The FrameLayout just stored on the activity is returned.
            provider.activity.customView
        }
    }

    override fun onDJXPageChange(page: Int, extra: MutableMap<String, Any>?) {
        super.onDJXPageChange(page, extra)
    }

    override fun onDJXVideoPause(map: MutableMap<String, Any>?) {
        super.onDJXVideoPause(map)
        // With playStatus false, a scheduled hide leaves the labels showing.
        provider.activity.playStatus = false
    }

    override fun onDJXVideoContinue(map: MutableMap<String, Any>?) {
        super.onDJXVideoContinue(map)
        // Marking play lets the next scheduled hide take effect.
        provider.activity.playStatus = true
    }

    override fun onDJXVideoPlay(map: MutableMap<String, Any>?) {
        super.onDJXVideoPlay(map)
        // Same as continue: a fresh play makes later hides effective.
        provider.activity.playStatus = true
    }
}
