/*
 * Settings screen that shows the logout entry only when the user is logged in. It toggles a stored
 * "index" switch drawn as an open or closed icon. It also opens SecurityActivity for result 200
 * and refreshes itself when that returns result 1. Logout clears the saved user and the network
 * token, then closes the screen.
 */
package com.calnolia.xinchenhezi.newactivity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.calnolia.xinchenhezi.R
import com.calnolia.xinchenhezi.model.MySelfInfo
import com.calnolia.xinchenhezi.netword.RetrofitManager
import com.calnolia.xinchenhezi.util.AppUtils
import com.calnolia.xinchenhezi.utils.LocalDataConfigImpl

class MySettingActivity: BaseActivity(){

    /**
     * Mirrors the stored "index" value: 0 draws the closed icon and 1 the open one. Any other
     * value leaves the icon untouched and makes the push toggle do nothing.
     */
    var index: Int = 0

    override fun initView(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_mysetting)
        val tvTitle = findViewById<TextView>(R.id.tvTitle)
        tvTitle.text = "设置"
    }

    override fun initData() {
        setOpen()
        if (AppUtils.isLogin()) {
            val tvOutLogin = findViewById<TextView>(R.id.tv_outlogin)
            tvOutLogin.visibility = View.VISIBLE
        } else {
            val tvOutLogin = findViewById<TextView>(R.id.tv_outlogin)
            tvOutLogin.visibility = View.GONE
        }
    }

    private fun setOpen() {
        // The value is always reread from storage, so the icon matches what was last saved rather
        // than what is in memory.
        index = LocalDataConfigImpl.getLocalDataConfigImpl().getInt("index", 0)
        if (index == 0) {
            findViewById<ImageView>(R.id.iv_open).setBackgroundResource(R.mipmap.close)
        } else if (index == 1) {
            findViewById<ImageView>(R.id.iv_open).setBackgroundResource(R.mipmap.open)
        }
    }

    override fun setListener() {
        //退出登录
        findViewById<TextView>(R.id.tv_outlogin).setOnClickListener{
            // The user info is reset before the client token, and the screen then closes.
            MySelfInfo.getInstance().reset(this)
            RetrofitManager.getInstance().resetToken()
            finish()
        }

        //返回键
        findViewById<LinearLayout>(R.id.allBack).setOnClickListener{
            finish()
        }

        findViewById<LinearLayout>(R.id.ll_account_security).setOnClickListener{
            val intent = Intent(mContext, SecurityActivity::class.java)
            startActivityForResult(intent, 200)
        }

        findViewById<LinearLayout>(R.id.ll_push).setOnClickListener{
            if (index == 0) {
                index = 1
                // The value is saved before setOpen runs, because setOpen reads it back from
                // storage. Saving later would redraw the old state.
                LocalDataConfigImpl.getLocalDataConfigImpl().setInt("index", index)
            } else if (index == 1) {
                index = 0
                LocalDataConfigImpl.getLocalDataConfigImpl().setInt("index", index)
            }
            setOpen()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // initData runs again so the logout visibility and push icon reflect any changes made in
        // SecurityActivity.
        if (requestCode == 200 && resultCode == 1) {
            initData()
        }
    }
}
