/*
 * Shows a days, hours, minutes and seconds countdown whose digits are the texts of eight
 * TextViews. It ticks once per second and stops itself when detached from the window. The
 * java.util.Timer task started by startTimer only posts a message. The handler first decides from
 * the current digits whether to hide the day row, then calls tick, which decrements second ones
 * and passes borrows up through the higher digits. setTime loads the starting value and getTime
 * reads the digits back as a string. When every digit was already zero, tick resets the display
 * and calls the registered OnTimeEndedListener.
 */
package com.dorletec.ttmall.view.timerview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorletec.ttmall.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 商品详情倒计时view
 */
public class GBGoodsDetailsTimerView extends LinearLayout {
    private LinearLayout dayLayout;
    private TextView dayTens, dayOnes;
    private TextView hourTens, hourOnes;
    private TextView minuteTens, minuteOnes;
    private TextView secondTens, secondOnes;
    private Timer timer;
    private OnTimeEndedListener timeEndedListener;

    /**
     * Bound to the constructing thread's looper, so the visibility check and tick run there rather
     * than on the Timer thread.
     */
    private Handler handler = new Handler(Looper.myLooper()) {
        public void handleMessage(Message msg) {
            // The check uses the digits as they were before this tick. At exactly 1d 00:00:00 the
            // day row is hidden, because this tick turns it into 0d 23:59:59, and any later
            // reading with day 00 keeps it hidden. Only setTime shows the row again.
            if (!TextUtils.isEmpty(dayTens.getText()) && !TextUtils.isEmpty(dayTens.getText())) {
                //控制倒计时剩余1天时隐藏天数显示
                if (dayTens.getText().equals(0 + "") && dayOnes.getText().equals(1 + "")
                        && secondTens.getText().equals(0 + "") && secondOnes.getText().equals(0 + "")
                        && hourTens.getText().equals(0 + "") && hourOnes.getText().equals(0 + "")
                        && minuteTens.getText().equals(0 + "") && minuteOnes.getText().equals(0 + "")) {
                    if (dayLayout.getVisibility() == VISIBLE) {
                        dayLayout.setVisibility(GONE);
                    }
                } else {
                    if (dayTens.getText().equals(0 + "") && dayOnes.getText().equals(0 + "")) {
                        if (dayLayout.getVisibility() == VISIBLE) {
                            dayLayout.setVisibility(GONE);
                        }
                    }
                }
            }
            tick();
        }
    };

