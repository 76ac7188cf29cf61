/*
 * Shows a full-width popup of word chips in a flow layout, one chip per string in the order given.
 * A tap on a chip looks its word up by position in the same list, passes it to the listener if one
 * is set, and closes the popup.
 */
package com.dorletec.ttmall.mall.category.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorletec.common.widget.flowlayout.FlowLayout;
import com.dorletec.ttmall.R;

import java.util.List;

/**
 * The hot search words under the title bar; a tap on one hands it on and closes the popup.
 */
public class HotLabelPopup extends PopupWindow {
    private final List<String> labels;
    private OnLabelClickListener listener;

    public interface OnLabelClickListener {
        void onLabelClick(String content);
    }

    public HotLabelPopup(Context context, List<String> labels) {
        this.labels = labels;
        View view = LayoutInflater.from(context).inflate(R.layout.popup_hot_label, null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(true);
        // A background drawable is set so that touches outside can close the popup on older
        // platform versions.
        setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
        FlowLayout labelLayout = (FlowLayout) view.findViewById(R.id.fl_hot_labels);
        for (String label : labels) {
            TextView labelText = (TextView) LayoutInflater.from(context).inflate(R.layout.item_hot_label, labelLayout, false);
            labelText.setText(label);
            labelLayout.addView(labelText);
        }
        labelLayout.setIOnItemClickListener(new FlowLayout.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                if (listener != null) {
                    listener.onLabelClick(HotLabelPopup.this.labels.get(position));
                }
                // Closes even when no listener is set, so a tap always ends the popup.
                dismiss();
            }
        });
    }

    public void setOnLabelClickListener(OnLabelClickListener listener) {
        this.listener = listener;
    }
}
