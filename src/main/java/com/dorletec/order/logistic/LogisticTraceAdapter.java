/*
 * Binds trace records to a vertical timeline; each row has a dot, a connecting line, a description
 * and a formatted time. The first row is highlighted with a larger dot and darker text, later rows
 * get a small dot, and the last row hides its bottom divider. ViewHolder captures the dot's top
 * margin from the inflated layout, so a recycled holder that once showed the first row can be
 * reset.
 */
package com.dorletec.order.logistic;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorletec.common.bean.LogisticTraceBean;
import com.dorletec.common.utils.DisplayUtils;
import com.dorletec.common.utils.TimeUtils;
import com.dorletec.order.R;

import java.util.List;

public class LogisticTraceAdapter extends RecyclerView.Adapter {

    private Context mContext;
    /**
     * Used by reference as the caller gave it. getItemCount calls size on it, so it must not be
     * null.
     */
    private List<LogisticTraceBean.WljlBean> data;

    public LogisticTraceAdapter(Context context, List<LogisticTraceBean.WljlBean> goodsDetailsBeanList) {
        mContext = context;
        data = goodsDetailsBeanList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @NonNull
    public ViewHolder createItemViewHolder(@NonNull ViewGroup parent, int i) {
        // Inflated with attachToRoot false, so the RecyclerView attaches the row itself while the
        // layout params still come from the parent.
        View itemRoot = LayoutInflater.from(mContext).inflate(R.layout.layout_logistic_trace_list_item, parent, false);
        return new ViewHolder(itemRoot);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createItemViewHolder only creates this adapter's ViewHolder.
        bindItem((ViewHolder) holder, position);
    }

    public void bindItem(@NonNull ViewHolder itemVH, int position) {
        LogisticTraceBean.WljlBean bean = data.get(position);

        // Holders are reused across positions, so both branches set every styled property: colour,
        // dot size, margin, icon and line visibility. Leaving one out would carry the first row's
        // look into other rows.
        if(position == 0){
            itemVH.descText.setTextColor(mContext.getResources().getColor(R.color.color_light_black));
            //设置圆点大小
            LinearLayout.LayoutParams lps = (LinearLayout.LayoutParams) itemVH.timeShaftImage.getLayoutParams();
            // dip2px turns the 15 dp size and the 3 dp margin into pixels for the device's
            // density.
            lps.width = DisplayUtils.dip2px(mContext,15.0f);
            lps.height = DisplayUtils.dip2px(mContext,15.0f);
            lps.topMargin =DisplayUtils.dip2px(mContext,3.0f);
            itemVH.timeShaftImage.setLayoutParams(lps);
            itemVH.timeShaftImage.setImageResource(R.mipmap.icon_time_shaft1);
            // With a single record there is nothing below the dot to connect to. INVISIBLE hides
            // the line but keeps its space in the row.
            if(data.size()==1){
                itemVH.shaftLine.setVisibility(View.INVISIBLE);
            }else {
                itemVH.shaftLine.setVisibility(View.VISIBLE);
            }
        }else {
            itemVH.descText.setTextColor(mContext.getResources().getColor(R.color.color_light_gray));
            LinearLayout.LayoutParams lps = (LinearLayout.LayoutParams) itemVH.timeShaftImage.getLayoutParams();
            lps.width = DisplayUtils.dip2px(mContext,7.0f);
            lps.height = DisplayUtils.dip2px(mContext,7.0f);
            // Restores the margin captured at inflation, which undoes the 3 dp set when this
            // holder last showed row 0.
            lps.topMargin = itemVH.defaultTopMargin;
            itemVH.timeShaftImage.setLayoutParams(lps);
            itemVH.timeShaftImage.setImageResource(R.mipmap.icon_time_shaft2);
            itemVH.shaftLine.setVisibility(View.VISIBLE);
        }
        // Example with three records: row 0 gets the large dot, rows 1 and 2 get the small one,
        // and only row 2 hides lineBottom.
        if(position == data.size()-1){
            itemVH.lineBottom.setVisibility(View.GONE);
        }else {
            itemVH.lineBottom.setVisibility(View.VISIBLE);
        }

        itemVH.descText.setText(bean.getDesc());
        // The record's time value goes to TimeUtils unchanged for display formatting.
        itemVH.timeText.setText(TimeUtils.formatCompactDateTime(bean.getTime()));

    }


    @Override
    public int getItemCount() {
        return data.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        ImageView timeShaftImage;
        TextView descText;
        TextView timeText;
        View lineBottom;
        View shaftLine;
        int defaultTopMargin;
        public ViewHolder(View itemView) {
            super(itemView);
             timeShaftImage = (ImageView) itemView.findViewById(R.id.time_shaft_image);
             descText = (TextView) itemView.findViewById(R.id.textview_logistics_trace_item_desc);
            timeText = (TextView) itemView.findViewById(R.id.textview_logistics_trace_item_time);
            lineBottom = itemView.findViewById(R.id.line_logistics_trace_item_time);
            shaftLine = itemView.findViewById(R.id.time_shaft_line);
            // Read once per holder, before bindItem changes the margin, so it keeps the layout's
            // own value.
            defaultTopMargin = ((ViewGroup.MarginLayoutParams) timeShaftImage.getLayoutParams()).topMargin;
        }
    }
}
