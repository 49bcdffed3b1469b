package com.calnolia.xinchenhezi.newactivity.adapter;

import android.app.Dialog;
import android.content.Context;

import com.calnolia.xinchenhezi.util.CustomProgressDialog;

/** Shows a loading dialog with a message and hands it back for the caller to dismiss. */
public class BLoadingDialog {

    public static Dialog show(Context context, String msg) {
        // The caller owns the returned dialog and must dismiss it; nothing here does.
        Dialog dialog = CustomProgressDialog.createLoadingDialog(context, msg);
        dialog.show();
        return dialog;
    }
}
