/*
 * Handles the user-info response in the chain started by SignClickObserver. On code 1 it saves the
 * user's vi locally, then calls goADjili1 with the user id and the date carried by that
 * SignClickObserver. Any other code or an error dismisses a showing dialog, then toasts the
 * message or records the error through UtilBox.
 */
package com.calnolia.xinchenhezi.newactivity.adapter

import android.widget.Toast

import com.calnolia.xinchenhezi.bean.ResponseDataBaseBean
import com.calnolia.xinchenhezi.newactivity.bean.NewLoginBean
import com.calnolia.xinchenhezi.util.UtilBox
import com.calnolia.xinchenhezi.utils.LocalDataConfigImpl

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class SignClickLoginObserver(
    private val outer: SignClickObserver
) : Observer<ResponseDataBaseBean<NewLoginBean>> {

    override fun onSubscribe(d: Disposable) {

    }

    override fun onNext(value: ResponseDataBaseBean<NewLoginBean>) {
        if (value.code == 1) {
            //获取用户信息成功
            LocalDataConfigImpl.getLocalDataConfigImpl().setString("vi", value.data!!.userinfo.vi)
            //加载广告 传入userId
            outer.outer.outer.outer.goADjili1(value.data!!.userinfo.id,outer.date)

        } else {
            if (outer.outer.outer.outer.mDialog != null) {
                if (outer.outer.outer.outer.mDialog!!.isShowing){
                    outer.outer.outer.outer.mDialog!!.dismiss()
                    outer.outer.outer.outer.mDialog = null
                }
            }
            Toast.makeText(outer.outer.outer.outer.context, value.msg, Toast.LENGTH_SHORT).show()
        }
    }

    override fun onError(e: Throwable) {
        if (outer.outer.outer.outer.mDialog != null) {
            if (outer.outer.outer.outer.mDialog!!.isShowing){
                outer.outer.outer.outer.mDialog!!.dismiss()
                outer.outer.outer.outer.mDialog = null
            }
        }
        // If e.message is null, toString() sends the text null.
        UtilBox.postRecordError(outer.outer.outer.outer.context, e.message.toString())
    }

    override fun onComplete() {

    }
}
