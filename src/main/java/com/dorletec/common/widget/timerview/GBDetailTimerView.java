/*
 * Counts hours, minutes and seconds down once a second, with one TextView per digit. setTime
 * writes the digits; on each tick countDown reads the views' text, decrements the seconds unit and
 * borrows upward while digits wrap. The Timer thread only posts an empty message, and the Handler
 * runs countDown on the looper of the thread that built the view. When all six digits wrap, the
 * view resets to 00:00:00, stops and calls the listener.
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

public class GBDetailTimerView extends LinearLayout {
    private Timer timer;
    /**
     * These hold the digits from the last setTime call; the running count is kept in the views'
     * text, not here.
     */
    private int hourDecade;
    private int hourUnit;
    private int minuteDecade;
    private int minuteUnit;
    private int secondDecade;
    private int secondUnit;
    private TextView hourDecadeView;
    private TextView hourUnitView;
    private TextView minuteDecadeView;
    private TextView minuteUnitView;
    private TextView secondDecadeView;
    private TextView secondUnitView;
    private Handler handler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            countDown();
        }
    };
    private OnTimeEndedListener timeEndedListener;

    public GBDetailTimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater == null) {
            return;
        }
        View view = inflater.inflate(R.layout.layout_gbdetail_timerview, this);
        hourDecadeView = (TextView) view.findViewById(R.id.tv_hour_decade);
        hourUnitView = (TextView) view.findViewById(R.id.tv_hour_unit);
        minuteDecadeView = (TextView) view.findViewById(R.id.tv_min_decade);
        minuteUnitView = (TextView) view.findViewById(R.id.tv_min_unit);
        secondDecadeView = (TextView) view.findViewById(R.id.tv_sec_decade);
        secondUnitView = (TextView) view.findViewById(R.id.tv_sec_unit);
    }

    /**
     * Does nothing when already running; the first tick fires immediately, so the shown time drops
     * by one second at once.
     */
    public void start() {
        if (timer == null) {
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    handler.sendEmptyMessage(0);
                }
            }, 0, 1000);
        }
    }

    /**
     * Clears the listener as well as the Timer and any queued ticks.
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

    public void setTime(int hour, int minute, int second) {
        // Hours have no upper bound here, so hour 120 is split into decade 12 and unit 0. Invalid
        // input throws instead of being logged.
        if (minute >= 60 || second >= 60 || hour < 0 || minute < 0 || second < 0) {
            throw new RuntimeException("Time format is error,please check out your code");
        }
        hourDecade = hour / 10;
        hourUnit = hour - hourDecade * 10;
        minuteDecade = minute / 10;
        minuteUnit = minute - minuteDecade * 10;
        secondDecade = second / 10;
        secondUnit = second - secondDecade * 10;
        hourDecadeView.setText(hourDecade + "");
        hourUnitView.setText(hourUnit + "");
        minuteDecadeView.setText(minuteDecade + "");
        minuteUnitView.setText(minuteUnit + "");
        secondDecadeView.setText(secondDecade + "");
        secondUnitView.setText(secondUnit + "");
    }

    /**
     * 倒计时
     */
    private void countDown() {
        // Every decade, hours included, wraps to 5 and every unit to 9, so 10:00:00 becomes
        // 09:59:59. The whole chain is true only on the tick from 00:00:00.
        if (decrementUnit(secondUnitView) && decrementDecade(secondDecadeView)
                && decrementUnit(minuteUnitView) && decrementDecade(minuteDecadeView)
                && decrementUnit(hourUnitView) && decrementDecade(hourDecadeView)) {
            setTime(0, 0, 0);
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            handler.removeCallbacksAndMessages(null);
            if (timeEndedListener != null) {
                setTime(0,0,0);
                timeEndedListener.onTimeEnded();
            }
        }
    }

    /**
     * Returns true on wrapping so that countDown borrows from the next digit; the view's text must
     * parse as an int.
     */
    private boolean decrementDecade(TextView view) {
        String prevNumString = view.getText().toString();
        int value = Integer.valueOf(prevNumString) - 1;
        if (value < 0) {
            value = 5;
            view.setText(value + "");
            return true;
        } else {
            view.setText(value + "");
            return false;
        }

    }

    /**
     * Works like decrementDecade but wraps to 9, the value every unit digit takes when it borrows.
     */
    private boolean decrementUnit(TextView view) {
        String prevNumString = view.getText().toString();
        int value = Integer.valueOf(prevNumString) - 1;
        if (value < 0) {
            value = 9;
            view.setText(value + "");
            return true;
        } else {
            view.setText(value + "");
            return false;
        }


    }

    public void setIOnTimeEndedListener(OnTimeEndedListener listener) {
        timeEndedListener = listener;
    }

    public interface OnTimeEndedListener {
        void onTimeEnded();
    }
}
