/*
 * Feeds a list of provinces, cities or districts to the area ListView and shows each item's name.
 * One adapter type serves all three levels. The popup swaps in a new instance for each level and
 * reads the tapped item back through getItem.
 */
package com.dorletec.common.widget.popwindow.addrpop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorletec.common.R;
import com.dorletec.common.widget.popwindow.addrpop.model.CityBean;
import com.dorletec.common.widget.popwindow.addrpop.model.DistrictBean;
import com.dorletec.common.widget.popwindow.addrpop.model.ProvinceBean;

import java.util.List;

public class AreaAdapter<T> extends BaseAdapter {

    private Context mContext;
    private List<T> items;

    public AreaAdapter(Context context, List<T> lists) {
        mContext = context;
        items = lists;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView shows no rows.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the bean itself, which the popup's click handler tests by type to find the
        // level.
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        View areaView = convertView;
        AreaViewHolder areaViewHolder;
        // Rows are recycled through a holder kept in the view tag, and a row is inflated only when
        // none is offered for reuse.
        if (areaView == null) {
            areaViewHolder = new AreaViewHolder();
            areaView = LayoutInflater.from(mContext).inflate(R.layout.layout_area_list_item, null);
            areaViewHolder.nameLabel = (TextView) areaView.findViewById(R.id.tv_area_label);
            areaView.setTag(areaViewHolder);
        } else {
            areaViewHolder = (AreaViewHolder) areaView.getTag();
        }
        Object object = items.get(position);
        if (object instanceof ProvinceBean) {
            ProvinceBean provinceBean = (ProvinceBean) object;
            areaViewHolder.nameLabel.setText(provinceBean.getName());
        } else if (object instanceof CityBean) {
            CityBean cityBean = (CityBean) object;
            areaViewHolder.nameLabel.setText(cityBean.getName());
        } else {
            DistrictBean districtBean = (DistrictBean) object;
            areaViewHolder.nameLabel.setText(districtBean.getName());
        }
        return areaView;
    }

    private class AreaViewHolder {
        TextView nameLabel;
    }

}
