/*
 * Lays children out left to right and wraps to a new row when the next child, margins included,
 * would pass the available width. onMeasure sizes the layout from these rows, onLayout rebuilds
 * the rows from the final width and positions each child, and a child click reports that child's
 * index through OnItemClickListener. Children need MarginLayoutParams, which the
 * generateLayoutParams overrides supply.
 */
package com.dorletec.common.widget.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class FlowLayout extends ViewGroup implements View.OnClickListener {

    /**
     * Rows of children and the height of each row, rebuilt by every onLayout pass.
     */
    private List<List<View>> rows = new ArrayList<List<View>>();
    private List<Integer> lineHeights = new ArrayList<Integer>();


    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        // Children added without params fill the parent in both directions.
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, // 默认需要占满全屏，所以设置为最大值
                LayoutParams.MATCH_PARENT);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec); // FlowLayout中用户设置的宽和高
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        //如果是wrap_content设置为我们计算的值
        // 否则：直接设置为用户设置的值
        int measureWidth = 0;
        int measureHeight = 0;

        Log.e("FlowLayout", width + "," + height);

        int cWidth = 0;
        int cHeight = 0;
        int cCount = getChildCount();
        int cMarginLeft, cMarginRight, cMarginTop, cMarginBottom;
        int lineWidth = 0;
        int lineHeight = 0;

        // Row breaking example with width 100 and no margins: children of widths 40, 40, 40 give
        // rows of 80 and 40, so measureWidth is 80 and measureHeight is the sum of the two row
        // heights.
        for (int i = 0; i < cCount; i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            MarginLayoutParams cParams = (MarginLayoutParams) child.getLayoutParams();

            cWidth = child.getMeasuredWidth();
            cHeight = child.getMeasuredHeight();

            cMarginLeft = cParams.leftMargin;
            cMarginRight = cParams.rightMargin;
            cMarginTop = cParams.topMargin;
            cMarginBottom = cParams.bottomMargin;

            // 如果加入当前child，则超出最大宽度，则的到目前最大宽度给width，类加height 然后开启新行
            if (lineWidth + cWidth + cMarginLeft + cMarginRight > width) {
                // Closes the current row; on the first child lineHeight is still 0, so no empty
                // row adds height. A single child wider than the layout counts at its full width.
                measureWidth = Math.max(measureWidth, Math.max(lineWidth, cWidth + cMarginLeft
                        + cMarginRight));
                measureHeight += lineHeight;
                lineWidth = cWidth + cMarginLeft + cMarginRight;
                lineHeight = cHeight + cMarginTop + cMarginBottom;
            } else {
                // 否则累加值lineWidth,lineHeight取最大高度
                lineWidth += cWidth + cMarginLeft + cMarginRight;
                lineHeight = Math.max(lineHeight, cHeight + cMarginTop + cMarginBottom);
            }

            // 如果是最后一个，则将当前记录的最大宽度和当前lineWidth做比较
            if (i == cCount - 1) {
                // The last row is never closed by the break branch, so it is added here; with no
                // children both sizes stay 0.
                measureWidth = Math.max(measureWidth, lineWidth);
                measureHeight += lineHeight;
            }

            // The tag holds the child's index for onClick and is refreshed on every measure, so it
            // follows children being added or removed.
            child.setTag(i);
            child.setOnClickListener(this);
        }
        // The computed size is used only when the parent does not fix it; EXACTLY keeps the spec
        // size.
        width = widthMode == MeasureSpec.EXACTLY ? width : measureWidth;
        height = heightMode == MeasureSpec.EXACTLY ? height : measureHeight;
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        rows.clear();
        lineHeights.clear();

        int width = getWidth();

        int lineWidht = 0;
        int lineHeight = 0;

        List<View> items = new ArrayList<View>();

        int cCount = getChildCount();
        for (int i = 0; i < cCount; i++) {

            View child = getChildAt(i);
            MarginLayoutParams cParams = (MarginLayoutParams) child
                    .getLayoutParams();

            int cWidth = child.getMeasuredWidth();
            int cHeight = child.getMeasuredHeight();

            // 如果已经需要换行
            if (cWidth + cParams.leftMargin + cParams.rightMargin + lineWidht > width) {
                // 记录这一行所有的View以及最大高度
                lineHeights.add(lineHeight);
                // 记录当前行的Views
                rows.add(items);

                // 重置我们的行宽和行高
                lineWidht = 0;
                // On the first child the stored row is empty with height 0, which places nothing
                // and adds no offset; a child wider than the layout still gets a row to itself.
                lineHeight = 0;
                // 重置记录当前行的Views
                items = new ArrayList<View>();
            }
            lineWidht += cWidth + cParams.leftMargin + cParams.rightMargin;
            lineHeight = Math.max(lineHeight,
                    cHeight + cParams.topMargin + cParams.bottomMargin);
            items.add(child);
        }
        // 记录最后一行
        lineHeights.add(lineHeight);
        rows.add(items);

        int left = 0;
        int top = 0;
        // 得到总的行数
        int lineNums = rows.size();
        for (int i = 0; i < lineNums; i++) {
            items = rows.get(i);
            lineHeight = lineHeights.get(i);

            for (int j = 0; j < items.size(); j++) {
                View child = items.get(j);
                // GONE children still count toward row breaking above but are not placed and do
                // not move left.
                if (child.getVisibility() == View.GONE) {
                    continue;
                }
                MarginLayoutParams cParams = (MarginLayoutParams) child
                        .getLayoutParams();

                // Each child starts after its left margin; left then advances past its width and
                // both margins, and top advances by the row's full height once the row is done.
                int cl = left + cParams.leftMargin;
                int ct = top + cParams.topMargin;
                int cr = cl + child.getMeasuredWidth();
                int cb = ct + child.getMeasuredHeight();
                child.layout(cl, ct, cr, cb);

                left += child.getMeasuredWidth() + cParams.rightMargin + cParams.leftMargin;
            }
            left = 0;
            top += lineHeight;
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view,int position);
    }

    private FlowLayout.OnItemClickListener itemClickListener;

    @Override
    public void onClick(View v) {
        if (null!=itemClickListener){
            // The tag set in onMeasure gives the child's index, e.g. 2 for the third child.
            itemClickListener.onItemClick(v, (int)v.getTag());
        }
    }

    public void setIOnItemClickListener(FlowLayout.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
