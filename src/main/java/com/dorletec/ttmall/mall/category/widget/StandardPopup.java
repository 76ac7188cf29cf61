/*
 * Runs the spec picker for one goods, with pickedIds holding one chosen value id for each spec
 * group, seeded from the caller's ids. Each tap on a value stores it and looks up the first
 * standard whose contain list holds every picked id. It then redraws all groups and the price
 * block and tells the selection listener. The price shown prefers the presale price, then the
 * flash-sale price while inFlashSale is set, then the standard's own. Confirming checks the pick,
 * the on-sale state and the stock, then either opens the confirm-order page with one goods line or
 * sends an add-to-cart request.
 */
package com.dorletec.ttmall.mall.category.widget;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorletec.common.bean.CartChildItemBean;
import com.dorletec.common.bean.SaveListBean;
import com.dorletec.common.request.AddCartRequest;
import com.dorletec.common.utils.ImageLoader;
import com.dorletec.common.utils.ToastUtils;
import com.dorletec.goods.confirmorder.ConfirmOrderActivity;
import com.dorletec.goods.goodsdetails.model.bean.GoodsStandardBean;
import com.dorletec.goods.goodsdetails.model.bean.GoodsStandardEleBean;
import com.dorletec.rxretrofitlib.http.RequestManager2;
import com.dorletec.rxretrofitlib.subscriber.ResultCallback;
import com.dorletec.ttmall.R;
import com.dorletec.ttmall.mall.category.bean.GoodsDetailsBean;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The spec choice of a goods: one value a spec group (values that no standard on sale holds can't
 * be picked), the standard they make with its price and stock, the count; then into the cart, or
 * (buy now) on to the confirm-order page.
 */
public class StandardPopup extends PopupWindow {
    private final Activity activity;
    /**
     * Chooses the confirm path: true opens the confirm-order page, false adds to the cart; it also
     * sets the button text.
     */
    private final boolean fromBuyNow;
    /**
     * Not final: onFlashSaleStarted and onFlashSaleEnded flip it and redraw the price.
     */
    private boolean inFlashSale;
    /**
     * Value ids held by some standard on sale; null lets every value be picked.
     */
    private final List<String> containIds;
    /**
     * Searched in list order by matchingStandard; the first match wins.
     */
    private final List<GoodsStandardBean> standards;
    private final List<GoodsStandardEleBean> specGroups;
    private final GoodsDetailsBean goodsDetails;
    private final boolean isPresale;
    private final String presalePrice;
    /** The picked value id of each spec group, null where none is picked. */
    private final String[] pickedIds;
    /**
     * The standard the current picks make, or null while a group lacks a pick; it starts as the
     * one the caller passed, without checking it against pickedIds.
     */
    private GoodsStandardBean selected;
    /**
     * The minus button keeps it at 1 or more; plus stops at the stock, and confirm clamps a larger
     * starting count down.
     */
    private int count;

    private final ImageView image;
    private final TextView priceText;
    private final TextView stockText;
    private final TextView countText;
    private final LinearLayout groupsLayout;

    private OnStandardConfirmListener confirmListener;
    private OnStandardSelectedListener selectedListener;

    public interface OnStandardConfirmListener {
        void onStandardConfirmed(boolean addedToCart, List<GoodsStandardEleBean.StandardDataBean> specDataList,
                                 String standardId, GoodsStandardBean selectedStandard, int count);
    }

    public interface OnStandardSelectedListener {
        void onStandardSelected(GoodsStandardBean selectedStandard);
    }

