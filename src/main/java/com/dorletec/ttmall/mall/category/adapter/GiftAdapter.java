/*
 * Lists gifts with name and price and marks at most one of them, the one at selectedPosition, as
 * chosen. The constructor finds the start position from a gift id, and setSelectedPosition and
 * setData change the state and redraw. A tap on a row's check box is only reported to the
 * listener, so the caller must call setSelectedPosition for the mark to follow it.
 */
package com.dorletec.ttmall.mall.category.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dorletec.common.bean.ZPItemBean;
import com.dorletec.ttmall.R;

import java.util.List;

/**
 * The gifts to choose one from: name, price and a mark on the chosen one (at first the gift
 * chosen before); a tap on the mark hands on its position.
 */
public class GiftAdapter extends BaseAdapter {
    private final Context context;
    private List<ZPItemBean> gifts;
    /**
     * -1 means no gift is chosen; no row position equals it, so no box is checked.
     */
    private int selectedPosition = -1;
    private OnGiftSelectListener listener;

    public interface OnGiftSelectListener {
        void onGiftSelect(int position, boolean checked);
    }

    public GiftAdapter(Context context, List<ZPItemBean> gifts, String selectedGiftId) {
        this.context = context;
        this.gifts = gifts;
        if (gifts != null && !TextUtils.isEmpty(selectedGiftId)) {
            for (int i = 0; i < gifts.size(); i++) {
                // The loop does not stop at a match, so if several gifts share the id the last one
                // is chosen; no match leaves -1.
                if (selectedGiftId.equals(gifts.get(i).getId())) {
                    selectedPosition = i;
                }
            }
        }
    }

    public void setOnGiftSelectListener(OnGiftSelectListener listener) {
        this.listener = listener;
    }

    public void setData(List<ZPItemBean> gifts) {
        this.gifts = gifts;
        notifyDataSetChanged();
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return gifts == null ? 0 : gifts.size();
    }

    @Override
    public Object getItem(int position) {
        return gifts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_gift_choice, parent, false);
        }
        ZPItemBean gift = gifts.get(position);
        ((TextView) convertView.findViewById(R.id.tv_gift_name)).setText(gift.getName());
        ((TextView) convertView.findViewById(R.id.tv_gift_price)).setText(context.getString(R.string.rmb) + gift.getPrice());
        final CheckBox check = (CheckBox) convertView.findViewById(R.id.cb_gift);
        // Set on every bind so that a recycled row drops a mark it showed for another position.
        check.setChecked(position == selectedPosition);
        check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The box has already toggled when this runs, so checked is its new state; the
                    // next redraw sets it back to match selectedPosition.
                    listener.onGiftSelect(position, check.isChecked());
                }
            }
        });
        return convertView;
    }
}
