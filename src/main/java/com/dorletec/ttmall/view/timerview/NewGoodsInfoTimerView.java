/*
 * Counts down days, hours, minutes and seconds shown as eight one-digit text views, updating once
 * a second, and can return the displayed digits as one string. setTime writes the tens and units
 * digits. startTimer runs a java.util.Timer whose thread only sends empty messages to a handler,
 * so all digit changes happen on the view's own thread. Each message hides the day block when the
 * days are running out, then tick lowers the seconds, carries borrows up to the days and calls the
 * listener once every digit has reached zero. The text views themselves hold the remaining time.
 */
package com.dorletec.ttmall.view.timerview;

import android.content.Context;
import android.os.Handler;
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
 * 新的倒计时
 */
public class NewGoodsInfoTimerView extends LinearLayout {
    private Timer timer;
    private OnTimeEndedListener timeEndedListener;
    /**
     * Bound to the Looper of the thread that builds the view, because no Looper is passed.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (!TextUtils.isEmpty(dayDecade.getText()) && !TextUtils.isEmpty(dayDecade.getText())) {
                // Checked on the display before this tick lowers it. 01 days 00:00:00 turns into
                // 00 days 23:59:59, so the day block is hidden now; a day value already at 00 also
                // keeps it hidden.
                if (dayDecade.getText().equals("0") && dayUnit.getText().equals("1")
                        && secDecade.getText().equals("0") && secUnit.getText().equals("0")
                        && hourDecade.getText().equals("0") && hourUnit.getText().equals("0")
                        && minDecade.getText().equals("0") && minUnit.getText().equals("0")) {
                    if (dayLayout.getVisibility() == View.VISIBLE) {
                        dayLayout.setVisibility(View.GONE);
                    }
                } else if (dayDecade.getText().equals("0") && dayUnit.getText().equals("0")) {
                    if (dayLayout.getVisibility() == View.VISIBLE) {
                        dayLayout.setVisibility(View.GONE);
                    }
                }
            }
            tick();
        }

        ;
    };
    /**
     * Shown by setTime only for day above zero and hidden by the handler as days run out.
     */
    private LinearLayout dayLayout;
    private TextView dayDecade;
    private TextView dayUnit;
    private TextView hourDecade;
    private TextView hourUnit;
    private TextView minDecade;
    private TextView minUnit;
    private TextView secDecade;
    private TextView secUnit;

    /**
     * Inflates the new countdown layout and caches every digit view; the other methods use them
     * unchecked.
     */
    public NewGoodsInfoTimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.goods_info_new_countdowntimer, this);
        dayLayout = (LinearLayout) view.findViewById(R.id.ll_day);
        dayDecade = (TextView) view.findViewById(R.id.tv_day_decade);
        dayUnit = (TextView) view.findViewById(R.id.tv_day_unit);
        hourDecade = (TextView) view.findViewById(R.id.tv_hour_decade);
        hourUnit = (TextView) view.findViewById(R.id.tv_hour_unit);
        minDecade = (TextView) view.findViewById(R.id.tv_min_decade);
        minUnit = (TextView) view.findViewById(R.id.tv_min_unit);
        secDecade = (TextView) view.findViewById(R.id.tv_sec_decade);
        secUnit = (TextView) view.findViewById(R.id.tv_sec_unit);
    }

    public void startTimer() {
        if (timer == null) {
            timer = new Timer();
            // The first tick comes at delay 0, then one every 1000 ms; a second startTimer call
            // does nothing while a timer exists.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    handler.sendEmptyMessage(0);
                }
            }, 0, 1000);
        }
    }

    public void stopTimer() {
        // Clearing the field allows a later restart. A message already queued on the handler still
        // runs one more tick.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public void setTime(int day, int hour, int min, int sec) {
        // Invalid input is only logged as a stack trace, and the method then writes those values
        // anyway.
        if (hour >= 24 || min >= 60 || sec >= 60 || day < 0 || hour < 0 || min < 0 || sec < 0) {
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

        // Tens come from integer division and units from the remainder; for example, hour 9 gives
        // 0 and 9, and 12 days gives 1 and 2.
        int dayTens = day / 10;
        int hourTens = hour / 10;
        int minTens = min / 10;
        int secTens = sec / 10;

        dayDecade.setText(dayTens + "");
        dayUnit.setText((day - dayTens * 10) + "");

        hourDecade.setText(hourTens + "");
        hourUnit.setText((hour - hourTens * 10) + "" );

        minDecade.setText(minTens + "");
        minUnit.setText((min - minTens * 10) + "");

        secDecade.setText(secTens + "");
        secUnit.setText((sec - secTens * 10) + "");

    }

    /**
     * @return 返回整个时间控件显示的时间
     */
    public String getTime() {
        String day = dayDecade.getText().toString() + dayUnit.getText().toString();
        String hour = hourDecade.getText().toString() + hourUnit.getText().toString();
        String min = minDecade.getText().toString() + minUnit.getText().toString();
        String sec = secDecade.getText().toString() + secUnit.getText().toString();

        return day + hour + min + sec;
    }

    private void tick() {
        // Each call runs only if the previous digit borrowed. 1 day 00:00:00 goes to 0 days
        // 23:59:59 with the day units lowered from 1 to 0. Only a display of all zeros makes all
        // eight return true.
        if (decrementUnitDigit(secUnit, false)
                && decrementTensDigit(secDecade, false) && decrementUnitDigit(minUnit, false)
                && decrementTensDigit(minDecade, false) && decrementUnitDigit(hourUnit, true)
                && decrementTensDigit(hourDecade, true) && decrementUnitDigit(dayUnit, false)
                && decrementTensDigit(dayDecade, false)) {
            // Restores zeros over the wrapped digits before notifying. The timer is not stopped
            // here, so each later tick from all zeros notifies again.
            setTime(0, 0, 0, 0);
            if (timeEndedListener != null) {
                timeEndedListener.onTimeEnd();
            }
        }
    }

    /**
     * Below zero, the hour tens wraps to 2 and any other tens digit to 5; the true result passes
     * the borrow on.
     */
    private boolean decrementTensDigit(TextView tv, boolean is24hr) {
        // The text must be a number, so setTime has to run before the first tick.
        int digit = Integer.valueOf(tv.getText().toString());

        digit--;

        if (digit < 0) {
            tv.setText("" + (is24hr ? 2 : 5));
            return true;
        } else {
            tv.setText("" + digit);
            return false;
        }
    }

    /**
     * Returns true on a borrow. For the hour units it reads hourDecade before that digit is
     * lowered: 20:00:00 gives 9 here and becomes 19:59:59.
     */
    private boolean decrementUnitDigit(TextView tv, boolean is24hr) {
        int digit = Integer.valueOf(tv.getText().toString());

        digit--;

        if (digit < 0) {
            // the hour unit only wraps to 3 when the hour tens wraps to 2 as well
            boolean wrapsToTwentyThree = is24hr && hourDecade.getText().toString().equals("0");
            tv.setText("" + (wrapsToTwentyThree ? 3 : 9));
            return true;
        } else {
            tv.setText("" + digit);
            return false;
        }
    }

    /**
     * Only one listener is kept; passing null disables the end notice.
     */
    public void setIOnTimeEndedListener(OnTimeEndedListener onTimeEndedListener) {
        this.timeEndedListener = onTimeEndedListener;
    }

    public interface OnTimeEndedListener {
        void onTimeEnd();
    }
}
