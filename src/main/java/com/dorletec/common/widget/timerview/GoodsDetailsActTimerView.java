/*
 * Counts down days of up to three digits, plus hours, minutes and seconds, once a second, with one
 * TextView per digit, and pauses while detached from the window. The count is kept in the views'
 * text. setTime writes the digits; on each tick the Handler first hides the day group when days
 * run out and then calls countDown, which decrements the seconds unit and borrows upward through
 * the hundreds digit. A Timer thread only posts message 0 to the Handler, which uses the looper of
 * the thread that built the view. Detaching cancels the Timer and attaching restarts it; reaching
 * zero resets the view, stops it and notifies the listener.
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
import com.dorletec.common.utils.EmptyCheck;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 商品详情页的倒计时控件
 */
public class GoodsDetailsActTimerView extends LinearLayout {
    private Timer timer;
    /**
     * True only when onDetachedFromWindow cancelled a running Timer. onAttachedToWindow consumes
     * it to resume, and stop clears it so that a stopped view stays stopped.
     */
    private boolean pausedOnDetach;
    private TextView dayHundred, dayDecade, dayUnit;
    private TextView hourDecade, hourUnit;
    private TextView minDecade, minUnit;
    private TextView secDecade, secUnit;
    private Handler handler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            //0天的时候去掉天的占位
            if(!EmptyCheck.isEmpty(dayHundred.getText())&&!EmptyCheck.isEmpty(dayDecade.getText())&&!EmptyCheck.isEmpty(dayDecade.getText())){
                // Matches 001 days 00:00:00, the last tick before the day count reaches zero, and
                // hides the day group before countDown shows 000 days 23:59:59.
                if(dayHundred.getText().equals("0")&&dayDecade.getText().equals("0")&&dayUnit.getText().equals("1")&&secDecade.getText().equals("0")&&secUnit.getText().equals("0") &&
                        hourDecade.getText().equals("0")&&hourUnit.getText().equals("0")&&minDecade.getText().equals("0")&&minUnit.getText().equals("0")){
                    if(dayContainer.getVisibility()==View.VISIBLE){
                        dayContainer.setVisibility(View.GONE);
                    }
                }else {
                    // Otherwise, the group is hidden once all three day digits read 0.
                    if(dayHundred.getText().equals("0")&&dayDecade.getText().equals("0")&&dayUnit.getText().equals("0")&&dayContainer.getVisibility()==View.VISIBLE){
                        dayContainer.setVisibility(View.GONE);
                    }
                }
            }
            countDown();

        }
    };
    private OnTimeEndedListener timeEndedListener;
    private LinearLayout dayContainer;

    public GoodsDetailsActTimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater == null) {
            return;
        }
        View view = inflater.inflate(R.layout.layout_goods_details_act_countdowntimer, this);
        dayContainer = (LinearLayout) view.findViewById(R.id.ll_day);
        dayDecade = (TextView) view.findViewById(R.id.tv_day_decade);
        dayUnit = (TextView) view.findViewById(R.id.tv_day_unit);
        hourDecade = (TextView) view.findViewById(R.id.tv_hour_decade);
        hourUnit = (TextView) view.findViewById(R.id.tv_hour_unit);
        minDecade = (TextView) view.findViewById(R.id.tv_min_decade);
        minUnit = (TextView) view.findViewById(R.id.tv_min_unit);
        secDecade = (TextView) view.findViewById(R.id.tv_sec_decade);
        secUnit = (TextView) view.findViewById(R.id.tv_sec_unit);
        dayHundred = (TextView) view.findViewById(R.id.tv_day_han);
    }

    /**
     * Does nothing when already running; the first tick runs immediately.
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
     * Clears the listener and the pause flag as well, so reattaching the view will not restart the
     * count.
     */
    public void stop() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        handler.removeMessages(0);
        timeEndedListener = null;
        pausedOnDetach = false;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (timer != null) {
            timer.cancel();
            timer = null;
            handler.removeMessages(0);
            pausedOnDetach = true;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        // Restarts only a count that a detach paused.
        super.onAttachedToWindow();
        if (pausedOnDetach) {
            pausedOnDetach = false;
            start();
        }
    }

    public void setTime(int day, int hour, int minute, int second) {
        // Out-of-range input is only logged; the digits are still written.
        if (hour >= 24 || minute >= 60 || second >= 60 || day < 0 || hour < 0 || minute < 0 || second < 0) {
            try {
                throw new RuntimeException("Time format is error,please check out your code");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The hundreds view is shown only above 99 days, and the whole day group only for a
        // positive count.
        if (day > 0) {
            dayContainer.setVisibility(VISIBLE);
            if(day>99) {
                dayHundred.setVisibility(VISIBLE);
            }else {
                dayHundred.setVisibility(GONE);
            }
        } else {
            dayContainer.setVisibility(GONE);
        }
        //天的百位
        int day_han = day / 100;
        //天的十位
        int day_dec = (day - day_han * 100) / 10;
        int hour_dec = hour / 10;
        int min_dec = minute / 10;
        int sec_dec = second / 10;
        // For 123 days, this gives hundreds 1, decade (123 - 100) / 10 = 2 and unit 3.
        dayHundred.setText(day_han + "");
        dayDecade.setText(day_dec + "");
        dayUnit.setText((day - day_han * 100 - day_dec * 10) + "");
        hourDecade.setText(hour_dec + "");
        hourUnit.setText((hour - hour_dec * 10) + "");
        minDecade.setText(min_dec + "");
        minUnit.setText((minute - min_dec * 10) + "");
        secDecade.setText(sec_dec + "");
        secUnit.setText((second - sec_dec * 10) + "");
    }

    /**
     * Get the left time
     *
     * @return the time
     */
    public String getTime() {
        // Returns eight characters, from the day decade down to the seconds unit, and leaves out
        // the hundreds digit; for example, "01020304" for 1 day 02:03:04.
        String dayDec = dayDecade.getText().toString(),
                dayU = dayUnit.getText().toString(),
                hourDec = hourDecade.getText().toString(),
                hourU = hourUnit.getText().toString(),
                minDec = minDecade.getText().toString(),
                minU = minUnit.getText().toString(),
                secDec = secDecade.getText().toString(),
                secU = secUnit.getText().toString();
        return dayDec.concat(dayU).concat(hourDec).concat(hourU).concat(minDec).concat(minU).concat(secDec).concat(secU);
    }

    /**
     * the count down main function
     */
    private void countDown() {
        // The day decade wraps to 9 so that days borrow from the hundreds digit: 100 days 00:00:00
        // becomes 099 days 23:59:59, and the hundreds view is hidden because it reached 0.
        if (decrementUnit(secUnit, false) && decrementDecade(secDecade, false, false)
                && decrementUnit(minUnit, false) && decrementDecade(minDecade, false, false)
                && decrementUnit(hourUnit, hourDecade.getText().toString().equals("0")) && decrementDecade(hourDecade, true, false)
                && decrementUnit(dayUnit, false) && decrementDecade(dayDecade, false, true)
                && decrementHundred(dayHundred)) {
            // Every digit, including the hundreds, passed zero, so reset, end the ticks and notify.
            setTime(0, 0, 0, 0);
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            handler.removeMessages(0);
            if (timeEndedListener != null) {
                timeEndedListener.onTimeEnded();
            }
        }
    }

    /**
     * day function
     *
     * @param view the hundred day view
     * @return is over
     */
    private boolean decrementHundred(TextView view) {
        // On underflow the digit stays at 0 and the end of the count is reported; a decrement that
        // lands on 0 also hides the view.
        String prevNumString = view.getText().toString();
        int value = Integer.valueOf(prevNumString) - 1;
        if (value < 0) {
            value = 0;
            view.setVisibility(GONE);
            view.setText(value + "");
            return true;
        } else {
            if(value==0){
                view.setVisibility(GONE);
            }else {
                view.setVisibility(VISIBLE);
            }
            view.setText(value + "");
            return false;
        }
    }

    /**
     * decrease a decade digit
     *
     * @param view    the decade view
     * @param isHour  wraps to 2 (hour decade)
     * @param isDay   wraps to 9 (day decade)
     * @return is over
     */
    private boolean decrementDecade(TextView view, boolean isHour, boolean isDay) {
        String prevNumString = view.getText().toString();
        int value = Integer.valueOf(prevNumString) - 1;
        if (value < 0) {
            // isDay takes precedence over isHour. With both false the digit wraps to 5, like
            // minutes and seconds.
            value = isDay ? 9 : isHour ? 2 : 5;
            view.setText(value + "");
            return true;
        } else {
            view.setText(value + "");
            return false;
        }

    }

    /**
     * decrease a unit digit
     *
     * @param view   the unit view
     * @param isHour wraps to 3 instead of 9
     * @return is over
     */
    private boolean decrementUnit(TextView view, boolean isHour) {
        // The returned flag drives the borrow in countDown; the view's text must parse as an int.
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
     * Since stop clears the listener, it must be set again after stopping.
     */
    public void setIOnTimeEndedListener(OnTimeEndedListener listener) {
        timeEndedListener = listener;
    }

    public interface OnTimeEndedListener {
        void onTimeEnded();
    }
}
