/*
 * Runs a countdown on a TextView, showing the seconds left and blocking clicks until the timer
 * ends.
 */
package com.ls2021.commonmoduleproject.util;

import android.os.CountDownTimer;
import android.widget.TextView;

/** 获取验证码按钮倒计时 */
public class CountDownTimerUtils extends CountDownTimer {
    private final TextView mTextView;

    public CountDownTimerUtils(TextView textView, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        mTextView = textView;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        mTextView.setClickable(false);
        // Integer division gives whole seconds, so 119999 ms left shows as 119.
        mTextView.setText(millisUntilFinished / 1000 + "秒后重新获取");
    }

    @Override
    public void onFinish() {
        mTextView.setText("重新获取验证码");
        mTextView.setClickable(true);
    }
}