    public StandardPopup(Activity activity, int buyCount, boolean fromBuyNow, boolean inFlashSale,
                         List<String> selectedSpecIds, List<String> containIds, List<GoodsStandardBean> standards,
                         List<GoodsStandardEleBean> specGroups, GoodsDetailsBean goodsDetails,
                         GoodsStandardBean selectedStandard, boolean isPresale, String presalePrice, String sequence) {
        this.activity = activity;
        this.fromBuyNow = fromBuyNow;
        this.inFlashSale = inFlashSale;
        this.containIds = containIds;
        this.standards = standards;
        // A null group list becomes empty, so pickedIds and every loop below can size from it
        // without null checks.
        this.specGroups = specGroups == null ? new ArrayList<GoodsStandardEleBean>() : specGroups;
        this.goodsDetails = goodsDetails;
        this.isPresale = isPresale;
        this.presalePrice = presalePrice;
        this.selected = selectedStandard;
        // A buyCount of 0 or less starts the count at 1.
        this.count = buyCount > 0 ? buyCount : 1;
        pickedIds = new String[this.specGroups.size()];
        // For each group, takes the value whose id is in selectedSpecIds; if several are, the last
        // one in the group's order wins.
        for (int i = 0; i < pickedIds.length; i++) {
            List<GoodsStandardEleBean.StandardDataBean> values = this.specGroups.get(i).getStandarddata();
            if (values != null) {
                for (GoodsStandardEleBean.StandardDataBean value : values) {
                    if (selectedSpecIds != null && selectedSpecIds.contains(value.getId())) {
                        pickedIds[i] = value.getId();
                    }
                }
            }
        }

        View view = LayoutInflater.from(activity).inflate(R.layout.popup_standard, null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
        image = (ImageView) view.findViewById(R.id.iv_standard_image);
        priceText = (TextView) view.findViewById(R.id.tv_standard_price);
        stockText = (TextView) view.findViewById(R.id.tv_standard_stock);
        countText = (TextView) view.findViewById(R.id.tv_standard_count);
        groupsLayout = (LinearLayout) view.findViewById(R.id.ll_standard_groups);
        TextView confirmText = (TextView) view.findViewById(R.id.tv_standard_confirm);
        // The button reads buy now when fromBuyNow, add to cart otherwise.
        confirmText.setText(fromBuyNow ? "立即购买" : "加入购物车");
        view.findViewById(R.id.tv_standard_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        view.findViewById(R.id.tv_standard_minus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The count never drops below 1.
                if (count > 1) {
                    count--;
                    countText.setText(String.valueOf(count));
                }
            }
        });
        view.findViewById(R.id.tv_standard_plus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no standard selected stockOf gives 0, so plus only shows the low-stock
                // toast; with stock 5, a count of 5 cannot rise.
                if (count < stockOf(selected)) {
                    count++;
                    countText.setText(String.valueOf(count));
                } else {
                    ToastUtils.showToast(StandardPopup.this.activity, "库存不足");
                }
            }
        });
        confirmText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
        // The count is drawn first, then the groups, which read pickedIds, and then the price
        // block for the standard passed in.
        countText.setText(String.valueOf(count));
        showGroups();
        showStandard();
    }

    public void setOnConfirmListener(OnStandardConfirmListener listener) {
        this.confirmListener = listener;
    }

    public void setOnSelectedListener(OnStandardSelectedListener listener) {
        this.selectedListener = listener;
    }

    /**
     * Redraws at once, so the price switches to the standard's flash-sale price when it has a
     * non-empty one.
     */
    public void onFlashSaleStarted() {
        inFlashSale = true;
        showStandard();
    }

    public void onFlashSaleEnded() {
        inFlashSale = false;
        showStandard();
    }

    /** Dims the screen behind the popup (dismissing restores it). */
    public void setBackgroundAlpha(float alpha) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = alpha;
        activity.getWindow().setAttributes(params);
    }

    @Override
    public void dismiss() {
        // Restoring alpha here covers every way the popup closes, including a successful buy now.
        super.dismiss();
        setBackgroundAlpha(1.0f);
    }

    private void showGroups() {
        // Rebuilds every row from scratch; each tap calls this again, so the colors always follow
        // pickedIds.
        groupsLayout.removeAllViews();
        for (int i = 0; i < specGroups.size(); i++) {
            // Copied to a final local so the click listener writes the pick into the right group.
            final int group = i;
            TextView label = new TextView(activity);
            label.setText(specGroups.get(i).getStandardlabel());
            label.setPadding(0, 16, 0, 8);
            groupsLayout.addView(label);
            LinearLayout row = new LinearLayout(activity);
            row.setOrientation(LinearLayout.HORIZONTAL);
            List<GoodsStandardEleBean.StandardDataBean> values = specGroups.get(i).getStandarddata();
            if (values != null) {
                for (final GoodsStandardEleBean.StandardDataBean value : values) {
                    TextView choice = new TextView(activity);
                    choice.setText(value.getDesc());
                    choice.setPadding(24, 12, 24, 12);
                    // A value is disabled when containIds is non-null and lacks its id; a picked
                    // but disabled value shows light gray text on the red background.
                    boolean canPick = containIds == null || containIds.contains(value.getId());
                    boolean picked = TextUtils.equals(value.getId(), pickedIds[i]);
                    choice.setEnabled(canPick);
                    choice.setTextColor(!canPick ? Color.LTGRAY : picked ? Color.WHITE : Color.DKGRAY);
                    choice.setBackgroundColor(picked ? Color.parseColor("#E4393C") : Color.parseColor("#EEEEEE"));
                    choice.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Replaces only this group's pick; tapping the value already picked
                            // just redraws.
                            pickedIds[group] = value.getId();
                            // Recomputed on every tap, so selected falls back to null while any
                            // group still lacks a pick.
                            selected = matchingStandard();
                            showGroups();
                            showStandard();
                            // The listener hears only complete picks that match a standard.
                            if (selected != null && selectedListener != null) {
                                selectedListener.onStandardSelected(selected);
                            }
                        }
                    });
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.rightMargin = 16;
                    row.addView(choice, params);
                }
            }
            groupsLayout.addView(row);
        }
    }

    /** The standard on sale that holds every picked value, or null while one is missing. */
    private GoodsStandardBean matchingStandard() {
        // Example: with ids a and b picked, a standard whose contain list is [a, b, c] matches,
        // since containsAll ignores extra ids, and one with [a] does not. With no spec groups, the
        // first standard with a non-null contain list matches.
        List<String> picked = new ArrayList<>();
        for (String id : pickedIds) {
            if (id == null) {
                return null;
            }
            picked.add(id);
        }
        if (standards != null) {
            for (GoodsStandardBean standard : standards) {
                if (standard.getContain() != null && standard.getContain().containsAll(picked)) {
                    return standard;
                }
            }
        }
        return null;
    }

    private void showStandard() {
        // Without a standard, the price is blanked and the stock line asks for a spec choice; the
        // image keeps its previous picture.
        if (selected == null) {
            priceText.setText("");
            stockText.setText("请选择商品规格");
            return;
        }
        String price = selected.getPrice();
        // Presale wins over the flash sale: a non-empty presalePrice is shown even while
        // inFlashSale is set, and the flash-sale price needs both the flag and a non-empty price
        // on the standard.
        if (isPresale && !TextUtils.isEmpty(presalePrice)) {
            price = presalePrice;
        } else if (inFlashSale && selected.getXscx() != null && !TextUtils.isEmpty(selected.getXscx().getPrice())) {
            price = selected.getXscx().getPrice();
        }
        priceText.setText(activity.getString(R.string.rmb) + price);
        stockText.setText("库存 " + stockOf(selected));
        String imageUrl = selected.getMainimage();
        // A standard without its own image falls back to the first gallery url of the goods; if
        // both are empty, the image view is left as it was.
        if (TextUtils.isEmpty(imageUrl) && goodsDetails != null && goodsDetails.getData() != null
                && goodsDetails.getData().getGoodsurl() != null && !goodsDetails.getData().getGoodsurl().isEmpty()) {
            imageUrl = goodsDetails.getData().getGoodsurl().get(0).getUrl();
        }
        if (!TextUtils.isEmpty(imageUrl)) {
            ImageLoader.display(activity, imageUrl, image);
        }
    }

    /**
     * Stock arrives as a string; null, empty or non-numeric stock counts as 0, so such a standard
     * can be neither raised nor bought.
     */
    private static int stockOf(GoodsStandardBean standard) {
        if (standard == null) {
            return 0;
        }
        try {
            return Integer.parseInt(standard.getStock());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Walks the groups in order and collects the value objects whose ids match pickedIds, so the
     * list follows group order and skips groups with no pick.
     */
    private List<GoodsStandardEleBean.StandardDataBean> pickedValues() {
        List<GoodsStandardEleBean.StandardDataBean> values = new ArrayList<>();
        for (int i = 0; i < specGroups.size(); i++) {
            List<GoodsStandardEleBean.StandardDataBean> data = specGroups.get(i).getStandarddata();
            if (data != null) {
                for (GoodsStandardEleBean.StandardDataBean value : data) {
                    if (TextUtils.equals(value.getId(), pickedIds[i])) {
                        values.add(value);
                    }
                }
            }
        }
        return values;
    }

    private void confirm() {
        // The checks run in order: a pick, the on-sale state, non-zero stock, then the count
        // against the stock; the first failure shows a toast and stops.
        if (selected == null) {
            ToastUtils.showToast(activity, "请选择商品规格");
            return;
        }
        // Only a goodsstate of exactly "1" passes; null or any other value counts as off the
        // shelf.
        if (!TextUtils.equals(selected.getGoodsstate(), "1")) {
            ToastUtils.showToast(activity, "该商品已下架");
            return;
        }
        if (stockOf(selected) == 0) {
            ToastUtils.showToast(activity, "该商品无货");
            return;
        }
        // A count above the stock is clamped and shown, and the user must tap again to go on; e.g.
        // count 8 with stock 5 becomes 5.
        if (count > stockOf(selected)) {
            count = stockOf(selected);
            countText.setText(String.valueOf(count));
            ToastUtils.showToast(activity, "库存不足");
            return;
        }
        // Buy now sends no request: one goods line with the standard's gid, type "10" and the
        // count goes in a SaveListBean to ConfirmOrderActivity under the key saveListBean.
        if (fromBuyNow) {
            CartChildItemBean goods = new CartChildItemBean();
            goods.setItemid(selected.getGid());
            goods.setType("10");
            goods.setPurchasenum(String.valueOf(count));
            List<CartChildItemBean> goodsList = new ArrayList<>();
            goodsList.add(goods);
            SaveListBean saveListBean = new SaveListBean();
            saveListBean.setGoodsList(goodsList);
            Bundle bundle = new Bundle();
            bundle.putParcelable("saveListBean", saveListBean);
            Intent intent = new Intent(activity, ConfirmOrderActivity.class);
            intent.putExtras(bundle);
            activity.startActivity(intent);
            // The listener gets false because nothing went into the cart.
            if (confirmListener != null) {
                confirmListener.onStandardConfirmed(false, pickedValues(), selected.getGid(), selected, count);
            }
            dismiss();
            return;
        }
        // An activity that is not an RxAppCompatActivity is passed to the request as null.
        RxAppCompatActivity rxActivity = activity instanceof RxAppCompatActivity ? (RxAppCompatActivity) activity : null;
        AddCartRequest request = new AddCartRequest(rxActivity, new ResultCallback<JSONObject>() {
            @Override
            public void onNext(JSONObject response) {
                try {
                    // Only code 1100 reaches the listener, with true; any other code shows the
                    // server's msg. Neither outcome dismisses the popup here.
                    if (response.getInt("code") == 1100) {
                        if (confirmListener != null) {
                            // selected and count are read when the reply arrives, not when the
                            // request was sent.
                            confirmListener.onStandardConfirmed(true, pickedValues(), selected.getGid(), selected, count);
                        }
                    } else {
                        ToastUtils.showToast(activity, response.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        request.setType("10");
        request.setItemId(selected.getGid());
        request.setBuyCount(String.valueOf(count));
        RequestManager2.getInstance().execute(request);
    }
}
