package com.calnolia.xinchenhezi.newactivity.adapter;

import com.calnolia.xinchenhezi.newactivity.BaseActivity;

/**
 * Base of a screen whose list starts rewarded-ad tasks (the welfare centre). It holds a guard that
 * lets one task start at a time: RiChangFuLiAdapter checks getIsMainRunning() before a task and
 * clears it when the task starts. The guard opens again whenever this screen is back in front:
 * when it resumes (an ad screen or another screen closed) or its window gets the focus back (a
 * loading dialog or ad shown over it closed).
 */
public abstract class BasePoliceActivity extends BaseActivity {

    /**
     * Starts open, so the first task may start at once.
     */
    private boolean isMainRunning = true;

    public boolean getIsMainRunning() {
        return isMainRunning;
    }

    public void setIsMainRunning(boolean isMainRunning) {
        this.isMainRunning = isMainRunning;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back from an ad or another screen reopens the guard.
        isMainRunning = true;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Only gaining focus reopens the guard; losing it leaves it as it is.
        if (hasFocus) {
            isMainRunning = true;
        }
    }
}
