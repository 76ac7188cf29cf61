/*
 * Shows a list of CartMJZBean options in a PopupWindow that is one third of the screen height and
 * full width, with a close icon. The caller's item-click listener is attached to the list as
 * given, so acting on a choice is the caller's job. This class only renders each option's label
 * and its selected or unselected icon. The host window is dimmed to 0.7 alpha when the popup is
 * constructed and restored to full opacity when dismiss runs.
 */
package com.dorletec.main.shopping;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorletec.common.bean.CartMJZBean;
import com.dorletec.common.utils.DisplayUtils;
import com.dorletec.main.R;

import java.util.List;

public class CouponPopup extends PopupWindow implements View.OnClickListener {

    private Context mContext;
    /**
     * Held by reference and read by the adapter on every getCount and getView call.
     */
    private List<CartMJZBean> data;

    public CouponPopup(Context context, List<CartMJZBean> datas, AdapterView.OnItemClickListener itemClickListener) {
        mContext = context;
        data = datas;
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_yh_modify, null);
        setContentView(view);
        setHeight(DisplayUtils.getScreenHeight(mContext) / 3);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Focusable, a background drawable and outside touch together let a touch outside the
        // popup or the back key close it.
        setFocusable(true);
        setAnimationStyle(R.style.popWindow_animation);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        // Dimming happens here, at construction rather than when the popup is shown, and only when
        // the context is an Activity.
        setBackgroundAlpha(0.7f);
        ImageView ivClose = (ImageView) view.findViewById(R.id.iv_yh_pop_dismiss);
        ListView listView = (ListView) view.findViewById(R.id.lv_yh_list);
        listView.setAdapter(new ItemAdapter());
        ivClose.setOnClickListener(this);
        listView.setOnItemClickListener(itemClickListener);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_yh_pop_dismiss) {
            dismiss();
        }
    }

    /**
     * Writes the alpha into the Activity window's attributes; any other kind of context is left
     * unchanged.
     */
    private void setBackgroundAlpha(float alpha) {
        if (mContext instanceof Activity) {
            WindowManager.LayoutParams params = ((Activity) mContext).getWindow().getAttributes();
            params.alpha = alpha;
            ((Activity) mContext).getWindow().setAttributes(params);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Restores full opacity after the base dismiss, undoing the dimming applied in the
        // constructor.
        setBackgroundAlpha(1.0f);
    }

    private class ItemAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions double as item ids; the caller's listener receives the position and
            // indexes its own copy of the same list with it.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Each row is inflated once and its views are cached in a ViewHolder tag, which
            // recycled rows reuse.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_yh_modify_item, null);
                holder.selectIcon = (ImageView) convertView.findViewById(R.id.iv_yh_item_select);
                holder.contentText = (TextView) convertView.findViewById(R.id.tv_yh_item_content);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            CartMJZBean bean = data.get(position);
            // Both icon states are set explicitly, so a recycled row never keeps the previous
            // option's icon.
            if (bean.isSelect()) {
                holder.selectIcon.setImageResource(R.mipmap.icon_selected);
            } else {
                holder.selectIcon.setImageResource(R.mipmap.icon_unselect);
            }

            holder.contentText.setText(bean.getLabel());

            return convertView;
        }

        private class ViewHolder {
            ImageView selectIcon;
            TextView contentText;
        }
    }
}
