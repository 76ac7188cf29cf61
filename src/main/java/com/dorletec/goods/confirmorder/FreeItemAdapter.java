/*
 * Shows rows of a title and an amount taken from NvsBean items, recycling rows through a holder
 * kept in each view's tag.
 */
package com.dorletec.goods.confirmorder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorletec.common.bean.NvsBean;
import com.dorletec.common.utils.EmptyCheck;
import com.dorletec.goods.R;

import java.text.DecimalFormat;
import java.util.List;

public class FreeItemAdapter extends BaseAdapter {

    private List<NvsBean> items;
    private Context mContext;
    private DecimalFormat priceFormat = new DecimalFormat("0.00");

    public FreeItemAdapter(Context context,List<NvsBean> items) {
        mContext = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FreeItemHolder holder;
        if (null == convertView) {
            holder = new FreeItemHolder();
            // Inflated with a null root, so the root element's layout parameters are not applied.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_gb_free_item,null);
            holder.titleView=(TextView) convertView.findViewById(R.id.tv_free_title);
            holder.moneyView=(TextView) convertView.findViewById(R.id.tv_free_money);

            convertView.setTag(holder);
        }else{
            holder= (FreeItemHolder) convertView.getTag();
        }

        holder.titleView.setText(items.get(position).getTitle());
        // A non-empty amount is shown exactly as given, with no prefix or formatting. An empty
        // one, or any exception while setting it, shows a minus sign, the rmb string and 0.00.
        String money = items.get(position).getMoney();
        try {
            if (!EmptyCheck.isEmpty(money)) {
                holder.moneyView.setText(money);
            }else{
                holder.moneyView.setText("-" + mContext.getString(R.string.rmb) + "0.00");
            }
        }catch (Exception e){
            holder.moneyView.setText("-" + mContext.getString(R.string.rmb) + "0.00");
        }
        return convertView;
    }

    private class FreeItemHolder{
        TextView titleView,moneyView;
    }
}
