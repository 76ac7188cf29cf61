/*
 * Popup that collects an SMS verification code for a withdrawal. The constructor inflates the
 * layout, sizes the window, dims the host activity and wires the listeners. Clicks go to the
 * presenter set through setPresenter or accept, which either requests a code or submits the
 * entered one. The presenter calls startCountdown once a code has been sent, and dismiss restores
 * the window opacity and cancels the countdown.
 */
package com.dorletec.main.user.commission.withdraw;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorletec.common.utils.DisplayUtils;
import com.dorletec.common.utils.EmptyCheck;
import com.dorletec.common.widget.timerview.CodeCountDownTimer;
import com.dorletec.main.R;

public class WithdrawCodePopup extends PopupWindow implements View.OnClickListener, WithdrawContract.PopupViewContract {
    private Context mContext;
    private ImageView closeView;
    private EditText codeInput;
    private TextView getCodeView;
    private CodeCountDownTimer countdownTimer;
    private TextView submitView;
    private WithdrawPresenter presenter;

    public WithdrawCodePopup(@NonNull Context context) {
        this.mContext = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // If no inflater is available, construction stops here: no content is set and every view
        // field, including countdownTimer, stays null, which is why dismiss and startCountdown
        // null-check the timer.
        if (inflater == null) {
            return;
        }
        View view = inflater.inflate(R.layout.layout_withdraw_pop, null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        int mScreenHeight = DisplayUtils.getScreenHeight(context);
        // The height is 40% of the screen height, truncated to an int; for example, a 1920-pixel
        // screen gives 768.
        setHeight((int) (0.4 * mScreenHeight));
        // Focus, together with INPUT_METHOD_NEEDED and ADJUST_RESIZE, lets the code field take
        // keyboard input while the popup is shown.
        setFocusable(true);
        setAnimationStyle(R.style.popWindow_animation);
        // A background drawable is set so that, with outside touch enabled, a tap outside the
        // popup can dismiss it.
        setBackgroundDrawable(new ColorDrawable(0x0000000));
        setOutsideTouchable(true);
        setInputMethodMode(INPUT_METHOD_NEEDED);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // The host window is dimmed to 70% opacity as soon as the popup is built, not when it is
        // shown; dismiss resets it to 1.0.
        setBackgroundAlpha(0.7f);
        bindViews(view);
        initListeners();
    }

    private void bindViews(View contentView) {
        closeView = (ImageView) contentView.findViewById(R.id.iv_withdraw_pop_close);
        codeInput = (EditText) contentView.findViewById(R.id.et_withdraw_pop_code);
        getCodeView = (TextView) contentView.findViewById(R.id.tv_withdraw_get_code);
        // The timer is bound to the get-code TextView and only starts when the presenter reports a
        // sent code through startCountdown.
        countdownTimer = new CodeCountDownTimer.CodeCountDownTimerBuilder()
                .setButton(getCodeView)
                .build();
        submitView = (TextView) contentView.findViewById(R.id.tv_withdraw_pop_submit);
        // Submit starts disabled and is enabled only by the text watcher once the code field has
        // content.
        submitView.setEnabled(false);
    }

    private void initListeners() {
        closeView.setOnClickListener(this);
        getCodeView.setOnClickListener(this);
        submitView.setOnClickListener(this);
        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty input disables submit and gives it the color_remind_bg colour; any other
                // text enables it with color_dark_red.
                if (EmptyCheck.isEmpty(s)) {
                    submitView.setEnabled(false);
                    submitView.setBackgroundColor(mContext.getResources().getColor(R.color.color_remind_bg));
                } else {
                    submitView.setEnabled(true);
                    submitView.setBackgroundColor(mContext.getResources().getColor(R.color.color_dark_red));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }


    @Override
    public void accept(Object object) {
        // This is the ValueConsumer entry point, and it forwards to setPresenter; a value that is
        // not a presenter contract fails with ClassCastException.
        this.setPresenter((WithdrawContract.WithdrawPresenterContract) object);
    }

    /**
     * 设置Window背景
     */
    private void setBackgroundAlpha(float bgAlpha) {
        // Only an Activity context has a window to dim; with any other context the call does
        // nothing.
        if (mContext instanceof Activity) {
            WindowManager.LayoutParams params = ((Activity) mContext).getWindow().getAttributes();
            params.alpha = bgAlpha;
            ((Activity) mContext).getWindow().setAttributes(params);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Restoring full opacity here means every way of dismissing the popup (close icon, submit
        // or outside tap) undoes the dimming from the constructor.
        setBackgroundAlpha(1.0f);
        // Cancelling stops the countdown once the popup is gone; the null check covers a
        // constructor that returned early.
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_withdraw_pop_close) {
            this.dismiss();
        } else if (v.getId() == R.id.tv_withdraw_get_code) {
            // The presenter field stays null until setPresenter or accept has run with a non-null
            // value, so one of them must be called before the popup is shown.
            presenter.requestSmsCode();
        } else if (v.getId() == R.id.tv_withdraw_pop_submit) {
            String code = codeInput.getText().toString();
            // The popup dismisses right after handing over the code, without waiting for the
            // result; the presenter reports any failure as a toast.
            presenter.submitWithdraw(code);
            this.dismiss();
        }
    }

    public void setPresenter(WithdrawContract.WithdrawPresenterContract presenter) {
        // A null presenter is ignored and any earlier one is kept; the cast means only a
        // WithdrawPresenter can be stored.
        if (presenter != null) {
            this.presenter = (WithdrawPresenter) presenter;
        }
    }

    /**
     * The presenter calls this after the server accepts the SMS request.
     */
    public void startCountdown() {
        if (countdownTimer != null) {
            countdownTimer.start();
        }
    }
}
