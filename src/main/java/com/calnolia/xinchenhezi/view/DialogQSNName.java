/*
 * Builds, styles and shows the youth-mode notice entirely inside its constructor, so callers only
 * create it and pass a listener for its two buttons. The window background is made transparent so
 * the layout's own shape shows. The dialog cannot be cancelled by the back key or by outside taps,
 * which leaves the two buttons as the only way to close it.
 */
package com.calnolia.xinchenhezi.view;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.calnolia.xinchenhezi.R;

/**
 * Daily youth-mode notice. Constructing it shows it. "我知道了" reports onClick, "进入青少年模式"
 * reports goTeenagers; the dialog is dismissed first. An empty text shows the default notice.
 */
public class DialogQSNName extends Dialog {

    private static final String DEFAULT_TEXT = "为呵护未成年人健康成长，我们推出了青少年模式。"
            + "开启后，使用时长将受到限制，部分功能无法使用。";

    public DialogQSNName(Activity activity, String text, final setOnDialogClickListener listener) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_qsn_name);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
        setCancelable(false);

        TextView tvMsg = findViewById(R.id.tv_qsn_msg);
        tvMsg.setText(TextUtils.isEmpty(text) ? DEFAULT_TEXT : text);
        findViewById(R.id.btn_qsn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // The listener must not be null; it is only used when a button is tapped.
                listener.onClick(v);
            }
        });
        findViewById(R.id.tv_qsn_go).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.goTeenagers(v);
            }
        });
        // Skips show() when the activity is already finishing, since its window may already be
        // going away. The dialog is then built but never shown, and neither button can fire.
        if (!activity.isFinishing()) {
            show();
        }
    }

    public interface setOnDialogClickListener {
        void onClick(View v);

        void goTeenagers(View v);
    }
}
