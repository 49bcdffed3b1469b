/*
 * Verifies the SMS code sent to the phone number passed in the "number" extra and logs the user in
 * with it. initData starts a 60-second countdown on the resend label and shows the masked number.
 * onResume then raises the keyboard on the code field. When the split field reports a complete
 * code, goLogin posts the number and code. On code 1 it saves the token and profile and finishes
 * with result 1. The resend label sends a new "mobilelogin" message and restarts the countdown
 * when that succeeds. Both requests run on the io scheduler and deliver their results on the main
 * thread.
 */
package com.calnolia.xinchenhezi.newactivity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.calnolia.xinchenhezi.R
import com.calnolia.xinchenhezi.bean.ResponseDataBaseBean
import com.calnolia.xinchenhezi.model.MySelfInfo
import com.calnolia.xinchenhezi.netword.RetrofitManager
import com.calnolia.xinchenhezi.newactivity.bean.LoginReserveEntity
import com.calnolia.xinchenhezi.newactivity.bean.NewLoginBean
import com.calnolia.xinchenhezi.newactivity.bean.SendMessageBean
import com.calnolia.xinchenhezi.newactivity.bean.SendMessageReserveEntity
import com.calnolia.xinchenhezi.util.CountDownTimerUtils
import com.calnolia.xinchenhezi.util.SplitEditText
import com.calnolia.xinchenhezi.util.UtilBox
import com.calnolia.xinchenhezi.utils.LocalDataConfigImpl
import com.google.gson.Gson

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class InputCodeActivity: BaseActivity(){

    @SuppressLint("SetTextI18n")
    override fun initView(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_inputcode)
        val tvTitle = findViewById<TextView>(R.id.tvTitle)
        tvTitle.visibility = View.INVISIBLE
        // Focus is taken here so that the delayed showSoftInput in onResume has a focused code
        // field to attach the keyboard to.
        findViewById<SplitEditText>(R.id.et_ic_code).requestFocus()
    }

    @SuppressLint("SetTextI18n")
    override fun initData() {
        // The countdown is given the resend label, a 60000 ms span and a 1000 ms step, which makes
        // 60 ticks.
        val cdt = CountDownTimerUtils(findViewById(R.id.tv_ic_cxhq), 60000, 1000)
        cdt.start()
        var phoneNumber = intent.getStringExtra("number").toString()
        // replaceRange swaps indices 3 to 6 for four asterisks, so "13812345678" becomes
        // "138****5678". A string shorter than 7 characters makes replaceRange throw.
        phoneNumber = phoneNumber.replaceRange(3,7,"****").toString()
        if (phoneNumber!=""){
            val tvPhone = findViewById<TextView>(R.id.tv_ic_phonenumber)
            tvPhone.text = "已发送验证码到" + phoneNumber
        }
    }

    override fun onResume() {
        super.onResume()
        // Posting the call delays it until after onResume returns, so the keyboard request comes
        // once the window is showing.
        val handler = Handler()
        handler.postDelayed({
            val inputManager =
                getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputManager.showSoftInput(findViewById<SplitEditText>(R.id.et_ic_code), 0)
        }, 100) //延时100毫秒后弹出软键盘
    }

    override fun setListener() {

        findViewById<SplitEditText>(R.id.et_ic_code).setOnTextInputListener(object :
                SplitEditText.OnSimpleTextInputListener() {
                override fun onTextInputCompleted(text: String) {
                    // goLogin only starts an asynchronous request, so the keyboard is hidden at
                    // once and does not wait for the server's reply.
                    goLogin(text)
                    //输入完成后自动隐藏软键盘
                    val inputManager =
                        getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    inputManager.hideSoftInputFromWindow(
                        findViewById<SplitEditText>(R.id.et_ic_code).windowToken,
                        InputMethodManager.HIDE_NOT_ALWAYS
                    )
                }
            })

        findViewById<TextView>(R.id.tv_ic_cxhq).setOnClickListener{
            //重新发送验证码
            val data: SendMessageReserveEntity = SendMessageReserveEntity()
            // The request uses the raw number from the extra, not the masked text shown on screen.
            data.event = "mobilelogin"
            data.mobile = intent.getStringExtra("number").toString()


            RetrofitManager.getInstance()
                .apiService
                .sendMessage(data)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<ResponseDataBaseBean<SendMessageBean>> {
                    override fun onSubscribe(d: Disposable) {}
                    @SuppressLint("SetTextI18n")
                    override fun onNext(value: ResponseDataBaseBean<SendMessageBean>) {
                        // Code 1 is the only success value. Any other code shows the server's msg
                        // text as a toast.
                        if (value.code == 1) {

                            Toast.makeText(mContext,"发送成功",Toast.LENGTH_SHORT).show()
                            // A new countdown starts on the same label, so another resend restarts
                            // the 60-second cycle.
                            val cdt = CountDownTimerUtils(findViewById(R.id.tv_ic_cxhq), 60000, 1000)
                            cdt.start()

                        } else {
                            Toast.makeText(mContext,value.msg,Toast.LENGTH_SHORT).show()
                        }
                    }

                    override fun onError(e: Throwable) {
                        // Failures are only reported through postRecordError. The user sees no
                        // toast and the label keeps its current state.
                        UtilBox.postRecordError(mContext,e.message.toString())
                    }

                    override fun onComplete() {}
                })
        }

        findViewById<LinearLayout>(R.id.allBack).setOnClickListener{
            finish()
        }
    }

    /**
     * Sends the entered code with the phone number to the login endpoint. On success it persists
     * the session and returns result 1 to the caller.
     */
    private fun goLogin(code:String){
        val data: LoginReserveEntity = LoginReserveEntity()
        data.mobile = intent.getStringExtra("number").toString()
        data.captcha = code

        RetrofitManager.getInstance()
            .apiService
            .login(data)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<ResponseDataBaseBean<NewLoginBean>> {
                override fun onSubscribe(d: Disposable) {}
                @SuppressLint("SetTextI18n")
                override fun onNext(value: ResponseDataBaseBean<NewLoginBean>) {
                    if (value.code == 1) {
                        Toast.makeText(mContext,"登录成功",Toast.LENGTH_SHORT).show()

                        // A code-1 reply must carry data and userinfo. user_id, id and is_vip must
                        // also be non-null, since each !! throws otherwise.
                        LocalDataConfigImpl.getLocalDataConfigImpl()
                            .setString("token", value.data!!.userinfo.token)

                        // The whole reply, including code and msg, is stored as JSON under
                        // "login_bean", next to the separate "token" entry.
                        LocalDataConfigImpl.getLocalDataConfigImpl().setString("login_bean", Gson().toJson(value))

                        val selfInfo = MySelfInfo.getInstance()
                        selfInfo.setUid(value.data!!.userinfo.user_id!!)
                        selfInfo.setAvatar(value.data!!.userinfo.avatar)
                        selfInfo.setId(value.data!!.userinfo.id!!)
                        selfInfo.setIs_vip(value.data!!.userinfo.is_vip()!!)
                        selfInfo.setMobile(value.data!!.userinfo.mobile)
                        selfInfo.money = value.data!!.userinfo.money
                        selfInfo.setNickname(value.data!!.userinfo.nickname)
                        selfInfo.username = value.data!!.userinfo.username
                        // isLogin is set only after the profile fields above are copied, so
                        // readers of the flag find them already filled.
                        selfInfo.isLogin = true
                        selfInfo.setBind_ali_account(value.data!!.userinfo.bind_ali_account)
                        selfInfo.setBind_ali_name(value.data!!.userinfo.bind_ali_name)
                        selfInfo.setAgent_switch(value.data!!.userinfo.agent_switch)

                        LocalDataConfigImpl.getLocalDataConfigImpl()
                            .setString("vi", value.data!!.userinfo.vi)

                        val intent = Intent()
                        // Result code 1 with an empty intent is how the opener learns that login
                        // succeeded.
                        setResult(1, intent)
                        finish()
                    } else {
                        Toast.makeText(mContext,value.msg,Toast.LENGTH_SHORT).show()
                    }
                }

                override fun onError(e: Throwable) {
                    UtilBox.postRecordError(mContext,e.message.toString())
                }

                override fun onComplete() {}
            })
    }
}
