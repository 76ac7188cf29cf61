/*
 * Turns the parent adapter's single listener into the two separate listeners the older screens
 * set. The constructor registers this bridge once. The setters only store their targets, so either
 * listener may be set or replaced at any time, or stay unset.
 */
package com.dorletec.ttmall.mall.category.adapter;

import android.content.Context;
import android.view.View;

import com.dorletec.common.bean.GoodsListItemBean;
import com.dorletec.goods.goodslist.GoodsListAdapter;

import java.util.List;

/**
 * The goods list's adapter ({@link GoodsListAdapter}, one or two columns) under the earlier
 * version's names: a tap on an item opens its details, a tap on its arrival-notice button its
 * popup.
 */
public class CategoryGoodsAdapter extends GoodsListAdapter {
    private OnItemClickListener itemClickListener;
    private OnItemDetailClickListener itemDetailClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnItemDetailClickListener {
        /** itemType: 1 one column, 2 two columns. */
        void onItemDetailClick(View view, int position, int itemType);
    }

    public CategoryGoodsAdapter(Context context, String layoutType, List<GoodsListItemBean> goodsList, boolean noMore) {
        super(context, goodsList, layoutType);
        // super is named because this class's own setOnItemClickListener takes a different
        // listener type; the bridge set here is the parent's only listener.
        super.setOnItemClickListener(new GoodsListAdapter.OnItemClickListener() {
            @Override
            public void onNoticeClick(View view, int position) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(view, position);
                }
            }

            @Override
            public void onItemClick(View view, int columns, int position) {
                if (itemDetailClickListener != null) {
                    itemDetailClickListener.onItemDetailClick(view, position, columns);
                }
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setOnItemDetailClickListener(OnItemDetailClickListener listener) {
        this.itemDetailClickListener = listener;
    }

    /**
     * The parent's setData takes the list first and the layout type second.
     */
    public void updateData(String layoutType, List<GoodsListItemBean> goodsList) {
        setData(goodsList, layoutType);
    }

    public void setLayoutType(String layoutType) {
        setDisplayType(layoutType);
    }
}
