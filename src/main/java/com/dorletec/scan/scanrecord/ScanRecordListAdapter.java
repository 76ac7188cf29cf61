/*
 * Renders scan-history records in a RecyclerView with one of three layouts chosen from each
 * record's content type: link, goods or plain text. getItemViewType picks a view-type code,
 * onCreateViewHolder inflates the matching layout and holder, and onBindViewHolder fills it and
 * wires delete, goods-click and arrival-notice taps to an optional OnItemActionListener. Attaching
 * to a RecyclerView installs an ItemSlideHelper touch listener that calls back into this adapter
 * for menu width and child lookup, which gives rows a swipe-revealed delete button. The records
 * list is read by position throughout binding.
 */
package com.dorletec.scan.scanrecord;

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

import com.dorletec.common.global.AppCache;
import com.dorletec.common.utils.CommonUtils;
import com.dorletec.common.utils.EmptyCheck;
import com.dorletec.common.utils.GlideUtil;
import com.dorletec.common.widget.swipemenurecyclerview.ItemSlideHelper;
import com.dorletec.scan.R;
import com.dorletec.scan.util.ScanRecordItemBean;

import java.util.Collections;
import java.util.List;

public class ScanRecordListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemSlideHelper.Callback {
    private Context mContext;
    /**
     * Read by position in every bind and view-type lookup; the constructor reverses this same list
     * object in place, while setRecords stores its argument unchanged.
     */
    private List<ScanRecordItemBean> records;
    private RecyclerView recyclerView;
    private OnItemActionListener itemActionListener;
    private ItemSlideHelper itemSlideHelper;

    public ScanRecordListAdapter(Context mContext, List<ScanRecordItemBean> records) {
        this.mContext = mContext;
        this.records = records;
        // Collections.reverse works on the list object passed in, so the caller's list is reversed
        // as well; a stored order of [A, B, C] becomes [C, B, A] for both.
        Collections.reverse(this.records);
    }

