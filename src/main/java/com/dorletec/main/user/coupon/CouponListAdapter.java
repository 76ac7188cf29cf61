/*
 * Shows a coupon list in one of two row layouts, chosen for the whole adapter by the status string
 * passed in rather than for each item. onBindViewHolder fills each row from its CouponItemBean and
 * loads the row background through Glide. It forwards detail, delete, click and long-press events
 * to an optional listener as positions. When the adapter is attached, it registers an
 * ItemSlideHelper with itself as the callback, so swiping a row reveals its delete menu. The menu
 * width and hit-testing come from the callback methods below, which use the attached view and so
 * work only after onAttachedToRecyclerView.
 */
package com.dorletec.main.user.coupon;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorletec.common.bean.CouponItemBean;
import com.dorletec.common.utils.GlideUtil;
import com.dorletec.common.utils.TimeUtils;
import com.dorletec.common.widget.swipemenurecyclerview.ItemSlideHelper;
import com.dorletec.common.widget.swipetoload.swipetoloadlist.AutoLoad.AutoLoadRecyclerView;
import com.dorletec.main.R;

import java.util.List;

/**
 * 优惠券列表适配器
 */

public class CouponListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemSlideHelper.Callback {
    /**
     * Used both to inflate rows and as the Glide context.
     */
    private Context mContext;
    /**
     * Set only in onAttachedToRecyclerView; getChildViewHolder and findViewUnder read it, so the
     * adapter must be attached before they are called.
     */
    private AutoLoadRecyclerView recyclerView;

    /**
     * View types returned by getItemViewType. Any status other than "1", "2" or "3" yields the
     * default type 0 instead, which onCreateViewHolder treats like the unusable type.
     */
    private final int usableViewType = 1;
    private final int unusableViewType = 2;

    private List<CouponItemBean> couponList;
    /**
     * Fixed at construction and applied to every row. It picks the view type and, for unusable
     * rows, whether the used stamp ("3") or the other stamp is shown.
     */
    private String couponStatus;
    private OnCouponClickListener clickListener;

    /**
     * The list is kept by reference, not copied, and must not be null because getItemCount calls
     * size on it.
     */
    public CouponListAdapter(Context context, List<CouponItemBean> content, String currentStatus) {
        mContext = context;
        couponList = content;
        couponStatus = currentStatus;
    }

    /**
     * Swaps in a new list and rebinds every visible row through notifyDataSetChanged, which also
     * refreshes the positions captured by the click listeners.
     */
    public void setCouponList(List<CouponItemBean> couponList) {
        this.couponList = couponList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;

        // viewType comes from getItemViewType, so every holder in one adapter is of the same
        // class.
        if (viewType == usableViewType) {
            //可使用
            View view = LayoutInflater.from(mContext).inflate(R.layout.layout_coupon_can_use_list_item, parent, false);
            viewHolder = new UsableCouponHolder(view);
        } else if (viewType == unusableViewType) {
            //不可使用
            View view = LayoutInflater.from(mContext).inflate(R.layout.layout_coupon_can_not_use_list_item, parent, false);
            viewHolder = new UnusableCouponHolder(view);
        } else {
            // Reached for type 0 from the default getItemViewType; it reuses the unusable layout
            // so a holder is always returned.
            View view = LayoutInflater.from(mContext).inflate(R.layout.layout_coupon_can_not_use_list_item, parent, false);
            viewHolder = new UnusableCouponHolder(view);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The holder's class, not the status, selects the binding branch; both branches read the
        // item at the same position.
        if (holder instanceof UsableCouponHolder) {
            UsableCouponHolder usableCouponHolder = (UsableCouponHolder) holder;

            CouponItemBean itemBean = couponList.get(position);

            // Loads the item's background image; the red drawable stands in while the image loads
            // and when the load fails.
            GlideUtil.with(mContext)
                    .load(itemBean.getCbg())
                    .placeholder(R.mipmap.bg_coupon_item_red)
                    .error(R.mipmap.bg_coupon_item_red)
                    .into(usableCouponHolder.backgroundView);
            usableCouponHolder.moneyView.setText(itemBean.getCvalue());
            usableCouponHolder.descView.setText(itemBean.getCnote());
            usableCouponHolder.rangeView.setText(itemBean.getCname());


            // Both time limits are formatted as dotted dates and joined with " - " into one range
            // line.
            String startTime = TimeUtils.formatDotDate(itemBean.getTimelimitstart());
            String endTime = TimeUtils.formatDotDate(itemBean.getTimelimitend());
            String timeStr = startTime + " - " + endTime;
            usableCouponHolder.timeView.setText(timeStr);

            String categoryStr = itemBean.getCoupontype();

            // Each branch sets visibility as well as text because holders are recycled. A row
            // hidden for an unknown type must be shown again when it is rebound with type "0", "1"
            // or "2". Any other value, including null, hides the label.
            if (TextUtils.equals(categoryStr, "0")) {
                //商品券
                usableCouponHolder.categoryView.setVisibility(View.VISIBLE);
                usableCouponHolder.categoryView.setText("商品券");
            } else if (TextUtils.equals(categoryStr, "1")) {
                //门店券
                usableCouponHolder.categoryView.setVisibility(View.VISIBLE);
                usableCouponHolder.categoryView.setText("门店券");
            } else if (TextUtils.equals(categoryStr, "2")) {
                //运费券
                usableCouponHolder.categoryView.setVisibility(View.VISIBLE);
                usableCouponHolder.categoryView.setText("运费券");
            } else {
                usableCouponHolder.categoryView.setVisibility(View.GONE);
            }

            //查看详情
            usableCouponHolder.detailsLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Each listener is set anew on every bind and captures this bind's position,
                    // which is the value reported to the listener.
                    if (clickListener != null) {
                        clickListener.onDetailsClick(position);
                    }
                }
            });

