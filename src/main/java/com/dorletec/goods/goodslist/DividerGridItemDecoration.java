/*
 * Adds spacing between items of a grid or staggered-grid RecyclerView by setting item offsets,
 * giving half of dividerSize to sides that face a neighbour and zero to outer edges. Leading
 * refresh views reported by an AutoLoadRecyclerView get no spacing, and hasHeader shifts the
 * first-row rules by one position for a header item. getItemOffsets picks a case by testing first
 * row, last row, first column and last column in that order, and the helpers branch on layout
 * manager type and, for staggered grids, orientation. Halving uses integer division, so an odd
 * dividerSize of 5 leaves 2 on each side.
 */
package com.dorletec.goods.goodslist;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.dorletec.common.utils.LogUtils;
import com.dorletec.common.widget.swipetoload.swipetoloadlist.AutoLoad.AutoLoadRecyclerView;

public class DividerGridItemDecoration extends RecyclerView.ItemDecoration {
    private int dividerSize;
    private boolean hasHeader;

    /**
     * 初始化
     *
     * @param dividerSize {@link #dividerSize}
     * @param hasHeader {@link #hasHeader}
     */
    public DividerGridItemDecoration(int dividerSize, boolean hasHeader) {
        this.dividerSize = dividerSize;
        this.hasHeader = hasHeader;
    }
    /**
     * 获取跨度数
     *
     * @return 跨度数, -1表示获取失败
     */
    private int getSpanCount(RecyclerView parent) {
        int spanCount = -1;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            spanCount = ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
        }
        return spanCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Stays 0 unless the parent is an AutoLoadRecyclerView; these leading positions are
        // treated as part of the first row.
        int heardViewCount = 0;
        if(parent instanceof AutoLoadRecyclerView){
            heardViewCount = ((AutoLoadRecyclerView) parent).getRefreshViewCount();
        }
        int spanCount = getSpanCount(parent);
        // Adapter count including any refresh and header positions, used by the last-row and
        // column tests.
        int itemCount = parent.getAdapter().getItemCount();
        int position = parent.getChildAdapterPosition(view);
        LogUtils.debug("条目", position + "--itemCount-->" + itemCount+"--->"+hasHeader);
        if (!hasHeader) {
            //不显示头部
            if (isInHeaderRow(position, spanCount, heardViewCount)) {
                //头部
                if(position < heardViewCount){
                    outRect.set(0, 0, 0, 0);
                }else if(position == heardViewCount){
                    //第一行第一列
                    outRect.set(0,0,dividerSize / 2,dividerSize/2);
                }else if(position == spanCount+heardViewCount-1){
                    //第一行第二列
                    outRect.set(dividerSize / 2,0,0,dividerSize/2);
                }else{
                    //第一行第三列
                    outRect.set(dividerSize / 2,0,dividerSize / 2,dividerSize/2);
                }
            } else if (isInLastRow(parent, position, spanCount, itemCount)) {
                //最后一行
                outRect.set(dividerSize / 2, dividerSize / 2, dividerSize / 2, 0);
            } else if (isFirstColumn(parent, position, spanCount, itemCount)) {
                //第一列
                outRect.set(0, dividerSize / 2, dividerSize / 2, dividerSize / 2);
            } else if (isLastColumn(parent, position, spanCount, itemCount)) {
                //最后一列
                outRect.set(dividerSize / 2, dividerSize / 2, 0, dividerSize / 2);
            } else {
                //剩余的项
                outRect.set(dividerSize / 2, dividerSize / 2, dividerSize / 2, dividerSize / 2);
            }
        } else {
            // Example with spanCount 3 and no refresh views: position 0, the header, gets no
            // offset, 1 is the first column, 3 (spanCount + 0) the last column and 2 the middle.
            if (isHeaderItem(position, spanCount, heardViewCount)) {
                //头部
                if(position < heardViewCount+1){
                    outRect.set(0, 0, 0, 0);
                }else if(position == heardViewCount+1){
                    //第一行第一列
                    outRect.set(0,0,dividerSize / 2,dividerSize/2);
                }else if(position == spanCount+heardViewCount){
                    //第一行第二列
                    outRect.set(dividerSize / 2,0,0,dividerSize/2);
                }else{
                    //第一行第三列
                    outRect.set(dividerSize / 2,0,dividerSize / 2,dividerSize/2);
                }
            } else if (isInLastRow(parent, position, spanCount, itemCount)) {
                //最后一行
                outRect.set(dividerSize / 2, dividerSize / 2, dividerSize / 2, 0);
            } else if (isFirstColumn(parent, position, spanCount, itemCount)) {
                //第一列
                outRect.set(0, dividerSize / 2, dividerSize / 2, dividerSize / 2);
            } else if (isLastColumn(parent, position, spanCount, itemCount)) {
                //最后一列
                outRect.set(dividerSize / 2, dividerSize / 2, 0, dividerSize / 2);
            } else {
                //剩余的项
                outRect.set(dividerSize / 2, dividerSize / 2, dividerSize / 2, dividerSize / 2);
            }
        }
    }
    /**
     * 是否是头部布局
     */
    private boolean isInHeaderRow(int position,int spanCount,int heardViewCount){
        // Counts the refresh views, the optional header and the next spanCount positions as the
        // first row.
        if(hasHeader){
            return position < spanCount + heardViewCount + 1;
        }else{
            return position < spanCount + heardViewCount;
        }
    }
    private boolean isHeaderItem(int position, int spanCount, int heardViewCount) {
        return position < spanCount + heardViewCount + 1;
    }
    /**
     * 是否是最后一行
     */
    private boolean isInLastRow(RecyclerView parent,int position,int spanCount,int itemCount){
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if(layoutManager instanceof GridLayoutManager){
            // Positions in the last row. E.g. itemCount 10, spanCount 3: positions 9 and
            // up.
            if(position >= itemCount - (itemCount % spanCount == 0 ? spanCount : itemCount % spanCount)){
                return true;
            }
        }else if(layoutManager instanceof StaggeredGridLayoutManager){
            int orientation = ((StaggeredGridLayoutManager) layoutManager).getOrientation();

            if(orientation == StaggeredGridLayoutManager.VERTICAL){
                // Vertical staggered grids take itemCount - itemCount % spanCount - 1 as the
                // start; e.g. 10 items and span 3 give positions 8 and up. Horizontal ones mark
                // every spanCount-th position.
                return position >= itemCount - itemCount % spanCount - 1;
            }else{
                return (position + 1) % spanCount == 0;
            }
        }
        return false;
    }
    /**
     * 是否是最后一列
     */
    private boolean isLastColumn(RecyclerView parent,int position,int spanCount,int itemCount){
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if(layoutManager instanceof GridLayoutManager){
            // Uses raw positions without shifting for refresh views or a header; with span 3 this
            // is positions 2, 5 and 8.
            return (position + 1) % spanCount == 0;
        }else if(layoutManager instanceof StaggeredGridLayoutManager){
            int orientation = ((StaggeredGridLayoutManager) layoutManager).getOrientation();

            if(orientation == StaggeredGridLayoutManager.VERTICAL){
                if(hasHeader){
                    // With a header, columns shift by one position, so with span 3 the last column
                    // is positions 3, 6 and 9.
                    return  (position + 1) % spanCount == 1;
                }else{
                    return  (position + 1) % spanCount == 0;
                }
            }else{
                return position >= itemCount - itemCount % spanCount;
            }
        }
        return false;
    }
    /**
     * 是否是第一列
     */
    private boolean isFirstColumn(RecyclerView parent,int position,int spanCount,int itemCount){
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if(layoutManager instanceof GridLayoutManager){
            // With span 3 the first column is positions 0, 3 and 6.
            return (position + 1) % spanCount == 1;
        }else if(layoutManager instanceof StaggeredGridLayoutManager){
            int orientation = ((StaggeredGridLayoutManager) layoutManager).getOrientation();

            if(orientation == StaggeredGridLayoutManager.VERTICAL){

                if(hasHeader){
                    // With a header, span 3 puts positions 2, 5 and 8 in the first column.
                    return (position + 1) % spanCount == 0;
                }else{
                    return  (position + 1) % spanCount == 1;
                }
            }else{
                // For horizontal staggered grids this is the same test as the last-column check,
                // marking the final partial group of positions.
                return position >= itemCount - itemCount % spanCount;
            }
        }
        return false;
    }

}
