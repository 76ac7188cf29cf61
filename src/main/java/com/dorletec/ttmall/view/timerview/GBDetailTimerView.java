/*
 * Shows an hours, minutes and seconds countdown whose digits live as text in six TextViews,
 * ticking once per second. The java.util.Timer task started by startTimer only posts a message.
 * tick therefore runs on the handler's looper thread, decrementing second ones and passing borrows
 * up through the higher digits. When every digit was already zero, tick resets the display to
 * 00:00:00, stops the timer and calls the registered OnTimeEndedListener, so the callback fires
 * once per run.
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

public class GBDetailTimerView extends LinearLayout {

    private Timer timer;
    private TextView hourTensText, hourOnesText;
    /**
     * These int fields hold the split digits from the last setTime call. tick changes only the
     * TextViews, so these fields do not follow the countdown.
     */
    private int hourTens, hourOnes;
    private TextView minuteTensText, minuteOnesText;
    private int minuteTens, minuteOnes;
    private TextView secondTensText, secondOnesText;
    private int secondTens, secondOnes;
    private Context context;
    private GBDetailTimerView.OnTimeEndedListener timeEndedListener;
    /**
     * Bound to the constructing thread's looper, so tick's TextView writes happen there rather
     * than on the Timer thread.
     */
    private Handler handler = new Handler(Looper.myLooper()) {
        public void handleMessage(Message msg) {
            tick();
        }
    };

    public GBDetailTimerView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
            View view = inflater.inflate(R.layout.timerview_gbdetail, this);
            hourTensText = (TextView) view.findViewById(R.id.tv_hour_decade);
            hourOnesText = (TextView) view.findViewById(R.id.tv_hour_unit);
            minuteTensText = (TextView) view.findViewById(R.id.tv_min_decade);
            minuteOnesText = (TextView) view.findViewById(R.id.tv_min_unit);
            secondTensText = (TextView) view.findViewById(R.id.tv_sec_decade);
            secondOnesText = (TextView) view.findViewById(R.id.tv_sec_unit);
        }
    }

    public void startTimer() {
        // Only one timer runs at a time. A cancelled Timer cannot be reused, so stopTimer clears
        // the field and the next start builds a new one.
        if (timer == null) {

            timer = new Timer();
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    handler.sendEmptyMessage(0);
                }
            };
            timer.schedule(task, 0, 1000);
        }
    }

    public void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (handler != null) {
            // Drops ticks already queued by the Timer thread so none run after the stop.
            handler.removeCallbacksAndMessages(null);
        }
    }

    public void setTime(int hour, int minute, int second) {

        // Bad minutes or seconds throw here instead of only being logged. Hour has no upper check,
        // so an hour of 123 puts 12 in the tens view and 3 in the ones view.
        if (minute >= 60 || second >= 60
                || hour < 0 || minute < 0 || second < 0) {
            throw new RuntimeException("Time format is error,please check out your code");
        }
        hourTens = hour / 10;
        hourOnes = hour - hourTens * 10;

        minuteTens = minute / 10;
        minuteOnes = minute - minuteTens * 10;

        secondTens = second / 10;
        secondOnes = second - secondTens * 10;

        hourTensText.setText(hourTens + "");
        hourOnesText.setText(hourOnes + "");

        minuteTensText.setText(minuteTens + "");
        minuteOnesText.setText(minuteOnes + "");

        secondTensText.setText(secondTens + "");
        secondOnesText.setText(secondOnes + "");
    }

    private void tick() {
        // A borrow moves up only when all lower digits wrapped. For example, 01:00:00 becomes
        // 00:59:59: second ones and minute ones wrap to 9, second and minute tens wrap to 5, and
        // hour ones goes from 1 to 0.
        boolean secondOnesCarry = decrementOnes(secondOnesText);
        boolean secondTensCarry = false;
        boolean minuteOnesCarry = false;
        boolean minuteTensCarry = false;
        boolean hourOnesCarry = false;
        boolean hourTensCarry = false;

        if (secondOnesCarry) {
            secondTensCarry = decrementTens(secondTensText);
        }

        if (secondOnesCarry && secondTensCarry) {
            minuteOnesCarry = decrementOnes(minuteOnesText);
        }

        if (secondOnesCarry && secondTensCarry
                && minuteOnesCarry) {
            minuteTensCarry = decrementTens(minuteTensText);
        }

        if (secondOnesCarry && secondTensCarry
                && minuteOnesCarry && minuteTensCarry) {
            hourOnesCarry = decrementOnes(hourOnesText);
        }

        if (secondOnesCarry && secondTensCarry
                && minuteOnesCarry && minuteTensCarry
                && hourOnesCarry) {
            hourTensCarry = decrementTens(hourTensText);
        }

        // Reached only when every digit was 0 before this tick. All of them have wrapped, so the
        // display is set back to zero before stopping.
        if (secondOnesCarry && secondTensCarry
                && minuteOnesCarry && minuteTensCarry
                && hourOnesCarry && hourTensCarry) {
            //时间结束
            setTime(0, 0, 0);
            stopTimer();
            if (timeEndedListener != null) {
                setTime(0, 0, 0);
                timeEndedListener.onTimeEnded();
            }
        }
    }

    /**
     * contain -> decrement tens and return carry bool
     */
    private boolean decrementTens(TextView tv) {
        // Hour tens also wraps to 5, but that wrap happens only on the final tick, which tick then
        // resets to zero.
        boolean carry = false;
        int value = Integer.valueOf(tv.getText() + "");
        value--;

        if (value < 0) {
            carry = true;
            tv.setText(5 + "");
        } else {
            tv.setText(value + "");
        }

        return carry;
    }

    /**
     * contain -> decrement onces and return carry bool
     */
    private boolean decrementOnes(TextView tv) {
        boolean carry = false;
        int value = Integer.valueOf(tv.getText() + "");
        value--;

        if (value < 0) {
            carry = true;
            tv.setText(9 + "");
        } else {
            tv.setText(value + "");
        }

        return carry;
    }

    public void setIOnTimeEndedListener(OnTimeEndedListener listener) {
        this.timeEndedListener = listener;
    }

    public interface OnTimeEndedListener {
        void onTimeEnded();
    }

}
