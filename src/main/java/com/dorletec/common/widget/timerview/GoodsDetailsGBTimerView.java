/*
 * Counts down days, hours, minutes and seconds once a second, with one TextView per digit, and
 * stops for good when detached from the window. setTime writes the digits and sizes the day-number
 * container. On each tick the Handler first hides the day group when days run out and then calls
 * countDown, which decrements the seconds unit and borrows upward through the day decade. A Timer
 * thread only posts an empty message to the Handler, which runs on the looper of the thread that
 * built the view. When every digit wraps, the view resets to zero, stops and notifies the
 * listener.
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
import com.dorletec.common.utils.DisplayUtils;

import java.util.Timer;
import java.util.TimerTask;

public class GoodsDetailsGBTimerView extends LinearLayout {
    private Timer timer;
    private TextView dayDecade, dayUnit;
    private TextView hourDecade, hourUnit;
    private TextView minDecade, minUnit;
    private TextView secDecade, secUnit;
    private Handler handler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            //0天的时候去掉天的占位
            if(!EmptyCheck.isEmpty(dayDecade.getText())&&!EmptyCheck.isEmpty(dayDecade.getText())){
                // Matches 01 days 00:00:00, the tick before the day count runs out, and hides the
                // day group before countDown shows 00 days 23:59:59.
                if(dayDecade.getText().equals("0")&&dayUnit.getText().equals("1")&&secDecade.getText().equals("0")&&secUnit.getText().equals("0") &&
                        hourDecade.getText().equals("0")&&hourUnit.getText().equals("0")&&minDecade.getText().equals("0")&&minUnit.getText().equals("0")){
                    if(dayContainer.getVisibility()==View.VISIBLE){
                        dayContainer.setVisibility(View.GONE);
                    }
                }else {
                    // Otherwise, the group is hidden once both day digits read 0.
                    if(dayDecade.getText().equals("0")&&dayUnit.getText().equals("0")&&dayContainer.getVisibility()==View.VISIBLE){
                        dayContainer.setVisibility(View.GONE);
                    }
                }
            }
            countDown();

        }
    };
    private OnTimeEndedListener timeEndedListener;
    private LinearLayout dayContainer,dayNumContainer;

    public GoodsDetailsGBTimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater == null) {
            return;
        }
        View view = inflater.inflate(R.layout.layout_gb_goods_info_countdowntimer, this);
        dayContainer = (LinearLayout) view.findViewById(R.id.ll_day);
        dayDecade = (TextView) view.findViewById(R.id.tv_day_decade);
        dayUnit = (TextView) view.findViewById(R.id.tv_day_unit);
        hourDecade = (TextView) view.findViewById(R.id.tv_hour_decade);
        hourUnit = (TextView) view.findViewById(R.id.tv_hour_unit);
        minDecade = (TextView) view.findViewById(R.id.tv_min_decade);
        minUnit = (TextView) view.findViewById(R.id.tv_min_unit);
        secDecade = (TextView) view.findViewById(R.id.tv_sec_decade);
        secUnit = (TextView) view.findViewById(R.id.tv_sec_unit);
        dayNumContainer = (LinearLayout) view.findViewById(R.id.ll_day_num);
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
     * Also clears the listener. Because detaching calls this, a reattached view shows a frozen
     * count until start and setIOnTimeEndedListener are called again.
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

    public void setTime(int day, int hour, int minute, int second) {
        // Out-of-range input is only logged; the digits are still written.
        if (hour >= 24 || minute >= 60 || second >= 60 || day < 0 || hour < 0 || minute < 0 || second < 0) {
            try {
                throw new RuntimeException("Time format is error,please check out your code");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (day > 0) {
            dayContainer.setVisibility(VISIBLE);
            // Above 99 days the day-number container gets the 33 by 19 size, otherwise 22 by 19;
            // both sizes go through DisplayUtils.dip2px.
            if(day>99) {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DisplayUtils.dip2px(getContext(),33), DisplayUtils.dip2px(getContext(),19));
                dayNumContainer.setLayoutParams(layoutParams);
            }else {                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DisplayUtils.dip2px(getContext(),22), DisplayUtils.dip2px(getContext(),19));
                dayNumContainer.setLayoutParams(layoutParams);
            }
        } else {
            dayContainer.setVisibility(GONE);
        }
        // Days are split across only two views, so 123 days puts 12 in the decade view and 3 in
        // the unit view.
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
    }

    /**
     * Get the left time
     *
     * @return ddHHmmss
     */
    public String getTime() {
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
     * 倒计时
     */
    private void countDown() {
        // Hours borrow from days because the hour unit wraps to 3 and the decade to 2 when the
        // decade reads 0, so 02 days 00:00:00 becomes 01 days 23:59:59.
        if (decrementUnit(secUnit, false) && decrementDecade(secDecade, false, false)
                && decrementUnit(minUnit, false) && decrementDecade(minDecade, false, false)
                && decrementUnit(hourUnit, hourDecade.getText().toString().equals("0")) && decrementDecade(hourDecade, true, false)
                && decrementUnit(dayUnit, false) && decrementDecade(dayDecade, false, true)) {
            // Every digit wrapped past zero, so reset the display, end the ticks and notify.
            setTime(0, 0, 0, 0);
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            handler.removeCallbacksAndMessages(null);
            if (timeEndedListener != null) {
                timeEndedListener.onTimeEnded();
            }
        }
    }

    private boolean decrementDecade(TextView view, boolean isHour, boolean isDay) {
        String prevNumString = view.getText().toString();
        int value = Integer.valueOf(prevNumString) - 1;
        if (value < 0) {
            // isDay does not change the wrap value; it matters only on the non-wrapping path
            // below.
            value = isHour ? 2 : 5;
            view.setText(value + "");
            return true;
        } else {
            // Any non-wrapping decrement of the day decade to a value below 100 sets the narrow 22
            // by 19 size. Since that view holds days / 10, a 120-day count narrows on the tick
            // that shows 11 and 9.
            if(isDay&&value<100){
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DisplayUtils.dip2px(getContext(),22), DisplayUtils.dip2px(getContext(),19));
                dayNumContainer.setLayoutParams(layoutParams);
            }
            view.setText(value + "");
            return false;
        }

    }

    /**
     * Returns true on wrap, so that countDown borrows from the next digit.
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

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stop();
    }

    public void setIOnTimeEndedListener(OnTimeEndedListener listener) {
        timeEndedListener = listener;
    }

    public interface OnTimeEndedListener {
        void onTimeEnded();
    }
}
