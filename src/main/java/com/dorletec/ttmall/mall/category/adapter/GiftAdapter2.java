package com.dorletec.ttmall.mall.category.adapter;

import android.content.Context;

import com.dorletec.common.bean.ZPItemBean;

import java.util.List;

/**
 * The gifts of the gift popup ({@link GiftAdapter}); a tap marks a gift chosen and hands on its
 * position.
 */
public class GiftAdapter2 extends GiftAdapter {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public GiftAdapter2(Context context, List<ZPItemBean> gifts, String selectedGiftId) {
        super(context, gifts, selectedGiftId);
    }

    public void setOnItemClickListener(final OnItemClickListener listener) {
        setOnGiftSelectListener(new OnGiftSelectListener() {
            @Override
            public void onGiftSelect(int position, boolean checked) {
                setSelectedPosition(position);
                listener.onItemClick(position);
            }
        });
    }
}
