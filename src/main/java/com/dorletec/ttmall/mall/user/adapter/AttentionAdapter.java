/*
 * Shows followed goods in a RecyclerView using the shared UserRow holder. bind fills the title,
 * the price with a ¥ sign, the description and the picture. onBindViewHolder labels the row's
 * action "删除" and sets three listeners, each reporting the holder's adapter position at the moment
 * of the tap. All listeners are optional; a tap with no listener set does nothing.
 */
package com.dorletec.ttmall.mall.user.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.dorletec.common.bean.AttentionGoodsItemBean;

import java.util.List;

/**
 * Followed goods in a recycler list: a tap, a long press and the row's delete each hand the
 * row's position to their listener.
 */
public class AttentionAdapter extends RecyclerView.Adapter<UserRow> {

    public interface OnDeleteListener {
        void onDelete(int position);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(View v, int position);
    }

    public interface OnItemClickListener {
        void onItemClick(View v, int pos);
    }

    private final Context context;
    /**
     * Not final because setData replaces it; the caller's list is kept, not copied.
     */
    private List<AttentionGoodsItemBean> goods;
    private OnDeleteListener deleteListener;
    private OnItemLongClickListener longClickListener;
    private OnItemClickListener clickListener;

    public AttentionAdapter(Context context, List<AttentionGoodsItemBean> goods) {
        this.context = context;
        this.goods = goods;
    }

    /**
     * Replaces the list and redraws every row.
     */
    public void setData(List<AttentionGoodsItemBean> goods) {
        this.goods = goods;
        notifyDataSetChanged();
    }

    public void setOnDeleteListener(OnDeleteListener listener) {
        deleteListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        longClickListener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        clickListener = listener;
    }

    @Override
    public UserRow onCreateViewHolder(ViewGroup parent, int viewType) {
        return UserRow.create(context, parent);
    }

    @Override
    public void onBindViewHolder(final UserRow row, int position) {
        // The fields come from a static helper, which needs only a row and a bean.
        bind(row, goods.get(position));
        row.show(row.action, "删除");
        row.action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deleteListener != null) {
                    // getAdapterPosition is read at tap time rather than captured at bind, so the
                    // position stays right after inserts or removals without a rebind; it is
                    // RecyclerView.NO_POSITION (-1) while the row is being removed.
                    deleteListener.onDelete(row.getAdapterPosition());
                }
            }
        });
        row.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onItemClick(v, row.getAdapterPosition());
                }
            }
        });
        row.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (longClickListener != null) {
                    longClickListener.onItemLongClick(v, row.getAdapterPosition());
                }
                // Returns true, consuming the long press, only when a listener exists; otherwise
                // false, so the press is not consumed.
                return longClickListener != null;
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return goods == null ? 0 : goods.size();
    }

    static void bind(UserRow row, AttentionGoodsItemBean bean) {
        row.show(row.title, bean.getGoodsname());
        // A null price passes null rather than the text "¥null"; for example "12.50" becomes
        // "¥12.50".
        row.show(row.detail, bean.getGoodsprice() == null ? null : "¥" + bean.getGoodsprice());
        row.show(row.extra, bean.getGoodsdesc());
        // Visibility is set on both branches, so a recycled row does not keep an earlier picture
        // showing for goods without a url.
        if (bean.getGoodsurl() != null) {
            row.pic.setVisibility(View.VISIBLE);
            row.pic.setImageURI(bean.getGoodsurl());
        } else {
            row.pic.setVisibility(View.GONE);
        }
    }
}
