package com.dorletec.ttmall.mall.category.adapter;

import android.content.Context;
import android.view.View;

import com.dorletec.common.bean.GoodsListItemBean;
import com.dorletec.goods.goodslist.GoodsListAdapter;

import java.util.List;

/**
 * Goods shown on a page ({@link GoodsListAdapter}, one or two columns) under the earlier version's
 * names: a tap on an item hands on its position and column type.
 */
public class ShowGoodsAdapter extends GoodsListAdapter {
    private OnItemClickListener itemClickListener;
    private String layoutType;

    public interface OnItemClickListener {
        /** type: 1 one column, 2 two columns. */
        void onItemClick(View view, int position, int type);
    }

    public ShowGoodsAdapter(Context context, String layoutType, List<GoodsListItemBean> goodsList, boolean noMore) {
        super(context, goodsList, layoutType);
        this.layoutType = layoutType;
        super.setOnItemClickListener(new GoodsListAdapter.OnItemClickListener() {
            @Override
            public void onNoticeClick(View view, int position) {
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

    /** New goods; an empty layout type keeps the current one. */
    public void updateData(String layoutType, List<GoodsListItemBean> goodsList) {
        if (layoutType != null && !layoutType.isEmpty()) {
            this.layoutType = layoutType;
        }
        setData(goodsList, this.layoutType);
    }
}
