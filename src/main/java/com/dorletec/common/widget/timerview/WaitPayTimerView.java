/*
 * A payment-deadline countdown shown as six digit views for hours, minutes and seconds, or, from
 * 24 hours up, as one text produced by TimeUtils.formatDaysAfter. setTime splits each value into
 * tens and units, and start() runs a java.util.Timer that posts message 0 each second to a handler
 * on the creating thread's looper. The handler decrements the digits with borrow and then picks
 * the layout again from the hour digits. At 00:00:00 it rewrites zeros, cancels the timer, drops
 * queued messages and notifies the listener, while stop() cancels in the same way and also clears
 * the listener.
 */
package com.dorletec.common.widget.timerview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorletec.common.R;
import com.dorletec.common.utils.TimeUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 待支付计时器
 */

public class WaitPayTimerView extends LinearLayout {
    private TextView hourDecadeText;//时间的十位
    private TextView hourUnitText;//时间的个位
    private TextView minDecadeText;//分钟的十位
    private TextView minUnitText;//分钟的个位
    private TextView secDecadeText;//秒的十位
    private TextView secUnitText;//秒的个位
    /**
     * Replaces the row of digits while 24 or more hours remain.
     */
    private TextView timeText;
    private Timer timer;
    private WaitPayTimeEndListener listener;
    private LinearLayout commonTimerLayout;
    private Handler handler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            countDown();
            // Reads the hours back from the two hour views, so the layout flips to digits once the
            // count drops below 24, e.g. 24:00:00 becomes 23:59:59 after the first tick.
            int hourNum = Integer
                    .parseInt(hourDecadeText.getText().toString().concat(hourUnitText.getText().toString()));
            if (hourNum >= 24) {
                commonTimerLayout.setVisibility(GONE);
                timeText.setVisibility(VISIBLE);
                timeText.setText(TimeUtils.formatDaysAfter(hourNum));
            }else {
                commonTimerLayout.setVisibility(VISIBLE);
                timeText.setVisibility(GONE);
            }
        }
    };


    public WaitPayTimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Without an inflater, the digit views and layouts stay null.
        if (inflater == null) return;

        View view = inflater.inflate(R.layout.layout_wait_pay_timer, this);
        hourDecadeText = view.findViewById(R.id.tv_hour_decade);
        hourUnitText = view.findViewById(R.id.tv_hour_unit);

        minDecadeText = view.findViewById(R.id.tv_min_decade);
        minUnitText = view.findViewById(R.id.tv_min_unit);

        secDecadeText = view.findViewById(R.id.tv_sec_decade);
        secUnitText = view.findViewById(R.id.tv_sec_unit);
        commonTimerLayout = view.findViewById(R.id.ll_common_timer);
        timeText = view.findViewById(R.id.tv_time_text);
    }

    public void start() {
        if (timer == null) {
            timer = new Timer();
            // The first tick fires at once, so the display loses one second as soon as start() is
            // called.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    WaitPayTimerView.this.handler.sendEmptyMessage(0);
                }
            }, 0, 1000);
        }
    }

    public void stop() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // Removes queued ticks so that none reaches countDown after stopping.
        handler.removeMessages(0);
        listener = null;
    }

    /**
     * 设置时间
     *
     * @param hour   小时
     * @param minute 分钟
     * @param second 秒
     */
    public void setTime(int hour, int minute, int second) {
        // Hours have no upper bound, while minutes and seconds must be 0 to 59.
        if (minute >= 60 || second >= 60 || hour < 0 || minute < 0 || second < 0) {
            throw new RuntimeException("Time format is error,please check out your code");
        }
        if (hour >= 24) {
            commonTimerLayout.setVisibility(GONE);
            timeText.setVisibility(VISIBLE);
            timeText.setText(TimeUtils.formatDaysAfter(hour));
        }else {
            commonTimerLayout.setVisibility(VISIBLE);
            timeText.setVisibility(GONE);
        }

        // E.g. 7 h 05 min 30 s gives the digits 0 7, 0 5 and 3 0; an hour of 100 or more puts
        // several digits into the tens view.
        int hourDecade = hour / 10;
        int minDecade = minute / 10;
        int secDecade = second / 10;

        hourDecadeText.setText(hourDecade + "");
        hourUnitText.setText((hour - hourDecade * 10) + "");

        minDecadeText.setText(minDecade + "");
        minUnitText.setText((minute - minDecade * 10) + "");

        secDecadeText.setText(secDecade + "");
        secUnitText.setText((second - secDecade * 10) + "");

    }

    /**
     * 设置到时监听
     */
    public void setIOnTimeEndedListener(WaitPayTimeEndListener listener) {
        this.listener = listener;
    }

    /**
     * 倒计时
     */
    private void countDown() {
        //低位回绕时才递减高位：秒、分钟、时间
        if (decrementUnit(secUnitText) && decrementDecade(secDecadeText)
                && decrementUnit(minUnitText) && decrementDecade(minDecadeText)
                && decrementUnit(hourUnitText) && decrementDecade(hourDecadeText)) {
            // The short-circuit chain stops at the first digit that does not wrap, e.g. 01:00:00
            // wraps both second digits and both minute digits, and then the hour units go from 1
            // to 0 and yield 00:59:59. Reaching this line means every digit wrapped from 00:00:00
            // to 59:59:59, so setTime(0, 0, 0) writes the zeros back.
            setTime(0, 0, 0);
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            handler.removeMessages(0);
            if (listener != null) {
                // The listener stays registered after a natural end, unlike after stop().
                listener.onTimeEnd();
            }
        }

    }

    /**
     * TextView十位返回值递减--1
     *
     * @param textView
     * @return 返回 true 表示递减前计数为 0（已回绕为5），否则false
     */
    private boolean decrementDecade(TextView textView) {

        //十位
        String lastText = textView.getText().toString();
        // Tens digits of minutes and seconds run from 0 to 5, so a borrow from 0 wraps to 5 and
        // returns true to pass the borrow on.
        int currentNum = Integer.valueOf(lastText) - 1;

        if (currentNum < 0) {
            textView.setText(5 + "");
            return true;
        } else {
            textView.setText(currentNum + "");
            return false;
        }
    }

    /**
     * TextView个位返回值递减--1
     *
     * @param textView
     * @return 返回 true 表示递减前计数为 0（已回绕为9），否则false
     */
    private boolean decrementUnit(TextView textView) {

        //个位
        String lastText = textView.getText().toString();
        int currentNum = Integer.valueOf(lastText) - 1;
        // Units wrap from 0 to 9 and return true, so the caller decrements the matching tens digit
        // next.
        if (currentNum < 0) {
            textView.setText(9 + "");
            return true;
        } else {
            textView.setText(currentNum + "");
            return false;
        }
    }

    public interface WaitPayTimeEndListener {
        void onTimeEnd();
    }

}
