/*
 * Binds group-buy notices to list rows, each showing a notice's title in one text view and its
 * design text in the other.
 */
package com.dorletec.goods.gbdetails.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorletec.common.bean.NvsBean;
import com.dorletec.goods.R;

import java.util.List;

public class NoticeAdapter extends BaseAdapter {
    private Context mContext;
    private List<NvsBean> notices;

    public NoticeAdapter(Context context, List<NvsBean> notices) {
        mContext = context;
        this.notices = notices;
    }

    @Override
    public int getCount() {
        return notices.size();
    }

    @Override
    public Object getItem(int i) {
        return notices.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        NoticeViewHolder holder;
        // A new row is inflated only when no recycled view is offered; otherwise the holder kept
        // in its tag gives the two text views without another lookup.
        if (null == view) {
            holder = new NoticeViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.layout_gb_details_notice_item, null);
            holder.leaderText = (TextView) view.findViewById(R.id.tv_gb_leader);
            holder.descText = (TextView) view.findViewById(R.id.tv_gb_desc);
            view.setTag(holder);
        } else {
            holder = (NoticeViewHolder) view.getTag();
        }
        // Both texts are set on every bind, so a recycled row never keeps the previous notice's
        // content.
        holder.leaderText.setText(notices.get(i).getTitle());
        holder.descText.setText(notices.get(i).getDesign());

        return view;
    }

    private class NoticeViewHolder {
        TextView leaderText;
        TextView descText;
    }
}
