/*
 * start() cancels any running timer and begins a new 60-second CountDownTimer that writes the
 * remaining seconds into the text every second. stop() runs on finish or on detach and puts back
 * the saved text. mText is saved only when no timer exists, so restarting mid-count does not save
 * the countdown text as the original.
 */
package com.telnevan.gaojijiao.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * "Get code" button: start() disables it for 60 seconds and counts down on its text, then gives
 * its own text back.
 */
public class CountDownButton extends AppCompatButton {
    private CountDownTimer mTimer;
    private CharSequence mText;

    public CountDownButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void start() {
        if (mTimer != null) {
            mTimer.cancel();
        } else {
            mText = getText();
        }
        setEnabled(false);
        mTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds up: 59,400 ms left shows 60, and 400 ms left shows 1.
                setText((millisUntilFinished + 999) / 1000 + "秒后重新获取");
            }

            @Override
            public void onFinish() {
                stop();
            }
        }.start();
    }

    private void stop() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
            setText(mText);
            setEnabled(true);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancels the timer so that it stops changing the text of a view that is no longer
        // attached.
        stop();
        super.onDetachedFromWindow();
    }
}
