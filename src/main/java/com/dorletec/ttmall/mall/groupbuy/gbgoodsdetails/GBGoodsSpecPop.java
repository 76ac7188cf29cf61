/*
 * Shows a bottom popup where the shopper picks up to two specification rows and a quantity, then
 * either opens the group-buy confirm-order screen or adds the spec to the cart through the
 * goods-detail presenter. The Builder collects the goods data, the preselected spec and the
 * single-buy and group flags, but the views stay empty until bindData() runs. bindData() fills the
 * header from the current spec, works out the group cap, lays out the spec rows and popup height,
 * and only then attaches the quantity and keyboard listeners. Chip clicks update selectedFirstId,
 * selectedSecondId and currentSpec, report the new spec to whichever presenter setCallback stored,
 * and rebind price, stock and limits. The quantity field is clamped by remainingLimit,
 * perPersonLimit, stock and a 99 ceiling, and dismiss writes the final quantity back into
 * currentSpec before unbinding the views.
 */
package com.dorletec.ttmall.mall.groupbuy.gbgoodsdetails;

import com.dorletec.common.utils.ToastUtils;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dorletec.ttmall.R;
import com.dorletec.common.global.AppCache;
import com.dorletec.ttmall.base.BasePresenter;
import com.dorletec.common.utils.CommonUtils;
import com.dorletec.common.utils.DisplayUtils;
import com.dorletec.common.utils.ImageLoader;
import com.dorletec.goods.GlobalLayoutListener;
import com.dorletec.ttmall.mall.groupbuy.gbconfirmorder.GBConfrimOrderActivity;
import com.dorletec.goods.gbdetails.GBDetailsPresenter;
import com.dorletec.ttmall.mall.groupbuy.gbdetail.contract.CallbackHolder;
import com.dorletec.goods.gbdetails.model.bean.GBDetailsBean;
import com.dorletec.goods.gbdetails.model.bean.GBProductsBean;
import com.dorletec.goods.gbdetails.model.bean.GroupInfoBean;
import com.dorletec.ttmall.mall.groupbuy.gbgoodsdetails.contract.SpecDataListener;
import com.dorletec.goods.goodsdetails.model.bean.GoodsDetailsBean;
import com.dorletec.goods.goodsdetails.model.bean.GoodsStandardBean;
import com.dorletec.goods.goodsdetails.model.bean.GoodsStandardEleBean;
import com.dorletec.goods.goodsdetails.model.bean.GroupBuyBean;
import com.dorletec.goods.goodsdetails.model.bean.ProductsBean;
import com.dorletec.common.bean.CartChildItemBean;
import com.dorletec.common.bean.SaveListBean;
import com.dorletec.common.widget.flowlayout.FlowLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品规格弹窗
 */

public class GBGoodsSpecPop extends PopupWindow implements CallbackHolder, SpecDataListener {

    private Activity activity;
    @BindView(R.id.ll_pop_parent)
    LinearLayout llPopParent;
    /**
     * Set through setCallback when the host is the goods-detail presenter; it is the only receiver
     * of addToCart, and it takes precedence over groupDetailCallback whenever a spec change or
     * dismissal is reported.
     */
    private GBGoodsDetailsPresenter specCallback;
    /**
     * Set through setCallback when the host is the group-detail presenter; it is notified of spec
     * changes only if specCallback is null.
     */
    private GBDetailsPresenter groupDetailCallback;

    @BindView(R.id.iv_guige_dismiss)
    ImageView ivGuigeDismiss;
    @BindView(R.id.iv_goods_icon)
    SimpleDraweeView ivGoodsIcon;
    @BindView(R.id.pop_sellprice)
    TextView popSellprice;
    @BindView(R.id.tv_label)
    TextView tvLabel;
    @BindView(R.id.tv_goods_num)
    TextView tvGoodsNum;
    @BindView(R.id.tv_kucun_num)
    TextView tvKucunNum;
    @BindView(R.id.tv_limit_num)
    TextView tvLimitNum;
    @BindView(R.id.pop_scrollView)
    ScrollView popScrollView;
    @BindView(R.id.tv_first_standard_title)
    TextView tvFirstStandardTitle;
    @BindView(R.id.zf_first_stand_name)
    FlowLayout zfFirstStandName;
    @BindView(R.id.ll_first_stand_layout)
    LinearLayout llFirstStandLayout;
    @BindView(R.id.tv_second_standard_title)
    TextView tvSecondStandardTitle;
    @BindView(R.id.zf_second_stand_name)
    FlowLayout zfSecondStandName;
    @BindView(R.id.ll_second_stand_layout)
    LinearLayout llSecondStandLayout;
    @BindView(R.id.et_goods_num)
    EditText etGoodsNum;
    @BindView(R.id.ll_stable_stand_layout)
    LinearLayout llStableStandLayout;
    @BindView(R.id.iv_minus)
    ImageView ivMinus;
    @BindView(R.id.iv_plus)
    ImageView ivPlus;
    @BindView(R.id.ll_bottom_btn)
    LinearLayout llBottomBtn;
    @BindView(R.id.tv_add_cart)
    TextView tvAddCart;
    @BindView(R.id.tv_buy_now)
    TextView tvBuyNow;
    @BindView(R.id.tv_num)
    TextView tvNum;
    @BindView(R.id.ll_stock)
    LinearLayout llStock;

