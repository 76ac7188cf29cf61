/*
 * Shows a countdown of days, hours, minutes, seconds and a tenths digit, with one TextView per
 * digit, and ticks it down every 100 ms. The running count is kept only in the views' text.
 * setTime writes the digits, and on each tick countDown reads them back, decrements the lowest
 * digit and borrows upward while each digit wraps past zero. A Timer thread only posts an empty
 * message, and the Handler runs countDown on the looper of the thread that built the view. When
 * every digit wraps, the view resets to zero, stops ticking and calls the listener once.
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

import java.util.Timer;
import java.util.TimerTask;

public class GBAutoScrollItemTimerView extends LinearLayout {
    /**
     * Non-null only while ticking; start and stop both test it to decide what to do.
     */
    private Timer timer;
    private OnTimeEndedListener timeEndedListener;
    /**
     * Bound to the constructing thread's looper, so digit updates run there even though the Timer
     * fires on its own thread.
     */
    private Handler handler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            synchronized (GBAutoScrollItemTimerView.this) {
                countDown();
            }
        }
    };
    private TextView dayDecade;
    private TextView dayUnit;
    private TextView hourDecade;
    private TextView hourUnit;
    private TextView minDecade;
    private TextView minUnit;
    private TextView secDecade;
    private TextView secUnit;
    private TextView miniSecond;
    private LinearLayout dayContainer;

    /**
     * If no inflater is available, the digit fields stay null and any later call that touches them
     * throws NullPointerException.
     */
    public GBAutoScrollItemTimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater == null) {
            return;
        }
        View view = inflater.inflate(R.layout.layout_gb_goods_info_auto_scroll_item_timer, this);
        dayContainer = (LinearLayout) view.findViewById(R.id.ll_day);
        dayDecade = (TextView) view.findViewById(R.id.tv_day_decade);
        dayUnit = (TextView) view.findViewById(R.id.tv_day_unit);
        hourDecade = (TextView) view.findViewById(R.id.tv_hour_decade);
        hourUnit = (TextView) view.findViewById(R.id.tv_hour_unit);
        minDecade = (TextView) view.findViewById(R.id.tv_min_decade);
        minUnit = (TextView) view.findViewById(R.id.tv_min_unit);
        secDecade = (TextView) view.findViewById(R.id.tv_sec_decade);
        secUnit = (TextView) view.findViewById(R.id.tv_sec_unit);
        miniSecond = (TextView) view.findViewById(R.id.tv_mini_sec_hand);
    }

    /**
     * Does nothing when already running. The first tick fires at once, so the tenths digit drops
     * immediately. setTime should run first, because every tick parses each view's text as an int.
     */
    public void start() {
        if (timer == null) {
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    handler.sendEmptyMessage(0);
                }
            }, 0, 100);
        }
    }

    /**
     * Also clears the listener, so after a stop, setIOnTimeEndedListener must be called again to
     * be notified.
     */
    public void stop() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        timeEndedListener = null;
    }

    public void setTime(int day, int hour, int minute, int second, int min) {
        // Out-of-range input is only logged with a stack trace; the method still goes on and
        // writes the digits.
        if (hour >= 24 || minute >= 60 || second >= 60 || min >= 10 || day < 0 || hour < 0 || minute < 0 || second < 0 || min < 0) {
            try {
                throw new RuntimeException("Time format is error,please check out your code");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The day group is shown only for a positive day count.
        if (day > 0) {
            dayContainer.setVisibility(VISIBLE);
        } else {
            dayContainer.setVisibility(GONE);
        }
        // Each field is split as value / 10 and value minus ten times that; for example,
        // setTime(3, 14, 5, 9, 7) shows 03 days 14:05:09 with 7 in miniSecond.
        int day_dec = day / 10;
        int hour_dec = hour / 10;
        int min_dec = minute / 10;
        int sec_dec = second / 10;
        dayDecade.setText(day_dec + "");
        dayUnit.setText((day - day_dec * 10) + "");
        hourDecade.setText(hour_dec + "");
        hourUnit.setText((hour - hour_dec * 10) + "");
        minDecade.setText(min_dec + "");
        minUnit.setText((minute - min_dec * 10) + "");
        secDecade.setText(sec_dec + "");
        secUnit.setText((second - sec_dec * 10) + "");

        miniSecond.setText(min + "");
    }

    /**
     * 倒计时
     */
    private void countDown() {
        // The && chain stops at the first digit that does not wrap, which is where the borrow
        // lands. With the hour decade at 0, the hour unit wraps to 3 and the decade to 2, so 01
        // days 00:00:00.0 becomes 00 days 23:59:59.9.
        if (decrementUnit(miniSecond, false) && decrementUnit(secUnit, false) && decrementDecade(secDecade, false)
                && decrementUnit(minUnit, false) && decrementDecade(minDecade, false)
                && decrementUnit(hourUnit, hourDecade.getText().toString().equals("0")) && decrementDecade(hourDecade, true)
                && decrementUnit(dayUnit, false) && decrementDecade(dayDecade, false)) {
            // Reached only when every digit wrapped. This resets the display, which the wraps left
            // at its maximums, and ends the ticks before notifying.
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            handler.removeCallbacksAndMessages(null);
            setTime(0, 0, 0, 0, 0);
            if (timeEndedListener != null) {
                timeEndedListener.onTimeEnded();
            }
        }
    }

    /**
     * Wraps to 2 when isHour is true (the hour decade), otherwise to 5. The text must parse as an
     * int.
     */
    private boolean decrementDecade(TextView view, boolean isHour) {
        String prevNumString = view.getText().toString();
        int value = Integer.valueOf(prevNumString) - 1;
        if (value < 0) {
            value = isHour ? 2 : 5;
            view.setText(value + "");
            return true;
        } else {
            view.setText(value + "");
            return false;
        }

    }

    /**
     * Returns true when the digit wrapped, which tells countDown to borrow from the next digit;
     * the hour unit wraps to 3 instead of 9.
     */
    private boolean decrementUnit(TextView view, boolean isHour) {
        String prevNumString = view.getText().toString();
        int value = Integer.valueOf(prevNumString) - 1;
        if (value < 0) {
            value = isHour ? 3 : 9;
            view.setText(value + "");
            return true;
        } else {
            view.setText(value + "");
            return false;
        }


    }

    /**
     * 获取剩余秒数
     */
    public int getLeftSeconds() {
        // Adds each digit times its place value and ignores the tenths digit; for example, 01 days
        // 02:03:04 gives 86400 + 7200 + 180 + 4 = 93784.
        return Integer.parseInt(dayDecade.getText().toString()) * 10 * 24 * 60 * 60
                + Integer.parseInt(dayUnit.getText().toString()) * 24 * 60 * 60
                + Integer.parseInt(hourDecade.getText().toString()) * 10 * 60 * 60
                + Integer.parseInt(hourUnit.getText().toString()) * 60 * 60
                + Integer.parseInt(minDecade.getText().toString()) * 60 * 10
                + Integer.parseInt(minUnit.getText().toString()) * 60
                + Integer.parseInt(secDecade.getText().toString()) * 10
                + Integer.parseInt(secUnit.getText().toString());
    }

    /**
     * Keeps a single listener and replaces any earlier one.
     */
    public void setIOnTimeEndedListener(OnTimeEndedListener listener) {
        timeEndedListener = listener;
    }

    public interface OnTimeEndedListener {
        void onTimeEnded();
    }
}
