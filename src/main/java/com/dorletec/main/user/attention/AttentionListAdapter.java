/*
 * Binds followed-goods items to one-column rows and reports row, arrival-notice and delete taps to
 * an OnItemActionListener by position. It also serves as the ItemSlideHelper callback: on attach
 * it adds a slide helper to the host list, and the helper asks it for a row's menu width and for
 * the view and holder under a touch point. Most row elements are driven by string fields of the
 * item, where an empty value or "0" selects a fallback such as the sold-out overlay, a hidden
 * buyer count or a default rating. The list is held by reference and swapped only through
 * setGoods.
 */
package com.dorletec.main.user.attention;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorletec.common.bean.AttentionGoodsItemBean;
import com.dorletec.common.global.AppCache;
import com.dorletec.common.utils.CommonUtils;
import com.dorletec.common.utils.EmptyCheck;
import com.dorletec.common.utils.GlideUtil;
import com.dorletec.common.widget.swipemenurecyclerview.ItemSlideHelper;
import com.dorletec.common.widget.swipetoload.swipetoloadlist.AutoLoad.AutoLoadRecyclerView;
import com.dorletec.main.R;

import java.util.List;

public class AttentionListAdapter extends RecyclerView.Adapter<AttentionListAdapter.ItemViewHolder> implements ItemSlideHelper.Callback {
    /**
     * Set in onAttachedToRecyclerView; getChildViewHolder and findViewUnder read it, so the
     * adapter must be attached before the slide helper calls them.
     */
    private AutoLoadRecyclerView recyclerView;
    /**
     * Non-null only between attach and detach.
     */
    private ItemSlideHelper itemSlideHelper;
    private Context mContext;
    private List<AttentionGoodsItemBean> goodsList;
    /**
     * May be null; each click handler checks it before calling.
     */
    private OnItemActionListener listener;

