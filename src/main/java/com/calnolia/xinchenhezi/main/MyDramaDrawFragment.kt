/*
 * Hosts a full-screen DJX draw widget inside fl_container once the DJX SDK has started. init is
 * reached either directly in onViewCreated when DJXSdk.isStartSuccess() already holds, or later
 * from a successful DJXStartEvent on Bus. It builds a drama-detail config, creates the widget
 * through DJXSdk.factory() and swaps the widget's fragment in as a child. Resume, pause, hidden
 * and visibility-hint changes of this fragment are forwarded by hand to that child. Opening a
 * drama from the widget goes through the enter delegate, which launches DramaDetailActivity.
 */
package com.calnolia.xinchenhezi.main

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.bytedance.sdk.djx.DJXSdk
import com.bytedance.sdk.djx.IDJXDramaDetailDelegate
import com.bytedance.sdk.djx.IDJXWidget
import com.bytedance.sdk.djx.model.DJXDrama
import com.bytedance.sdk.djx.model.DJXDramaDetailConfig
import com.bytedance.sdk.djx.model.DJXDramaUnlockAdMode
import com.bytedance.sdk.djx.params.DJXWidgetDramaDetailParams
import com.bytedance.sdk.djx.params.DJXWidgetDrawParams
import com.calnolia.xinchenhezi.R
import com.calnolia.xinchenhezi.bus.Bus
import com.calnolia.xinchenhezi.bus.IBusListener
import com.calnolia.xinchenhezi.bus.event.DJXStartEvent
import com.calnolia.xinchenhezi.drama.DramaDetailActivity
import com.calnolia.xinchenhezi.utils.DefaultAdListener
import com.calnolia.xinchenhezi.utils.DefaultDramaListener
import com.calnolia.xinchenhezi.utils.DefaultDramaUnlockListener
import com.calnolia.xinchenhezi.utils.DefaultDrawListener

/**
 * 沉浸式播放
 */
class MyDramaDrawFragment : Fragment() {

    /**
     * Null until init has run; every forwarding method below uses ?., so calls made before the SDK
     * starts do nothing.
     */
    private var djxWidget: IDJXWidget? = null

    // Held as a single IBusListener instance so removeListener gets the same object addListener got
    private val listener = IBusListener {
        // Failed starts are ignored; only a successful start builds the widget.
        if (it is DJXStartEvent && it.isSuccess) {
            init()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.frag_main_drama, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Bus.getInstance().addListener(listener)
        // Covers an SDK that had already started before the listener above was registered.
        if (DJXSdk.isStartSuccess()) {
            init()
        }
    }

    private fun init() {
        // Detail config for dramas opened from the draw widget, in unlock mode MODE_COMMON. Its ad
        // listener is left null, while the draw widget itself gets a DefaultAdListener.
        val dramaDetailConfig = DJXDramaDetailConfig.obtain(
            DJXDramaUnlockAdMode.MODE_COMMON,
            5, DefaultDramaUnlockListener(2, null)
        )
            .listener(DefaultDramaListener(null))
            .adListener(null)
        // 创建沉浸式单列widget
        djxWidget = DJXSdk.factory().createDraw(
            DJXWidgetDrawParams.obtain()
                .hideLikeButton(true)
                .hideFavorButton(true)
                .adOffset(0)
                .drawContentType(1)
                .drawChannelType(1)
                .hideClose(true, null)
                .hideChannelName(true)
                .detailConfig(dramaDetailConfig)
                .listener(DefaultDrawListener(null))
                .adListener(DefaultAdListener(null))
                .setEnterDelegate(object : IDJXDramaDetailDelegate {
                    // Runs when the user opens a drama from the feed; duration is passed on to the
                    // detail screen as key_drama_play_duration.
                    override fun onEnter(context: Context?, drama: DJXDrama?, duration: Int) {
                        // The drama and the entry source travel through static fields on
                        // DramaDetailActivity rather than the Intent, so they must be set before
                        // startActivity.
                        DramaDetailActivity.outerDrama = drama
                        DramaDetailActivity.enterFrom =
                            DJXWidgetDramaDetailParams.DJXDramaEnterFrom.SKIT_MIXED
                        val intent = Intent(context, DramaDetailActivity::class.java)
                        // The context handed to the delegate need not be an Activity, and starting
                        // an activity from a non-activity context requires a new task.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        intent.putExtra(
                            "key_drama_ad_mode",
                            DJXDramaUnlockAdMode.MODE_COMMON
                        )
                        intent.putExtra("key_drama_hide_like_button", true)
                        intent.putExtra("key_drama_hide_favor_button", true)
                        intent.putExtra("key_drama_hide_reward_dialog", false)
                        intent.putExtra("id", "")
                        intent.putExtra("key_drama_play_duration", duration)
                        // With a null context no activity starts, although the static fields above
                        // have already been overwritten.
                        context?.startActivity(intent)
                    }
                })
        )
        djxWidget?.let {
            // Copies the host's current visibility hint onto the new child before it is attached,
            // because any earlier setUserVisibleHint call found no widget to forward to.
            it.fragment?.userVisibleHint = userVisibleHint
        }
        val widget = djxWidget
        if (widget != null) {
            val transaction = childFragmentManager.beginTransaction()
            // replace rather than add, so a second init (from onViewCreated and then a start
            // event) swaps out the earlier widget fragment instead of stacking another one in the
            // container.
            transaction.replace(R.id.fl_container, widget.fragment)
            // Commits synchronously and tolerates already-saved state, so the child is attached at
            // once even when the start event arrives after onSaveInstanceState.
            transaction.commitNowAllowingStateLoss()
        }
    }

    override fun onResume() {
        super.onResume()
        // The child's onResume and onPause are called directly so the widget follows the host's
        // foreground state.
        djxWidget?.fragment?.onResume()
    }

    override fun onPause() {
        super.onPause()
        djxWidget?.fragment?.onPause()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        Log.d("MyDramaDrawFragment", "onHiddenChanged $hidden")
        // Passes the same hidden flag down, so show/hide switching of this fragment reaches the
        // widget too.
        djxWidget?.fragment?.onHiddenChanged(hidden)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        Log.d("MyDramaDrawFragment.TAG", "setUserVisibleHint $isVisibleToUser")
        djxWidget?.fragment?.userVisibleHint = isVisibleToUser
    }

    override fun onDestroy() {
        super.onDestroy()
        // The listener stays registered until the fragment itself is destroyed, not just its view.
        Bus.getInstance().removeListener(listener)
    }
}
