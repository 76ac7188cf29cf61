/*
 * Shows return-progress steps, each a label and a time string, as rows of
 * layout_return_progress_item. The data can be swapped through setProgressList, which also
 * triggers a redraw, and a null list shows zero rows. Rows are recycled with a holder kept in the
 * view tag.
 */
package com.dorletec.order.orderdetails;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorletec.common.utils.EmptyCheck;
import com.dorletec.common.utils.TimeUtils;
import com.dorletec.order.R;
import com.dorletec.order.orderdetails.model.ReturnProgressBean;

import java.util.List;

public class ReturnProgressAdapter extends BaseAdapter {

    private List<ReturnProgressBean.ReturnProgressItemBean> progressList;
    private Context context;

    public ReturnProgressAdapter(Context context, List<ReturnProgressBean.ReturnProgressItemBean> progressList) {
        this.context = context;
        this.progressList = progressList;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getView and getItem are not asked for any position.
        return progressList == null ? 0 : progressList.size();
    }

    @Override
    public Object getItem(int position) {
        return progressList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ReturnProgressViewHolder viewHolder;
        // Inflate the row and cache its views only for a new row; a recycled row returns its
        // holder from the tag.
        if (convertView == null) {
            viewHolder = new ReturnProgressViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_return_progress_item, null);
            viewHolder.titleView = (TextView) convertView.findViewById(R.id.tv_progress_title);
            viewHolder.timeView = (TextView) convertView.findViewById(R.id.tv_progress_time);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ReturnProgressViewHolder) convertView.getTag();
        }

        // A null label is shown as an empty string.
        viewHolder.titleView.setText(progressList.get(position).getLabel() == null ? "" : progressList.get(position).getLabel());
        // When EmptyCheck.isEmpty accepts the time, "" is set explicitly, so a recycled row drops
        // the time of its previous entry. Otherwise the raw string is formatted by
        // TimeUtils.formatDateTimeFromString.
        if (!EmptyCheck.isEmpty(progressList.get(position).getTime())) {
            viewHolder.timeView.setText(TimeUtils.formatDateTimeFromString(progressList.get(position).getTime()));
        } else {
            viewHolder.timeView.setText("");
        }
        return convertView;
    }

    public void setProgressList(List<ReturnProgressBean.ReturnProgressItemBean> progressList) {
        // The new list replaces the old reference as is; notifyDataSetChanged makes the widget
        // call getCount and getView again.
        this.progressList = progressList;
        notifyDataSetChanged();
    }

    private class ReturnProgressViewHolder {
        TextView titleView;
        TextView timeView;
    }
}
