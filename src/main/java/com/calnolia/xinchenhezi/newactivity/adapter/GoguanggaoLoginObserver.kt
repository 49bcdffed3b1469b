/*
 * Handles the user-info response in the chain started by GoguanggaoObserver. On code 1 it saves
 * the user's vi value locally and then starts ad loading through goADjili with the user id. On any
 * other code, or on an error, it dismisses a showing dialog and reports the failure, by toast or
 * through UtilBox. Every piece of state it uses sits on the object reached through four outer
 * links.
 */
package com.calnolia.xinchenhezi.newactivity.adapter

import android.widget.Toast

import com.calnolia.xinchenhezi.bean.ResponseDataBaseBean
import com.calnolia.xinchenhezi.newactivity.bean.NewLoginBean
import com.calnolia.xinchenhezi.util.UtilBox
import com.calnolia.xinchenhezi.utils.LocalDataConfigImpl

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/**获取用户信息成功后再请求激励广告源*/
class GoguanggaoLoginObserver(
    private val outer: GoguanggaoObserver
) : Observer<ResponseDataBaseBean<NewLoginBean>> {

    override fun onSubscribe(d: Disposable) {

    }

    override fun onNext(value: ResponseDataBaseBean<NewLoginBean>) {
        // Only code 1 counts as success, and data is force-unwrapped, so a null data in that case
        // throws. vi is stored before the ad load is started.
        if (value.code == 1) {
            //获取用户信息成功
            LocalDataConfigImpl.getLocalDataConfigImpl().setString("vi", value.data!!.userinfo.vi)
            //加载广告 传入userId
            outer.outer.outer.outer.goADjili(value.data!!.userinfo.id)

        } else {
            // mDialog is cleared only when it was showing, so a hidden dialog stays referenced.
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
        // A null e.message becomes the text null through toString().
        UtilBox.postRecordError(outer.outer.outer.outer.context, e.message.toString())
    }

    override fun onComplete() {

    }
}
