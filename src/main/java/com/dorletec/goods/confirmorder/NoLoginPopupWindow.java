/*
 * Shows a popup for signing in with a phone number and a verification code. The constructor
 * inflates the layout, sizes the window to full width and 40% of the screen height, and dims the
 * host activity; it then wires the views and text watchers. The login button stays disabled until
 * both fields hold text. A click on the code view validates the phone and passes it to the
 * listener's applyCoupon; a click on login passes both fields to loginByCode. setListener or
 * accept must have supplied a listener before either click. startTimer runs the countdown on the
 * code view, and dismiss restores the activity's opacity and cancels that countdown.
 */
package com.dorletec.goods.confirmorder;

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
import com.dorletec.common.utils.ToastUtils;
import com.dorletec.common.utils.ValidateUtils;
import com.dorletec.common.widget.timerview.CodeCountDownTimer;
import com.dorletec.goods.R;

public class NoLoginPopupWindow extends PopupWindow implements View.OnClickListener ,ConfirmOrderContract.ConfirmOrderPresenter {
    private Context mContext;
    /**
     * verifyCode and phone mirror the latest text of the two fields, so each watcher can check its
     * own text against the other field's cached value.
     */
    private String verifyCode;
    private EditText phoneEditText;
    private String phone;
    private EditText codeEditText;
    private TextView loginButton;
    private ConfirmOrderPresenter listener;
    private CodeCountDownTimer countDownTimer;

    /**
     * Forwards to setListener, so the object must be a ConfirmOrderBaseView or the cast throws
     * ClassCastException.
     */
    @Override
    public void accept(Object object) {
        setListener((ConfirmOrderContract.ConfirmOrderBaseView) object);
    }

    public NoLoginPopupWindow(@NonNull Context context) {
        this.mContext = context;


        LayoutInflater windowInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With no inflater the window gets no content, and the remaining setup, including view
        // lookup and watchers, is skipped.
        if (windowInflater == null) {
            return;
        }
        View rootView = windowInflater.inflate(R.layout.layout_no_login_pop, null);
        setContentView(rootView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        //弹出窗体的高为屏幕高度的 40%
        setHeight((int) (DisplayUtils.getScreenHeight(context) * 0.4));
        setFocusable(true);
        setAnimationStyle(R.style.popWindow_animation);
        // A fully transparent background drawable is set so that setOutsideTouchable can dismiss
        // the window on outside touches.
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setOutsideTouchable(true);
        // INPUT_METHOD_NEEDED together with ADJUST_RESIZE lets the keyboard open for the two
        // fields and resizes the window rather than covering them.
        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // Dims the host activity to 70% opacity; dismiss sets it back to 1.
        setWindowAlpha(0.7f);
        initViews(rootView);
        addTextWatchers();
    }

    private void initViews(View rootView) {
        ImageView closeView = (ImageView) rootView.findViewById(R.id.iv_no_login_close);
        phoneEditText = (EditText) rootView.findViewById(R.id.et_no_login_phone);
        codeEditText = (EditText) rootView.findViewById(R.id.et_no_login_code);
        TextView codeView = (TextView) rootView.findViewById(R.id.tv_no_login_code);
        loginButton = (TextView) rootView.findViewById(R.id.tv_no_login_login);
        // The countdown is bound to the code view, and it runs only after startTimer is called.
        countDownTimer = new CodeCountDownTimer.CodeCountDownTimerBuilder().setButton(codeView).build();

        // The button starts disabled with the remind color; the watchers switch between this state
        // and the dark red enabled state.
        loginButton.setEnabled(false);
        loginButton.setBackgroundColor(mContext.getResources().getColor(R.color.color_remind_bg));

        closeView.setOnClickListener(this);
        codeView.setOnClickListener(this);
        loginButton.setOnClickListener(this);
    }

    private void addTextWatchers() {
        phoneEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                phone = s.toString();
                // The button is enabled only when both the new phone text and the cached code are
                // non-empty. For example, a typed phone with the code field still empty keeps it
                // disabled.
                if (EmptyCheck.isEmpty(verifyCode) || EmptyCheck.isEmpty(s)) {
                    loginButton.setEnabled(false);
                    loginButton.setBackgroundColor(mContext.getResources().getColor(R.color.color_remind_bg));
                } else {
                    loginButton.setEnabled(true);
                    loginButton.setBackgroundColor(mContext.getResources().getColor(R.color.color_dark_red));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        codeEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                verifyCode = s.toString();
                // Same rule as the phone watcher, with the roles swapped: the new code text must
                // be non-empty and the cached phone must be non-empty.
                if (EmptyCheck.isEmpty(phone) || EmptyCheck.isEmpty(s)) {
                    loginButton.setEnabled(false);
                    loginButton.setBackgroundColor(mContext.getResources().getColor(R.color.color_remind_bg));
                } else {
                    loginButton.setEnabled(true);
                    loginButton.setBackgroundColor(mContext.getResources().getColor(R.color.color_dark_red));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }


    private void setWindowAlpha(float alpha) {
        // Opacity can only be changed when the context is an Activity. Otherwise the window shows
        // without dimming, and dismiss has nothing to restore.
        if (mContext instanceof Activity) {
            WindowManager.LayoutParams params = ((Activity)mContext).getWindow().getAttributes();
            params.alpha = alpha;
            ((Activity)mContext).getWindow().setAttributes(params);
        }
    }

    public void setListener(ConfirmOrderContract.ConfirmOrderBaseView listener) {
        // A null argument is ignored, keeping any listener set earlier.
        if (listener != null) {
            this.listener = (ConfirmOrderPresenter) listener;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_no_login_close) {
            dismiss();
        } else if (v.getId() == R.id.tv_no_login_code) {
            // The phone is read from the field, not the cached value. Empty input and a failed
            // format check each get their own toast, and only a valid number reaches applyCoupon.
            String phone = phoneEditText.getText().toString();
            if (EmptyCheck.isEmpty(phone)) {
                ToastUtils.showToast(mContext, "请输入手机号");
            } else if (!ValidateUtils.isPhoneNumber(phone)) {
                ToastUtils.showToast(mContext,"请输入正确格式的手机号");
            } else {
                listener.applyCoupon(phone);
            }

        } else if (v.getId() == R.id.tv_no_login_login) {
            // The button is enabled only while both fields are non-empty, but no format check runs
            // here before loginByCode.
            String phone = phoneEditText.getText().toString();
            String code = codeEditText.getText().toString();
            listener.loginByCode(phone, code);
        }
    }

    public void startTimer() {
        if (countDownTimer != null) {
            countDownTimer.start();
        }
    }

    @Override
    public void dismiss() {
        // Restores full opacity and cancels the countdown, so the timer does not keep running
        // after the window closes.
        super.dismiss();
        setWindowAlpha(1.f);
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }
}
