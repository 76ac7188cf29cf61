/*
 * Shows a countdown of days, hours, minutes, seconds and tenths of a second, with each digit
 * stored as the text of its own TextView. startTimer schedules a java.util.Timer task every 100 ms
 * that only posts a message. tick therefore runs on the handler's looper thread, decrementing the
 * tenths digit and passing borrows up through the other digits. setTime loads a starting value,
 * getLeftSeconds reads the digits back, and stopTimer cancels the timer and drops queued ticks.
 * When every digit was already zero, tick resets the display and calls the registered
 * OnTimeEndedListener.
 */
package com.dorletec.ttmall.view.timerview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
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
 * 商品信息自动滚动条目的倒计时view
 */
public class GBAutoScrollItemTimerView extends LinearLayout {
    private LinearLayout dayLayout;
    private TextView dayTens, dayOnes;
    private TextView hourTens, hourOnes;
    private TextView minuteTens, minuteOnes;
    private TextView secondTens, secondOnes;
    private TextView miniSecond;
    private Timer timer;
    private OnTimeEndedListener timeEndedListener;

    /**
     * Bound to the looper of the thread that constructs the view, so tick and its TextView writes
     * happen on that thread rather than on the Timer thread.
     */
    private Handler handler = new Handler(Looper.myLooper()) {
        public void handleMessage(Message msg) {

            synchronized (GBAutoScrollItemTimerView.this) {
                tick();
            }
        }
    };

