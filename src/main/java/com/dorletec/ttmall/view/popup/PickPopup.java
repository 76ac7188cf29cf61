/*
 * Shows one pick-up point's name, address, phone and note in a bottom popup as tall as its layout.
 * The confirm button calls the listener given to setOnConfirmListener, then closes the popup; the
 * close button only closes it. Both close through BottomPopupWindow.dismiss, which also brings the
 * screen's opacity back to 1.
 */
package com.dorletec.ttmall.view.popup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dorletec.common.bean.PickAddressBean;
import com.dorletec.ttmall.R;

/**
 * The earlier pick-up choice: the tapped pick-up point (name, address, phone, note) at the bottom
 * of the screen; its confirm button takes the point and closes the popup, its close button only
 * closes it.
 */
public class PickPopup extends BottomPopupWindow {

    public interface OnConfirmListener {
        void onConfirm();
    }

    private OnConfirmListener confirmListener;

    /**
     * The layout is inflated with no parent, and the private constructor then fills that view with
     * the point's fields.
     */
    public PickPopup(Context context, PickAddressBean pick) {
        this(context, LayoutInflater.from(context).inflate(R.layout.layout_pop_pick, null), pick);
    }

    private PickPopup(Context context, View view, PickAddressBean pick) {
        super(context, view);
        ((TextView) view.findViewById(R.id.tv_pop_pick_name)).setText(pick.getPickname());
        ((TextView) view.findViewById(R.id.tv_pop_pick_address)).setText(pick.getPickaddress());
        ((TextView) view.findViewById(R.id.tv_pop_pick_phone)).setText(pick.getPickphone());
        TextView remark = (TextView) view.findViewById(R.id.tv_pop_pick_remark);
        remark.setText(pick.getRemark());
        // The note line is hidden when the note is null or empty, so no blank line shows.
        remark.setVisibility(pick.getRemark() == null || pick.getRemark().isEmpty() ? View.GONE : View.VISIBLE);
        view.findViewById(R.id.tv_pop_pick_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        view.findViewById(R.id.tv_pop_pick_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at tap time, so one set after construction still works;
                // with none set, confirm only closes.
                if (confirmListener != null) {
                    confirmListener.onConfirm();
                }
                dismiss();
            }
        });
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        confirmListener = listener;
    }
}
