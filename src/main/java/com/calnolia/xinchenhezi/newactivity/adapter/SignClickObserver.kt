/*
 * Handles the ad-slot response for a sign click. On code 1 it saves guanggaoweiid as guanggaoId
 * three outer links up, then fetches user info with the stored token and passes the result to
 * SignClickLoginObserver, which reads date from this observer. Other codes dismiss any showing
 * dialog and toast the message, and errors dismiss it and are recorded through UtilBox.
 */
package com.calnolia.xinchenhezi.newactivity.adapter

import android.widget.Toast

import com.calnolia.xinchenhezi.bean.ResponseDataBaseBean
import com.calnolia.xinchenhezi.netword.RetrofitManager
import com.calnolia.xinchenhezi.newactivity.bean.GuangGaoBean
import com.calnolia.xinchenhezi.util.UtilBox
import com.calnolia.xinchenhezi.utils.LocalDataConfigImpl

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class SignClickObserver(
    val outer: BindClickListener, val date: String
) : Observer<ResponseDataBaseBean<GuangGaoBean>> {

    override fun onSubscribe(d: Disposable) {

    }

    override fun onNext(value: ResponseDataBaseBean<GuangGaoBean>) {
        if (value.code == 1) {

            outer.outer.outer.guanggaoId = value.data.guanggaoweiid
            val token = LocalDataConfigImpl.getLocalDataConfigImpl().getString("token", "")
            // The user-info request runs on io and delivers on the main thread, as the login
            // observer needs for toasts and dialogs.
            RetrofitManager.getInstance().apiService.getUserInfo(token).subscribeOn(
                Schedulers.io()
            ).observeOn(AndroidSchedulers.mainThread()).subscribe(SignClickLoginObserver(this))

        } else {
            // The dialog reference is cleared only if it was still showing, so a hidden dialog
            // remains assigned.
            if (outer.outer.outer.mDialog != null) {
                if (outer.outer.outer.mDialog!!.isShowing){
                    outer.outer.outer.mDialog!!.dismiss()
                    outer.outer.outer.mDialog = null
                }
            }
            Toast.makeText(outer.outer.outer.context, value.msg, Toast.LENGTH_SHORT).show()
        }
    }

    override fun onError(e: Throwable) {
        if (outer.outer.outer.mDialog != null) {
            if (outer.outer.outer.mDialog!!.isShowing){
                outer.outer.outer.mDialog!!.dismiss()
                outer.outer.outer.mDialog = null
            }
        }
        UtilBox.postRecordError(outer.outer.outer.context, e.message.toString())
    }

    override fun onComplete() {

    }
}
