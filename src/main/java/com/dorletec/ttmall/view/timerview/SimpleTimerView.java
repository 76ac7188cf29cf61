/*
 * Shows a plain seconds count with a settable description and lowers it once a second down to 0,
 * telling the listener when it gets there. The Timer thread only sends empty messages to a handler
 * bound to the creating thread's Looper, where tick parses and rewrites the count. stopTimer also
 * clears messages already queued, so no tick runs after it.
 */
package com.dorletec.ttmall.view.timerview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorletec.ttmall.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 简单递减计时器
 */
public class SimpleTimerView extends LinearLayout {
    private Timer timer;
    private OnTimeEndListener timeEndedListener;
    /**
     * Looper.myLooper() is the Looper of the thread running the field initializers, so ticks run
     * on the thread that builds the view.
     */
    private Handler handler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            tick();
        }
    };
    private TextView timerText;
    private TextView timerDes;

    public SimpleTimerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // If the service lookup returns null, nothing is inflated and both text fields stay null.
        if (layoutInflater != null) {
            View view = layoutInflater.inflate(R.layout.layout_simple_timer, this);
            timerText = (TextView) view.findViewById(R.id.tv_timer);
            timerDes = (TextView) view.findViewById(R.id.tv_timer_des);
        }
    }

    public void setTimerDes(String des) {
        timerDes.setText(des);
    }

    /**
     * A negative count throws. Zero is accepted, and the first tick then reports the end at once.
     */
    public void setTime(int sec) {
        if (sec < 0) {
            throw new RuntimeException("Time format is error,please check out your code");
        }
        timerText.setText("" + sec);
    }

    public void startTimer() {
        if (timer == null) {
            timer = new Timer();
            // With delay 0 the first decrement happens as soon as the timer starts.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    handler.sendEmptyMessage(0);
                }
            }, 0, 1000);
        }
    }

    private void tick() {
        // For setTime(3), the immediate first tick shows 2 and later ticks show 1 and then 0; that
        // last tick calls the listener about two seconds after startTimer. While the timer runs,
        // each later tick from 0 reports the end again.
        if (decrementToZero(timerText)) {
            setTime(0);
            if (timeEndedListener != null) {
                timeEndedListener.onTimeEnd();
            }
        }
    }

    public void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Returns true once the lowered value is below 1 and writes 0; otherwise it writes the value
     * lowered by one. The text must already be a number.
     */
    private boolean decrementToZero(TextView tv) {
        int digit = Integer.valueOf(tv.getText().toString());
        digit--;
        if (digit < 1) {
            tv.setText(0 + "");
            return true;
        } else {
            tv.setText("" + digit);
            return false;
        }
    }

    public void setIOnTimeEndListener(OnTimeEndListener onTimeEndListener) {
        this.timeEndedListener = onTimeEndListener;
    }

    public interface OnTimeEndListener {
        void onTimeEnd();
    }
}
