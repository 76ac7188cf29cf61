/*
 * Binds coupon beans into UserRow holders for a RecyclerView and forwards taps to one
 * OnCouponItemListener. The use button, the delete button and the row itself each report the
 * holder's adapter position at the moment of the click. The mode given at construction fixes, for
 * the adapter's whole life, whether rows get a use label. setData replaces the list and redraws
 * all rows.
 */
package com.dorletec.ttmall.mall.user.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.dorletec.ttmall.mall.user.bean.CouponBean;

import java.util.List;

/**
 * The user's coupons in the earlier coupon tabs: name, value, range and validity; a row opens its
 * details, an unused one (mode "1") has a use button, and each a delete button. The modes are "1"
 * unused, "2" used and "3" expired.
 */
public class CouponAdapter extends RecyclerView.Adapter<UserRow> {

    public interface OnCouponItemListener {
        void onUseClick(View view, int position);

        void onDetailClick(View view, int position);

        void onDeleteClick(View view, int position);
    }

    /** The swipe menu's delete: {@link #onDelete} deletes at once, {@link #onBindDelete} as the menu opens. */
    public interface OnCouponDeleteListener {
        void onDelete(View view, int position);

        void onBindDelete(View view, int position);
    }

    private final Context context;
    private final String mode;
    /**
     * Not final, so setData can swap it; getItemCount treats null as an empty list.
     */
    private List<CouponBean> coupons;
    private OnCouponItemListener itemListener;
    private OnCouponDeleteListener deleteListener;

    public CouponAdapter(Context context, List<CouponBean> coupons, String mode) {
        this.context = context;
        this.coupons = coupons;
        this.mode = mode;
    }

    public void setData(List<CouponBean> coupons) {
        this.coupons = coupons;
        notifyDataSetChanged();
    }

    public void setOnCouponItemListener(OnCouponItemListener listener) {
        itemListener = listener;
    }

    public void setOnCouponDeleteListener(OnCouponDeleteListener listener) {
        deleteListener = listener;
    }

    @Override
    public UserRow onCreateViewHolder(ViewGroup parent, int viewType) {
        // onBindViewHolder sets the picture, every text slot and all three click listeners on each
        // bind, so a reused holder shows only the new coupon.
        return UserRow.create(context, parent);
    }

    @Override
    public void onBindViewHolder(final UserRow row, int position) {
        CouponBean coupon = coupons.get(position);
        // Coupons have no picture, so the slot is hidden on every bind.
        row.pic.setVisibility(View.GONE);
        row.show(row.title, coupon.getCname());
        // Example: value "20" with range "orders over 100" gives "¥20  orders over 100"; a null or
        // empty range leaves just "¥20".
        row.show(row.detail, TextUtils.isEmpty(coupon.getRange()) ? "¥" + coupon.getCvalue()
                : "¥" + coupon.getCvalue() + "  " + coupon.getRange());
        row.show(row.extra, coupon.getTimelimitstart() + " - " + coupon.getTimelimitend());
        // TextUtils.equals accepts a null mode without failing; only "1" labels the use button.
        row.show(row.action, TextUtils.equals(mode, "1") ? "立即使用" : null);
        row.show(row.action2, "删除");
        row.action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemListener != null) {
                    // getAdapterPosition is read at click time, not at bind time, so it follows
                    // inserts and removals made since the bind. It can be RecyclerView.NO_POSITION
                    // (-1) while the row is being removed.
                    itemListener.onUseClick(v, row.getAdapterPosition());
                }
            }
        });
        row.action2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemListener != null) {
                    itemListener.onDeleteClick(v, row.getAdapterPosition());
                }
            }
        });
        row.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemListener != null) {
                    itemListener.onDetailClick(v, row.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return coupons == null ? 0 : coupons.size();
    }
}
