/*
 * Adapts the shared goods list adapter to older listener shapes. The constructor registers one
 * parent listener that forwards item taps and notice taps to whichever of the two listeners is
 * set. setData and setLayoutType pass their arguments on in the parent's order.
 */
package com.dorletec.ttmall.mall.category.adapter;

import android.content.Context;
import android.view.View;

import com.dorletec.common.bean.GoodsListItemBean;
import com.dorletec.goods.goodslist.GoodsListAdapter;

import java.util.List;

/**
 * Search results ({@link GoodsListAdapter}, one or two columns) under the earlier version's names:
 * a tap on an item opens it, a tap on its arrival-notice button its popup.
 */
public class GoodsAdapter extends GoodsListAdapter {
    private OnItemClickListener itemClickListener;
    private OnCartClickListener cartClickListener;

    public interface OnItemClickListener {
        /** type: 1 one column, 2 two columns. */
        void onItemClick(View view, int position, int type);
    }

    public interface OnCartClickListener {
        void onCartClick(View view, int position);
    }

    public GoodsAdapter(Context context, String layoutType, List<GoodsListItemBean> goodsList, boolean noMore) {
        // The parent takes the list before the layout type, the reverse of this constructor's
        // order.
        super(context, goodsList, layoutType);
        super.setOnItemClickListener(new GoodsListAdapter.OnItemClickListener() {
            @Override
            public void onNoticeClick(View view, int position) {
                if (cartClickListener != null) {
                    cartClickListener.onCartClick(view, position);
                }
            }

            @Override
            public void onItemClick(View view, int columns, int position) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(view, position, columns);
                }
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setOnCartClickListener(OnCartClickListener listener) {
        this.cartClickListener = listener;
    }

    public void setData(String layoutType, List<GoodsListItemBean> goodsList) {
        setData(goodsList, layoutType);
    }

    public void setLayoutType(String layoutType) {
        setDisplayType(layoutType);
    }
}
