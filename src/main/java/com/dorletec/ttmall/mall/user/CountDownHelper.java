package com.dorletec.ttmall.mall.user;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * The send-code button's countdown: 60 seconds, one a second, the button disabled and showing
 * the seconds left; at the end it shows the given text again and can be tapped.
 */
public class CountDownHelper extends CountDownTimer {
    private final TextView button;
    private final int finishedText;

    public CountDownHelper(TextView button, int finishedText) {
        super(60 * 1000, 1000);
        this.button = button;
        this.finishedText = finishedText;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        button.setEnabled(false);
        button.setText(millisUntilFinished / 1000 + "s");
    }

    @Override
    public void onFinish() {
        button.setEnabled(true);
        button.setText(finishedText);
    }
}
