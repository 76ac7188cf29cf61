package com.dorletec.ttmall.mall.category.widget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A space in px between the items of a row; with the edge, before the first item too.
 */
public class ItemSpaceDecoration extends RecyclerView.ItemDecoration {
    private final int space;
    private final boolean includeEdge;

    public ItemSpaceDecoration(int space, boolean includeEdge) {
        this.space = space;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        outRect.left = position == 0 && !includeEdge ? 0 : space;
    }
}