    private Unbinder unbinder;
    private GoodsDetailsBean goodsDetails;
    private GroupBuyBean groupBuy;
    private GBDetailsBean groupDetails;
    /**
     * The spec the quantity, price and stock refer to. It is set to null when a chip is
     * deselected, which makes both purchase buttons stop with a "choose a spec" toast until a full
     * selection resolves again.
     */
    private GoodsStandardBean currentSpec;
    /**
     * Consulted only when singleBuy is false; together with a non-null groupDetails it decides
     * whether groupCode is put into the confirm-order bundle.
     */
    private boolean isGroup;
    /**
     * label and price come from the Builder and, when both are non-empty, override the
     * product-list lookup for the header on the first bind only.
     */
    private String label;
    private String price;
    private String groupCode;
    /**
     * True for a plain purchase at the single-buy price. It shows the add-to-cart button, relabels
     * the main button, tags the cart item "10" instead of "90" and ignores the group cap.
     */
    private boolean singleBuy;
    /**
     * Id of the chosen chip in the first row, or "" after it is deselected; selectSecondStandard
     * needs it non-empty before it resolves a spec from both rows.
     */
    private String selectedFirstId;
    private List<GoodsStandardEleBean.StandardDataBean> firstStandards;
    private String selectedSecondId;
    private List<GoodsStandardEleBean.StandardDataBean> secondStandards;
    /**
     * Units still allowed under the group cap, limit minus already bought; 0 means no group cap
     * applies. It is cleared to 0 for single buys.
     */
    private int remainingLimit;
    /**
     * Per-person cap parsed from the spec's xg field; 0 means no cap. If xg is not an integer the
     * previous value is kept.
     */
    private int perPersonLimit;
    /**
     * Stock of the current spec, parsed from the text written into tvKucunNum. A value of 0 blocks
     * both purchase buttons, and values above 99 let the fixed 99 ceiling apply instead.
     */
    private int stock;
    private int screenHeight;
    /**
     * Height chosen by setupStandards, captured in bindData. adjustPopupHeight(true) restores the
     * window to this height, but only when it is positive, so a popup still at WRAP_CONTENT is
     * never resized back.
     */
    private int expandedHeight;
    private InputMethodManager inputMethodManager;
    /**
     * A spec group whose label contains this text is treated as having no real choice, so its row
     * is hidden and the popup gets the smaller height.
     */
    private String defaultSpecName = "默认规格";
    private GlobalLayoutListener keyboardWatcher;
    /**
     * Last value reported by the keyboard watcher; layout callbacks that repeat the same value are
     * ignored, so the popup is not resized on every layout pass.
     */
    private int lastKeyboardTop;

