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

    public interface OnRecommendClickListener {
        void onRecommendClick(View v, int position);
    }

    public RecommendGoodsAdapter(Context context, List<GoodsListItemBean> goods) {
        super(context, goods);
    }

    public void setOnRecommendClickListener(final OnRecommendClickListener listener) {
        setListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                listener.onRecommendClick(view, position);
            }
        });
    }
}
