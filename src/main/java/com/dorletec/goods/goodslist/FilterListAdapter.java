/*
 * Shows filter options as a list of checked-text rows, one row per FilterListItemBean, with the
 * row text taken from the bean's name. getView inflates a row only when the list hands it no
 * recycled view. It keeps a holder in the row's tag so the child view lookup runs once per
 * inflated row.
 */
package com.dorletec.goods.goodslist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.dorletec.goods.R;
import com.dorletec.goods.goodslist.model.FilterListItemBean;

import java.util.List;

/**
 * 描述： 筛选项列表
 */

public class FilterListAdapter extends BaseAdapter {

    private Context mContext;

    /**
     * Held by reference and read on every call, so later changes to the caller's list show up on
     * the next refresh. A null list makes getCount report zero rows.
     */
    private List<FilterListItemBean> filterList;

    public FilterListAdapter(Context context,List<FilterListItemBean> list){
        this.mContext = context;
        this.filterList = list;
    }

    @Override
    public int getCount() {
        return null == filterList ? 0 : filterList.size();
    }

    @Override
    public Object getItem(int position) {
        return filterList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view;
        // A null convertView means there is no recycled row to reuse. The layout is inflated, its
        // CheckedTextView is found once and the holder is stored as the tag. Otherwise the holder
        // is read back from the recycled view's tag.
        if (convertView == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.layout_filter_list_item,null);
            holder.checkedText = (CheckedTextView) view.findViewById(R.id.tv_filter_list_item);
            view.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
            view = convertView;
        }
        //选项
        holder.checkedText.setText(filterList.get(position).getName());
        return view;
    }

    /**
     * Holds only the row's text view, whose text getView sets on each call; this adapter never
     * changes the checked state.
     */
    private class ViewHolder{
        CheckedTextView checkedText;
    }

}