    /**
     * Replaces the list without reversing it and redraws every row through notifyDataSetChanged,
     * so the given order is the display order.
     */
    public void setRecords(List<ScanRecordItemBean> records) {
        this.records = records;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // The returned numbers are view-type codes matched in onCreateViewHolder; a null content
        // type fails every TextUtils.equals test and yields 2, the text layout.
        String contenttype = records.get(position).getContenttype();

        // contenttype 为 1、2 时显示网址布局，为 3 时显示商品布局，其余显示文本布局
        if (TextUtils.equals(contenttype, "1") || TextUtils.equals(contenttype, "2")) {
            return 3;
        }
        if (TextUtils.equals(contenttype, "3")) {
            return 1;
        }
        return 2;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;

        if (viewType == 3) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.layout_scan_record_item_net, parent, false);
            viewHolder = new NetViewHolder(view);
        } else if (viewType == 1) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.layout_goods_list_item_one_column, parent, false);
            // This listener is attached once per created view, not per bind, so it reads the row
            // position from the view tag that onBindViewHolder sets; the cast to int needs that
            // tag to be set before any click.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is looked up at click time, so setItemActionListener may be
                    // called after rows already exist.
                    if (itemActionListener != null) {
                        itemActionListener.onGoodsClick((int) v.getTag());
                    }
                }
            });
            viewHolder = new GoodsViewHolder(view);
        } else {
            View view = LayoutInflater.from(mContext).inflate(R.layout.layout_scan_record_item_text, parent, false);
            viewHolder = new TextViewHolder(view);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // Each branch sets text, icons and visibility in both outcomes because holders are
        // recycled and would otherwise keep values from a previously bound record.
        if (holder instanceof NetViewHolder) {
            final NetViewHolder netViewHolder = (NetViewHolder) holder;
            final ScanRecordItemBean item = records.get(position);

            // Code type "5" selects the QR-code icon; any other value, null included, selects the
            // bar-code icon.
            if (TextUtils.equals(item.getCodetype(), "5")) {
                netViewHolder.icon.setImageResource(R.mipmap.icon_scan_qr_code);
            } else {
                netViewHolder.icon.setImageResource(R.mipmap.icon_scan_bar_code);
            }
            netViewHolder.title.setText(item.getTitle());
            // The second line shows url, then content, then an empty string; the explicit empty
            // text clears what a recycled holder showed before.
            if (!EmptyCheck.isEmpty(item.getUrl())) {
                netViewHolder.url.setText(item.getUrl());
            } else if (!EmptyCheck.isEmpty(item.getContent())) {
                netViewHolder.url.setText(item.getContent());
            } else {
                netViewHolder.url.setText("");
            }
            // The last row hides its divider; with 4 records, position 3 hides it and positions 0
            // to 2 show it.
            if (position == records.size() - 1) {
                netViewHolder.divider.setVisibility(View.GONE);
            } else {
                netViewHolder.divider.setVisibility(View.VISIBLE);
            }
            // A new listener is set on each bind so it captures this row's record; onItemDelete
            // receives the bean itself rather than a position.
            netViewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemActionListener != null) {
                        itemActionListener.onItemDelete(item);
                    }
                }
            });
        } else if (holder instanceof GoodsViewHolder) {
            final GoodsViewHolder goodsViewHolder = (GoodsViewHolder) holder;
            final ScanRecordItemBean item = records.get(position);

            // Both placeholder and error use default_image, so an empty or failing goodsurl still
            // leaves an image in the slot.
            GlideUtil.with(mContext)
                    .load(item.getGoodsurl())
                    .placeholder(R.drawable.default_image)
                    .error(R.drawable.default_image)
                    .into(goodsViewHolder.image);

            String stock = item.getStock();
            // An empty or "0" stock shows the sold-out overlay and the arrival-notice button; any
            // other string, e.g. "12", hides both.
            if (EmptyCheck.isEmpty(stock) || TextUtils.equals(stock, "0")) {
                goodsViewHolder.soldOutLayout.setVisibility(View.VISIBLE);
                goodsViewHolder.arrivalNotice.setVisibility(View.VISIBLE);
                goodsViewHolder.arrivalNotice.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemActionListener != null) {
                            // Passes the position captured at bind time, not the record, to the
                            // listener.
                            itemActionListener.onArrivalNotice(position);
                        }
                    }
                });
            } else {
                goodsViewHolder.soldOutLayout.setVisibility(View.GONE);
                goodsViewHolder.arrivalNotice.setVisibility(View.GONE);
            }
            String goodstradestate = item.getGoodstradestate();
            // Trade state empty, "0" or "1" hides the global-buy icon; any other value, such as
            // "2", shows it.
            if (EmptyCheck.isEmpty(goodstradestate) || TextUtils.equals(goodstradestate, "1") || TextUtils.equals(goodstradestate, "0")) {
                goodsViewHolder.globalBuyIcon.setVisibility(View.GONE);
            } else {
                goodsViewHolder.globalBuyIcon.setVisibility(View.VISIBLE);
            }

            goodsViewHolder.title.setText(item.getGoodsname());
            goodsViewHolder.description.setText(item.getGoodsdesc());
            // buildPriceWithIcon is given the first three entries of AppCache.pushTypes, so that
            // array must hold at least three elements or binding throws
            // ArrayIndexOutOfBoundsException.
            SpannableStringBuilder builder = CommonUtils.buildPriceWithIcon(mContext, R.mipmap.icon_rmb_red, item.getSellprice(), AppCache.pushTypes[0], AppCache.pushTypes[1], AppCache.pushTypes[2]);
            goodsViewHolder.price.setText(builder);

            String purchasenum = item.getPurchasenum();
            // An empty or "0" count hides the label; "35" shows "35人购买".
            if (EmptyCheck.isEmpty(purchasenum) || TextUtils.equals(purchasenum, "0")) {
                goodsViewHolder.purchaseNum.setVisibility(View.GONE);
            } else {
                goodsViewHolder.purchaseNum.setVisibility(View.VISIBLE);
                String text = purchasenum + "人购买";
                goodsViewHolder.purchaseNum.setText(text);
            }

            String praiserate = item.getPraiserate();
            // An empty or "0" rate is shown as 100%; any other rate goes through
            // CommonUtils.toIntegerString before "%好评" is appended.
            if (EmptyCheck.isEmpty(praiserate) || TextUtils.equals(praiserate, "0")) {
                String text = "100%好评";
                goodsViewHolder.praise.setText(text);
            } else {
                String text = CommonUtils.toIntegerString(praiserate) + "%好评";
                goodsViewHolder.praise.setText(text);
            }

            if (position == records.size() - 1) {
                goodsViewHolder.bottomLine.setVisibility(View.GONE);
            } else {
                goodsViewHolder.bottomLine.setVisibility(View.VISIBLE);
            }

            goodsViewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemActionListener != null) {
                        itemActionListener.onItemDelete(item);
                    }
                }
            });

            // Feeds the click listener created in onCreateViewHolder; it is rewritten on every
            // bind, so a recycled view reports its current position.
            goodsViewHolder.itemView.setTag(position);
        } else if (holder instanceof TextViewHolder) {
            // Uses the same icon, divider and delete rules as the link branch, but has no second
            // text line.
            final TextViewHolder textViewHolder = (TextViewHolder) holder;
            final ScanRecordItemBean item = records.get(position);

            if (TextUtils.equals(item.getCodetype(), "5")) {
                textViewHolder.icon.setImageResource(R.mipmap.icon_scan_qr_code);
            } else {
                textViewHolder.icon.setImageResource(R.mipmap.icon_scan_bar_code);
            }
            textViewHolder.title.setText(item.getTitle());
            if (position == records.size() - 1) {
                textViewHolder.divider.setVisibility(View.GONE);
            } else {
                textViewHolder.divider.setVisibility(View.VISIBLE);
            }
            textViewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemActionListener != null) {
                        itemActionListener.onItemDelete(item);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Reads the current list reference, so the count follows setRecords.
        return records.size();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // getChildViewHolder and findViewUnder use this field, so they only work after the
        // adapter is attached.
        this.recyclerView = recyclerView;
        this.itemSlideHelper = new ItemSlideHelper(
                this.recyclerView,
                this.recyclerView.getContext(),
                this);
        // As an item touch listener the helper sees touches before the rows do;
        // onDetachedFromRecyclerView removes it again.
        this.recyclerView.addOnItemTouchListener(this.itemSlideHelper);
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // The null check covers a detach with no helper in place; dropping the helper means a
        // later attach builds a fresh one.
        if (itemSlideHelper != null) {
            recyclerView.removeOnItemTouchListener(itemSlideHelper);
            itemSlideHelper = null;
        }
    }

    @Override
    public int getMenuWidth(RecyclerView.ViewHolder viewHolder) {
        // Reports the swipe menu width as the declared layout width of the second child when the
        // row root is a LinearLayout with exactly two children, e.g. content plus a 160px delete
        // panel gives 160; any other shape gives 0. A MATCH_PARENT or WRAP_CONTENT width comes
        // back as its negative constant.
        if (viewHolder.itemView instanceof LinearLayout) {
            ViewGroup linearLayout = (ViewGroup) viewHolder.itemView;
            if (linearLayout.getChildCount() == 2) {
                return linearLayout.getChildAt(1).getLayoutParams().width;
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

    public void setItemActionListener(OnItemActionListener itemActionListener) {
        this.itemActionListener = itemActionListener;
    }

    /**
     * Looks up the text row's views once at creation so each bind reuses them without searching
     * the view tree.
     */
    public class TextViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView title;
        ImageView deleteButton;
        View divider;

        public TextViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_scan_list_text_icon);
            title = itemView.findViewById(R.id.tv_scan_item_text_title);
            deleteButton = itemView.findViewById(R.id.iv_scan_text_delete);
            divider = itemView.findViewById(R.id.scan_text_divider);
        }
    }

    /**
     * Holds the link row's views; url shows the record's url or, failing that, its content.
     */
    public class NetViewHolder extends RecyclerView.ViewHolder {
        ImageView icon, deleteButton;
        TextView title, url;
        View divider;

        public NetViewHolder(View itemView) {
            super(itemView);

            icon = itemView.findViewById(R.id.iv_scan_list_item_net);
            title = itemView.findViewById(R.id.tv_scan_item_net_title);
            url = itemView.findViewById(R.id.tv_scan_net_url);
            deleteButton = itemView.findViewById(R.id.iv_scan_net_delete);
            divider = itemView.findViewById(R.id.scan_net_divider);
        }
    }

    /**
     * Holds the goods row's views, looked up once; onBindViewHolder fills image, badges, price,
     * counts, praise, divider and delete button from them.
     */
    public class GoodsViewHolder extends RecyclerView.ViewHolder {
        ImageView image, globalBuyIcon;
        LinearLayout soldOutLayout;
        View bottomLine;
        ImageView deleteButton;
        TextView title;
        TextView description;
        TextView price;
        TextView gbLabel;
        TextView firstLabel;
        TextView secondLabel;
        TextView pointLabel;
        TextView purchaseNum;
        TextView praise;
        TextView arrivalNotice;

        public GoodsViewHolder(View itemView) {
            super(itemView);

            image = itemView.findViewById(R.id.iv_goods_list_item_image);
            soldOutLayout = itemView.findViewById(R.id.ll_sold_out);
            globalBuyIcon = itemView.findViewById(R.id.iv_global_buy);
            title = itemView.findViewById(R.id.tv_goods_list_item_title);
            description = itemView.findViewById(R.id.tv_goods_list_item_des);
            price = itemView.findViewById(R.id.tv_goods_list_item_price);
            gbLabel = itemView.findViewById(R.id.tv_label_gb);
            firstLabel = itemView.findViewById(R.id.tv_label_first);
            secondLabel = itemView.findViewById(R.id.tv_label_second);
            pointLabel = itemView.findViewById(R.id.tv_goods_list_item_point);
            purchaseNum = itemView.findViewById(R.id.tv_goods_list_item_purchasenum);
            praise = itemView.findViewById(R.id.tv_goods_list_item_praise);
            arrivalNotice = itemView.findViewById(R.id.tv_goods_list_item_arr_notice);
            bottomLine = itemView.findViewById(R.id.goods_list_bottom_line);
            deleteButton = itemView.findViewById(R.id.iv_goods_item_delete);
        }
    }

    /**
     * Delete actions pass the record bean, while goods clicks and arrival-notice taps pass the
     * adapter position.
     */
    public interface OnItemActionListener {
        void onItemDelete(ScanRecordItemBean item);

        void onGoodsClick(int position);

        void onArrivalNotice(int position);
    }
}
