package com.dorletec.ttmall.mall.category.decoration;

import android.content.Context;

import com.dorletec.common.utils.DisplayUtils;
import com.dorletec.goods.goodslist.DividerGridItemDecoration;

/**
 * The spacing of a two-column goods grid: a divider of the given dp (2 unless given) between
 * items, with or without a header above the grid.
 */
public class GoodsItemDecoration extends DividerGridItemDecoration {

    public GoodsItemDecoration(Context context, int dividerDp, boolean hasHeader) {
        super(DisplayUtils.dip2px(context, dividerDp), hasHeader);
    }

    public GoodsItemDecoration(Context context, boolean hasHeader) {
        this(context, 2, hasHeader);
    }
}
