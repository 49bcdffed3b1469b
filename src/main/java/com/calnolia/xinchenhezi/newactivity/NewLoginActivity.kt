/*
 * Signs a user in on one screen in one of three ways: account and password, a new account
 * registration, or WeChat authorization. At start it registers with EventBus and fetches a server
 * config whose wxappid decides whether the WeChat row is shown. A WeChat sign-in comes back as a
 * WeiXin event whose code is exchanged with the server. Every successful path stores the token,
 * the JSON of the whole response and "vi" in LocalDataConfigImpl, copies user fields into the
 * MySelfInfo singleton, sets result 1 and finishes. The isregister flag switches the single submit
 * button between login and register, and isSelect must be true before either is sent.
 */
package com.calnolia.xinchenhezi.newactivity

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Toast

import com.calnolia.xinchenhezi.R
import com.calnolia.xinchenhezi.bean.ResponseDataBaseBean
import com.calnolia.xinchenhezi.model.MySelfInfo
import com.calnolia.xinchenhezi.netword.RetrofitManager
import com.calnolia.xinchenhezi.newactivity.bean.NewLoginBean
import com.calnolia.xinchenhezi.newactivity.bean.RegisterEntity
import com.calnolia.xinchenhezi.newactivity.bean.SendMessageBean
import com.calnolia.xinchenhezi.newactivity.bean.SendMessageReserveEntity
import com.calnolia.xinchenhezi.newactivity.bean.SysConfigBean
import com.calnolia.xinchenhezi.newactivity.bean.WeiXin
import com.calnolia.xinchenhezi.util.ToastUtils
import com.calnolia.xinchenhezi.util.UtilBox
import com.calnolia.xinchenhezi.utils.LocalDataConfigImpl
import com.google.gson.Gson
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_newlogin.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Layout setup happens in initView and click wiring in setListener, both overrides of
 * BaseActivity.
 */
class NewLoginActivity : BaseActivity() {

