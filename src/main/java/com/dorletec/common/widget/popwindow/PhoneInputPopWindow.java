/*
 * A full-width popup that collects a phone number. The confirm button trims the text, shows a
 * toast while ValidateUtils rejects it, and otherwise passes the number to the listener without
 * dismissing. The close button only dismisses.
 */
package com.dorletec.common.widget.popwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.dorletec.common.R;
import com.dorletec.common.utils.ToastUtils;
import com.dorletec.common.utils.ValidateUtils;

/**
 * 到货通知：输入手机号的底部弹窗。号码格式正确才交给 OnPhoneConfirmListener；弹窗由调用方在提交成功后关闭
 */
public class PhoneInputPopWindow extends PopupWindow {

    /**
     * Kept so the confirm handler can show its toast.
     */
    private final Context context;
    private final EditText phoneInput;
    private OnPhoneConfirmListener listener;

    public PhoneInputPopWindow(Context context) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.layout_phone_input_pop, null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable lets the EditText take keyboard input. Outside-touchable together with a
        // transparent background lets a tap outside the popup dismiss it.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0));

        phoneInput = view.findViewById(R.id.et_phone_input);
        view.findViewById(R.id.iv_phone_pop_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        view.findViewById(R.id.tv_phone_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed, so spaces typed around the number do not make validation fail.
                String phone = phoneInput.getText().toString().trim();
                if (!ValidateUtils.isPhoneNumber(phone)) {
                    ToastUtils.showToast(PhoneInputPopWindow.this.context, "请输入正确的手机号");
                } else if (listener != null) {
                    listener.onPhoneConfirm(phone);
                }
            }
        });
    }

    public void setOnPhoneConfirmListener(OnPhoneConfirmListener listener) {
        this.listener = listener;
    }

    public interface OnPhoneConfirmListener {
        void onPhoneConfirm(String phone);
    }
}
