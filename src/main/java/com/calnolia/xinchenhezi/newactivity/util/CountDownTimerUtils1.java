package com.calnolia.xinchenhezi.newactivity.util;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * Countdown on the wallpaper download button while the reward ad must be watched: the button is
 * disabled and shows the seconds left, then gets its own text back.
 */
public class CountDownTimerUtils1 extends CountDownTimer {

    private final TextView mTextView;
    private final CharSequence originalText;

    public CountDownTimerUtils1(TextView textView, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.mTextView = textView;
        // Captured at construction, so onFinish restores whatever was shown when the timer was
        // made.
        this.originalText = textView.getText();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Set on every tick. If the timer is cancelled, onFinish does not run and the button is
        // not re-enabled here.
        mTextView.setEnabled(false);
        // Integer division rounds down, so 4999 ms left shows "4s".
        mTextView.setText((millisUntilFinished / 1000) + "s");
    }

    @Override
    public void onFinish() {
        mTextView.setText(originalText);
        mTextView.setEnabled(true);
    }
}
