/*
 * Shows the title of each FlowableBean as one list row. Rows are inflated once, and a holder
 * stored in the row's tag caches the title view for later reuse.
 */
package com.dorletec.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorletec.common.R;
import com.dorletec.common.bean.FlowableBean;

import java.util.List;

public class NoticeAdapter extends BaseAdapter {

    private Context mContext;
    private List<FlowableBean> notices;

    public NoticeAdapter(Context context, List<FlowableBean> list) {
        this.mContext = context;
        this.notices = list;
    }
    @Override
    public int getCount() {
        // The list must be non-null, because it is dereferenced directly here and in getView.
        return notices.size();
    }

    @Override
    public Object getItem(int position) {
        return notices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NoticeViewHolder holder = null;
        // The first display inflates a row; a recycled row returns its cached holder through
        // getTag.
        if (convertView == null) {
            holder = new NoticeViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_gb_notice_item, null);
            holder.titleView = convertView.findViewById(R.id.tv_notice_title);
            convertView.setTag(holder);
        } else {
            holder = (NoticeViewHolder) convertView.getTag();
        }
        // The title is set on every bind, so a recycled row never shows a stale title.
        holder.titleView.setText(notices.get(position).getTitle());
        return convertView;
    }

    private class NoticeViewHolder {
        private TextView titleView;
    }
}
