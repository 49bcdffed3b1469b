package com.calnolia.xinchenhezi.util;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * Resend-code countdown on a TextView: while running the view is not clickable and shows the
 * seconds left; at the end it offers to resend again.
 */
public class CountDownTimerUtils extends CountDownTimer {

    private final TextView mTextView;

    public CountDownTimerUtils(TextView textView, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.mTextView = textView;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Set on every tick, so the view stays unclickable for the whole countdown.
        mTextView.setClickable(false);
        // Whole seconds, rounded down: 59,400 ms left shows 59.
        mTextView.setText((millisUntilFinished / 1000) + "秒后重新获取");
    }

    @Override
    public void onFinish() {
        mTextView.setText("重新获取验证码");
        mTextView.setClickable(true);
    }
}
