package com.calnolia.xinchenhezi.utils;

import android.os.SystemClock;
import android.view.View;

/**
 * A click listener that reacts only to four quick taps in a row: onTimesClick runs on the fourth
 * tap when each tap came within 500 ms of the one before; a slower tap starts the count again.
 */
public abstract class FourClickListener implements View.OnClickListener {

    private static final int TIMES = 4;
    private static final long INTERVAL_MS = 500;

    private int count = 0;
    private long lastClick = 0;

    @Override
    public void onClick(View v) {
        // uptimeMillis is not affected by changes to the wall clock.
        long now = SystemClock.uptimeMillis();
        // The first tap always resets, since lastClick starts at 0. A gap of exactly 500 ms still
        // counts as quick. Taps at 0, 300, 700 and 1100 ms fire.
        if (now - lastClick > INTERVAL_MS) {
            count = 0;
        }
        lastClick = now;
        count++;
        if (count >= TIMES) {
            // Reset after firing, so a fifth quick tap starts a new count of four.
            count = 0;
            onTimesClick(v);
        }
    }

    public abstract void onTimesClick(View v);
}
