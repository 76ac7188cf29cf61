/*
 * Shows a single seconds count for a launch screen and lowers it once a second until it reaches 1,
 * then notifies the listener and stops its own timer. A java.util.Timer thread only posts empty
 * messages, and the handler runs tick on the thread that created the view. setTime stores one more
 * than the requested seconds because the timer's first tick fires at once. The two layout methods
 * switch between the count with its resource label and a fixed label without the count.
 */
package com.dorletec.ttmall.view.timerview;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorletec.ttmall.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 倒计时
 */

public class LauncherTimerView extends LinearLayout {
    private Timer timer;
    private OnTimeEndListener timeEndedListener;
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            tick();
        }

        ;
    };
    private TextView secUnit;
    private Context context;
    private TextView secDes;

    public LauncherTimerView(Context context) {
        this(context, null);
    }

    /**
     * Only this constructor inflates the layout. The one-argument constructor delegates here.
     */
    public LauncherTimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.layout_launcher_countdown, this);
        secUnit = (TextView) view.findViewById(R.id.tv_launcher_sec_unit);
        secDes = (TextView) view.findViewById(R.id.launcher_sec_des);
    }

    /**
     * Hides the count and shows a fixed label in its place; counting continues underneath if the
     * timer runs.
     */
    public void setGifAndVideoLayout(){
        secUnit.setVisibility(GONE);
        secDes.setText("跳过");
    }

    public void showText(){
        secUnit.setVisibility(VISIBLE);
        secDes.setText(R.string.launcher_timer_text);
    }


    /**
     * sec = 3 is shown as 4. The immediate first tick turns it into 3, then 2 and 1 follow a
     * second apart, and the next tick ends the countdown about three seconds after startTimer. A
     * negative value throws before the text changes.
     */
    public void setTime(int sec) {
        if (sec < 0) {
            throw new RuntimeException("Time format is error,please check out your code");
        }
        secUnit.setText((sec + 1) + "");
    }

    public void startTimer() {
        if (timer == null) {
            timer = new Timer();
            // Delay 0 runs the first tick immediately; the null check prevents a second timer.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    handler.sendEmptyMessage(0);
                }
            }, 0, 1000);
        }
    }

    public void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private void tick() {
        // The timer is stopped right after the listener runs, so one start yields one end notice.
        if (decrementToOne(secUnit)) {
            if (timeEndedListener != null) {
                timeEndedListener.onTimeEnd();
            }
            stopTimer();
        }
    }

    /**
     * Parses the displayed count, so setTime must run first. The count never goes below 1: a
     * result under 1 writes 1 and returns true.
     */
    private boolean decrementToOne(TextView tv) {
        int digit = Integer.valueOf(tv.getText().toString());

        digit--;

        if (digit < 1) {
            tv.setText((1) + "");
            return true;
        } else {
            tv.setText("" + digit);
            return false;
        }
    }

    public void setIOnTimeEndListener(OnTimeEndListener onTimeEndedListener) {
        this.timeEndedListener = onTimeEndedListener;
    }

    public interface OnTimeEndListener {
        void onTimeEnd();
    }
}
