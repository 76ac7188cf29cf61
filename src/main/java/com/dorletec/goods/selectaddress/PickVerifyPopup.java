/*
 * Builds a full-width popup of a given height that reports the result of a pick-up check held in a
 * VerifyPickBean. When the bean's collecting value is "1", it shows a label and a list of the
 * goods through an inner adapter. Otherwise, or when the bean is null, it shows only a no-goods
 * message. The host activity is dimmed as soon as the popup is constructed and is restored to full
 * opacity in dismiss, which the select-send-address button also calls.
 */
package com.dorletec.goods.selectaddress;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorletec.common.utils.CommonUtils;
import com.dorletec.common.utils.EmptyCheck;
import com.dorletec.common.utils.GlideUtil;
import com.dorletec.goods.R;
import com.dorletec.goods.selectaddress.model.VerifyPickBean;

import java.util.List;

public class PickVerifyPopup extends PopupWindow {

    private Context mContext;
    private LinearLayout goodsLayout;
    private TextView topDesView;
    private ListView goodsListView;
    private TextView noGoodsView;
    private VerifyPickBean verifyBean;
    private List<VerifyPickBean.GoodsBean> goodsList;

    public PickVerifyPopup(Context context, int height, VerifyPickBean verifyBean) {
        this.mContext = context;
        this.verifyBean = verifyBean;
        View contentView = LayoutInflater.from(context).inflate(R.layout.layout_pop_pick_verify_result, null);
        setContentView(contentView);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(height);
        // Being focusable, together with a background drawable and outside-touchable, lets back
        // presses and touches outside the popup close it, and those closes go through the
        // overridden dismiss.
        setFocusable(true);
        setAnimationStyle(R.style.popWindow_animation);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        // Dimming happens at construction rather than when the popup is shown; dismiss sets the
        // alpha back to 1.
        setWindowAlpha(0.7f);
        // Views must be bound before renderContent runs, because it writes into these fields.
        bindViews(contentView);
        renderContent();
    }

    private void bindViews(View contentView) {
        goodsLayout = (LinearLayout) contentView.findViewById(R.id.ll_has_goods);
        topDesView = (TextView) contentView.findViewById(R.id.tv_pop_top_des);
        goodsListView = (ListView) contentView.findViewById(R.id.lv_goods);
        noGoodsView = (TextView) contentView.findViewById(R.id.tv_no_goods_layout);

        TextView chooseSendAddressButton = (TextView) contentView.findViewById(R.id.tv_select_send_address);
        chooseSendAddressButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    private void renderContent() {
        // A null bean falls into the no-goods layout without setting its text, so the text the
        // layout defines is what appears.
        if (verifyBean == null) {
            goodsLayout.setVisibility(View.GONE);
            noGoodsView.setVisibility(View.VISIBLE);
        } else if (TextUtils.equals(verifyBean.getIscollecting(), "1")) {
            goodsLayout.setVisibility(View.VISIBLE);
            noGoodsView.setVisibility(View.GONE);
            if (!EmptyCheck.isEmpty(verifyBean.getLabel())) {
                topDesView.setText(verifyBean.getLabel());
            } else {
                topDesView.setText(mContext.getResources().getString(R.string.pick_note_des));
            }
            // goodsList is set only in this branch; in the others it stays null and the adapter
            // reports zero items.
            goodsList = verifyBean.getGoods();
            goodsListView.setAdapter(new GoodsAdapter());
        } else {
            // Any other collecting value, including null, shows the label or, if the label is
            // empty, the unpickable_des string.
            goodsLayout.setVisibility(View.GONE);
            noGoodsView.setVisibility(View.VISIBLE);
            if (!EmptyCheck.isEmpty(verifyBean.getLabel())) {
                noGoodsView.setText(verifyBean.getLabel());
            } else {
                noGoodsView.setText(mContext.getResources().getString(R.string.unpickable_des));
            }
        }
    }

    // Dims the host activity while the popup is shown
    private void setWindowAlpha(float alpha) {
        if (mContext instanceof Activity) {
            // Contexts that are not an Activity skip this, so dimming has no effect for them.
            WindowManager.LayoutParams lp = ((Activity) mContext).getWindow().getAttributes();
            lp.alpha = alpha;
            ((Activity) mContext).getWindow().setAttributes(lp);
        }
    }

    @Override
    public void dismiss() {
        // The alpha is restored after the window is dismissed, both for explicit calls and for
        // closes the popup triggers itself.
        super.dismiss();
        setWindowAlpha(1f);
    }

    /**
     * Reads the enclosing popup's goodsList and context on each call rather than holding its own
     * copy.
     */
    private class GoodsAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return goodsList == null ? 0 : goodsList.size();
        }

        @Override
        public Object getItem(int i) {
            return goodsList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            GoodsViewHolder holder;
            // The row's child views are inflated and cached only when no recycled view is given.
            if (convertView == null) {
                holder = new GoodsViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_simple_goods_list_item, null);
                holder.goodsIcon = (ImageView) convertView.findViewById(R.id.iv_pick_goods_icon);
                holder.numView = (TextView) convertView.findViewById(R.id.tv_pick_goods_num);
                holder.priceView = (TextView) convertView.findViewById(R.id.tv_pick_goods_price);
                holder.titleView = (TextView) convertView.findViewById(R.id.tv_pick_goods_title);
                convertView.setTag(holder);
            } else {
                holder = (GoodsViewHolder) convertView.getTag();
            }
            // The default image shows while loading and again if the load fails.
            GlideUtil.with(mContext).load(goodsList.get(i).getGpurl()).placeholder(R.drawable.default_image).error(R.drawable.default_image).into(holder.goodsIcon);
            holder.titleView.setText(goodsList.get(i).getGn());
            // Shows the quantity after a multiplication sign, for example "× 2" when getN returns
            // 2.
            holder.numView.setText("× " + goodsList.get(i).getN());
            // An empty price is shown as "0.00" with the same icon and size arguments, so every
            // row keeps the same format.
            if (!EmptyCheck.isEmpty(goodsList.get(i).getGp())) {
                holder.priceView.setText(CommonUtils.buildPriceWithIcon(mContext, R.mipmap.icon_rmb_black,
                        goodsList.get(i).getGp(), 10, 14, 12));
            } else {
                holder.priceView.setText(CommonUtils.buildPriceWithIcon(mContext, R.mipmap.icon_rmb_black,
                        "0.00", 10, 14, 12));
            }
            return convertView;
        }

        private class GoodsViewHolder {
            ImageView goodsIcon;
            TextView titleView;
            TextView numView;
            TextView priceView;
        }
    }
}
