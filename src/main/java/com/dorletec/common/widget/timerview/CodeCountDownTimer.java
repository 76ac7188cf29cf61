/*
 * Drives a verification-code button through a countdown: a builder gathers the button, text
 * resources and colours, and the timer, once started through the inherited start(), disables the
 * button and rewrites its text each tick. The first tick of a run also posts message 0 to a
 * handler on the creating thread's looper, which swaps in the timing background. onFinish
 * re-enables the button, restores the finished text and normal background, and resets the tick
 * counter so that the next run swaps the background again.
 */
package com.dorletec.common.widget.timerview;

import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.TextView;

import com.dorletec.common.R;

public class CodeCountDownTimer extends CountDownTimer {

    private TextView codeButton;

    private int initialTextRes;

    private int finishedTextRes;

    private int finishedTextColor;

    private int tickingTextColor;

    /**
     * Counts ticks in the current run; only the value 0 changes the background, so the swap
     * happens once per run.
     */
    private int tickCount = 0;

    private CodeCountDownTimer(CodeCountDownTimerBuilder builder) {
        // A zero duration or interval falls back to 60 000 ms in total with 1 000 ms ticks.
        super(builder.millisInFuture == 0 ? 60 * 1000 : builder.millisInFuture,
                builder.interval == 0 ? 1000 : builder.interval);

        this.codeButton = builder.button;
        this.initialTextRes = builder.initialText;
        this.finishedTextRes = builder.finishedText;
        this.finishedTextColor = builder.finishedTextColor;
        this.tickingTextColor = builder.tickingTextColor;

    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Only non-zero values are applied. The default 0 is skipped.
        if (tickingTextColor != 0) {
            codeButton.setTextColor(tickingTextColor);
        }
        codeButton.setEnabled(false);
        // Integer division floors the remaining time, e.g. 59 999 ms shows 59 before the fixed
        // suffix.
        String tickText = millisUntilFinished / 1000 + "秒后重新发送";
        codeButton.setText(tickText);
        mHandler.sendEmptyMessage(tickCount);
        tickCount++;
    }

    @Override
    public void onFinish() {
        if (finishedTextColor != 0) {
            codeButton.setTextColor(finishedTextColor);
        }
        codeButton.setEnabled(true);
        // A string resource id that defaults to the builder's send-again string.
        codeButton.setText(finishedTextRes);
        codeButton.setBackgroundResource(R.drawable.shape_vcode_btn_normal);
        tickCount = 0;
    }


    /**
     * 释放倒计时，避免内存泄露
     */
    public void release() {
        // Cancelling first stops further ticks, and then any queued background message is removed.
        cancel();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    public static class CodeCountDownTimerBuilder {


        private TextView button;

        /**
         * Defaults that are used when the matching setter is not called.
         */
        private int initialText = R.string.send_code;

        private int finishedText = R.string.send_again;

        private long millisInFuture = 0;

        private long interval = 0;

        /**
         * 0 means the text colour is left unchanged, since onTick and onFinish skip zero.
         */
        private int finishedTextColor = 0;

        private int tickingTextColor = 0;


        public CodeCountDownTimerBuilder() {

        }

        public CodeCountDownTimerBuilder setButton(TextView button) {
            this.button = button;
            return this;
        }

        public CodeCountDownTimerBuilder setInitialText(int initialText) {
            this.initialText = initialText;
            return this;
        }

        public CodeCountDownTimerBuilder setFinishedText(int finishedText) {
            this.finishedText = finishedText;
            return this;
        }

        public CodeCountDownTimerBuilder setFinishedTextColor(int finishedTextColor) {
            this.finishedTextColor = finishedTextColor;
            return this;
        }

        public CodeCountDownTimerBuilder setTickingTextColor(int tickingTextColor) {
            this.tickingTextColor = tickingTextColor;
            return this;
        }

        public CodeCountDownTimer build() {
            return new CodeCountDownTimer(this);
        }
    }

    /**
     * Bound to the looper of the thread that builds the timer; message 0 selects the timing
     * background and other values do nothing.
     */
    private Handler mHandler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    codeButton.setBackgroundResource(R.drawable.shape_vcode_btn_timing);
                    break;
                default:
                    break;
            }
        }
    };
}
