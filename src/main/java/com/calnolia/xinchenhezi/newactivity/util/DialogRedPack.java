package com.calnolia.xinchenhezi.newactivity.util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.calnolia.xinchenhezi.R;

/**
 * Reward notice after a rewarded video: shows the gold earned. Constructing it shows it. The
 * button reports onclick, the close icon reports closed; the dialog is dismissed first.
 */
public class DialogRedPack extends Dialog {

    public DialogRedPack(Context context, String gold, final setOnDialogClickListener listener) {
        super(context);
        // This must come before setContentView, because requesting a window feature after content
        // is added throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_red_pack);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
        // Not cancelable, so neither back nor an outside tap closes it. Only the two buttons do,
        // and both dismiss before reporting.
        setCancelable(false);

        TextView tvGold = findViewById(R.id.tv_redpack_gold);
        // gold is shown as given, so "100" reads as 100金币.
        tvGold.setText(gold + "金币");

        findViewById(R.id.btn_redpack_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // The listener is called without a null check, so it must not be null.
                listener.onclick();
            }
        });
        findViewById(R.id.iv_redpack_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // The listener is called without a null check, so it must not be null.
                listener.closed();
            }
        });
        show();
    }

    /** Both callbacks are optional: callers implement the one they react to. */
    public interface setOnDialogClickListener {
        /** The "开心收下" button was tapped. */
        default void onclick() {
        }

        /** The close icon was tapped. */
        default void closed() {
        }
    }
}
