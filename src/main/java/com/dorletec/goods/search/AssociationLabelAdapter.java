/*
 * Feeds a list of association labels to a list widget, one row per label, with a text view and a
 * divider that is hidden on the final row. The labels are given at construction and can be swapped
 * through setLabels, which triggers a redraw. Rows are recycled through a holder stored in the
 * row's tag, so the view lookups by id happen once per inflated row.
 */
package com.dorletec.goods.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorletec.goods.R;
import com.dorletec.goods.search.model.AssociationLabelBean;

import java.util.List;

public class AssociationLabelAdapter extends BaseAdapter {

    private List<AssociationLabelBean> mLabels;
    private Context mContext;

    public AssociationLabelAdapter(Context context, List<AssociationLabelBean> labels) {
        this.mContext = context;
        this.mLabels = labels;
    }

    public void setLabels(List<AssociationLabelBean> labels) {
        this.mLabels = labels;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so the adapter can be built before any labels arrive.
        return mLabels == null ? 0 : mLabels.size();
    }

    @Override
    public Object getItem(int position) {
        return mLabels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder = null;
        if (convertView == null) {
            mViewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_association_list_item, null);
            mViewHolder.labelView = (TextView) convertView.findViewById(R.id.tv_simple_item);
            mViewHolder.dividerView = convertView.findViewById(R.id.list_divider);
            convertView.setTag(mViewHolder);
        } else {
            // A recycled row already carries its holder from when it was inflated, so no new
            // lookups are needed here.
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        // Text and divider visibility are set on every call because a recycled row still shows the
        // values of its previous position.
        mViewHolder.labelView.setText(mLabels.get(position).getLabel());
        // The last item has no divider below it
        if (position == mLabels.size() - 1) {
            mViewHolder.dividerView.setVisibility(View.GONE);
        } else {
            mViewHolder.dividerView.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    private class ViewHolder {
        TextView labelView;
        View dividerView;
    }
}
