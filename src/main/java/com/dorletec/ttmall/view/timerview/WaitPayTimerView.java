/*
 * Counts down hours, minutes and seconds as six one-digit text views, once a second. While the
 * hour count is 24 or more, it swaps the digit layout for a text view filled by
 * TimeUtils.formatDaysAfter. setTime validates its input, chooses which of the two is visible and
 * writes the digits. startTimer starts a java.util.Timer whose thread only sends empty messages,
 * and the handler runs tick, then repeats the visibility choice from the new digits. Reaching
 * 00:00:00 reports to the listener. The text views hold the live count; the int fields keep only
 * what the last setTime computed.
 */
package com.dorletec.ttmall.view.timerview;

import com.dorletec.common.utils.TimeUtils;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorletec.ttmall.R;
import com.dorletec.common.utils.CommonUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 待付款时间计时器
 */
public class WaitPayTimerView extends LinearLayout {
    private Timer timer;
    private OnTimeEndedListener timeEndedListener;
    /**
     * Bound to the constructing thread's Looper, so both tick and the layout switch run there.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            tick();
            // Runs after tick, so it sees the lowered value. The two hour texts are joined and
            // parsed: "2" and "5" give 25, which keeps the text view shown. After 24:00:00 ticks
            // to 23:59:59, the digits return.
            int hourTimer = Integer.parseInt(hourDecade.getText().toString().concat(hourUnit.getText().toString()));
            if (hourTimer >= 24) {
                commonTimerLayout.setVisibility(GONE);
                timeText.setVisibility(VISIBLE);
                timeText.setText(TimeUtils.formatDaysAfter(hourTimer));
            } else {
                commonTimerLayout.setVisibility(VISIBLE);
                timeText.setVisibility(GONE);
            }
        }

        ;
    };
    private TextView hourDecade;
    private TextView hourUnit;
    private TextView minDecade;
    private TextView minUnit;
    private TextView secDecade;
    private TextView secUnit;
    /**
     * Set only by setTime; tick changes the text views, not these.
     */
    private int hourTens;
    private int hourUnits;
    private int minTens;
    private int minUnits;
    private int secTens;
    private int secUnits;
    private Context context;
    /**
     * Holds the six digit views; it is hidden while the hours are 24 or more.
     */
    private LinearLayout commonTimerLayout;
    /**
     * Replaces the digits for long counts, and its text depends only on the hour count.
     */
    private TextView timeText;

    public WaitPayTimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.timer_wait_pay, this);
        hourDecade = (TextView) view.findViewById(R.id.tv_hour_decade);
        hourUnit = (TextView) view.findViewById(R.id.tv_hour_unit);
        minDecade = (TextView) view.findViewById(R.id.tv_min_decade);
        minUnit = (TextView) view.findViewById(R.id.tv_min_unit);
        secDecade = (TextView) view.findViewById(R.id.tv_sec_decade);
        secUnit = (TextView) view.findViewById(R.id.tv_sec_unit);
        commonTimerLayout = (LinearLayout) view.findViewById(R.id.ll_common_timer);
        timeText = (TextView) view.findViewById(R.id.tv_time_text);
    }

    public void startTimer() {
        if (timer == null) {
            // Delay 0 lowers the count once immediately; the null check stops a second timer.
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    handler.sendEmptyMessage(0);
                }
            }, 0, 1000);
        }
    }

    public void stopTimer() {
        // Clearing the field allows restart. Messages already queued still run one more tick.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public void setTime(int hour, int min, int sec) {
        // Hours have no upper bound, and other out-of-range or negative values throw an unchecked
        // RuntimeException before anything is shown.
        if (min >= 60 || sec >= 60 || hour < 0 || min < 0 || sec < 0) {
            throw new RuntimeException("Time format is error,please check out your code");
        }
        // Makes the same layout choice the handler makes after each tick, so the view is right
        // before the first tick.
        if (hour >= 24) {
            commonTimerLayout.setVisibility(GONE);
            timeText.setVisibility(VISIBLE);
            timeText.setText(TimeUtils.formatDaysAfter(hour));
        } else {
            commonTimerLayout.setVisibility(VISIBLE);
            timeText.setVisibility(GONE);
        }
        hourTens = hour / 10;
        hourUnits = hour - (hourTens * 10);

        minTens = min / 10;
        minUnits = min - (minTens * 10);

        secTens = sec / 10;
        secUnits = sec - (secTens * 10);

        hourDecade.setText(hourTens + "");
        hourUnit.setText(hourUnits + "");

        minDecade.setText(minTens + "");
        minUnit.setText(minUnits + "");

        secDecade.setText(secTens + "");
        secUnit.setText(secUnits + "");
    }

    private void tick() {
        // Each call runs only after a borrow below it. 24:00:00 becomes 23:59:59: the hour units
        // wraps from 0 to 9 and borrows, and the hour tens goes from 2 to 1. All six return true
        // only from 00:00:00.
        if (decrementUnitDigit(secUnit)
                && decrementTensDigit(secDecade)
                && decrementUnitDigit(minUnit)
                && decrementTensDigit(minDecade)
                && decrementUnitDigit(hourUnit)
                && decrementTensDigit(hourDecade)) {
            // Zeros replace the wrapped digits before notifying. With the timer still running,
            // each later tick from zero notifies again.
            setTime(0, 0, 0);
            if (timeEndedListener != null) {
                timeEndedListener.onTimeEnd();
            }
        }
    }

    /**
     * Below zero this writes 5 and returns true; for the hour tens this happens only on the final
     * tick.
     */
    private boolean decrementTensDigit(TextView tv) {
        int digit = Integer.valueOf(tv.getText().toString());

        digit--;

        if (digit < 0) {
            tv.setText(5 + "");
            return true;
        } else {
            tv.setText(digit + "");
            return false;
        }
    }

    /**
     * Wraps to 9 below zero and reports a borrow. The text must parse as a number, so setTime has
     * to run first.
     */
    private boolean decrementUnitDigit(TextView tv) {
        int digit = Integer.valueOf(tv.getText().toString());

        digit--;

        if (digit < 0) {
            tv.setText(9 + "");
            return true;
        } else {
            tv.setText(digit + "");
            return false;
        }
    }

    /**
     * Keeps one listener, replaced by each call; null disables the end notice.
     */
    public void setIOnTimeEndedListener(OnTimeEndedListener onTimeEndedListener) {
        this.timeEndedListener = onTimeEndedListener;
    }

    public interface OnTimeEndedListener {
        void onTimeEnd();
    }
}
