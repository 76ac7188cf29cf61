/*
 * Shows one list of filter entries as multiple-choice rows: the constructor picks the list once,
 * and getView puts each entry's name into a platform check row.
 */
package com.dorletec.ttmall.mall.category.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.dorletec.goods.goodslist.model.FilterListItemBean;

import java.util.List;

/**
 * The checkable rows of a filter list: the brand list when given, else the country list.
 */
public class FilterAdapter extends BaseAdapter {
    private final Context context;
    private final List<FilterListItemBean> items;

    public FilterAdapter(Context context, List<FilterListItemBean> brandItems, List<FilterListItemBean> countryItems) {
        this.context = context;
        // A non-null brand list wins even when it is empty; the country list is used only when
        // brands are null, so the two are never merged.
        this.items = brandItems != null ? brandItems : countryItems;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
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
        if (convertView == null) {
            // The platform row's root is a CheckedTextView, so the cast below holds; only its text
            // is set here.
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_multiple_choice, parent, false);
        }
        ((CheckedTextView) convertView).setText(items.get(position).getName());
        return convertView;
    }
}
