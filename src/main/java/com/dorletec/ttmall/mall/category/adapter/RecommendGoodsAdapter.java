package com.dorletec.ttmall.mall.category.adapter;

import android.content.Context;
import android.view.View;

import com.dorletec.common.adapter.PushGoodsAdapter;
import com.dorletec.common.bean.GoodsListItemBean;

import java.util.List;

/**
 * Recommended goods ({@link PushGoodsAdapter}) under the earlier version's names.
 */
public class RecommendGoodsAdapter extends PushGoodsAdapter {

    /** A tap on a goods: the category part's screens answer onRecommendClick, the group-buy goods onItemClick. */
    public interface OnRecommendClickListener extends OnItemClickListener {
        default void onRecommendClick(View v, int position) {
        }

        @Override
        default void onItemClick(View v, int position) {
            onRecommendClick(v, position);
        }
    }

    public RecommendGoodsAdapter(Context context, List<GoodsListItemBean> goods) {
        super(context, goods);
    }

    public void setOnRecommendClickListener(OnRecommendClickListener listener) {
        setListener(listener);
    }
}
