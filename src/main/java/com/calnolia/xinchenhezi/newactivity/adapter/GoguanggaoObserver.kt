/*
 * Handles the response that supplies an ad slot id. On code 1 it stores guanggaoweiid as
 * guanggaoId three outer links up, then requests user info and hands that result to
 * GoguanggaoLoginObserver, which keeps this observer as its outer. Any other code dismisses a
 * showing dialog and toasts the message, and an error is recorded through UtilBox.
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

class GoguanggaoObserver(
    val outer: BindClickListener
) : Observer<ResponseDataBaseBean<GuangGaoBean>> {

    override fun onSubscribe(d: Disposable) {

    }

    override fun onNext(value: ResponseDataBaseBean<GuangGaoBean>) {
        if (value.code == 1) {

            outer.outer.outer.guanggaoId = value.data.guanggaoweiid
            // The token defaults to an empty string when none is stored.
            val token = LocalDataConfigImpl.getLocalDataConfigImpl().getString("token", "")
            // The request runs on the io scheduler and delivers on the main thread, so the next
            // observer can show toasts and touch the dialog.
            RetrofitManager.getInstance().apiService.getUserInfo(token).subscribeOn(
                        Schedulers.io()
                    ).observeOn(AndroidSchedulers.mainThread()).subscribe(GoguanggaoLoginObserver(this))

        } else {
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