    public GBAutoScrollItemTimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
            // Inflates the timer layout with this view as parent and caches each digit TextView
            // for setTime, tick and getLeftSeconds.
            View view = inflater.inflate(R.layout.gb_goods_info_auto_scroll_item_timer, this);
            dayLayout = (LinearLayout) view.findViewById(R.id.ll_day);
            dayTens = (TextView) view.findViewById(R.id.tv_day_decade);
            dayOnes = (TextView) view.findViewById(R.id.tv_day_unit);
            hourTens = (TextView) view.findViewById(R.id.tv_hour_decade);
            hourOnes = (TextView) view.findViewById(R.id.tv_hour_unit);
            minuteTens = (TextView) view.findViewById(R.id.tv_min_decade);
            minuteOnes = (TextView) view.findViewById(R.id.tv_min_unit);
            secondTens = (TextView) view.findViewById(R.id.tv_sec_decade);
            secondOnes = (TextView) view.findViewById(R.id.tv_sec_unit);
            miniSecond = (TextView) view.findViewById(R.id.tv_mini_sec_hand);
        }
    }

    public void startTimer() {
        // A second call while a timer exists does nothing, so at most one task posts ticks. A
        // cancelled Timer cannot be rescheduled, so after stopTimer a new one is built.
        if (timer == null) {
            timer = new Timer();
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    handler.sendEmptyMessage(0);
                }
            };
            timer.schedule(task, 0, 100);  // 100毫秒
        }
    }

    public void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (handler != null) {
            // Removing pending messages keeps ticks already posted by the Timer thread from
            // running after the stop.
            handler.removeCallbacksAndMessages(null);
        }
    }

    public void setTime(int day, int hour, int min, int sec, int miniSecond) {
        // Out-of-range input only prints a stack trace, and the digits are still written. Day has
        // no upper bound, so a day of 123 puts 12 in the tens view.
        if (hour >= 24 || min >= 60 || sec >= 60 || miniSecond >= 10
                || day < 0 || hour < 0 || min < 0 || sec < 0 || miniSecond < 0) {
            try {
                throw new RuntimeException("Time format is error,please check out your code");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (day > 0) {
            dayLayout.setVisibility(VISIBLE);
        } else {
            dayLayout.setVisibility(GONE);
        }
        // Each value is split into a tens and an ones digit; for example, hour 17 gives 1 and 7.
        int daytens = day / 10;
        int hourtens = hour / 10;
        int mintens = min / 10;
        int sectens = sec / 10;

        dayTens.setText(daytens + "");
        dayOnes.setText((day - daytens * 10) + "");
        hourTens.setText(hourtens + "");
        hourOnes.setText((hour - hourtens * 10) + "");
        minuteTens.setText(mintens + "");
        minuteOnes.setText((min - mintens * 10) + "");
        secondTens.setText(sectens + "");
        secondOnes.setText((sec - sectens * 10) + "");
        this.miniSecond.setText(miniSecond + "");
    }

    private void tick() {
        // Each step borrows from the next digit only when every lower step wrapped. For example,
        // 00:01:00.0 becomes 00:00:59.9: tenths, second ones and second tens wrap to 9, 9 and 5,
        // and minute ones goes from 1 to 0 without carrying.
        boolean miniSecCarry = decrementOnes(miniSecond, false);
        boolean secOnesCarry = false;
        boolean secTensCarry = false;
        boolean minOnesCarry = false;
        boolean minTensCarry = false;
        boolean hourOnesCarry = false;
        boolean hourTensCarry = false;
        boolean dayOnesCarry = false;
        boolean dayTensCarry = false;
        if (miniSecCarry) {
            secOnesCarry = decrementOnes(secondOnes, false);
        }
        if (miniSecCarry && secOnesCarry) {
            secTensCarry = decrementTens(secondTens, false);
        }
        if (miniSecCarry && secOnesCarry && secTensCarry) {
            minOnesCarry = decrementOnes(minuteOnes, false);
        }
        if (miniSecCarry && secOnesCarry && secTensCarry && minOnesCarry) {
            minTensCarry = decrementTens(minuteTens, false);
        }
        if (miniSecCarry && secOnesCarry && secTensCarry && minOnesCarry && minTensCarry) {
            // Passing true makes the wrap follow a 24-hour day. From 1d 00:00:00.0, hour ones sees
            // hour tens still at 0 and wraps to 3, then hour tens wraps to 2 and day ones drops to
            // 0, giving 0d 23:59:59.9.
            hourOnesCarry = decrementOnes(hourOnes, true);
        }
        if (miniSecCarry && secOnesCarry && secTensCarry && minOnesCarry && minTensCarry && hourOnesCarry) {
            hourTensCarry = decrementTens(hourTens, true);
        }
        if (miniSecCarry && secOnesCarry && secTensCarry && minOnesCarry && minTensCarry && hourOnesCarry && hourTensCarry) {
            dayOnesCarry = decrementOnes(dayOnes, false);
        }
        if (miniSecCarry && secOnesCarry && secTensCarry && minOnesCarry && minTensCarry && hourOnesCarry && hourTensCarry && dayOnesCarry) {
            dayTensCarry = decrementTens(dayTens, false);
        }
        // All flags true means every digit was 0 before this tick, so all have wrapped and are
        // reset to zero here. The timer keeps running, so each later tick repeats the reset and
        // the callback until stopTimer is called.
        if (miniSecCarry && secOnesCarry && secTensCarry && minOnesCarry && minTensCarry && hourOnesCarry && hourTensCarry && dayOnesCarry && dayTensCarry) {
            setTime(0, 0, 0, 0, 0);
            if (timeEndedListener != null) {
                timeEndedListener.onTimeEnded();
            }
        }
    }

    /**
     * Returns true only when the digit wraps, to 2 for hour tens and to 5 otherwise. Text that is
     * not an integer throws NumberFormatException.
     */
    private boolean decrementTens(TextView tv, boolean isHour) {
        boolean carry = false;
        int value = Integer.valueOf(tv.getText() + "");
        value--;
        if (value < 0) {
            carry = true;
            if (isHour) {
                tv.setText(2 + "");
            } else {
                tv.setText(5 + "");
            }
        } else {
            tv.setText(value + "");
        }
        return carry;
    }

    /**
     * Hour ones wraps to 3 when hour tens is 0, else to 9; other ones wrap to 9. Integer.valueOf throws NumberFormatException
     * if the text is not an integer.
     */
    private boolean decrementOnes(TextView tv, boolean isHour) {
        boolean carry = false;
        int value = Integer.valueOf(tv.getText() + "");
        value--;
        if (value < 0) {
            carry = true;
            // Hour tens is read before tick decrements it, so it still shows the value from before
            // the borrow.
            if (isHour && Integer.valueOf(hourTens.getText() + "") == 0) {
                tv.setText(3 + "");
            } else {
                tv.setText(9 + "");
            }
        } else {
            tv.setText(value + "");
        }
        return carry;
    }

    /**
     * 获取剩余的秒数
     */
    public int getLeftSeconds() {
        // The tenths digit is not counted. For example, 1d 02:03:04.5 gives 86400 + 7200 + 180 + 4
        // = 93784 seconds.
        int day = Integer.parseInt(dayTens.getText() + "") * 10 * 24 * 60 * 60;
        day = day + Integer.parseInt(dayOnes.getText() + "") * 24 * 60 * 60;
        int hour = Integer.parseInt(hourTens.getText() + "") * 10 * 60 * 60;
        hour = hour + Integer.parseInt(hourOnes.getText() + "") * 60 * 60;
        int minutes = Integer.parseInt(minuteTens.getText() + "") * 10 * 60;
        minutes = minutes + Integer.parseInt(minuteOnes.getText() + "") * 60;
        int seconds = Integer.parseInt(secondTens.getText() + "") * 10;
        seconds += Integer.parseInt(secondOnes.getText() + "");
        return day + hour + minutes + seconds;
    }

    public void setIOnTimeEndedListener(OnTimeEndedListener listener) {
        this.timeEndedListener = listener;
    }

    public interface OnTimeEndedListener {
        void onTimeEnded();
    }
}
