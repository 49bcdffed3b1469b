/*
 * Shows a page with two buttons that open DramaActivity and VideoActivity, plus a text view that
 * can list SDK versions. initVersions attaches a FourClickListener whose onTimesClick fills that
 * text with the AppLog, DJX and ad SDK versions and the RecyclerView package family. It runs when
 * the view is created and again on every DJXStartEvent from Bus. The text is cleared on resume and
 * pause, so the list stays only until the next lifecycle change.
 */
package com.calnolia.xinchenhezi.main

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.applog.AppLog
import com.bytedance.sdk.djx.DJXSdk
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.calnolia.xinchenhezi.R
import com.calnolia.xinchenhezi.bus.Bus
import com.calnolia.xinchenhezi.bus.IBusListener
import com.calnolia.xinchenhezi.bus.event.DJXStartEvent
import com.calnolia.xinchenhezi.drama.DramaActivity
import com.calnolia.xinchenhezi.utils.FourClickListener
import com.calnolia.xinchenhezi.video.view.VideoActivity

class MoreFragment : Fragment() {

    /**
     * Looked up through the fragment's view on first use and kept after that; a null result makes
     * every later ?. call on it a no-op.
     */
    private val tvVersions by lazy { view?.findViewById<TextView>(R.id.tv_more_versions) }

    private val listener = IBusListener {
        // Reacts to any DJXStartEvent, whether or not the start succeeded, by reinstalling the
        // click handler and blanking the text.
        if (it is DJXStartEvent) {
            initVersions()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.frag_main_more, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Bus.getInstance().addListener(listener)
        initVersions()
        val btnMoreDrama = view.findViewById<View>(R.id.btn_more_drama)
        // Both buttons are forced visible here, whatever the layout declares.
        btnMoreDrama.visibility = View.VISIBLE
        btnMoreDrama.setOnClickListener {
            startActivity(Intent(btnMoreDrama.context, DramaActivity::class.java))
        }
        val btnMoreVideo = view.findViewById<View>(R.id.btn_more_video)
        btnMoreVideo.visibility = View.VISIBLE
        btnMoreVideo.setOnClickListener {
            startActivity(Intent(btnMoreVideo.context, VideoActivity::class.java))
        }
    }

    /**
     * 初始化@version信息
     */
    private fun initVersions() {
        // Each call replaces the view's previous click listener, so repeated calls still leave one
        // handler.
        tvVersions?.setOnClickListener(object : FourClickListener() {
            override fun onTimesClick(v: View?) {
                // The text is rebuilt from empty on each trigger so repeated triggers do not pile
                // up lines.
                tvVersions?.text = ""
                tvVersions?.append("applog: ${AppLog.getSdkVersion()}")
                tvVersions?.append("\n")
                tvVersions?.append("djxsdk: ${DJXSdk.getVersion()}")
                tvVersions?.append("\n")
                val adManager = TTAdSdk.getAdManager()
                // The two ad SDK lines are written only when TTAdSdk returns a manager; otherwise
                // the list goes straight to the environment line.
                if (adManager != null) {
                    tvVersions?.append("穿山甲: ${adManager.sdkVersion}")
                    tvVersions?.append("\n")

                    tvVersions?.append("穿山甲Plugin: ${adManager.pluginVersion}")
                    tvVersions?.append("\n")
                }
                tvVersions?.append("环境: ${isAndroidX()}")
                tvVersions?.append("\n")
            }
        })
        // Starts blank, so versions appear only after onTimesClick fires.
        tvVersions?.text = ""
    }

    /**
     * Reads the runtime class name of RecyclerView, giving "androidx" when that name contains the
     * androidx prefix and "support" otherwise.
     */
    private fun isAndroidX() =
        if (RecyclerView::class.java.name.contains("androidx")) "androidx" else "support"

    override fun onResume() {
        super.onResume()
        // Clearing on both resume and pause hides the version list again whenever the fragment
        // leaves or returns to the foreground.
        tvVersions?.text = ""
    }

    override fun onPause() {
        super.onPause()
        tvVersions?.text = ""
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters the listener added in onViewCreated so Bus stops calling into this fragment.
        Bus.getInstance().removeListener(listener)
    }
}
