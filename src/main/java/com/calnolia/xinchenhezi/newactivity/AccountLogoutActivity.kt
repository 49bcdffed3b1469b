/*
 * Shows an account-deletion screen: a WebView loads a notice page, a checkbox-style image toggles
 * agreement, and a confirm button clears the stored user and token. Confirmation works only after
 * the toggle is on. It then returns result code 1 and closes.
 */
package com.calnolia.xinchenhezi.newactivity

import android.content.Intent
import android.os.Bundle
import android.webkit.WebView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.calnolia.xinchenhezi.R
import com.calnolia.xinchenhezi.model.MySelfInfo
import com.calnolia.xinchenhezi.netword.RetrofitManager
import com.calnolia.xinchenhezi.util.ToastUtils

class AccountLogoutActivity :BaseActivity(){
    /**
     * Tracks the agreement toggle; it starts false each time the activity is created, so the
     * confirm button is blocked until the user taps the image.
     */
    var status = false

    override fun initView(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_accountlogout)

        val titleTv = findViewById<TextView>(R.id.tvTitle)
        titleTv.text = "申请账号注销"
    }

    override fun initData() {
        // JavaScript, wide viewport and overview mode let the notice page scale to the screen
        // width.
        findViewById<WebView>(R.id.wv_logout).settings.javaScriptEnabled = true
        findViewById<WebView>(R.id.wv_logout).settings.loadsImagesAutomatically = true
        findViewById<WebView>(R.id.wv_logout).isVerticalScrollBarEnabled = false
        findViewById<WebView>(R.id.wv_logout).settings.javaScriptEnabled = true
        findViewById<WebView>(R.id.wv_logout).settings.useWideViewPort = true
        findViewById<WebView>(R.id.wv_logout).settings.loadWithOverviewMode = true
        findViewById<WebView>(R.id.wv_logout).setBackgroundColor(
            ContextCompat.getColor(
                this,
                android.R.color.transparent
            )
        )
        // The white background resource is set after the transparent color, so white is what
        // shows.
        findViewById<WebView>(R.id.wv_logout).setBackgroundResource(R.color.white)
        findViewById<WebView>(R.id.wv_logout).loadUrl("https://appbox.example/article/注销须知.html")
    }

    override fun setListener() {


        findViewById<TextView>(R.id.btn_zxxy).setOnClickListener {
            val intent = Intent(
                this@AccountLogoutActivity,
                WebActivity2::class.java
            )
            intent.putExtra(
                "data",
                "https://appbox.example/article/注销须知.html"
            )
            // Type 6 tells WebActivity2 which page it is showing.
            intent.putExtra("type", 6)
            startActivity(intent)
        }

        findViewById<LinearLayout>(R.id.allBack).setOnClickListener { finish() }

        // 勾选
        findViewById<ImageView>(R.id.iv_al_selected).setOnClickListener {
            // Each tap flips the flag and swaps the image, so the picture always matches the flag.
            if (!status) {
                status = true
                findViewById<ImageView>(R.id.iv_al_selected)
                    .setBackgroundResource(R.mipmap.selected)
            } else {
                status = false
                findViewById<ImageView>(R.id.iv_al_selected)
                    .setBackgroundResource(R.mipmap.unselected)
            }
        }

        findViewById<TextView>(R.id.btn_confirmlogout).setOnClickListener {
            if (!status) {
                ToastUtils.showToast(mContext, "请先同意协议")
                return@setOnClickListener
            }

            // The local user is reset before the token, and both happen on the client only; no
            // deletion request is sent here.
            MySelfInfo.getInstance().reset(this)
            RetrofitManager.getInstance().resetToken()
            
            val intent = Intent()
            // The caller sees result code 1 with an empty intent, which tells it that the account
            // was cleared.
            setResult(1, intent)
            finish()
        }
    }
}
