/*
 * A plain text countdown: setTime writes a whole-second count, and start() runs a java.util.Timer
 * that posts message 0 each second to a handler on the creating thread's looper. countDown then
 * decrements the number shown. When the number reaches 0, the view cancels its timer, clears
 * queued messages and calls the listener, which stays registered. stop() cancels in the same way
 * but also clears the listener.
 */
package com.dorletec.common.widget.timerview;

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

import com.dorletec.common.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 简单版TimerView
 */

public class SimpleTimerView extends LinearLayout {
    private TextView timeText;
    private TextView desText;
    private Timer timer;
    private SimpleTimeEndListener listener;
    private Handler handler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            countDown();
        }
    };

    public SimpleTimerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Without an inflater the view stays empty and timeText and desText remain null.
        if (inflater == null) return;
        View view = inflater.inflate(R.layout.layout_simple_timer, this);
        timeText = view.findViewById(R.id.tv_timer);
        desText = view.findViewById(R.id.tv_timer_des);
    }


    public void setTimerDes(String desString) {
        desText.setText(desString);
    }

    /**
     * 设置时间
     *
     * @param sec 秒
     */
    public void setTime(int sec) {
        if (sec < 0) {
            throw new RuntimeException("Time format is error,please check out your code");
        }
        // Shown as given; because the first tick fires at once, setTime(3) shows 3, then 2
        // immediately, 1 at 1 s, and 0 with the end at 2 s.
        timeText.setText(sec + "");
    }

    /**
     * 计时器开始计时
     */
    public void start() {
        // Ignored while a timer is already running.
        if (timer == null) {
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    SimpleTimerView.this.handler.sendEmptyMessage(0);
                }
            }, 0, 1000);
        }
    }

    /**
     * 倒计时
     */
    private void countDown() {
        //计数递减--1
        boolean isSecEnd = decrementText(timeText);

        //计时结束
        if (isSecEnd) {
            // The Timer is cancelled here, so the end is reported once per start().
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            // Drops any tick already queued, so countDown does not run again after the end.
            handler.removeCallbacksAndMessages(null);
            // Rewrites the 0 that decrementText has already set.
            setTime(0);
            if (listener != null) {
                listener.onTimeEnd();
            }
        }
    }



    /**
     * 停止计时
     */
    public void stop() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        // Unlike the end path in countDown, stop() unregisters the listener.
        listener = null;
    }



    /**
     * TextView返回值递减--1
     *
     * @param textView
     * @return 返回 true 表示textView计数为 0，否则false
     */
    private boolean decrementText(TextView textView) {
        String lastText = textView.getText().toString();
        // The text must parse as an integer, or else Integer.valueOf throws NumberFormatException.
        int currentNum = Integer.valueOf(lastText) - 1;

        if (currentNum < 1) {
            textView.setText(0 + "");
            return true;
        } else {
            textView.setText(currentNum + "");
            return false;
        }
    }

    /**
     * 设置到时监听
     */
    public void setIOnTimeEndListener(SimpleTimeEndListener listener) {
        this.listener = listener;
    }

    public interface SimpleTimeEndListener {
        void onTimeEnd();
    }

}
