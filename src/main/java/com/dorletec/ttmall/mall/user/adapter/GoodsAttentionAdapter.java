/*
 * Lists followed goods in a ListView. AttentionAdapter.bind fills the picture, name and price, and
 * this class adds a delete button whose taps go to the OnDeleteClickListener with the row's
 * position. setData replaces the list and redraws.
 */
package com.dorletec.ttmall.mall.user.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dorletec.common.bean.AttentionGoodsItemBean;

import java.util.List;

/** Followed goods: picture, name, price; the row's delete hands its position to the listener. */
public class GoodsAttentionAdapter extends BaseAdapter {

    public interface OnDeleteClickListener {
        void onDeleteClick(View v, int position);
    }

    private final Context context;
    private List<AttentionGoodsItemBean> goods;
    private OnDeleteClickListener listener;

    public GoodsAttentionAdapter(Context context, List<AttentionGoodsItemBean> goods) {
        this.context = context;
        this.goods = goods;
    }

    public void setData(List<AttentionGoodsItemBean> goods) {
        this.goods = goods;
        notifyDataSetChanged();
    }

    public void setOnDeleteClickListener(OnDeleteClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return goods == null ? 0 : goods.size();
    }

    @Override
    public Object getItem(int position) {
        return goods.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        UserRow row = UserRow.of(context, convertView, parent);
        // Reuses AttentionAdapter's binding for the item fields, so a change there changes these
        // rows too; only the action button is set here.
        AttentionAdapter.bind(row, goods.get(position));
        row.show(row.action, "删除");
        row.action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // position is the one this row was last bound with. The click listener is
                    // replaced on each getView, so after setData and a redraw it carries the new
                    // index. The listener field is read at click time, so a listener set later
                    // still receives taps.
                    listener.onDeleteClick(v, position);
                }
            }
        });
        return row.itemView;
    }
}
