/*
 * Fills a plain screen in BaseActivity's order. initView finds the two text views, initData fills
 * them from the MySelfInfo singleton, and setListener wires the back and copy buttons. The values
 * are read once at creation, so a profile change made while the screen is open is not shown.
 */
package com.calnolia.xinchenhezi.newactivity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.calnolia.xinchenhezi.R;
import com.calnolia.xinchenhezi.model.MySelfInfo;
import com.calnolia.xinchenhezi.util.ToastUtils;

/**
 * 我的团队 (only reached when logged in): shows the user's nickname and user id, the id others use
 * to join the user's team, with a button that copies the id.
 */
public class MyTeamActivity extends BaseActivity {

    private TextView tvNickname;
    private TextView tvId;

    /**
     * Takes no extras; everything shown is read from MySelfInfo.
     */
    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, MyTeamActivity.class));
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_myteam);
        ((TextView) findViewById(R.id.tvTitle)).setText("我的团队");
        tvNickname = findViewById(R.id.tv_team_nickname);
        tvId = findViewById(R.id.tv_team_id);
    }

    @Override
    protected void initData() {
        tvNickname.setText("昵称：" + MySelfInfo.getInstance().getNickname());
        // The uid is appended to the label exactly as MySelfInfo returns it.
        tvId.setText("我的ID：" + MySelfInfo.getInstance().getUid());
    }

    @Override
    protected void setListener() {
        findViewById(R.id.allBack).setOnClickListener(v -> finish());
        findViewById(R.id.btn_team_copy).setOnClickListener(v -> {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            // String.valueOf gives the id's plain text. "id" is only the clip's label, so a paste
            // yields the number alone.
            clipboard.setPrimaryClip(ClipData.newPlainText("id", String.valueOf(MySelfInfo.getInstance().getUid())));
            ToastUtils.showToast(mContext, "已复制");
        });
    }
}
