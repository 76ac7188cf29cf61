/*
 * A rounded, dark launcher countdown badge: the constructor inflates its layout, applies a
 * gradient background and finds the seconds and description views. setTime writes the starting
 * number, and start() runs a java.util.Timer that posts message 0 every second to a handler on the
 * creating thread's looper. That handler calls countDown, which decrements the seconds text and,
 * at the end, notifies the listener and then stops. stop() and destroy() cancel the timer and
 * clear the listener, and destroy() also drops the views and releases the background.
 */
package com.dorletec.common.widget.timerview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorletec.common.R;
import com.dorletec.common.utils.GradientBackground;

import java.util.Timer;
import java.util.TimerTask;

public class LauncherTimerView extends LinearLayout {
    private GradientBackground background;
    private TextView secUnitText;//个位
    private TextView secDesText;//描述
    private Timer timer;
    private LauncherTimeEndListener listener;
    /**
     * Timer tasks run on a background thread, so each tick is forwarded here to update the views
     * on the looper thread.
     */
    private Handler handler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            countDown();
        }
    };

    public LauncherTimerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        View view = LayoutInflater.from(context).inflate(R.layout.layout_launcher_timer, this);
        LinearLayout layout = view.findViewById(R.id.ll_launcher_timer);
        //设置背景
        background = new GradientBackground.Builder()
                .setContext(context)
                .setView(layout)
                .setRadius((float) 5)
                .setBackgroundColor(0xFF090909).build();
        background.apply();

        secUnitText = view.findViewById(R.id.tv_launcher_sec_unit);
        secDesText = view.findViewById(R.id.launcher_sec_des);
    }


    /**
     * 设置text为视频、GIF样式
     */
    public void setGifAndVideoLayout(){
        // Only the seconds view is hidden; countDown keeps decrementing it, so the end is still
        // detected.
        secUnitText.setVisibility(GONE);
        secDesText.setText("跳过");
    }

    /**
     * 显示引导页样式
     */
    public void showTimerText(){
        secUnitText.setVisibility(VISIBLE);
        secDesText.setText(R.string.launcher_timer_text);
    }

    /**
     * 设置时间
     *
     * @param sec 秒
     */
    public void setTime( int sec) {
        if ( sec < 0) {
            throw new RuntimeException("Time format is error,please check out your code");
        }
        // Shows one more than sec because the first tick fires immediately, e.g. setTime(3) shows
        // 4, the ticks at 0, 1 and 2 s give 3, 2 and 1, and the tick at 3 s ends the count.
        String second = sec + 1 + "";
        secUnitText.setText(second);
    }

    /**
     * 计时器开始计时
     */
    public void start() {
        // A second call while the timer is running is ignored, so only one Timer exists at a time.
        if (timer == null) {
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    LauncherTimerView.this.handler.sendEmptyMessage(0);
                }
            }, 0, 1000);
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
        handler.removeMessages(0);
        // The listener is cleared here, so it must be set again before a later start() if it is
        // still wanted.
        listener = null;
    }

    /**
     * 释放资源，避免内存泄露
     */
    public void destroy() {
        stop();
        secUnitText = null;
        secDesText = null;
        if (background != null) {
            background.release();
            background = null;
        }
    }

    /**
     * 计时
     */
    private void countDown() {
        //计数递减--1
        boolean isSecEnd = decrementText(secUnitText);
        //计时结束
        if (isSecEnd) {
            // The listener runs before stop() because stop() clears it.
            if (listener != null) {
                listener.onTimeEnd();
            }
            stop();
        }
    }


    /**
     * TextView返回值递减--1
     *
     * @param textView
     * @return true 表示计时结束（递减后数值小于1或无内容），否则false
     */
    private boolean decrementText(TextView textView) {
        // A null view or empty text counts as finished; non-numeric text makes Integer.valueOf
        // throw NumberFormatException.
        if (textView == null || TextUtils.isEmpty(textView.getText())) {
            return true;
        } else {
            String lastText = textView.getText().toString();
            int currentNum = Integer.valueOf(lastText) - 1;
            // The display never drops below 1 and holds at 1 when the count ends.
            if (currentNum < 1) {
                textView.setText(String.valueOf(1));
                return true;
            } else {
                textView.setText(String.valueOf(currentNum));
                return false;
            }
        }
    }

    /**
     * 设置到时监听
     */
    public void setIOnTimeEndListener(LauncherTimeEndListener listener) {
        this.listener = listener;
    }

    public interface LauncherTimeEndListener {
        void onTimeEnd();
    }


}
