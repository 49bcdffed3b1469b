/*
 * The constructor does everything in one pass: it sets up the window, fills in the message, wires
 * the button and shows the dialog. Callers only pass a context, a text and a listener.
 */
package com.calnolia.xinchenhezi.newactivity.util;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.calnolia.xinchenhezi.R;

/**
 * Blocking risk-control notice (SplashActivity, flagged device): cannot be cancelled; its only
 * button dismisses it and reports onfinishClick. Constructing it shows it. An empty text shows the
 * default message.
 */
public class DialogFengKong extends Dialog {

    private static final String DEFAULT_TEXT = "检测到当前设备运行环境存在风险，请在正常环境下使用本应用。";

    public DialogFengKong(Context context, String text, final setOnDialogClickListener listener) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_feng_kong);
        Window window = getWindow();
        if (window != null) {
            // With a transparent window background, only the layout's own content is drawn,
            // without the default dialog background behind it.
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
        // Both the back key and taps outside the dialog are blocked, so the button is the only way
        // to close it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        TextView tvMsg = findViewById(R.id.tv_fengkong_msg);
        tvMsg.setText(TextUtils.isEmpty(text) ? DEFAULT_TEXT : text);
        findViewById(R.id.btn_fengkong_finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // The listener is called without a null check, so the caller must pass one. It
                // runs after the dialog is already dismissed.
                listener.onfinishClick(v);
            }
        });
        show();
    }

    public interface setOnDialogClickListener {
        void onfinishClick(View view);
    }
}
