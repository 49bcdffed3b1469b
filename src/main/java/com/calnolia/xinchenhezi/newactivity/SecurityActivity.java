package com.calnolia.xinchenhezi.newactivity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.calnolia.xinchenhezi.R;
import com.calnolia.xinchenhezi.model.MySelfInfo;

/**
 * 账号与安全 (opened by MySettingActivity for request 200): shows the account name and mobile, and
 * leads to AccountLogoutActivity (注销账号). When that screen reports result 1 the account was
 * logged out, so this screen passes result 1 on to MySettingActivity and closes.
 */
public class SecurityActivity extends BaseActivity {

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_security);
        TextView tvTitle = findViewById(R.id.tvTitle);
        tvTitle.setText("账号与安全");
    }

    @Override
    protected void initData() {
        ((TextView) findViewById(R.id.tv_sec_account)).setText(MySelfInfo.getInstance().getUsername());
        ((TextView) findViewById(R.id.tv_sec_mobile)).setText(MySelfInfo.getInstance().getMobile());
    }

    @Override
    protected void setListener() {
        findViewById(R.id.allBack).setOnClickListener(v -> finish());
        // Matched in onActivityResult.
        findViewById(R.id.ll_sec_logout).setOnClickListener(v ->
                startActivityForResult(new Intent(mContext, AccountLogoutActivity.class), 200));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1 is Activity.RESULT_FIRST_USER, distinct from RESULT_OK (-1) and RESULT_CANCELED (0).
        // Any other result, such as backing out, leaves this screen open.
        if (requestCode == 200 && resultCode == 1) {
            // The same code goes up so MySettingActivity can handle the logout too.
            setResult(1);
            finish();
        }
    }
}
