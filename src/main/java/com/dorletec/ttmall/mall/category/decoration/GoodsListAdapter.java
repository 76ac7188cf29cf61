package com.dorletec.ttmall.mall.category.decoration;

import android.content.Context;

import com.dorletec.common.utils.DisplayUtils;
import com.dorletec.goods.goodslist.DividerGridItemDecoration;

/**
 * The spacing of the two-column goods grid: a divider of the given dp between items.
 */
public class GoodsListAdapter extends DividerGridItemDecoration {

    public GoodsListAdapter(Context context, int dividerDp, boolean hasHeader) {
        super(DisplayUtils.dip2px(context, dividerDp), hasHeader);
    }
}
