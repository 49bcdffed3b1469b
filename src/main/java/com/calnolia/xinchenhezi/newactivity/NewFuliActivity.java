package com.calnolia.xinchenhezi.newactivity;

import android.os.Bundle;

import com.calnolia.xinchenhezi.R;
import com.calnolia.xinchenhezi.newactivity.adapter.BasePoliceActivity;

/**
 * 福利中心: hosts NewFuliFragment, which has its own title bar and back button. It is a
 * BasePoliceActivity because the fragment's task list (RiChangFuLiAdapter) uses its guard.
 */
public class NewFuliActivity extends BasePoliceActivity {

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The layout must be set first so that fl_newfuli exists when the fragment is added.
        setContentView(R.layout.activity_newfuli);
        // After a re-creation the fragment manager restores the fragment by itself.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_newfuli, new NewFuliFragment())
                    .commit();
        }
    }

    /**
     * Nothing to load or bind here. The fragment handles its own views.
     */
    @Override
    protected void initData() {
    }

    @Override
    protected void setListener() {
    }
}
