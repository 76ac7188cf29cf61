/*
 * Counts down hours, minutes and seconds shown as six one-digit text views, once a second, and
 * tells a listener when all reach zero. setTime splits each value into digits, startTimer makes a
 * java.util.Timer thread post empty messages, and the handler runs tick on the thread that created
 * the view. tick subtracts one second, carrying borrows from the seconds units up to the hour
 * tens. The text views hold the live count; the int fields only keep the digits from the last
 * setTime.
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

public class TimerView extends LinearLayout {
    private Timer timer;
    private OnTimeEndedListener timeEndedListener;
    /**
     * With no Looper given, this handler belongs to the constructing thread's Looper.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            tick();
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
     * Digits computed by the last setTime. tick never updates them, so they differ from the
     * display once counting starts.
     */
    private int hourTens;
    private int hourUnits;
    private int minTens;
    private int minUnits;
    private int secTens;
    private int secUnits;
    private Context context;

    public TimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.view_countdowntimer, this);
        hourDecade = (TextView) view.findViewById(R.id.tv_hour_decade);
        hourUnit = (TextView) view.findViewById(R.id.tv_hour_unit);
        minDecade = (TextView) view.findViewById(R.id.tv_min_decade);
        minUnit = (TextView) view.findViewById(R.id.tv_min_unit);
        secDecade = (TextView) view.findViewById(R.id.tv_sec_decade);
        secUnit = (TextView) view.findViewById(R.id.tv_sec_unit);
    }

    public void startTimer() {
        if (timer == null) {
            // Delay 0 gives an immediate first tick, and the null check stops duplicate timers.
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
        // After cancel, already queued messages can still run one tick.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public void setTime(int hour, int min, int sec) {
        // Hours have no upper bound, and invalid values throw an unchecked RuntimeException. An
        // hour count above 99 puts two digits into hourDecade: 125 shows 12 and 5, and the
        // decrements still parse and lower it.
        if (min >= 60 || sec >= 60 || hour < 0 || min < 0 || sec < 0) {
            throw new RuntimeException("Time format is error,please check out your code");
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
        // Each call runs only if the previous one borrowed. 10:00:00 becomes 09:59:59: the seconds
        // and minute digits wrap to 9 and 5, the hour units wraps from 0 to 9, and the hour tens
        // goes from 1 to 0 without a borrow. All six return true only from 00:00:00.
        if (decrementUnitDigit(secUnit)
                && decrementTensDigit(secDecade)
                && decrementUnitDigit(minUnit)
                && decrementTensDigit(minDecade)
                && decrementUnitDigit(hourUnit)
                && decrementTensDigit(hourDecade)) {
            // Rewrites zeros over the wrapped digits, then notifies. While the timer runs, each
            // later tick from 00:00:00 lands here again.
            setTime(0, 0, 0);
            if (timeEndedListener != null) {
                timeEndedListener.onTimeEnd();
            }
        }
    }

    /**
     * Every tens digit wraps to 5, the hour tens included. That wrap happens only on the final
     * tick, which setTime then resets.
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
     * Wraps to 9 below zero and returns true to lower the next digit. The text must already parse
     * as a number.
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
     * A later call replaces the listener, and null disables the end notice.
     */
    public void setIOnTimeEndedListener(OnTimeEndedListener onTimeEndedListener) {
        this.timeEndedListener = onTimeEndedListener;
    }

    public interface OnTimeEndedListener {
        void onTimeEnd();
    }
}