    /**
     * Only copies the Builder values and prepares the window; no data is shown here. The activity
     * must be non-null because it supplies the system services. If the inflater service is
     * unavailable, no view is inflated or bound, and every bound view stays null.
     */
    public GBGoodsSpecPop(Builder builder) {
        activity = builder.activity;
        singleBuy = builder.single;
        goodsDetails = builder.goodsDetails;
        groupBuy = builder.groupBuy;
        currentSpec = builder.standard;
        groupDetails = builder.groupDetails;
        label = builder.title;
        price = builder.price;
        groupCode = builder.groupCode;
        isGroup = builder.group;

        inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
            View view = inflater.inflate(R.layout.pop_gb_spec, null);
            setContentView(view);
            setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            screenHeight = DisplayUtils.getScreenHeight(activity);
            // Focusable plus INPUT_METHOD_NEEDED and SOFT_INPUT_ADJUST_RESIZE let the quantity
            // field open the soft keyboard inside the popup. The transparent background together
            // with outside-touchable lets a tap outside dismiss it.
            setFocusable(true);
            setAnimationStyle(R.style.popWindow_animation);
            ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
            setBackgroundDrawable(dw);
            setOutsideTouchable(true);
            setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
            setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            unbinder = ButterKnife.bind(this, view);
            // The cursor stays hidden until the quantity field itself is tapped, where
            // onViewClicked turns it on.
            etGoodsNum.setCursorVisible(false);
        }
    }

    /**
     * Called once from bindData after the first quantity has been written, so setting that initial
     * text does not run the clamping watcher or show a limit toast when the popup opens.
     */
    private void initListeners() {
        etGoodsNum.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    inputMethodManager.hideSoftInputFromWindow(llPopParent.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    handled = true;
                }
                return handled;
            }
        });
        try {
            // The watcher is attached to the activity's decor view, not to the popup, and is
            // removed again in dismiss. Any exception while creating or registering it is only
            // printed, leaving the popup without keyboard-driven resizing.
            keyboardWatcher = new GlobalLayoutListener(activity.getWindow().getDecorView()) {
                @Override
                public void onLayoutChanged(int keyboardHeight, int left) {
                    int statusBarHeight;
                    int navHeight;
                    // Both branches below compare the sum of the status bar height, the reported
                    // height and, when present, the navigation bar height against the reported
                    // left value. A match restores the expanded height and normalises the quantity
                    // text; any other value shrinks the popup to two fifths of the screen.
                    if (keyboardHeight != lastKeyboardTop) {
                        lastKeyboardTop = keyboardHeight;
                        statusBarHeight = DisplayUtils.getStatusBarHeight(activity);
                        navHeight = DisplayUtils.getNavigationBarHeight(activity);
                        if (navHeight > 0) {
                            if (statusBarHeight + keyboardHeight + navHeight == left) {
                                adjustPopupHeight(true);

                                // Rewriting the same text reruns the text watcher, which clamps
                                // the value again and moves the cursor to the end. The text is
                                // forced to "1" when the field is empty or when no stock text is
                                // shown.
                                String trim = etGoodsNum.getText().toString();
                                if (CommonUtils.isNotEmpty(trim)) {
                                    if (CommonUtils.isNotEmpty(tvKucunNum.getText().toString())) {
                                        etGoodsNum.setText(trim);
                                        etGoodsNum.setSelection(trim.length());
                                    } else {
                                        etGoodsNum.setText("1");
                                    }
                                } else {
                                    etGoodsNum.setText("1");
                                }
                            } else {
                                adjustPopupHeight(false);
                            }
                        } else {
                            if (statusBarHeight + keyboardHeight == left || keyboardHeight == left) {
                                adjustPopupHeight(true);

                                String trim = etGoodsNum.getText().toString();
                                if (CommonUtils.isNotEmpty(trim)) {
                                    if (CommonUtils.isNotEmpty(tvKucunNum.getText().toString())) {
                                        etGoodsNum.setText(trim);
                                        etGoodsNum.setSelection(trim.length());
                                    } else {
                                        etGoodsNum.setText("1");
                                    }
                                } else {
                                    etGoodsNum.setText("1");
                                }
                            } else {
                                adjustPopupHeight(false);
                            }
                        }
                    }
                }
            };
            activity.getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(keyboardWatcher);
        } catch (Exception e) {
            e.printStackTrace();
        }
        etGoodsNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty field counts as 1 here, and a typed "0" is replaced by "1". Each cap
                // that rewrites the text runs this watcher again with the capped value. For
                // example, with remainingLimit 3 and stock 10, typing 5 shows the limit toast and
                // writes "3". The second pass then reaches the stock branch, where 3 equals
                // remainingLimit, so the plus button is disabled.
                if (s != null) {
                    if (TextUtils.equals(s.toString(), "0")) {
                        etGoodsNum.setText("1");
                        etGoodsNum.setSelection(etGoodsNum.getText().toString().length());
                    }
                    int num = Integer.parseInt(!CommonUtils.isNotEmpty(s.toString()) ? "1" : s.toString());
                    if (num > 1) {
                        ivMinus.setEnabled(true);
                        ivMinus.setBackgroundResource(R.drawable.shape_left_corner_white);
                    } else {
                        ivMinus.setEnabled(false);
                        ivMinus.setBackgroundResource(R.drawable.shape_left_corner_gray);
                    }
                    // The checks run in a fixed order: group remainder, per-person limit, then
                    // stock. Only the first cap that is exceeded is applied on this pass.
                    if (remainingLimit > 0 && num > remainingLimit) {
                        ToastUtils.showToast(activity, "超出限购数量");

                        ivPlus.setEnabled(false);
                        ivPlus.setBackgroundResource(R.drawable.shape_right_corner_gray);
                        etGoodsNum.setText(remainingLimit + "");
                        etGoodsNum.setSelection(etGoodsNum.getText().toString().length());
                    } else if (perPersonLimit > 0 && num > perPersonLimit) {
                        ToastUtils.showToast(activity, "超出限购数量");

                        ivPlus.setEnabled(false);
                        ivPlus.setBackgroundResource(R.drawable.shape_right_corner_gray);
                        etGoodsNum.setText(perPersonLimit + "");
                        etGoodsNum.setSelection(etGoodsNum.getText().toString().length());
                    } else if (stock > 0) {
                        // When stock exceeds 99, the fixed ceiling of 99 is the binding cap. Below
                        // that, the stock itself is the cap. In both branches the plus button is
                        // greyed as soon as the number reaches any active cap.
                        if (stock > 99) {
                            if (num > 99) {
                                ToastUtils.showToast(activity, "最多能买99件");

                                ivPlus.setEnabled(false);
                                ivPlus.setBackgroundResource(R.drawable.shape_right_corner_gray);
                                etGoodsNum.setText("99");
                                etGoodsNum.setSelection(etGoodsNum.getText().toString().length());
                            } else {
                                if (num == remainingLimit || num == perPersonLimit || num == 99) {
                                    ivPlus.setEnabled(false);
                                    ivPlus.setBackgroundResource(R.drawable.shape_right_corner_gray);
                                } else {
                                    ivPlus.setEnabled(true);
                                    ivPlus.setBackgroundResource(R.drawable.shape_right_corner_white);
                                }
                            }
                        } else {
                            if (num > stock) {
                                ToastUtils.showToast(activity, "商品库存不足");

                                ivPlus.setEnabled(false);
                                ivPlus.setBackgroundResource(R.drawable.shape_right_corner_gray);
                                etGoodsNum.setText(stock + "");
                                etGoodsNum.setSelection(etGoodsNum.getText().toString().length());
                            } else {
                                if (num == remainingLimit || num == perPersonLimit || num == stock) {
                                    ivPlus.setEnabled(false);
                                    ivPlus.setBackgroundResource(R.drawable.shape_right_corner_gray);
                                } else {
                                    ivPlus.setEnabled(true);
                                    ivPlus.setBackgroundResource(R.drawable.shape_right_corner_white);
                                }
                            }
                        }
                    } else {
                        // With no stock, only the minus button is disabled here; the plus button
                        // keeps whatever state bindSpecInfo or showUnavailable gave it.
                        ivMinus.setEnabled(false);
                        ivMinus.setBackgroundResource(R.drawable.shape_left_corner_gray);
                    }
                }
            }
        });
    }

    /**
     * 软键盘收起时恢复原高度，弹出时缩小弹窗并滚动到底部
     */
    private void adjustPopupHeight(boolean isOpen) {
        // The true branch restores the height captured in bindData, and only when the window is
        // not already at that height. The false branch shrinks the window to two fifths of the
        // screen, for example 2000 * 2 / 5 = 800 pixels, and then scrolls the spec list to its end
        // so the quantity row stays visible.
        if (isOpen) {
            if (expandedHeight > 0) {
                if (expandedHeight != getHeight()) {
                    WindowManager.LayoutParams lp = new WindowManager.LayoutParams
                            (DisplayUtils.getScreenWidth(activity), screenHeight);
                    lp.gravity = Gravity.BOTTOM;
                    View contentView = activity.getWindow().getDecorView();
                    contentView.setLayoutParams(lp);
                    // On API level 24 the overload that takes an anchor view is used, passing the
                    // activity decor view. Other levels update position and size directly.
                    if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N) {
                        update(contentView, 0, 0, DisplayUtils.getScreenWidth(activity), expandedHeight);
                    } else {
                        update(0, 0, DisplayUtils.getScreenWidth(activity), expandedHeight);
                    }
                }
            }
        } else {
            if (getHeight() != screenHeight * 2 / 5) {
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams
                        (DisplayUtils.getScreenWidth(activity), screenHeight);
                lp.gravity = Gravity.BOTTOM;
                View contentView = activity.getWindow().getDecorView();
                contentView.setLayoutParams(lp);
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N) {
                    update(contentView, 0, 0, DisplayUtils.getScreenWidth(activity), screenHeight * 2 / 5);
                } else {
                    update(0, 0, DisplayUtils.getScreenWidth(activity), screenHeight * 2 / 5);
                }
                // The scroll is posted 100 ms later so that it runs after the resized window has
                // been laid out; scrolling at once would measure the old height.
                popScrollView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        popScrollView.fullScroll(ScrollView.FOCUS_DOWN);
                    }
                }, 100);
            }
        }
    }

    /**
     * Stores the presenter in the field matching its runtime type; any other presenter type is
     * ignored. If neither field is set, spec changes and dismissals are not reported anywhere.
     */
    @Override
    public void setCallback(BasePresenter callback) {
        if (callback instanceof GBGoodsDetailsPresenter) {
            this.specCallback = (GBGoodsDetailsPresenter) callback;
        } else if (callback instanceof GBDetailsPresenter) {
            this.groupDetailCallback = (GBDetailsPresenter) callback;
        }
    }

    /**
     * The current text is parsed before the switch, with an empty field counting as 1. The plus
     * and minus buttons only rewrite the text, so the text watcher does all clamping: plus writes
     * 6 even when the cap is 5, and the watcher then brings it back to 5. Minus never writes less
     * than 1.
     */
    @OnClick({R.id.iv_guige_dismiss, R.id.iv_minus, R.id.iv_plus, R.id.tv_buy_now, R.id.tv_add_cart,
            R.id.et_goods_num})
    public void onViewClicked(View view) {
        String trim = etGoodsNum.getText().toString();
        int tempNum = Integer.parseInt(CommonUtils.isNotEmpty(trim) ? trim : "1");
        switch (view.getId()) {
            case R.id.iv_guige_dismiss:
                inputMethodManager.hideSoftInputFromWindow(llPopParent.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
                dismiss();
                break;
            case R.id.iv_minus:
                if (tempNum > 1) {
                    etGoodsNum.setText((tempNum - 1) + "");
                } else {
                    etGoodsNum.setText("1");
                }
                break;
            case R.id.et_goods_num:
                etGoodsNum.setCursorVisible(true);
                etGoodsNum.setSelection(etGoodsNum.getText().toString().length());
                break;
            case R.id.iv_plus:
                etGoodsNum.setText((tempNum + 1) + "");
                break;
            // Next step or buy now. It needs a resolved spec whose goodsstate is "1", stock other
            // than 0, and a quantity within both caps. It then sends a one-item SaveListBean to
            // the confirm-order activity and dismisses, and dismissing also writes the quantity
            // back to the spec.
            case R.id.tv_buy_now:
                List<CartChildItemBean> gbcarts = new ArrayList<>();
                String goodsNums = etGoodsNum.getText().toString().trim();
                if (!CommonUtils.isNotEmpty(goodsNums)) {
                    goodsNums = "1";
                }
                int purNum = Integer.parseInt(goodsNums);
                if (currentSpec == null) {
                    ToastUtils.showToast(activity, "请选择商品规格");
                    return;
                }
                if (TextUtils.equals(currentSpec.getGoodsstate(), "1")) {
                    if (stock == 0) {
                        ToastUtils.showToast(activity, "该商品无货");
                        return;
                    }
                    if ((remainingLimit > 0 && purNum > remainingLimit) || (perPersonLimit > 0 && purNum > perPersonLimit)) {
                        ToastUtils.showToast(activity, "商品超出限购数量");
                        return;
                    }
                    CartChildItemBean cart = new CartChildItemBean();
                    cart.setItemid(currentSpec.getGid());
                    if (singleBuy) {
                        cart.setType("10");
                    } else {
                        cart.setType("90");
                    }
                    cart.setPurchasenum(goodsNums);
                    gbcarts.add(cart);
                    Intent intent = new Intent(activity, GBConfrimOrderActivity
                            .class);
                    Bundle bundle = new Bundle();
                    SaveListBean bean = new SaveListBean();
                    bean.setGoodsList(gbcarts);
                    bundle.putParcelable("saveListBean", bean);
                    // A group purchase also records the spec gid in AppCache.lastRequestTag. groupCode
                    // is passed only when isGroup is set and groupDetails is present.
                    if (singleBuy) {
                        bundle.putBoolean("gbBuy", false);
                    } else {
                        AppCache.lastRequestTag = currentSpec.getGid();
                        if (isGroup) {
                            if (groupDetails != null) {
                                bundle.putString("groupCode", groupCode);
                            }
                        }
                        bundle.putBoolean("gbBuy", true);
                    }
                    intent.putExtras(bundle);
                    activity.startActivity(intent);
                    dismiss();
                } else {
                    ToastUtils.showToast(activity, "该商品已下架");
                }
                break;
            // Add to cart runs the same spec, state, stock and limit checks as buy now, but uses
            // the pre-parsed quantity. It stores the field text as-is as the buy count and hands
            // the spec to specCallback only. With the group-detail presenter nothing is added, and
            // the popup stays open.
            case R.id.tv_add_cart:
                if (currentSpec == null) {
                    ToastUtils.showToast(activity, "请选择商品规格");
                    return;
                }
                if (TextUtils.equals(currentSpec.getGoodsstate(), "1")) {
                    if (stock == 0) {
                        ToastUtils.showToast(activity, "该商品无货");
                        return;
                    }
                    if ((remainingLimit > 0 && tempNum > remainingLimit) || (perPersonLimit > 0 && tempNum > perPersonLimit)) {
                        ToastUtils.showToast(activity, "商品超出限购数量");
                        return;
                    }
                    currentSpec.setBuyNum(trim);
                    if (specCallback != null) {
                        specCallback.addToCart(currentSpec);
                    }
                } else {
                    ToastUtils.showToast(activity, "该商品已下架");
                }
                break;
        }
    }

    /**
     * Changes the alpha of the whole activity window. dismiss resets it to 1, so any dimming
     * applied while the popup is shown is undone when it closes.
     */
    public void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
        attributes.alpha = alpha;
        activity.getWindow().setAttributes(attributes);
    }

    /**
     * Must run after construction and before the user interacts. goodsDetails and currentSpec must
     * both be non-null, because the sequence and the spec fields are read without checks. The
     * steps are ordered: bindSpecInfo sets stock and perPersonLimit, the group cap uses them,
     * setupStandards picks the height that expandedHeight then records, and the listeners come
     * last.
     */
    @Override
    public void bindData() {
        String displayId = goodsDetails.getSequence();
        if (TextUtils.isEmpty(displayId)) {
            tvGoodsNum.setVisibility(View.GONE);
        } else {
            tvGoodsNum.setVisibility(View.VISIBLE);
            tvGoodsNum.setText(String.format("商品编号: %s", displayId));
        }

        bindSpecInfo(true);

        // In single-buy mode only the per-person limit is shown, and remainingLimit is forced to 0
        // so the group cap cannot clamp the quantity or block the buy.
        if (singleBuy) {
            if (perPersonLimit > 0) {
                tvLimitNum.setVisibility(View.VISIBLE);
                tvLimitNum.setText("（每人限购" + perPersonLimit + "个）");
            } else {
                tvLimitNum.setVisibility(View.GONE);
            }
            if (remainingLimit > 0) {
                remainingLimit = 0;
            }
        } else {
            String limit = null;
            String buy = null;
            // groupBuy takes precedence over groupDetails as the source of limit and bought
            // counts. A limit of "0" means no group cap, so only the per-person limit is
            // displayed.
            if (groupBuy != null) {
                limit = groupBuy.getLimit();
                buy = groupBuy.getBuy();
            } else if (groupDetails != null) {
                GroupInfoBean groupinfo = groupDetails.getGroupinfo();
                limit = groupinfo.getLimit();
                buy = groupinfo.getBuy();
            }
            if (!TextUtils.isEmpty(limit) && TextUtils.equals(limit, "0")) {
                if (perPersonLimit > 0) {
                    tvLimitNum.setVisibility(View.VISIBLE);
                    tvLimitNum.setText("（每人限购" + perPersonLimit + "个）");
                } else {
                    tvLimitNum.setVisibility(View.GONE);
                }
            } else {
                tvLimitNum.setVisibility(View.VISIBLE);
                tvLimitNum.setText("（拼团商品每人限购" + limit + "个）");
                // remainingLimit = limit - bought, for example limit 5 and buy 2 gives 3. If buy
                // is at or above the limit, the next-step button is disabled. If either value is
                // not an integer, remainingLimit keeps its earlier value. On the first bind that
                // value is 0, which means no group cap.
                try {
                    int limitNum = Integer.parseInt(limit);
                    int buyNum = Integer.parseInt(buy);
                    if (buyNum < limitNum) {
                        remainingLimit = limitNum - buyNum;
                    } else {
                        tvBuyNow.setEnabled(false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        setupStandards();

        expandedHeight = getHeight();
        initListeners();
    }

    /**
     * Rebinds the header for currentSpec, which must be non-null. With isInit, the saved buy count
     * and the Builder label and price are restored. Otherwise, after a chip change, the quantity
     * goes back to 1 and the price is looked up again. The stock text is parsed into stock
     * directly, while a non-integer xg leaves perPersonLimit unchanged.
     */
    private void bindSpecInfo(boolean isInit) {
        // The spec's own image takes precedence; otherwise the first goods gallery URL is used. If
        // both are missing, the icon keeps whatever it showed before.
        if (CommonUtils.isNotEmpty(currentSpec.getMainimage())) {
            ImageLoader.display(currentSpec.getMainimage(), ivGoodsIcon);
        } else {
            List<GoodsDetailsBean.GoodsUrlBean> goodsurl = goodsDetails.getGoodsurl();
            if (goodsurl != null && !goodsurl.isEmpty()) {
                ImageLoader.display(goodsurl.get(0).getUrl(), ivGoodsIcon);
            }
        }

        if (TextUtils.equals(currentSpec.getIshowstock(), "1")) {
            llStock.setVisibility(View.VISIBLE);
        } else {
            llStock.setVisibility(View.GONE);
        }
        tvKucunNum.setText(currentSpec.getStock());
        String stockNum = tvKucunNum.getText().toString();
        stock = Integer.parseInt(stockNum);
        String perPerNum = currentSpec.getXg();
        try {
            perPersonLimit = Integer.parseInt(perPerNum);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (isInit) {
            String buyNum = currentSpec.getBuyNum();
            // A saved buy count other than empty or "1" is restored, with the minus button
            // enabled. Otherwise the field shows 1 and minus is disabled, since 1 is the floor.
            if (!TextUtils.isEmpty(buyNum) && !TextUtils.equals(buyNum, "1")) {
                etGoodsNum.setEnabled(true);
                etGoodsNum.setText(buyNum);
                ivMinus.setEnabled(true);
                ivMinus.setBackgroundResource(R.drawable.shape_left_corner_white);
            } else {
                etGoodsNum.setText("1");
                ivMinus.setEnabled(false);
                ivMinus.setBackgroundResource(R.drawable.shape_left_corner_gray);
            }

            if (CommonUtils.isNotEmpty(label) && CommonUtils.isNotEmpty(price)) {
                tvLabel.setText(label);
                popSellprice.setText(CommonUtils.buildPriceSpan(activity,13, price, 27, 16));
            } else {
                // The price is found by matching the spec gid against specpropid in the group-buy
                // products, or against spid in the group-detail products. If no product matches,
                // the price text is left unchanged.
                if (groupBuy != null) {
                    tvLabel.setText(groupBuy.getName());
                    List<ProductsBean> products = groupBuy.getProducts();
                    if (products != null && !products.isEmpty()) {
                        for (ProductsBean product : products) {
                            String specpropid = product.getSpecpropid();
                            if (TextUtils.equals(currentSpec.getGid(), specpropid)) {
                                popSellprice.setText(CommonUtils.buildPriceSpan(activity,13, product.getPrice(), 27, 16));
                                break;
                            }
                        }
                    }
                } else {
                    if (groupDetails != null) {
                        GroupInfoBean groupinfo = groupDetails.getGroupinfo();
                        tvLabel.setText(groupinfo.getName());
                        List<GBProductsBean> products = groupinfo.getProducts();
                        if (products != null && !products.isEmpty()) {
                            for (GBProductsBean product : products) {
                                String spid = product.getSpid();
                                if (TextUtils.equals(currentSpec.getGid(), spid)) {
                                    popSellprice.setText(CommonUtils.buildPriceSpan(activity,13, product.getMoney(), 27, 16));
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        } else {
            // A stock text of exactly "0" disables typing. The comparison is on the text, so a
            // different spelling of zero still leaves the field enabled.
            if (TextUtils.equals(stockNum, "0")) {
                etGoodsNum.setEnabled(false);
            } else {
                etGoodsNum.setEnabled(true);
            }
            etGoodsNum.setText("1");
            ivMinus.setEnabled(false);
            ivMinus.setBackgroundResource(R.drawable.shape_left_corner_gray);

            if (groupBuy != null) {
                tvLabel.setText(groupBuy.getName());
                List<ProductsBean> products = groupBuy.getProducts();
                if (products != null && !products.isEmpty()) {
                    for (ProductsBean product : products) {
                        String specpropid = product.getSpecpropid();
                        if (TextUtils.equals(currentSpec.getGid(), specpropid)) {
                            popSellprice.setText(CommonUtils.buildPriceSpan(activity,13, product.getPrice(), 27, 16));
                            break;
                        }
                    }
                }
            } else {
                if (groupDetails != null) {
                    GroupInfoBean groupinfo = groupDetails.getGroupinfo();
                    tvLabel.setText(groupinfo.getName());
                    List<GBProductsBean> products = groupinfo.getProducts();
                    if (products != null && !products.isEmpty()) {
                        for (GBProductsBean product : products) {
                            String spid = product.getSpid();
                            if (TextUtils.equals(currentSpec.getGid(), spid)) {
                                popSellprice.setText(CommonUtils.buildPriceSpan(activity,13, product.getMoney(), 27, 16));
                                break;
                            }
                        }
                    }
                }
            }
        }

        if (TextUtils.equals(stockNum, "0")) {
            ivPlus.setEnabled(false);
        } else {
            ivPlus.setEnabled(true);
        }
        ivPlus.setBackgroundResource(R.drawable.shape_right_corner_white);

        // Single buy overrides the label and price set above with the spec's own price, whichever
        // branch ran, and shows the add-to-cart button. Group mode hides that button and turns the
        // main button into a next-step action.
        if (singleBuy) {
            tvLabel.setText("单买价");
            tvAddCart.setVisibility(View.VISIBLE);
            tvBuyNow.setText("立即购买");
            popSellprice.setText(CommonUtils.buildPriceSpan(activity,13, currentSpec.getPrice(), 27, 16));
        } else {
            tvAddCart.setVisibility(View.GONE);
            tvBuyNow.setText("下一步");
        }
    }

    /**
     * Lays out at most two spec groups and picks the popup height from how many rows are really
     * shown. With screenHeight 1800: no visible row gives 720 (two fifths), one row gives 900
     * (half), and two rows give 1200 (two thirds). A single group with an empty label, or a list
     * of more than two groups, leaves the height at WRAP_CONTENT.
     */
    private void setupStandards() {
        List<GoodsStandardEleBean> standarddata = goodsDetails.getGoodsstandardele();
        if (standarddata != null && !standarddata.isEmpty()) {
            llStableStandLayout.setVisibility(View.VISIBLE);
            if (standarddata.size() == 1) {
                llSecondStandLayout.setVisibility(View.GONE);
                GoodsStandardEleBean bean = standarddata.get(0);
                if (bean.getStandarddata() == null) {
                    llFirstStandLayout.setVisibility(View.GONE);
                    setHeight(screenHeight * 2 / 5);
                } else {
                    if (CommonUtils.isNotEmpty(bean.getStandardlabel())) {
                        if (bean.getStandardlabel().contains(defaultSpecName)) {
                            llFirstStandLayout.setVisibility(View.GONE);
                            setHeight(screenHeight * 2 / 5);
                        } else {
                            llFirstStandLayout.setVisibility(View.VISIBLE);
                            setHeight(screenHeight / 2);
                        }
                    }
                }
                setupFirstStandard(bean, true);
            } else if (standarddata.size() == 2) {
                llSecondStandLayout.setVisibility(View.VISIBLE);
                GoodsStandardEleBean bean1 = standarddata.get(0);
                GoodsStandardEleBean bean2 = standarddata.get(1);

                if (CommonUtils.isNotEmpty(bean1.getStandardlabel())) {
                    if (bean1.getStandardlabel().contains(defaultSpecName)) {
                        llFirstStandLayout.setVisibility(View.GONE);
                        setupStandardLayout(bean2, false);
                    } else {
                        llFirstStandLayout.setVisibility(View.VISIBLE);
                        setupStandardLayout(bean2, true);
                    }
                } else {
                    llFirstStandLayout.setVisibility(View.GONE);
                    setupStandardLayout(bean2, false);
                }

                setupFirstStandard(bean1, false);
                setupSecondStandard(bean2);
            }
        } else {
            llStableStandLayout.setVisibility(View.GONE);
            setHeight(screenHeight * 2 / 5);
        }
    }

    /**
     * Builds the first row's chips from the spec data, filtered against the goods and the current
     * spec, and records which chip starts selected. The two click listeners differ only in whether
     * later redraws use the normal or the disabled chip style. isOnlyOne tells the handlers
     * whether a second row has to be refiltered.
     */
    private void setupFirstStandard(GoodsStandardEleBean bean, final boolean isOnlyOne) {
        tvFirstStandardTitle.setText(bean.getStandardlabel());
        firstStandards = StandardHelper.filterStandards(bean.getStandarddata(), goodsDetails, currentSpec, isOnlyOne);
        selectedFirstId = StandardHelper.getSelectedId(firstStandards);
        if (StandardHelper.hasAvailable(firstStandards)) {
            StandardHelper.fillFlowLayout(activity, firstStandards, zfFirstStandName);
            zfFirstStandName.setIOnItemClickListener(new FlowLayout.OnItemClickListener() {
                @Override
                public void onItemClick(View view, final int position) {
                    selectedFirstId = firstStandards.get(position).getId();
                    // State "1" marks the currently selected chip, so tapping it deselects it;
                    // state "2" marks a selectable chip, so tapping it selects it. selectedFirstId
                    // is recorded before the switch, and deselecting then clears it to "".
                    switch (firstStandards.get(position).getState()) {
                        case "1":
                            deselectFirstStandard(position, isOnlyOne, true);
                            break;
                        case "2":
                            selectFirstStandard(position, isOnlyOne, true);
                            break;
                    }
                }
            });
        } else {
            StandardHelper.fillFlowLayoutDisabled(activity, firstStandards, zfFirstStandName);
            zfFirstStandName.setIOnItemClickListener(new FlowLayout.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    selectedFirstId = firstStandards.get(position).getId();
                    switch (firstStandards.get(position).getState()) {
                        case "1":
                            deselectFirstStandard(position, isOnlyOne, false);
                            break;
                        case "2":
                            selectFirstStandard(position, isOnlyOne, false);
                            break;
                    }
                }
            });
        }
    }

    /**
     * Marks only the tapped chip as selected and redraws the row. With two rows, the second row is
     * refiltered to the spec ids that go with the chosen first id, keeping the current second
     * selection. A spec is resolved from both ids only when a second id is set; otherwise
     * currentSpec keeps its earlier value, which may be null.
     */
    private void selectFirstStandard(final int position, boolean isOnlyOne, boolean isAvailable) {
        firstStandards = StandardHelper.resetStates(firstStandards);
        firstStandards.get(position).setState("1");
        if (isAvailable) {
            StandardHelper.fillFlowLayout(activity, firstStandards, zfFirstStandName);
        } else {
            StandardHelper.fillFlowLayoutDisabled(activity, firstStandards, zfFirstStandName);
        }
        if (!isOnlyOne) {
            List<String> specIdList = StandardHelper.collectSpecIds(goodsDetails, selectedFirstId);
            secondStandards = StandardHelper.filterByIds(secondStandards, specIdList, selectedSecondId);
            if (StandardHelper.hasAvailable(secondStandards)) {
                StandardHelper.fillFlowLayout(activity, secondStandards, zfSecondStandName);
            } else {
                StandardHelper.fillFlowLayoutDisabled(activity, secondStandards, zfSecondStandName);
            }
            if (!TextUtils.isEmpty(selectedSecondId)) {
                currentSpec = StandardHelper.resolveSpec(goodsDetails, selectedFirstId, selectedSecondId, false);
            }
        } else {
            currentSpec = StandardHelper.resolveSpec(goodsDetails, selectedFirstId, "", true);
        }
        // A resolved spec is reported with the flag false, meaning the popup stays open, and then
        // the header is rebound for it. A null spec shows the unavailable state instead.
        if (currentSpec != null) {
            if (specCallback != null) {
                specCallback.onSpecSelected(currentSpec, false);
            } else if (groupDetailCallback != null) {
                groupDetailCallback.onSpecSelected(currentSpec);
            }
            bindSpecInfo(false);
        } else {
            showUnavailable();
        }
    }

    /**
     * Shows the no-stock state: 0 in the stock text, a fixed quantity of 1 with typing and both
     * buttons disabled, and a price of 0.00. The stock field itself is not changed, and nothing is
     * reported to a presenter.
     */
    private void showUnavailable() {
        tvKucunNum.setText("0");
        etGoodsNum.setEnabled(false);
        etGoodsNum.setText("1");
        ivPlus.setEnabled(false);
        ivPlus.setBackgroundResource(R.drawable.shape_right_corner_white);
        ivMinus.setEnabled(false);
        ivMinus.setBackgroundResource(R.drawable.shape_left_corner_gray);
        popSellprice.setText(CommonUtils.buildPriceSpan(activity,13, "0.00", 27, 16));
    }

    /**
     * Clearing a chip clears both the id and currentSpec, so the buy buttons ask for a spec again.
     * The price and stock text are zeroed, and the other row is redrawn with its own selection
     * still marked.
     */
    private void deselectFirstStandard(int position, boolean isOnlyOne, boolean isAvailable) {
        selectedFirstId = "";
        firstStandards.get(position).setState("2");
        if (isAvailable) {
            StandardHelper.fillFlowLayout(activity, firstStandards, zfFirstStandName);
        } else {
            StandardHelper.fillFlowLayoutDisabled(activity, firstStandards, zfFirstStandName);
        }
        popSellprice.setText(CommonUtils.buildPriceSpan(activity,13, "0.00", 27, 16));
        tvKucunNum.setText("0");
        etGoodsNum.setEnabled(false);
        if (!isOnlyOne) {
            StandardHelper.fillFlowLayoutSelected(activity, secondStandards, selectedSecondId, zfSecondStandName);
        }
        currentSpec = null;
    }

    /**
     * The second-row counterpart of setupFirstStandard. It is only used with two groups, so its
     * handlers always refilter the first row.
     */
    private void setupSecondStandard(GoodsStandardEleBean bean) {
        tvSecondStandardTitle.setText(bean.getStandardlabel());
        secondStandards = StandardHelper.filterStandards(bean.getStandarddata(), goodsDetails, currentSpec);
        selectedSecondId = StandardHelper.getSelectedId(secondStandards);
        if (StandardHelper.hasAvailable(secondStandards)) {
            StandardHelper.fillFlowLayout(activity, secondStandards, zfSecondStandName);
            zfSecondStandName.setIOnItemClickListener(new FlowLayout.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    selectedSecondId = secondStandards.get(position).getId();
                    switch (secondStandards.get(position).getState()) {
                        case "1":
                            deselectSecondStandard(position, true);
                            break;
                        case "2":
                            selectSecondStandard(position, true);
                            break;
                    }
                }
            });
        } else {
            StandardHelper.fillFlowLayoutDisabled(activity, secondStandards, zfSecondStandName);
            zfSecondStandName.setIOnItemClickListener(new FlowLayout.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    selectedSecondId = secondStandards.get(position).getId();
                    switch (secondStandards.get(position).getState()) {
                        case "1":
                            deselectSecondStandard(position, false);
                            break;
                        case "2":
                            selectSecondStandard(position, false);
                            break;
                    }
                }
            });
        }
    }

    /**
     * Marks only the tapped chip and redraws the second row. It then refilters the first row to
     * the spec ids matching the chosen second id. It resolves a spec only if a first id is also
     * set, and afterwards reports and rebinds just as selectFirstStandard does.
     */
    private void selectSecondStandard(int position, boolean isAvailable) {
        secondStandards = StandardHelper.resetStates(secondStandards);
        secondStandards.get(position).setState("1");
        if (isAvailable) {
            StandardHelper.fillFlowLayout(activity, secondStandards, zfSecondStandName);
        } else {
            StandardHelper.fillFlowLayoutDisabled(activity, secondStandards, zfSecondStandName);
        }
        List<String> specIdList = StandardHelper.collectSpecIds(goodsDetails, selectedSecondId);
        firstStandards = StandardHelper.filterByIds(firstStandards, specIdList, selectedFirstId);
        if (StandardHelper.hasAvailable(firstStandards)) {
            StandardHelper.fillFlowLayout(activity, firstStandards, zfFirstStandName);
        } else {
            StandardHelper.fillFlowLayoutDisabled(activity, firstStandards, zfFirstStandName);
        }
        if (!TextUtils.isEmpty(selectedFirstId)) {
            currentSpec = StandardHelper.resolveSpec(goodsDetails, selectedFirstId, selectedSecondId, false);
        }
        if (currentSpec != null) {
            if (specCallback != null) {
                specCallback.onSpecSelected(currentSpec, false);
            } else if (groupDetailCallback != null) {
                groupDetailCallback.onSpecSelected(currentSpec);
            }
            bindSpecInfo(false);
        } else {
            showUnavailable();
        }
    }

    /**
     * Mirrors deselectFirstStandard for the second row: the id is cleared, the chip goes back to
     * state "2", the price and stock are zeroed, and currentSpec becomes null.
     */
    private void deselectSecondStandard(int position, boolean isAvailable) {
        selectedSecondId = "";
        secondStandards.get(position).setState("2");
        if (isAvailable) {
            StandardHelper.fillFlowLayout(activity, secondStandards, zfSecondStandName);
        } else {
            StandardHelper.fillFlowLayoutDisabled(activity, secondStandards, zfSecondStandName);
        }
        tvKucunNum.setText("0");
        etGoodsNum.setEnabled(false);
        popSellprice.setText(CommonUtils.buildPriceSpan(activity,13, "0.00", 27, 16));
        StandardHelper.fillFlowLayoutSelected(activity, firstStandards, selectedFirstId, zfFirstStandName);
        currentSpec = null;
    }

    /**
     * Decides the second row's visibility and the popup height for two groups. A second label that
     * is empty or contains the default name hides that row. The height is then one step up when
     * the first row is visible: 1/2 versus 2/5 with one row shown, 2/3 versus 1/2 with two.
     */
    private void setupStandardLayout(GoodsStandardEleBean bean, boolean isFirst) {
        if (CommonUtils.isNotEmpty(bean.getStandardlabel())) {
            if (bean.getStandardlabel().contains(defaultSpecName)) {
                llSecondStandLayout.setVisibility(View.GONE);
                if (isFirst) {
                    setHeight(screenHeight / 2);
                } else {
                    setHeight(screenHeight * 2 / 5);
                }
            } else {
                llSecondStandLayout.setVisibility(View.VISIBLE);
                if (isFirst) {
                    setHeight(screenHeight * 2 / 3);
                } else {
                    setHeight(screenHeight / 2);
                }
            }
        } else {
            llSecondStandLayout.setVisibility(View.GONE);
            if (isFirst) {
                setHeight(screenHeight / 2);
            } else {
                setHeight(screenHeight * 2 / 5);
            }
        }
    }

    /**
     * super.dismiss runs first, then the window alpha is restored. The typed quantity is stored
     * into currentSpec and reported, with the flag true meaning a final report. The views are
     * unbound and the keyboard watcher removed. Unbinding nulls the bound views, so a second
     * dismiss skips the write-back.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        setWindowAlpha(1);

        if (etGoodsNum != null) {
            String trim = etGoodsNum.getText().toString();
            if (currentSpec != null) {
                currentSpec.setBuyNum(trim);
                if (specCallback != null) {
                    specCallback.onSpecSelected(currentSpec, true);
                } else if (groupDetailCallback != null) {
                    groupDetailCallback.onSpecSelected(currentSpec);
                }
            }
        }
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
        if (keyboardWatcher != null && activity != null) {
            activity.getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(keyboardWatcher);
        }
    }

    /**
     * Every setter is optional, but the activity is passed to the constructor, and bindData needs
     * goodsDetails and a non-null standard. The single flag selects single-buy pricing and cart
     * tagging, and the group flag together with groupDetails decides whether groupCode is
     * forwarded.
     */
    public static class Builder {
        private boolean single;
        private String title;
        private String price;
        private GoodsDetailsBean goodsDetails;
        private GroupBuyBean groupBuy;
        private GoodsStandardBean standard;
        private Activity activity;
        private GBDetailsBean groupDetails;
        private String groupCode;
        private boolean group;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setGoodsDetails(GoodsDetailsBean goodsDetails) {
            this.goodsDetails = goodsDetails;
            return this;
        }

        public Builder setGroupBuy(GroupBuyBean groupBuy) {
            this.groupBuy = groupBuy;
            return this;
        }

        public Builder setStandard(GoodsStandardBean standard) {
            this.standard = standard;
            return this;
        }

        public Builder setSingle(boolean single) {
            this.single = single;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setPrice(String price) {
            this.price = price;
            return this;
        }

        public Builder setGroupDetails(GBDetailsBean groupDetails) {
            this.groupDetails = groupDetails;
            return this;
        }

        public Builder setGroupCode(String groupCode) {
            this.groupCode = groupCode;
            return this;
        }

        public Builder setGroup(boolean group) {
            this.group = group;
            return this;
        }

        public GBGoodsSpecPop build() {
            return new GBGoodsSpecPop(this);
        }
    }
}
