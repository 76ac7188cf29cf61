/*
 * Builds a Toast from a custom inflated text layout and cancels it after a caller-chosen number of
 * seconds. Builder collects the context, text or text resource, gravity, offsets and time; build()
 * copies them and constructs the Toast at once, so every setting must be given before build. show
 * displays the Toast and posts a delayed message to a Handler that calls cancel, which hides the
 * Toast and drops any pending messages.
 */
package com.dorletec.common.widget.toast;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dorletec.common.R;
import com.dorletec.common.utils.EmptyCheck;

/**
 * 一个简单内容的Toast
 */

public class CustomToast {
    private Context context;
    private String text;
    private int textRes;
    private int gravity;
    private int time;
    private int xOffset;
    private int yOffset;
    private Toast toast;

    private CustomToast(Builder builder) {
        this.context = builder.context;
        this.text = builder.text;
        this.textRes = builder.textRes;
        this.gravity = builder.gravity;
        this.time = builder.time;
        this.xOffset = builder.xOffset;
        this.yOffset = builder.yOffset;
        setupView();
    }

    private void setupView() {
        if (toast == null) {
            toast = new Toast(context);
        }
        View toastView = LayoutInflater.from(context).inflate(R.layout.layout_toast, null);
        TextView textView = (TextView) toastView.findViewById(R.id.tv_toast);
        // The text resource is used only when text is empty and textRes is non-zero; for example,
        // text "Saved" wins over any textRes, while a null text with textRes set shows the
        // resource.
        if (EmptyCheck.isEmpty(text) && textRes != 0) {
            textView.setText(textRes);
        } else {
            textView.setText(text);
        }

        toast.setGravity(gravity, xOffset, yOffset);
        // Fixed long duration; how long the toast actually shows is set by the delayed cancel in
        // show, which can cut it shorter.
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(toastView);
    }

    public void show() {
        if (toast == null) {
            return;
        }
        toast.show();
        // time is in seconds: a time of 3 posts message 1 after 3000 ms, and a time of 0 cancels
        // right away.
        mHandler.sendEmptyMessageDelayed(1, time * 1000);
    }

    private void cancel() {
        if (toast == null) {
            return;
        }
        toast.cancel();
        // Removing all callbacks and messages also discards cancel messages left over from earlier
        // show calls.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Field initializers run before the constructor body, so this Handler already exists when
     * setupView runs; it is bound to the looper of the thread that builds the toast.
     */
    private Handler mHandler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                cancel();
            }
        }
    };

    public static class Builder {
        Context context;
        String text;
        int textRes;
        int gravity;
        int time;
        int xOffset;
        int yOffset;

        public Builder context(Context context) {
            this.context = context;
            return this;
        }

        public Builder text(String text) {
            this.text = text;
            return this;
        }

        public Builder textRes(int textRes) {
            this.textRes = textRes;
            return this;
        }

        public Builder gravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder time(int time) {
            this.time = time;
            return this;
        }

        public Builder xOffset(int xOffset) {
            this.xOffset = xOffset;
            return this;
        }

        public Builder yOffset(int yOffset) {
            this.yOffset = yOffset;
            return this;
        }

        public CustomToast build() {
            return new CustomToast(this);
        }
    }
}
