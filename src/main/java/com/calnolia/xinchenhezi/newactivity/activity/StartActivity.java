/*
 * Entry screen that decides between a first-launch privacy consent dialog and going straight to
 * SplashActivity. The choice depends on a stored "firstLaunch" flag that defaults to true. The
 * flag is cleared only in initstart, so a user who cancels the dialog sees it again on the next
 * launch. The dialog's message turns its two 《…》 titles into clickable spans, and each span opens
 * WebActivity with its own document address and type.
 */
package com.calnolia.xinchenhezi.newactivity.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.calnolia.xinchenhezi.R;
import com.calnolia.xinchenhezi.newactivity.SplashActivity;
import com.calnolia.xinchenhezi.newactivity.bean.FirstCloseBeen;
import com.calnolia.xinchenhezi.util.SharedPreferencesUtils;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;

import org.greenrobot.eventbus.EventBus;

public class StartActivity extends Activity {

    SharedPreferencesUtils sharedPreferencesUtils;
    private boolean firstLaunch;
    private DialogPlus fristShowPridialog;
    private TextView confirm_text;
    private TextView cancel_text;
    private TextView msg_text;
    private TextView text_details;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        //若版本是API21或以上
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //获取系统UI的显示控制
            View decorView = getWindow().getDecorView();
            //布局延伸到状态栏下方
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            //设置状态栏为透明色
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(Color.TRANSPARENT);

        }

        sharedPreferencesUtils = new SharedPreferencesUtils(this);
        // getParam returns an Object, so the result is cast. A missing key yields the default
        // true, so a fresh install counts as a first launch.
        firstLaunch = (boolean) sharedPreferencesUtils.getParam("firstLaunch", true);
        if (firstLaunch) {
            showFristShowPridialog();
        } else {
            initstart();
        }

    }


    public void initstart() {
        // Written before leaving so later launches skip the dialog; this is the only place the
        // flag becomes false.
        sharedPreferencesUtils.setParam("firstLaunch", false);
        Intent intent = new Intent(this, SplashActivity.class);
        intent.putExtra("isFullScreen", true);
        intent.putExtra("placementId", "YOUR_SPLASH_PLACEMENT_ID");
        intent.putExtra("need_start_main_activity", true);
        intent.putExtra("isLoadAndShow", true);
        startActivity(intent);
        // Finishing here removes this screen from the back stack, so back from the splash does not
        // return to it.
        finish();
    }

    /**
     * 第一次启动弹窗
     */
    public void showFristShowPridialog() {
        // setCancelable(false) stops back presses and outside taps from dismissing the dialog, so
        // confirm and cancel are the only ways out.
        fristShowPridialog = DialogPlus.newDialog(this).setContentHolder(new ViewHolder(R.layout.privaty_dialog)).setOverlayBackgroundResource(R.color.msgDialogColor) // 设置代码来自定义背景覆盖的资源
                .setCancelable(false).setContentBackgroundResource(android.R.color.transparent).setGravity(Gravity.CENTER).create();
        View holderView = fristShowPridialog.getHolderView();
        confirm_text = holderView.findViewById(R.id.confirm_text);
        cancel_text = holderView.findViewById(R.id.cancel_text);
        msg_text = holderView.findViewById(R.id.msg_text);
        confirm_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fristShowPridialog.dismiss();
                // Posts the event before initstart, so registered EventBus subscribers receive it
                // before this activity finishes.
                EventBus.getDefault().post(FirstCloseBeen.getInstance("刷新初始化"));
                initstart();
            }
        });
        cancel_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling closes only this activity and leaves the firstLaunch flag true.
                finish();
            }
        });

        SpannableStringBuilder textSpan = new SpannableStringBuilder("1、您可以查看完整版《用户协议》和《隐私政策》以便于了解我们收集、使用、共享、存储信息的情况，以及对信息的保护措施。");
        msg_text.setTextColor(getResources().getColor(R.color.main_textcolorB));
        ClickableSpan clickableSpanA = new ClickableSpan() {
            @Override
            public void onClick(View widget) {


                Intent intent = new Intent(StartActivity.this, WebActivity.class);
                intent.putExtra("data", "http://docs.example/article/%E7%94%A8%E6%88%B7%E5%8D%8F%E8%AE%AE.html");
                intent.putExtra("type", 0);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Draws the link text in opaque red without an underline, in place of the default
                // link style.
                ds.setColor(0xFFFF294B);
                ds.setUnderlineText(false);
            }
        };
        ClickableSpan clickableSpanB = new ClickableSpan() {
            @Override
            public void onClick(View widget) {


                Intent intent = new Intent(StartActivity.this, WebActivity.class);
                intent.putExtra("data", "http://docs.example/article/%E9%9A%90%E7%A7%81%E6%94%BF%E7%AD%96.html");
                intent.putExtra("type", 1);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(0xFFFF294B);
                ds.setUnderlineText(false);
            }
        };
        // indexOf finds the first bracket pair and lastIndexOf finds the second. This relies on
        // the text holding exactly two 《…》 titles; with one pair, both spans would cover the same
        // range.
        int startA = textSpan.toString().indexOf("《");
        int endA = textSpan.toString().indexOf("》");
        int startB = textSpan.toString().lastIndexOf("《");
        int endB = textSpan.toString().lastIndexOf("》");
        // End is exclusive, so +1 keeps the closing 》 inside the span. For the first title, 《 sits
        // at index 10 and 》 at 15, giving the span 10–16.
        textSpan.setSpan(clickableSpanA, startA, endA + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textSpan.setSpan(clickableSpanB, startB, endB + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        msg_text.setText(textSpan);
        // 配置给TextView
        msg_text.setMovementMethod(LinkMovementMethod.getInstance());

        fristShowPridialog.show();
    }

}
