/*
 * Shows and toggles youth mode from flags kept in LocalDataConfigImpl. initData reads "isqsn" and
 * "timeout", and showState renders one of three states from the two fields. The toggle button
 * rewrites the stored flags and start time, then updates the fields and redraws. While timed out,
 * both the header back button and system back leave the app through finishAffinity.
 */
package com.calnolia.xinchenhezi.newactivity.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.calnolia.xinchenhezi.R;
import com.calnolia.xinchenhezi.newactivity.BaseActivity;
import com.calnolia.xinchenhezi.utils.LocalDataConfigImpl;

/**
 * Youth mode (青少年模式). Turning it on stores "isqsn" = true and the start time "qsnStartTime",
 * from which MainActivity measures today's use; after 60 minutes MainActivity opens this screen
 * again and sets "timeout". While timed out the screen can only turn youth mode off or leave the app.
 */
public class TeenagersActivity extends BaseActivity {

    private TextView tvStatus;
    private TextView tvDesc;
    private TextView btnTeen;
    private TextView btnExit;
    /**
     * Mirrors the stored "isqsn" flag; the toggle flips it after writing the store.
     */
    private boolean isqsn;
    /**
     * True only when youth mode is on and the stored timeout flag is set.
     */
    private boolean timeout;

    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, TeenagersActivity.class));
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_teenagers);
        ((TextView) findViewById(R.id.tvTitle)).setText("青少年模式");
        tvStatus = findViewById(R.id.tv_teen_status);
        tvDesc = findViewById(R.id.tv_teen_desc);
        btnTeen = findViewById(R.id.btn_teen);
        btnExit = findViewById(R.id.btn_teen_exit);
    }

    @Override
    protected void initData() {
        isqsn = LocalDataConfigImpl.getLocalDataConfigImpl().getBoolean("isqsn", false);
        // A leftover "timeout" flag is ignored unless youth mode is on, so turning the mode off
        // can never leave the screen locked.
        timeout = isqsn && LocalDataConfigImpl.getLocalDataConfigImpl().getBoolean("timeout", false);
        showState();
    }

    /**
     * Timed out takes precedence over merely on; only the timed-out state shows the exit-app
     * button.
     */
    private void showState() {
        if (timeout) {
            tvStatus.setText("今日使用时长已达60分钟");
            tvDesc.setText("青少年模式下每日使用时长不超过60分钟。请休息一下，或关闭青少年模式后继续使用。");
            btnTeen.setText("关闭青少年模式");
            btnExit.setVisibility(View.VISIBLE);
        } else if (isqsn) {
            tvStatus.setText("青少年模式已开启");
            tvDesc.setText("青少年模式下每日使用时长不超过60分钟，超时后需关闭青少年模式才能继续使用。");
            btnTeen.setText("关闭青少年模式");
            btnExit.setVisibility(View.GONE);
        } else {
            tvStatus.setText("青少年模式未开启");
            tvDesc.setText("开启青少年模式后，每日使用时长不超过60分钟，超时后需关闭青少年模式才能继续使用。");
            btnTeen.setText("开启青少年模式");
            btnExit.setVisibility(View.GONE);
        }
    }

    @Override
    protected void setListener() {
        findViewById(R.id.allBack).setOnClickListener(v -> onBackPressed());
        btnTeen.setOnClickListener(v -> {
            LocalDataConfigImpl config = LocalDataConfigImpl.getLocalDataConfigImpl();
            // Turning on stamps the current time as the day's start, and turning off resets it to
            // 0.
            if (isqsn) {
                config.setBoolean("isqsn", false);
                config.setLong("qsnStartTime", 0L);
            } else {
                config.setBoolean("isqsn", true);
                config.setLong("qsnStartTime", System.currentTimeMillis());
            }
            // The timeout is cleared in both directions, so switching the mode on or off always
            // unlocks the screen.
            config.setBoolean("timeout", false);
            isqsn = !isqsn;
            timeout = false;
            showState();
        });
        // Closes this activity and those below it in the task, which leaves the app.
        btnExit.setOnClickListener(v -> finishAffinity());
    }

    /** While timed out, back leaves the app instead of returning to it. */
    @Override
    public void onBackPressed() {
        // The header back button also routes here, so it leaves the app too while timed out.
        if (timeout) {
            finishAffinity();
        } else {
            super.onBackPressed();
        }
    }
}