            //删除按钮
            usableCouponHolder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clickListener != null) {
                        clickListener.onDeleteClick(position);
                    }
                }
            });

            //优惠券整体点击
            usableCouponHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clickListener != null) {
                        clickListener.onItemClick(position);
                    }
                }
            });

            //优惠券点击长摁事件
            usableCouponHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if (clickListener != null) {
                        clickListener.onItemLongClick(position);
                    }
                    // Returning true consumes the long press, so the item click listener set above
                    // does not also fire for it.
                    return true;
                }
            });

        } else if (holder instanceof UnusableCouponHolder) {
            // Unusable rows get no whole-row click listener; only details, delete and long press
            // are forwarded.
            UnusableCouponHolder unusableCouponHolder = (UnusableCouponHolder) holder;

            CouponItemBean itemBean = couponList.get(position);

            // Same background load as for usable rows, but with the gray drawable as placeholder
            // and error image.
            GlideUtil.with(mContext)
                    .load(itemBean.getCbg())
                    .placeholder(R.mipmap.bg_coupon_item_gray)
                    .error(R.mipmap.bg_coupon_item_gray)
                    .into(unusableCouponHolder.backgroundView);

            // Only status "3" gets the used stamp; "2" and any other status that reaches this
            // branch get the overtime stamp.
            if (TextUtils.equals(couponStatus, "3")) {
                unusableCouponHolder.stateView.setImageResource(R.mipmap.icon_coupon_list_used);
            } else {
                unusableCouponHolder.stateView.setImageResource(R.mipmap.icon_coupon_list_overtime);
            }

            unusableCouponHolder.moneyView.setText(itemBean.getCvalue());
            unusableCouponHolder.descView.setText(itemBean.getCnote());
            unusableCouponHolder.rangeView.setText(itemBean.getCname());

            String startTime = TimeUtils.formatDotDate(itemBean.getTimelimitstart());
            String endTime = TimeUtils.formatDotDate(itemBean.getTimelimitend());
            String timeStr = startTime + " - " + endTime;
            unusableCouponHolder.timeView.setText(timeStr);

            String categoryStr = itemBean.getCoupontype();

            if (TextUtils.equals(categoryStr, "0")) {
                //商品券
                unusableCouponHolder.categoryView.setVisibility(View.VISIBLE);
                unusableCouponHolder.categoryView.setText("商品券");
            } else if (TextUtils.equals(categoryStr, "1")) {
                //门店券
                unusableCouponHolder.categoryView.setVisibility(View.VISIBLE);
                unusableCouponHolder.categoryView.setText("门店券");
            } else if (TextUtils.equals(categoryStr, "2")) {
                //运费券
                unusableCouponHolder.categoryView.setVisibility(View.VISIBLE);
                unusableCouponHolder.categoryView.setText("运费券");
            } else {
                unusableCouponHolder.categoryView.setVisibility(View.GONE);
            }


            //查看详情
            unusableCouponHolder.detailsLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clickListener != null) {
                        clickListener.onDetailsClick(position);
                    }
                }
            });

            //删除按钮
            unusableCouponHolder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clickListener != null) {
                        clickListener.onDeleteClick(position);
                    }
                }
            });

            //优惠券点击长摁事件
            unusableCouponHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if (clickListener != null) {
                        clickListener.onItemLongClick(position);
                    }
                    return true;
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The result depends only on the adapter's status, never on position. For example, "1"
        // gives 1, "2" or "3" gives 2, and "4" or null falls through to the default 0.
        if (TextUtils.equals(couponStatus, "1")) {
            //未使用
            return usableViewType;
        } else if (TextUtils.equals(couponStatus, "3") || TextUtils.equals(couponStatus, "2")) {
            //已使用
            //已过期
            return unusableViewType;
        } else {
            return super.getItemViewType(position);
        }
    }

    @Override
    public int getItemCount() {
        return couponList.size();
    }

    /**
     * Tells the slide helper how far a row can slide. For a LinearLayout row with exactly two
     * children, the second child is taken as the menu and its declared layout width is returned;
     * any other row shape returns 0. The value is a pixel width only when the layout gives that
     * child a fixed width, since MATCH_PARENT or WRAP_CONTENT would come back as -1 or -2.
     */
    @Override
    public int getMenuWidth(RecyclerView.ViewHolder viewHolder) {
        if (viewHolder.itemView instanceof LinearLayout) {
            ViewGroup itemView = (ViewGroup) viewHolder.itemView;
            if (itemView.getChildCount() == 2) {
                return itemView.getChildAt(1).getLayoutParams().width;
            }
        }
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder getChildViewHolder(View childView) {
        return recyclerView.getChildViewHolder(childView);
    }

    @Override
    public View findViewUnder(float x, float y) {
        return recyclerView.findChildViewUnder(x, y);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The cast requires the hosting list to be an AutoLoadRecyclerView; any other RecyclerView
        // throws ClassCastException here.
        this.recyclerView = (AutoLoadRecyclerView) recyclerView;

        // The helper receives this adapter as its Callback, which is how it reaches getMenuWidth,
        // getChildViewHolder and findViewUnder.
        recyclerView.addOnItemTouchListener(new ItemSlideHelper(this.recyclerView, this.recyclerView.getContext(), this));
    }

    /**
     * Caches the views of the usable layout. The category label and slide-delete view use the same
     * ids as in the unusable layout, while the other views have their own ids.
     */
    private class UsableCouponHolder extends RecyclerView.ViewHolder {
        ImageView backgroundView;
        TextView moneyView;
        TextView descView;
        TextView timeView;
        TextView rangeView;
        TextView categoryView;
        FrameLayout detailsLayout;
        TextView deleteView;

        public UsableCouponHolder(View itemView) {
            super(itemView);

            backgroundView = itemView.findViewById(R.id.iv_useable_coupon_bg);
            moneyView = itemView.findViewById(R.id.tv_useable_coupon_money);
            descView = itemView.findViewById(R.id.tv_useable_coupon_des);
            categoryView = itemView.findViewById(R.id.tv_coupon_category);
            rangeView = itemView.findViewById(R.id.tv_useable_coupon_range);
            timeView = itemView.findViewById(R.id.tv_useable_coupon_time);
            detailsLayout = itemView.findViewById(R.id.fl_unused_details);
            deleteView = itemView.findViewById(R.id.tv_slide_delete);
        }
    }

    /**
     * Same role for the unusable layout, plus the stamp image that is set from the adapter's
     * status.
     */
    private class UnusableCouponHolder extends RecyclerView.ViewHolder {
        ImageView backgroundView;
        ImageView stateView;
        TextView moneyView;
        TextView descView;
        TextView timeView;
        TextView rangeView;
        TextView categoryView;
        FrameLayout detailsLayout;
        TextView deleteView;

        public UnusableCouponHolder(View itemView) {
            super(itemView);

            backgroundView = itemView.findViewById(R.id.iv_unuseable_coupon_bg);
            moneyView = itemView.findViewById(R.id.tv_unuseable_coupon_money);
            descView = itemView.findViewById(R.id.tv_unuseable_coupon_des);
            categoryView = itemView.findViewById(R.id.tv_coupon_category);
            rangeView = itemView.findViewById(R.id.tv_unuseable_coupon_range);
            timeView = itemView.findViewById(R.id.tv_unuseable_coupon_time);
            detailsLayout = itemView.findViewById(R.id.fl_coupon_details);
            deleteView = itemView.findViewById(R.id.tv_slide_delete);
            stateView = itemView.findViewById(R.id.iv_coupon_state);
        }
    }

    /**
     * Positions are the ones captured at bind time; an unusable row never calls onItemClick.
     */
    public interface OnCouponClickListener {
        void onItemClick(int position);

        void onDetailsClick(int position);

        void onDeleteClick(int position);

        void onItemLongClick(int position);
    }

    /**
     * May be left unset or set to null; each forwarding listener checks for null and then ignores
     * the event.
     */
    public void setClickListener(OnCouponClickListener clickListener) {
        this.clickListener = clickListener;
    }

}
