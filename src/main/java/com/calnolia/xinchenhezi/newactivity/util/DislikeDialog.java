/*
 * The constructor builds the whole view in code: a title, then one row per filter word of the
 * DislikeInfo, all inside a ScrollView. The click listener is read at tap time, so
 * setOnDislikeItemClick may be called after construction. Without a listener, a tap only dismisses
 * the dialog.
 */
package com.calnolia.xinchenhezi.newactivity.util;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.DislikeInfo;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.TTDislikeDialogAbstract;

/**
 * The app's own "not interested" dialog for a Pangle ad: one row per reason of the ad; tapping a
 * row dismisses the dialog and reports the reason.
 */
public class DislikeDialog extends TTDislikeDialogAbstract {

    private OnDislikeItemClick onDislikeItemClick;

    public DislikeDialog(Context context, DislikeInfo dislikeInfo) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        float density = context.getResources().getDisplayMetrics().density;
        // The padding is 14 dp on every side of the title and of each row; at density 2.0 that is
        // 28 px.
        int pad = (int) (14 * density);

        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(Color.WHITE);

        TextView title = new TextView(context);
        title.setText("不感兴趣的原因");
        title.setTextColor(0xFF333333);
        title.setTextSize(16);
        title.setPadding(pad, pad, pad, pad);
        list.addView(title);

        // With an empty word list only the title shows, and no reason can be picked.
        for (final FilterWord word : dislikeInfo.getFilterWords()) {
            TextView row = new TextView(context);
            row.setText(word.getName());
            row.setTextColor(0xFF666666);
            row.setTextSize(15);
            row.setPadding(pad, pad, pad, pad);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is dismissed before the listener runs, so it is gone whatever the
                    // callback does next.
                    dismiss();
                    if (onDislikeItemClick != null) {
                        onDislikeItemClick.onItemClick(word);
                    }
                }
            });
            list.addView(row);
        }

        // A ScrollView holds a single child, so the whole list is wrapped in it; this lets a long
        // list of reasons scroll.
        ScrollView scrollView = new ScrollView(context);
        scrollView.addView(list);
        setContentView(scrollView);
    }

    public void setOnDislikeItemClick(OnDislikeItemClick onDislikeItemClick) {
        this.onDislikeItemClick = onDislikeItemClick;
    }

    public interface OnDislikeItemClick {
        void onItemClick(FilterWord filterWord);
    }
}