    public AttentionListAdapter(Context context, List<AttentionGoodsItemBean> goodsList) {
        mContext = context;
        this.goodsList = goodsList;
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Set once per created row; it reads the position from the view's tag, which every bind
        // rewrites.
        View view = LayoutInflater.from(mContext)
                .inflate(R.layout.layout_goods_list_item_one_column, parent, false);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick((Integer) v.getTag());
                }
            }
        });
        return new ItemViewHolder(view);
    }

    /**
     * Each conditional element gets its visibility set in both branches, since a recycled holder
     * keeps whatever the item it showed before left there.
     */
    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder,
                                 final int position) {
        AttentionGoodsItemBean goodsItemBean = goodsList.get(position);
        GlideUtil.with(mContext).load(goodsItemBean.getGoodsurl()).placeholder(R.drawable.default_image)
                .error(R.drawable.default_image).into(holder.goodsImage);
        String goodsStock = goodsItemBean.getStock();
        //string类型，为空或0时已售罄
        if (EmptyCheck.isEmpty(goodsStock) || TextUtils.equals(goodsStock, "0")) {
            holder.soldOutLayout.setVisibility(View.VISIBLE);
            holder.arrivalNoticeText.setVisibility(View.VISIBLE);
            // A sold-out row reports this bind's position when its arrival-notice text is tapped.
            holder.arrivalNoticeText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onArrivalNoticeClick(position);
                    }
                }
            });
        } else {
            holder.soldOutLayout.setVisibility(View.GONE);
            holder.arrivalNoticeText.setVisibility(View.GONE);
        }

        String goodstradestate = goodsItemBean.getGoodstradestate();
        //string类型，非空且不为0、1时显示全球购图标
        if (!EmptyCheck.isEmpty(goodstradestate) && (!TextUtils.equals(goodstradestate, "1")
                && !TextUtils.equals(goodstradestate, "0"))) {
            // For example "2" shows the icon, while "0", "1" or an empty value hide it.
            holder.globalBuyIcon.setVisibility(View.VISIBLE);
        } else {
            holder.globalBuyIcon.setVisibility(View.GONE);
        }

        holder.titleText.setText(goodsItemBean.getGoodsname());
        holder.descText.setText(goodsItemBean.getGoodsdesc());
        SpannableStringBuilder priceSpan;
        // An empty price is drawn as "0.00"; both branches read AppCache.pushTypes[0] to [2], so
        // that array needs at least three entries.
        if (EmptyCheck.isEmpty(goodsItemBean.getGoodsprice())) {
            priceSpan = CommonUtils.buildPriceWithIcon(mContext, R.mipmap.icon_rmb_red,
                    "0.00", AppCache.pushTypes[0], AppCache.pushTypes[1], AppCache.pushTypes[2]);
        } else {
            priceSpan = CommonUtils.buildPriceWithIcon(mContext, R.mipmap.icon_rmb_red,
                    goodsItemBean.getGoodsprice(), AppCache.pushTypes[0], AppCache.pushTypes[1], AppCache.pushTypes[2]);
        }
        holder.priceText.setText(priceSpan);

        // Any entry equal to 拼团 shows only the group-buy label; more than two entries show the
        // first two, each hidden if empty, plus the point label; exactly one shows it if
        // non-empty; exactly two reach the last branch. For example [a, b, c] shows a, b and the
        // point label, while [a, b] shows a and b only.
        List<String> labels = goodsItemBean.getLabel();

        if (labels != null && !labels.isEmpty()) {
            if (labels.contains("拼团")) {
                holder.groupBuyLabel.setVisibility(View.VISIBLE);
                holder.firstLabel.setVisibility(View.GONE);
                holder.secondLabel.setVisibility(View.GONE);
                holder.pointLabel.setVisibility(View.GONE);
            } else if (labels.size() > 2) {
                holder.groupBuyLabel.setVisibility(View.GONE);
                if (EmptyCheck.isEmpty(labels.get(0))) {
                    holder.firstLabel.setVisibility(View.GONE);
                } else {
                    holder.firstLabel.setVisibility(View.VISIBLE);
                    holder.firstLabel.setText(labels.get(0));
                }
                if (EmptyCheck.isEmpty(labels.get(1))) {
                    holder.secondLabel.setVisibility(View.GONE);
                } else {
                    holder.secondLabel.setVisibility(View.VISIBLE);
                    holder.secondLabel.setText(labels.get(1));
                }
                holder.pointLabel.setVisibility(View.VISIBLE);
            } else if (labels.size() == 1) {
                holder.groupBuyLabel.setVisibility(View.GONE);
                if (EmptyCheck.isEmpty(labels.get(0))) {
                    holder.firstLabel.setVisibility(View.GONE);
                } else {
                    holder.firstLabel.setVisibility(View.VISIBLE);
                    holder.firstLabel.setText(labels.get(0));
                }
                holder.secondLabel.setVisibility(View.GONE);
                holder.pointLabel.setVisibility(View.GONE);
            } else {
                // Only a two-entry list gets here, and both labels are shown without an emptiness
                // check.
                holder.groupBuyLabel.setVisibility(View.GONE);
                holder.firstLabel.setVisibility(View.VISIBLE);
                holder.firstLabel.setText(labels.get(0));
                holder.secondLabel.setVisibility(View.VISIBLE);
                holder.secondLabel.setText(labels.get(1));
                holder.pointLabel.setVisibility(View.GONE);
            }
        } else {
            holder.groupBuyLabel.setVisibility(View.GONE);
            holder.firstLabel.setVisibility(View.GONE);
            holder.secondLabel.setVisibility(View.GONE);
            holder.pointLabel.setVisibility(View.GONE);
        }

        // Empty or "0" hides the count; otherwise "12", for example, is shown as 12人购买.
        String purchaseNum = goodsItemBean.getPurchasenum();
        if (!EmptyCheck.isEmpty(purchaseNum) && !TextUtils.equals(purchaseNum, "0")) {
            holder.purchaseNumText.setVisibility(View.VISIBLE);
            String purchaseNumStr = purchaseNum + "人购买";
            holder.purchaseNumText.setText(purchaseNumStr);
        } else {
            holder.purchaseNumText.setVisibility(View.GONE);
        }

        String praise = goodsItemBean.getPraiserate();
        String praiseStr;
        // An empty or "0" rating shows as 100%好评; any other value goes through
        // CommonUtils.toIntegerString before the suffix is added.
        if (EmptyCheck.isEmpty(praise) || TextUtils.equals(praise, "0")) {
            praiseStr = "100%好评";
        } else {
            praiseStr = CommonUtils.toIntegerString(praise) + "%好评";
        }
        holder.praiseText.setText(praiseStr);

        // Only the row at index size minus one hides its divider, e.g. index 4 of 5 rows.
        if (position == goodsList.size() - 1) {
            holder.bottomLine.setVisibility(View.GONE);
        } else {
            holder.bottomLine.setVisibility(View.VISIBLE);
        }

        // Both this handler and the arrival-notice one capture the position of this bind, so they
        // report the index the row had when it was last bound.
        holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDeleteClick(position);
                }
            }
        });

        // Keeps the row click handler from onCreateViewHolder in step with this row's current
        // position.
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return goodsList.size();
    }

    /**
     * The adapter keeps the passed list itself rather than its contents, and every row is redrawn.
     */
    public void setGoods(List<AttentionGoodsItemBean> goodsList) {
        this.goodsList = goodsList;
        notifyDataSetChanged();
    }

    /**
     * A LinearLayout row with exactly two children yields its second child's layout-params width,
     * which the slide helper takes as the menu width; any other row shape yields 0.
     */
    @Override
    public int getMenuWidth(RecyclerView.ViewHolder holder) {
        int menuWidth = 0;
        // 取出正在滑动的条目
        View view = holder.itemView;
        if (view instanceof LinearLayout) {
            LinearLayout layout = (LinearLayout) view;
            // 滑动View和显示的内容原则上是包含在item下的
            if (layout.getChildCount() == 2) {
                // 第二个子View是菜单
                View menuView = layout.getChildAt(1);
                ViewGroup.LayoutParams layoutParams = menuView.getLayoutParams();
                // 就是我们菜单的宽度
                menuWidth = layoutParams.width;
            }
        }
        return menuWidth;
    }

    // 取得子View对应的ViewHolder
    @Override
    public RecyclerView.ViewHolder getChildViewHolder(View childView) {
        return recyclerView.getChildViewHolder(childView);
    }

    // 取得点击点底下的View
    @Override
    public View findViewUnder(float x, float y) {
        return recyclerView.findChildViewUnder(x, y);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The host must be an AutoLoadRecyclerView, or this cast throws ClassCastException. A new
        // ItemSlideHelper is added on each attach and removed on detach.
        this.recyclerView = (AutoLoadRecyclerView) recyclerView;
        itemSlideHelper = new ItemSlideHelper(this.recyclerView, this.recyclerView.getContext(), this);
        this.recyclerView.addOnItemTouchListener(itemSlideHelper);
    }

    /**
     * Removes the helper from the list being left and drops it; the null check turns a detach with
     * no earlier attach into a no-op.
     */
    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        if (itemSlideHelper != null) {
            recyclerView.removeOnItemTouchListener(itemSlideHelper);
            itemSlideHelper = null;
        }
    }

    /**
     * Looks up every sub-view of a row once at creation so each bind reuses the references.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView goodsImage;
        LinearLayout soldOutLayout;
        ImageView globalBuyIcon;
        TextView titleText;
        TextView descText;
        TextView priceText;

        TextView groupBuyLabel;
        TextView firstLabel;
        TextView secondLabel;
        TextView pointLabel;

        TextView purchaseNumText;
        TextView praiseText;
        TextView arrivalNoticeText;
        View bottomLine;

        ImageView deleteIcon;

        public ItemViewHolder(View view) {
            super(view);

            goodsImage = (ImageView) view.findViewById(R.id.iv_goods_list_item_image);

            soldOutLayout = (LinearLayout) view.findViewById(R.id.ll_sold_out);

            globalBuyIcon = (ImageView) view.findViewById(R.id.iv_global_buy);

            titleText = (TextView) view.findViewById(R.id.tv_goods_list_item_title);

            descText = (TextView) view.findViewById(R.id.tv_goods_list_item_des);

            priceText = (TextView) view.findViewById(R.id.tv_goods_list_item_price);

            groupBuyLabel = (TextView) view.findViewById(R.id.tv_label_gb);
            firstLabel = (TextView) view.findViewById(R.id.tv_label_first);
            secondLabel = (TextView) view.findViewById(R.id.tv_label_second);
            pointLabel = (TextView) view.findViewById(R.id.tv_goods_list_item_point);

            purchaseNumText = (TextView) view.findViewById(R.id.tv_goods_list_item_purchasenum);
            praiseText = (TextView) view.findViewById(R.id.tv_goods_list_item_praise);
            arrivalNoticeText = (TextView) view.findViewById(R.id.tv_goods_list_item_arr_notice);

            bottomLine = view.findViewById(R.id.goods_list_bottom_line);

            deleteIcon = (ImageView) view.findViewById(R.id.iv_goods_item_delete);
        }
    }

    public void setOnItemActionListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    /**
     * Positions passed here are the row indexes as of each row's last bind.
     */
    public interface OnItemActionListener {
        void onItemClick(int position);

        void onDeleteClick(int position);

        void onArrivalNoticeClick(int position);
    }
}
