/*
 * A full-screen popup offers two ways to unlock, by watching an ad or by spending a play count,
 * plus a close button. The constructor inflates the layout and writes the current play count from
 * MySelfInfo into the label. It routes each button to one method of the listener passed in, then
 * shows the window itself at the bottom, so callers only need to construct it. Closing dismisses
 * the popup before the listener is told.
 */
package com.calnolia.xinchenhezi.newactivity.util;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calnolia.xinchenhezi.R;
import com.calnolia.xinchenhezi.model.MySelfInfo;
import com.calnolia.xinchenhezi.newactivity.bean.SignConfigBean;

import java.util.List;

public class DialogUnlock extends PopupWindow {

    private int day = 0;
    private boolean status = false;
    private List<SignConfigBean> list;

    public DialogUnlock(Context context, String text, setOnDialogClickListener onDialogClick) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        final View view = inflater.inflate(R.layout.pw_dialogunlock, null);

        TextView tv_sycs = view.findViewById(R.id.tv_sycs);
        TextView btn_ggjs = view.findViewById(R.id.btn_ggjs);
        TextView btn_csjs = view.findViewById(R.id.btn_csjs);
        ImageView pw_jsclose = view.findViewById(R.id.pw_jsclose);

        // The count is read once here, so the label does not change if the play count changes
        // while the popup is open.
        tv_sycs.setText("剩余次数：" + MySelfInfo.getInstance().getPlaycount() + "");

        //广告解锁
        btn_ggjs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onDialogClick.onGGClick(view);
            }
        });

        // 次数解锁
        btn_csjs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onDialogClick.onCiShuClick(view);
            }
        });

        // 关闭，回调传入弹窗的根布局
        pw_jsclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                // Because dismissal comes first, the listener runs with the popup already closed;
                // it receives the inflated root view rather than the clicked close icon.
                dismiss();
                onDialogClick.onfinishClick(view);
            }
        });


        setContentView(view);
        //设置弹窗的宽度和高度
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        //设置弹窗可获取焦点
        setFocusable(true);

        //半透明背景
        setBackgroundDrawable(new ColorDrawable(0x50000000));
        //弹窗动画
        setAnimationStyle(R.style.pupopWindowAnimation);

        //允许弹窗超出屏幕边界
        setClippingEnabled(false);
        // The popup appears as soon as it is constructed, anchored to its own content view, using
        // the size, focus, background and animation set above.
        showAtLocation(view, Gravity.BOTTOM, 0, 0);

        //点击外部不关闭
        setOutsideTouchable(false);
    }

    /**
     * Implementers must handle all three actions; each receives a View, the clicked button for the
     * two unlock actions and the root layout for close.
     */
    public interface setOnDialogClickListener {
        void onGGClick(View view);

        void onCiShuClick(View view);

        void onfinishClick(View view);
    }

    private void setUI(int flag, List<SignConfigBean> list) {

    }
}