    public GBGoodsDetailsTimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
            View view = inflater.inflate(R.layout.layout_gb_goods_info_countdowntimer, this);
            dayLayout = (LinearLayout) view.findViewById(R.id.ll_day);
            dayTens = (TextView) view.findViewById(R.id.tv_day_decade);
            dayOnes = (TextView) view.findViewById(R.id.tv_day_unit);
            hourTens = (TextView) view.findViewById(R.id.tv_hour_decade);
            hourOnes = (TextView) view.findViewById(R.id.tv_hour_unit);
            minuteTens = (TextView) view.findViewById(R.id.tv_min_decade);
            minuteOnes = (TextView) view.findViewById(R.id.tv_min_unit);
            secondTens = (TextView) view.findViewById(R.id.tv_sec_decade);
            secondOnes = (TextView) view.findViewById(R.id.tv_sec_unit);
        }
    }

    /**
     * 开始计时
     */
    public void startTimer() {
        // Only one timer runs at a time. stopTimer clears the field so a later start builds a new
        // Timer, since a cancelled one cannot be reused.
        if (timer == null) {
            timer = new Timer();
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    handler.sendEmptyMessage(0);
                }
            };
            timer.schedule(task, 0, 1000);  //1秒
        }
    }

    /**
     * 停止计时
     */
    public void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (handler != null) {
            // Drops ticks queued by the Timer thread so none run after the stop.
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 设置倒计时的剩余时间
     */
    public void setTime(int day, int hour, int min, int sec) {
        // Out-of-range input only prints a stack trace, and the digits are still written. Day has
        // no upper bound, so 123 days shows 12 in the tens view.
        if (hour >= 24 || min >= 60 || sec >= 60 || day < 0 || hour < 0 || min < 0 || sec < 0) {
            try {
                throw new RuntimeException("Time format is error,please check out your code");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The day row is shown only for a positive day, so setTime with a day of 0 hides it.
        if (day > 0) {
            dayLayout.setVisibility(VISIBLE);
        } else {
            dayLayout.setVisibility(GONE);
        }
        //倒计时时间的十位数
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
    }

    /**
     * 获取时间字符  天时分秒
     */
    public String getTime(){
        // Joins the eight digit texts as day, hour, minute and second pairs; for example, 1d
        // 02:03:04 gives 01020304.
        String day = dayTens.getText().toString();
        day = day.concat(dayOnes.getText().toString());

        String hour = hourTens.getText().toString();
        hour = hour.concat(hourOnes.getText().toString());

        String minute = minuteTens.getText().toString();
        minute = minute.concat(minuteOnes.getText().toString());

        String second = secondTens.getText().toString();
        second = second.concat(secondOnes.getText().toString());
        return day+hour+minute+second;
    }

    /**
     * 倒计时减少一秒
     */
    private void tick() {
        // Each later step runs only when every lower step wrapped. For example, 00:10:00 becomes
        // 00:09:59: second ones wraps to 9, second tens to 5 and minute ones to 9, then minute
        // tens goes from 1 to 0 without carrying.
        boolean secOnesCarry = decrementOnes(secondOnes, false);
        boolean secTensCarry = false;
        boolean minOnesCarry = false;
        boolean minTensCarry = false;
        boolean hourOnesCarry = false;
        boolean hourTensCarry = false;
        boolean dayOnesCarry = false;
        boolean dayTensCarry = false;
        if (secOnesCarry) {
            secTensCarry = decrementTens(secondTens, false);
        }
        if (secOnesCarry && secTensCarry) {
            minOnesCarry = decrementOnes(minuteOnes, false);
        }
        if (secOnesCarry && secTensCarry && minOnesCarry) {
            minTensCarry = decrementTens(minuteTens, false);
        }
        if (secOnesCarry && secTensCarry
                && minOnesCarry && minTensCarry) {
            // With the hour flag the wrap follows a 24-hour day. From 1d 00:00:00, hour ones sees
            // hour tens still at 0 and wraps to 3, then hour tens wraps to 2 and day ones drops to
            // 0, giving 0d 23:59:59.
            hourOnesCarry = decrementOnes(hourOnes, true);
        }
        if (secOnesCarry && secTensCarry
                && minOnesCarry && minTensCarry
                && hourOnesCarry) {
            hourTensCarry = decrementTens(hourTens, true);
        }
        if (secOnesCarry && secTensCarry
                && minOnesCarry && minTensCarry
                && hourOnesCarry && hourTensCarry) {
            dayOnesCarry = decrementOnes(dayOnes, false);
        }
        if (secOnesCarry && secTensCarry
                && minOnesCarry && minTensCarry
                && hourOnesCarry && hourTensCarry && dayOnesCarry) {
            dayTensCarry = decrementTens(dayTens, false);
        }
        // All flags true means every digit was 0 before this tick. The display is reset to zero,
        // but the timer keeps running, so each later tick repeats the reset and the callback until
        // stopTimer is called or the view is detached.
        if (secOnesCarry && secTensCarry
                && minOnesCarry && minTensCarry
                && hourOnesCarry && hourTensCarry && dayOnesCarry && dayTensCarry) {
            setTime(0, 0, 0, 0);
            if (timeEndedListener != null) {
                timeEndedListener.onTimeEnded();
            }
        }
    }

    /**
     * Returns true only when the digit wraps, to 2 for hour tens and to 5 otherwise. Non-integer
     * text throws NumberFormatException.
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
     * Hour ones wraps to 3 when hour tens reads 0, and other ones wrap to 9. Text that is not an integer throws
     * NumberFormatException.
     */
    private boolean decrementOnes(TextView tv, boolean isHour) {
        boolean carry = false;

        int value = Integer.valueOf(tv.getText() + "");
        value--;

        if (value < 0) {
            carry = true;
            // Hour tens is compared as text, and it is read before tick decrements it.
            if (isHour && hourTens.getText().equals(0 + "")) {
                tv.setText(3 + "");
            } else {
                tv.setText(9 + "");
            }
        } else {
            tv.setText(value + "");
        }

        return carry;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stopping on detach keeps the Timer thread and queued messages from running on after the
        // view leaves the window.
        stopTimer();
    }

    public void setIOnTimeEndedListener(OnTimeEndedListener listener) {
        this.timeEndedListener = listener;
    }

    public interface OnTimeEndedListener {
        void onTimeEnded();
    }
}