    /**
     * Filled only by a successful getAppid reply. It controls whether rl_wxdl is visible and is
     * the id wcLogin registers and saves for the WeChat callback.
     */
    private var wxappid = ""
    override fun initView(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_newlogin)
        tvTitle.text = "手机号登录"
        // Registration lets onEventMainThread receive WeiXin events while this activity lives. It
        // is paired with the unregister in onDestroy.
        EventBus.getDefault().register(this)
        getAppid()
    }

    /**
     * Runs the config request on the io scheduler and delivers the reply on the main thread, so
     * onNext can change view visibility directly.
     */
    private fun getAppid() {
        RetrofitManager.getInstance().getApiService().getsysConfig()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<ResponseDataBaseBean<SysConfigBean>> {
                    override fun onSubscribe(d: Disposable) {

                    }

                    override fun onError(e: Throwable) {
                        // On a network error the failure is only reported through UtilBox, and
                        // rl_wxdl keeps whatever visibility the layout gives it.
                        UtilBox.postRecordError(mContext, e.message.toString())
                    }

                    override fun onComplete() {

                    }

                    override fun onNext(value: ResponseDataBaseBean<SysConfigBean>) {
                        // Code 1 is the success value every request in this class checks for. Any
                        // other code here shows the server's msg.
                        if (value.code == 1) {
                            wxappid = value.data.wxappid
                            // A blank id hides the WeChat row, so wcLogin cannot be reached from
                            // the UI without a configured id.
                            if (wxappid == "") {
                                rl_wxdl.visibility = View.GONE
                            } else {
                                rl_wxdl.visibility = View.VISIBLE
                            }
                        } else {
                            Toast.makeText(mContext, value.msg, Toast.LENGTH_SHORT).show()
                        }
                    }
                })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering here stops EventBus from delivering events to a finished activity.
        EventBus.getDefault().unregister(this)
    }

    @Subscribe
    fun onEventMainThread(weiXin: WeiXin) {
        Log.i("ansen", "收到eventbus请求 type:" + weiXin.getType())
        // Only type 1, a login request, is acted on. Any other type is logged and ignored.
        if (weiXin.getType() == 1) {
            //登陆请求
            showLoading()
            // The loading dialog shown just before stays up until getAccessToken's onNext or
            // onError dismisses it.
            getAccessToken(weiXin.code)
        }
    }

    /**
     * Sends the WeChat authorization code to the server's getWxLogin endpoint. The server answers
     * with the same NewLoginBean shape that account login returns, so the success branch mirrors
     * goLogin.
     */
    private fun getAccessToken(code: String) {
        RetrofitManager.getInstance().getApiService().getWxLogin(code)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<ResponseDataBaseBean<NewLoginBean>> {
                    override fun onSubscribe(d: Disposable) {

                    }

                    override fun onError(e: Throwable) {
                        dismissLoading()
                        UtilBox.postRecordError(mContext, e.message.toString())
                    }

                    override fun onComplete() {

                    }

                    override fun onNext(value: ResponseDataBaseBean<NewLoginBean>) {
                        // Dismissing before the code check clears the dialog on both success and
                        // failure.
                        dismissLoading()
                        if (value.code == 1) {
                            Toast.makeText(this@NewLoginActivity, "登录成功", Toast.LENGTH_SHORT).show()
                            // The token is stored under "token", and the full response is
                            // serialized with Gson under "login_bean" so later reads can rebuild
                            // it.
                            LocalDataConfigImpl.getLocalDataConfigImpl().setString("token", value.data.userinfo.token)
                            LocalDataConfigImpl.getLocalDataConfigImpl().setString("login_bean", Gson().toJson(value))
                            MySelfInfo.getInstance().setUid(value.data.userinfo.user_id!!)
                            MySelfInfo.getInstance().setAvatar(value.data.userinfo.avatar)
                            MySelfInfo.getInstance().setId(value.data.userinfo.id!!)
                            MySelfInfo.getInstance().setIs_vip(value.data.userinfo.is_vip!!)
                            MySelfInfo.getInstance().setMobile(value.data.userinfo.mobile)
                            MySelfInfo.getInstance().setMoney(value.data.userinfo.money)
                            MySelfInfo.getInstance().setNickname(value.data.userinfo.nickname)
                            MySelfInfo.getInstance().setUsername(value.data.userinfo.username)
                            // Unlike goLogin and goRegister, this path calls setIsLogin and does
                            // not set agent_switch.
                            MySelfInfo.getInstance().setIsLogin(true)
                            MySelfInfo.getInstance().setBind_ali_account(value.data.userinfo.bind_ali_account)
                            MySelfInfo.getInstance().setBind_ali_name(value.data.userinfo.bind_ali_name)
                            LocalDataConfigImpl.getLocalDataConfigImpl().setString("vi", value.data.userinfo.vi)
                            val intent = Intent()
                            // Result code 1 tells the calling activity that login succeeded.
                            // onActivityResult passes the same value up.
                            setResult(1, intent)
                            finish()
                        } else {
                            // A failed WeChat login is only logged, with an empty tag. The user
                            // sees no toast.
                            Log.e("", value.msg)
                        }
                    }
                })
    }

    override fun setListener() {
        // Starts the WeChat authorization flow in wcLogin.
        rl_wxdl.setOnClickListener {
            wcLogin()
        }
        btn_nl_yszc.setOnClickListener {
            // Both agreement links open WebActivity2 with the page address in "data". "type" is 1
            // for the privacy policy and 0 for the user agreement.
            val intent = Intent(this, WebActivity2::class.java)
            intent.putExtra("data", "https://portal.example/article/隐私政策.html")
            intent.putExtra("type", 1)
            startActivity(intent)
        }

        btn_nl_yhxy.setOnClickListener {
            val intent = Intent(this, WebActivity2::class.java)
            intent.putExtra("data", "https://portal.example/article/用户协议.html")
            intent.putExtra("type", 0)
            startActivity(intent)
        }

        // One button serves both modes, and isregister decides which. Checks run in order, and the
        // first failure shows a toast and returns. For example, with an empty account and an
        // unticked box, only "请输入账号" appears.
        btn_sendmessage.setOnClickListener {
            if (!isregister){
                if (et_nl_number.text.toString() == "") {
                    ToastUtils.showToast(mContext, "请输入账号")
                    return@setOnClickListener
                }
                if (et_nl_password.text.toString() == "") {
                    ToastUtils.showToast(mContext, "请输入密码")
                    return@setOnClickListener
                }
                // The agreement check comes last, so missing-field messages take priority over it.
                if (!isSelect) {
                    ToastUtils.showToast(mContext, "请先同意协议")
                    return@setOnClickListener
                }
                goLogin()
            }else{
                if (et_nl_number.text.toString() == "") {
                    ToastUtils.showToast(mContext, "请输入账号")
                    return@setOnClickListener
                }
                if (et_nl_password.text.toString() == "") {
                    ToastUtils.showToast(mContext, "请输入密码")
                    return@setOnClickListener
                }
                // Register mode also needs the confirmation field, which is only visible after
                // tv_nl_register is clicked.
                if (et_nl_password2.text.toString() == "") {
                    ToastUtils.showToast(mContext, "请输入二次确认密码")
                    return@setOnClickListener
                }
                // This is an exact string comparison, so "abc" and "abc " count as different and
                // the request is not sent.
                if (et_nl_password.text.toString() != et_nl_password2.text.toString()) {
                    ToastUtils.showToast(mContext, "两次密码输入不一致，请确认后再试")
                    return@setOnClickListener
                }
                if (!isSelect) {
                    ToastUtils.showToast(mContext, "请先同意协议")
                    return@setOnClickListener
                }
                goRegister()
            }
        }

        // Toggles isSelect and swaps the checkbox image to match. The image is the only visible
        // state of the flag.
        iv_nl_selected.setOnClickListener {
            if (!isSelect) {
                isSelect = true
                iv_nl_selected.setBackgroundResource(R.mipmap.selected)
            } else {
                isSelect = false
                iv_nl_selected.setBackgroundResource(R.mipmap.unselected)
            }
        }

        allBack.setOnClickListener {
            finish()
        }

        tv_nl_register.setOnClickListener {
            // Switches to register mode by changing the button text and revealing the confirm
            // field and the back button.
            isregister = true
            btn_sendmessage.text = "注册"
            et_nl_password2.visibility = View.VISIBLE
            btn_backregister.visibility = View.VISIBLE
        }

        btn_backregister.setOnClickListener {
            // Returns to login mode. Whatever was typed in et_nl_password2 stays there but is no
            // longer checked.
            isregister = false
            btn_sendmessage.text = "登录"
            et_nl_password2.visibility = View.GONE
            btn_backregister.visibility = View.GONE

        }
    }

    /**
     * Account login sends a RegisterEntity carrying the typed account and password to
     * loginAccount. No loading dialog is shown for this request.
     */
    private fun goLogin() {
        val reg = RegisterEntity()
        reg.account = et_nl_number.text.toString()
        reg.password = et_nl_password.text.toString()
        RetrofitManager.getInstance().getApiService().loginAccount(reg).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<ResponseDataBaseBean<NewLoginBean>> {

                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onNext(value: ResponseDataBaseBean<NewLoginBean>) {
                        if (value.code == 1) {
                            Toast.makeText(mContext, "登录成功", Toast.LENGTH_SHORT).show()
                            // The success branch stores the same values as the WeChat path, plus
                            // agent_switch, and ends with result 1 so the caller can refresh its
                            // logged-in state.
                            LocalDataConfigImpl.getLocalDataConfigImpl().setString("token", value.data!!.userinfo.token)
                            LocalDataConfigImpl.getLocalDataConfigImpl().setString("login_bean", Gson().toJson(value))
                            MySelfInfo.getInstance().setUid(value.data!!.userinfo.user_id!!)
                            MySelfInfo.getInstance().setAvatar(value.data!!.userinfo.avatar)
                            MySelfInfo.getInstance().setId(value.data!!.userinfo.id!!)
                            MySelfInfo.getInstance().setIs_vip(value.data!!.userinfo.is_vip!!)
                            MySelfInfo.getInstance().setMobile(value.data!!.userinfo.mobile)
                            MySelfInfo.getInstance().setMoney(value.data!!.userinfo.money)
                            MySelfInfo.getInstance().setNickname(value.data!!.userinfo.nickname)
                            MySelfInfo.getInstance().setUsername(value.data!!.userinfo.username)
                            MySelfInfo.getInstance().setLogin(true)
                            MySelfInfo.getInstance().setBind_ali_account(value.data!!.userinfo.bind_ali_account)
                            MySelfInfo.getInstance().setBind_ali_name(value.data!!.userinfo.bind_ali_name)
                            MySelfInfo.getInstance().setAgent_switch(value.data!!.userinfo.agent_switch)
                            LocalDataConfigImpl.getLocalDataConfigImpl().setString("vi", value.data!!.userinfo.vi)
                            val intent = Intent()
                            setResult(1, intent)
                            finish()
                        } else {
                            // On a non-1 code the server's message is shown, and the screen stays
                            // open for another try.
                            Toast.makeText(mContext, value.msg, Toast.LENGTH_SHORT).show()
                        }
                    }

                    override fun onError(e: Throwable) {
                        UtilBox.postRecordError(mContext, e.message.toString())
                    }

                    override fun onComplete() {

                    }
                })
    }

    /**
     * Registration posts the same RegisterEntity fields to register. A successful reply is treated
     * as a completed login, so the user is signed in without a second request.
     */
    private fun goRegister() {
        val reg = RegisterEntity()
        reg.account = et_nl_number.text.toString()
        reg.password = et_nl_password.text.toString()
        RetrofitManager.getInstance().getApiService().register(reg).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<ResponseDataBaseBean<NewLoginBean>> {

                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onNext(value: ResponseDataBaseBean<NewLoginBean>) {
                        if (value.code == 1) {
                            // The toast text is the same login-success message that goLogin uses.
                            Toast.makeText(mContext, "登录成功", Toast.LENGTH_SHORT).show()
                            LocalDataConfigImpl.getLocalDataConfigImpl().setString("token", value.data!!.userinfo.token)
                            LocalDataConfigImpl.getLocalDataConfigImpl().setString("login_bean", Gson().toJson(value))
                            MySelfInfo.getInstance().setUid(value.data!!.userinfo.user_id!!)
                            MySelfInfo.getInstance().setAvatar(value.data!!.userinfo.avatar)
                            MySelfInfo.getInstance().setId(value.data!!.userinfo.id!!)
                            MySelfInfo.getInstance().setIs_vip(value.data!!.userinfo.is_vip!!)
                            MySelfInfo.getInstance().setMobile(value.data!!.userinfo.mobile)
                            MySelfInfo.getInstance().setMoney(value.data!!.userinfo.money)
                            MySelfInfo.getInstance().setNickname(value.data!!.userinfo.nickname)
                            MySelfInfo.getInstance().setUsername(value.data!!.userinfo.username)
                            MySelfInfo.getInstance().setLogin(true)
                            MySelfInfo.getInstance().setBind_ali_account(value.data!!.userinfo.bind_ali_account)
                            MySelfInfo.getInstance().setBind_ali_name(value.data!!.userinfo.bind_ali_name)
                            MySelfInfo.getInstance().setAgent_switch(value.data!!.userinfo.agent_switch)
                            LocalDataConfigImpl.getLocalDataConfigImpl().setString("vi", value.data!!.userinfo.vi)
                            val intent = Intent()
                            setResult(1, intent)
                            finish()
                        } else {
                            Toast.makeText(mContext, value.msg, Toast.LENGTH_SHORT).show()
                        }
                    }

                    override fun onError(e: Throwable) {
                        UtilBox.postRecordError(mContext, e.message.toString())
                    }

                    override fun onComplete() {

                    }
                })
    }

    private fun wcLogin() {
        // The API object is created and registered with the id fetched in getAppid before any
        // request is sent.
        val api = WXAPIFactory.createWXAPI(this, wxappid, true)
        api.registerApp(wxappid)
        // WXEntryActivity handles WeChat's answer with the same app id.
        LocalDataConfigImpl.getLocalDataConfigImpl().setString("wxappid", wxappid)
        // The id has already been saved at this point, even when WeChat is not installed and the
        // method returns early.
        if (!api.isWXAppInstalled) {
            ToastUtils.showToast(this, "您还未安装微信")
            return
        }
        // The answer to this request is not received here. This activity acts only when a WeiXin
        // event of type 1 later arrives through EventBus.
        val req = SendAuth.Req()
        req.scope = "snsapi_userinfo" // 应用授权作用域，如获取用户信息
        req.state = "wechat_login" // 用于保持请求和回调的状态，授权请求后原样带回给第三方，无系统要求建议可以填none
        api.sendReq(req)
    }

    /**
     * Asks the server to send a code to the number in et_nl_number, using event "mobilelogin". On
     * success it opens InputCodeActivity with that number under request code 200.
     */
    private fun sendMessage() {
        val req = SendMessageReserveEntity()
        req.event = "mobilelogin"
        req.mobile = et_nl_number.text.toString()
        RetrofitManager.getInstance().getApiService().sendMessage(req).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<ResponseDataBaseBean<SendMessageBean>> {
                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onNext(value: ResponseDataBaseBean<SendMessageBean>) {
                        if (value.code == 1) {
                            Toast.makeText(mContext, "发送成功", Toast.LENGTH_SHORT).show()
                            val intent = Intent(mContext, InputCodeActivity::class.java)
                            intent.putExtra("number", et_nl_number.text.toString())
                            // Request code 200 is the one onActivityResult matches to forward
                            // success.
                            startActivityForResult(intent, 200)
                        } else {
                            Toast.makeText(mContext, value.msg, Toast.LENGTH_SHORT).show()
                        }
                    }

                    override fun onError(e: Throwable) {
                        UtilBox.postRecordError(mContext, e.message.toString())
                    }

                    override fun onComplete() {

                    }
                })
    }

    /**
     * All setup is done in initView and setListener, so this override does nothing.
     */
    override fun initData() {
    }

    /**
     * The flag starts false, so the agreement box has to be ticked again each time the activity is
     * created.
     */
    var isSelect = false
    /**
     * False means login mode. Only the tv_nl_register and btn_backregister listeners change it.
     */
    private var isregister = false

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a code-entry result of 1 for request 200 is forwarded as a successful login. Any
        // other result leaves this screen open.
        if (requestCode == 200 && resultCode == 1) {
            setResult(1, Intent())
            finish()
        }
    }
}
