/*
 * Hosts the DJX drama home widget, obtained from DJXHolder.loadDramaHome, as a child fragment in
 * fl_container. As on the draw page, init runs in onViewCreated when the SDK has already started,
 * or later on a successful DJXStartEvent. If both happen, replace keeps a single widget fragment
 * in the container. Resume, pause, hidden and visibility-hint changes are forwarded to the
 * widget's fragment.
 */
package com.calnolia.xinchenhezi.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.bytedance.sdk.djx.DJXSdk
import com.bytedance.sdk.djx.IDJXWidget
import com.calnolia.xinchenhezi.R
import com.calnolia.xinchenhezi.bus.Bus
import com.calnolia.xinchenhezi.bus.IBusListener
import com.calnolia.xinchenhezi.bus.event.DJXStartEvent
import com.calnolia.xinchenhezi.utils.DJXHolder

/**
 * 短剧首页
 */
class MyDramaHomeFragment : Fragment() {

    /**
     * Stays null until init, so all forwarding below is skipped until then.
     */
    private var djxWidget: IDJXWidget? = null

    // Held as a single IBusListener instance so removeListener gets the same object addListener got
    private val listener = IBusListener {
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
        // Builds at once when the SDK started before this view registered its listener.
        if (DJXSdk.isStartSuccess()) {
            init()
        }
    }

    private fun init() {
        djxWidget = DJXHolder.loadDramaHome(null)
        djxWidget?.let {
            // Seeds the new child with the host's visibility hint, since hints set before init
            // were not forwarded.
            it.fragment?.userVisibleHint = userVisibleHint
        }
        val widget = djxWidget
        if (widget != null) {
            val transaction = childFragmentManager.beginTransaction()
            transaction.replace(R.id.fl_container, widget.fragment)
            // A synchronous commit that is allowed after state save, so the widget is attached as
            // soon as init returns.
            transaction.commitNowAllowingStateLoss()
        }
    }

    override fun onResume() {
        super.onResume()
        djxWidget?.fragment?.onResume()
    }

    override fun onPause() {
        super.onPause()
        djxWidget?.fragment?.onPause()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        djxWidget?.fragment?.onHiddenChanged(hidden)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        djxWidget?.fragment?.userVisibleHint = isVisibleToUser
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Removed with the view it was added for, so a start event while the view is gone builds
        // no widget for it.
        Bus.getInstance().removeListener(listener)
    }
}
