package com.calnolia.xinchenhezi.newactivity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.calnolia.xinchenhezi.util.CustomProgressDialog;

/**
 * Base of the app's screens: onCreate sets mContext and then runs initView (which sets the layout),
 * initData and setListener, in that order. Holds one loading dialog for showLoading/dismissLoading.
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected Context mContext;

    private Dialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the three init steps so subclasses can use mContext in initView, initData and
        // setListener.
        mContext = this;
        initView(savedInstanceState);
        initData();
        setListener();
    }

    protected abstract void initView(Bundle savedInstanceState);

    protected abstract void initData();

    protected abstract void setListener();

    /** Shows the loading dialog; a dialog already showing is kept, so repeated calls show one. */
    public void showLoading() {
        // A finishing screen gets no new dialog, since its window is about to go.
        if (isFinishing()) {
            return;
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            return;
        }
        loadingDialog = CustomProgressDialog.createLoadingDialog(this, "");
        loadingDialog.show();
    }

    /** Closes the loading dialog if one is showing; does nothing otherwise. */
    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // Cleared even when nothing was showing, so the next showLoading always builds a fresh
        // dialog.
        loadingDialog = null;
    }

    @Override
    protected void onDestroy() {
        // Closed before the activity is torn down, so no dialog stays attached to the destroyed
        // window.
        dismissLoading();
        super.onDestroy();
    }
}
