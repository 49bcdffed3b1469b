/*
 * Lets the user see and submit a bound name and account pair. initData reads the stored token and
 * fetches the user info; when the server returns code 1, getUserInfo fills both input fields and
 * sets the button label to bind or modify, depending on whether both saved values are non-empty.
 * Pressing the button checks that neither field is empty, then bindAli posts the two field values.
 * On success it sets result code 1 and closes the screen. Network failures only go to
 * UtilBox.postRecordError, with no message shown.
 */
package com.calnolia.xinchenhezi.newactivity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast

import com.calnolia.xinchenhezi.R
import com.calnolia.xinchenhezi.bean.ResponseDataBaseBean
import com.calnolia.xinchenhezi.netword.RetrofitManager
import com.calnolia.xinchenhezi.newactivity.bean.BindAliReserveEntity
import com.calnolia.xinchenhezi.newactivity.bean.NewLoginBean
import com.calnolia.xinchenhezi.util.ToastUtils
import com.calnolia.xinchenhezi.util.UtilBox
import com.calnolia.xinchenhezi.utils.LocalDataConfigImpl

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_bindali.*

class BindAliActivity : BaseActivity() {
    // Last bound name returned by getUserInfo; stays "" until a code-1 response arrives and only
    // decides the button label and the prefilled text.
    var name: String = ""
    // Last bound account from getUserInfo, filled at the same point as name.
    var account: String = ""

    override fun initView(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_bindali)
        tvTitle.text = "立即绑定"
    }

    override fun initData() {
        getUserInfo()
    }

    /**
     * 获取用户信息
     */
    private fun getUserInfo() {
        // A missing token is sent as "" rather than skipping the request, so the server's reply
        // decides what happens.
        val token = LocalDataConfigImpl.getLocalDataConfigImpl().getString("token", "")
        RetrofitManager.getInstance().apiService.getUserInfo(token)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<ResponseDataBaseBean<NewLoginBean>> {
                override fun onSubscribe(d: Disposable) {

                }

                override fun onError(e: Throwable) {
                    UtilBox.postRecordError(mContext, e.message.toString())
                }

                override fun onComplete() {

                }

                override fun onNext(value: ResponseDataBaseBean<NewLoginBean>) {
                    // Only code 1 counts as success; any other code shows the server's msg and
                    // leaves the fields untouched.
                    if (value.code == 1) {
                        // data is forced non-null here, so a code-1 reply without data throws
                        // inside onNext.
                        name = value.data!!.userinfo.bind_ali_name
                        account = value.data!!.userinfo.bind_ali_account
                        // Both values must be non-empty to count as already bound; e.g. name "A"
                        // with account "" takes the else branch and clears both fields.
                        if (name != "" && account != "") {
                            btn_bindali_bd.text="立即修改"
                            et_bindali_name.setText(name)
                            et_bindali_num.setText(account)
                        } else {
                            btn_bindali_bd.text="立即绑定"
                            et_bindali_name.setText("")
                            et_bindali_num.setText("")
                        }
                    } else {
                        Toast.makeText(this@BindAliActivity, value.msg, Toast.LENGTH_SHORT).show()
                    }
                }
            })
    }

    override fun setListener() {
        allBack.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
        btn_bindali_bd.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Name is checked before account, so with both empty only the name prompt appears;
                // whitespace-only input passes both checks.
                if (et_bindali_name.text.toString() == "") {
                    ToastUtils.showToast(mContext, "请输入真实姓名")
                    return
                }
                if (et_bindali_num.text.toString() == "") {
                    ToastUtils.showToast(mContext, "请输入支付宝账号")
                    return
                }
                bindAli()

            }

        })
    }


    /**
     * 绑定支付宝
     */
    private fun bindAli() {
        // The request carries the current field text, not the name and account loaded earlier, so
        // whatever the user typed is what gets sent.
        var entity = BindAliReserveEntity()
        entity.bind_ali_account = et_bindali_num.text.toString()
        entity.bind_ali_name = et_bindali_name.text.toString()
        RetrofitManager.getInstance().apiService.bindali(entity)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<ResponseDataBaseBean<NewLoginBean>> {
                override fun onSubscribe(d: Disposable) {

                }

                override fun onError(e: Throwable) {
                    UtilBox.postRecordError(mContext, e.message.toString())
                }

                override fun onComplete() {

                }

                override fun onNext(value: ResponseDataBaseBean<NewLoginBean>) {
                    if (value.code == 1) {
                        Toast.makeText(mContext, "绑定成功", Toast.LENGTH_SHORT).show()
                        val intent = Intent()
                        // Result code 1 with an empty Intent tells the calling screen the bind
                        // succeeded; no data is attached.
                        setResult(1, intent)
                        finish()
                    } else {
                        Toast.makeText(mContext, value.msg, Toast.LENGTH_SHORT).show()
                    }
                }

            })
    }
}
