/*
 * ListView adapter over a list of SelectBankBean that shows each bank's name in a recycled row and
 * hides the divider under the last row. The list is held by reference, so getCount and getView
 * read it as it stands at each call.
 */
package com.dorletec.main.user.commission.withdraw.selectbank;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorletec.main.R;

import java.util.List;

public class SelectBankAdapter extends BaseAdapter {
    private List<SelectBankBean> banks;
    private Context mContext;

    public SelectBankAdapter(Context context, List<SelectBankBean> banks) {
        mContext = context;
        this.banks = banks;
    }

    @Override
    public int getCount() {
        return banks.size();
    }

    @Override
    public Object getItem(int i) {
        return banks.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row position is used as the item id.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        View view;
        // A row is inflated and tagged with a new holder only when the ListView has no view to
        // recycle; a recycled row reuses the holder from its tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.layout_bank_item, parent, false);
            viewHolder.nameView = (TextView) view.findViewById(R.id.tv_bank_name);
            viewHolder.divider = view.findViewById(R.id.bank_divider);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            view = convertView;
        }
        SelectBankBean item = banks.get(position);
        viewHolder.nameView.setText(item.getName());
        // Divider visibility is set in both branches because a recycled row keeps its previous
        // setting; with three banks, only position 2 hides it.
        if (position == banks.size() - 1) {
            viewHolder.divider.setVisibility(View.GONE);
        } else {
            viewHolder.divider.setVisibility(View.VISIBLE);
        }

        return view;
    }

    private class ViewHolder {
        TextView nameView;
        View divider;
    }
}
