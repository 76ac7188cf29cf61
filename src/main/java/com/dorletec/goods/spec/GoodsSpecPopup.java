/*
 * Shows a bottom popup where the shopper picks up to two specification dimensions and a quantity,
 * then buys, confirms or adds to cart. The Builder gathers the activity, goods details and current
 * standard; construction runs init, which inflates the layout, dims the activity and binds views.
 * It then fills price, stock and limit through refreshData, builds the spec rows through
 * setupStandards and wires the listeners. Chip clicks update goodsStandardBean through
 * StandardSelector and ask the presenter for promotion data, while a text watcher clamps the
 * quantity against stock, the purchase limit and 99. dismiss restores the window, reports the
 * quantity and removes the layout listener.
 */
package com.dorletec.goods.spec;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dorletec.common.base.BaseTag;
import com.dorletec.common.bean.CartChildItemBean;
import com.dorletec.common.bean.SaveListBean;
import com.dorletec.common.utils.DisplayUtils;
import com.dorletec.common.utils.EmptyCheck;
import com.dorletec.common.utils.CommonUtils;
import com.dorletec.common.utils.GlideUtil;
import com.dorletec.common.utils.ToastUtils;
import com.dorletec.common.widget.flowlayout.FlowLayout;
import com.dorletec.goods.GlobalLayoutListener;
import com.dorletec.goods.R;
import com.dorletec.goods.confirmorder.ConfirmOrderActivity;
import com.dorletec.goods.goodsdetails.GoodsDetailsContract;
import com.dorletec.goods.goodsdetails.GoodsDetailsPresenter;
import com.dorletec.goods.goodsdetails.model.bean.GoodsDetailsBean;
import com.dorletec.goods.goodsdetails.model.bean.GoodsStandardBean;
import com.dorletec.goods.goodsdetails.model.bean.GoodsStandardEleBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener for its own buttons and as a presenter contract, so the goods-details
 * presenter can be attached through accept after the popup is built.
 */
public class GoodsSpecPopup extends PopupWindow implements View.OnClickListener, GoodsDetailsContract.SimplePresenterContract{

    /**
     * A dimension whose label contains this text has its row hidden, and the popup gets the
     * smaller height for that case.
     */
    private static final String KEY_DEFAULT_COMMODITY_SPEC = "默认规格";

    private Activity activity;
    private GoodsDetailsBean commodityDetailsBean;
    /**
     * The standard currently chosen, read by buy, confirm and add-to-cart. It becomes null when a
     * chosen chip is clicked again, and those actions then show the choose-a-spec toast.
     */
    private GoodsStandardBean goodsStandardBean;

    private boolean isConfirmOrder;                                 // 确认模式：仅显示确认按钮
    private boolean showPreSaleOrderPriceLabel;                     // 展示预售订金标签

    private boolean hasPurchaseLimit;                               // 是否有限购
    private String purchaseLimitText;                               // 限购文本

    private LinearLayout parentLayout;
    private ImageView ivGoodsIcon, ivDismiss, plusView, minusView;
    private LinearLayout stockLayout, secondStandardLayout, firstStandardLayout,
            stableStandLayout;
    private TextView priceText, sequenceText, addCartButton, buyNowButton,
            stockNumText, limitNumText, labelText, preSaleOrderPriceLabel, confirmButton;
    private EditText numberEditText;

    private ScrollView contentScrollView;           // 内容滚动视图
    /**
     * Set in setupContent straight after setupStandards, so it holds the height that method
     * picked; resizePopup(true) returns to it.
     */
    private int savedHeight;                        // 保存高度
    private int screenHeight;                       // 屏幕高度

    /**
     * Last t value seen by the layout listener; a layout pass reporting the same t is ignored, so
     * the popup is not resized on every layout.
     */
    private int keyboardTop;                        // 键盘顶部位置
    private GlobalLayoutListener keyboardListener;      // 键盘监听器
    private InputMethodManager inputMethodManager;  // 输入法管理器

    /**
     * Parsed from the standard's stock string in refreshData; a value of 0 makes buy, confirm and
     * add-to-cart stop with an out-of-stock toast.
     */
    private int stock;                              // 库存
    /**
     * A value of 0 or below is treated as no limit by the quantity watcher and by the click
     * checks; a failed parse keeps the previous value.
     */
    private int purchaseLimit;                      // 限购数量
    /**
     * Shown as the price label in refreshData; an empty value shows 0.00 instead.
     */
    private String price;                           // 商品价格

    private TextView firstStandardTitle;
    private FlowLayout firstStandardFlow;
    private TextView secondStandardTitle;
    private FlowLayout secondStandardFlow;

    /**
     * Set through accept or setPresenter; every use checks it for null, so until it is attached,
     * cart, promotion and quantity-reporting calls are skipped.
     */
    private GoodsDetailsPresenter goodsDetailsPresenter;

    // 存储第一和第二规格的数据及选中ID
    private List<GoodsStandardEleBean.StandardDataBean> firstStandardData;
    private List<GoodsStandardEleBean.StandardDataBean> secondStandardData;
    /**
     * Id of the chosen chip in the first row; set to an empty string when that chip is deselected,
     * and the second-row flow then skips the standard lookup.
     */
    private String firstStandardSelectId;
    private String secondStandardSelectId;

    @Override
    public void accept(Object attached) {
        // The attached object must be a BaseTag or the cast throws ClassCastException;
        // setPresenter then keeps it only if it is a GoodsDetailsPresenter.
        setPresenter((BaseTag) attached);
    }

    public void setPresenter(BaseTag basePresenter) {
        if (basePresenter instanceof GoodsDetailsPresenter) {
            goodsDetailsPresenter = (GoodsDetailsPresenter) basePresenter;
        }
    }

    // Builder模式构建商品规格Popup
    private GoodsSpecPopup(Builder builder) {
        // Copies the Builder values and then calls init. The activity, goods details and standard
        // must all be set before build, because init and refreshData read them at once.
        this.activity = builder.activity;
        this.commodityDetailsBean = builder.goodsDetails;
        this.goodsStandardBean = builder.standard;
        this.isConfirmOrder = builder.isConfirmMode;
        this.price = builder.price;
        this.showPreSaleOrderPriceLabel = builder.showPreSellLabel;
        this.hasPurchaseLimit = builder.hasPurchaseLimit;
        this.purchaseLimitText = builder.purchaseLimitText;

        init();
    }

    // Builder构建类 - 链式调用设置参数
    public static class Builder {
        /**
         * Only stores values; nothing is checked until build constructs the popup.
         */
        private Activity activity;
        private GoodsDetailsBean goodsDetails;
        private GoodsStandardBean standard;
        private boolean isConfirmMode;
        private String price;
        private boolean showPreSellLabel;
        private boolean hasPurchaseLimit;
        private String purchaseLimitText;

        public Builder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder setGoodsDetails(GoodsDetailsBean goodsDetails) {
            this.goodsDetails = goodsDetails;
            return this;
        }

        public Builder setStandard(@NonNull GoodsStandardBean standard) {
            this.standard = standard;
            return this;
        }

        public Builder setConfirmMode(boolean isConfirmMode) {
            this.isConfirmMode = isConfirmMode;
            return this;
        }

        public Builder setPrice(String price) {
            this.price = price;
            return this;
        }

        public Builder setShowPreSellLabel(boolean showPreSellLabel) {
            this.showPreSellLabel = showPreSellLabel;
            return this;
        }

        /**
         * When true with a non-empty text, that text overrides the standard's own limit in
         * refreshData. Otherwise the limit stored on the standard is used.
         */
        public Builder setPurchaseLimit(boolean hasPurchaseLimit, String purchaseLimitText) {
            this.hasPurchaseLimit = hasPurchaseLimit;
            this.purchaseLimitText = purchaseLimitText;
            return this;
        }

        public GoodsSpecPopup build() {
            // Each call creates a new popup and runs the full init, including inflation, window
            // dimming and listener registration.
            return new GoodsSpecPopup(this);
        }
    }

    // 更新价格
    public void setPrice(String price) {
        // Runs refreshData in non-init mode. Besides the price, this recomputes stock, limit and
        // buttons, and resets the quantity to 1.
        this.price = price;
        refreshData(false);
    }

    // 更新限购信息
    public void setPurchaseLimit(boolean hasPurchaseLimit, String purchaseLimitText) {
        // Only stores the values; they take effect the next time refreshData runs, for example
        // through setPrice.
        this.hasPurchaseLimit = hasPurchaseLimit;
        this.purchaseLimitText = purchaseLimitText;
    }

    // 初始化Popup窗口配置
    private void init() {
        // Kept for hiding the soft keyboard from the Done key and from the dismiss button.
        inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);

        LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With no inflater, nothing is inflated or bound and the popup stays empty.
        if (inflater == null) return;
        View view = inflater.inflate(R.layout.layout_pop_gb_spec, null);
        setContentView(view);

        // 设置Popup窗口属性
        setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        // Width fills the screen. The wrap-content height is later replaced by setupStandards with
        // a fraction of screenHeight, except when there are more than two dimensions.
        setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        screenHeight = DisplayUtils.getScreenHeight(activity);
        setFocusable(true);
        setAnimationStyle(R.style.popWindow_animation);

        // A fully transparent background, so only the inflated layout's own shapes are visible.
        ColorDrawable cd = new ColorDrawable(0x00000000);
        setBackgroundDrawable(cd);
        setOutsideTouchable(true);
        // Lets the soft keyboard resize the window instead of covering the quantity field; the
        // global layout listener then chooses the popup height.
        setInputMethodMode(INPUT_METHOD_NEEDED);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Dims the host activity as soon as the popup is built, not when it is shown; dismiss sets
        // the alpha back to 1.
        setWindowAlpha(0.7f);

        // Views must be bound before setupContent, which reads every one of them.
        bindViews(view);
        setupContent();
    }

    // 绑定视图控件
    private void bindViews(View view) {
        ivGoodsIcon = view.findViewById(R.id.iv_goods_icon);
        priceText = view.findViewById(R.id.tv_spec_pop_sell_price);
        sequenceText = view.findViewById(R.id.tv_goods_num);
        ivDismiss = view.findViewById(R.id.iv_spec_pop_dismiss);

        firstStandardTitle = view.findViewById(R.id.tv_first_standard_title);
        firstStandardFlow = view.findViewById(R.id.zf_first_stand_name);
        firstStandardLayout = view.findViewById(R.id.ll_first_stand_layout);

        secondStandardTitle = view.findViewById(R.id.tv_second_standard_title);
        secondStandardFlow = view.findViewById(R.id.zf_second_stand_name);
        secondStandardLayout = view.findViewById(R.id.ll_second_stand_layout);
        stableStandLayout = view.findViewById(R.id.ll_stable_stand_layout);
        limitNumText = view.findViewById(R.id.tv_limit_num);
        stockNumText = view.findViewById(R.id.tv_stock_num);
        stockLayout = view.findViewById(R.id.ll_stock);
        minusView = view.findViewById(R.id.iv_minus);
        numberEditText = view.findViewById(R.id.et_goods_num);
        plusView = view.findViewById(R.id.iv_plus);
        contentScrollView = view.findViewById(R.id.pop_scrollView);
        buyNowButton = view.findViewById(R.id.tv_buy_now);
        addCartButton = view.findViewById(R.id.tv_add_cart);
        parentLayout = view.findViewById(R.id.ll_pop_parent);
        labelText = view.findViewById(R.id.tv_label);
        preSaleOrderPriceLabel = view.findViewById(R.id.tv_pre_sell_order_price_label);
        confirmButton = view.findViewById(R.id.tv_spec_pop_confirm);
    }

    // 设置内容
    private void setupContent() {
        // The cursor stays hidden until the quantity field is tapped; the et_goods_num branch of
        // onClick makes it visible.
        numberEditText.setCursorVisible(false);
        labelText.setVisibility(View.GONE);
        limitNumText.setTextColor(activity.getResources().getColor(R.color.color_gray));

        // Buy and confirm share one click branch in onClick, so confirm mode changes only which
        // button is visible.
        if (isConfirmOrder) {
            buyNowButton.setVisibility(View.GONE);
            addCartButton.setVisibility(View.GONE);
            confirmButton.setVisibility(View.VISIBLE);
        } else {
            buyNowButton.setVisibility(View.VISIBLE);
            addCartButton.setVisibility(View.VISIBLE);
            confirmButton.setVisibility(View.GONE);
        }

        String sequence = commodityDetailsBean.getSequence();
        // The goods number line is shown only when the sequence is non-empty.
        if (EmptyCheck.isEmpty(sequence)) {
            sequenceText.setVisibility(View.GONE);
        } else {
            sequenceText.setVisibility(View.VISIBLE);
            sequenceText.setText(String.format("商品编号: %s", sequence));
        }

        // refreshData fills price, stock and limit first, setupStandards may then set a height,
        // and savedHeight captures it. With more than two dimensions no height is set, so
        // getHeight returns WRAP_CONTENT (-2) and resizePopup(true) never restores.
        refreshData(true);
        setupStandards();
        savedHeight = getHeight();
        // Listeners are bound last, so the setText calls made by refreshData during setup do not
        // run the quantity watcher.
        bindListeners();
    }

    // 绑定事件监听
    private void bindListeners() {
        ivDismiss.setOnClickListener(this);
        minusView.setOnClickListener(this);
        plusView.setOnClickListener(this);
        numberEditText.setOnClickListener(this);
        buyNowButton.setOnClickListener(this);
        addCartButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);


        numberEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The Done key hides the keyboard and consumes the action; other actions fall
                // through to default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    inputMethodManager.hideSoftInputFromWindow(parentLayout.getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                    return true;
                }
                return false;
            }
        });

        try {
            // Listens on the activity's decor view. The try block keeps a failure here from
            // stopping construction; the popup then simply has no keyboard-driven resizing.
            keyboardListener = new GlobalLayoutListener(activity.getWindow().getDecorView()) {
                @Override
                public void onLayoutChanged(int t, int b) {
                    // Repeated layout passes with an unchanged t are dropped before any work is
                    // done.
                    if (t == keyboardTop) return;

                    keyboardTop = t;

                    int statusBarHeight = DisplayUtils.getStatusBarHeight(activity);
                    int navigationBarHeight = DisplayUtils.getNavigationBarHeight(activity);

                    // With a navigation bar, the saved height is restored when t plus status bar
                    // plus navigation bar equals b; any other value shrinks the popup. Example:
                    // status 60, nav 120, b 2000: t 1820 restores, t 1000 shrinks.
                    if (navigationBarHeight > 0) {
                        if (t + statusBarHeight + navigationBarHeight == b) {
                            resizePopup(true);

                            // After restoring, an empty field or an empty stock text forces "1".
                            // Otherwise the same text is set again, so the watcher re-checks it
                            // and the cursor moves to the end.
                            String numString = numberEditText.getText().toString();
                            if (EmptyCheck.isEmpty(numString)) {
                                numberEditText.setText("1");
                            } else {
                                if (EmptyCheck.isEmpty(stockNumText.getText().toString())) {
                                    numberEditText.setText("1");
                                } else {
                                    numberEditText.setText(numString);
                                    numberEditText.setSelection(numString.length());
                                }
                            }
                        } else {
                            resizePopup(false);
                        }
                    } else {
                        // Without a navigation bar, the height is restored when b equals t or
                        // equals t plus the status bar, and shrunk otherwise. Example: status 60,
                        // b 2000: t 1940 or 2000 restores, t 1200 shrinks.
                        if (statusBarHeight + t != b && t != b) {
                            resizePopup(false);
                        } else {
                            resizePopup(true);

                            String numString = numberEditText.getText().toString();
                            if (EmptyCheck.isEmpty(numString)) {
                                numberEditText.setText("1");
                            } else {
                                if (EmptyCheck.isEmpty(stockNumText.getText().toString())) {
                                    numberEditText.setText("1");
                                } else {
                                    numberEditText.setText(numString);
                                    numberEditText.setSelection(numString.length());
                                }
                            }
                        }
                    }
                }
            };

            // Registered on the activity's decor view, not the popup, so it keeps firing until
            // dismiss removes it.
            activity.getWindow()
                    .getDecorView()
                    .getViewTreeObserver()
                    .addOnGlobalLayoutListener(keyboardListener);
        } catch (Exception e) {
            e.printStackTrace();
        }

        numberEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null) {
                    // A typed 0 is replaced by 1, so the field does not keep a zero quantity.
                    if (TextUtils.equals(s.toString(), "0")) {
                        numberEditText.setText("1");
                        numberEditText.setSelection(numberEditText.getText().toString().length());
                    }

                    String temp;
                    // Empty is read as 1 only for the button states; the field itself stays empty.
                    // onClick later reads empty as 1 for buy and as 0 for add-to-cart.
                    if (EmptyCheck.isEmpty(s.toString())) {
                        temp = "1";
                    } else {
                        temp = s.toString();
                    }
                    int num = Integer.parseInt(temp);

                    // Minus is enabled only above 1, so it cannot take the quantity below one.
                    if (num > 1) {
                        minusView.setEnabled(true);
                        minusView.setBackgroundResource(R.drawable.shape_left_corner_white);
                    } else {
                        minusView.setEnabled(false);
                        minusView.setBackgroundResource(R.drawable.shape_left_corner_gray);
                    }

                    // Example: limit 3 and input 5 shows the limit toast, disables plus and writes
                    // "3". That setText runs this watcher again with 3, which then takes the
                    // in-limit path.
                    if (purchaseLimit > 0) {
                        if (num > purchaseLimit) {
                            ToastUtils.showToast(activity, "超出限购数量");
                            plusView.setEnabled(false);
                            plusView.setBackgroundResource(R.drawable.shape_right_corner_gray);
                            numberEditText.setText(purchaseLimit + "");
                            numberEditText.setSelection(numberEditText.getText().toString().length());
                        } else {
                            // Within the limit, the upper bound is stock or 99, whichever is
                            // smaller. Stock 0 leaves plus untouched and disables minus.
                            if (stock > 0) {
                                // Example: stock 150 and input 120 shows the 99-item toast and
                                // writes "99"; stock 150 and input 50 keeps plus enabled.
                                if (stock > 99) {
                                    if (num > 99) {
                                        ToastUtils.showToast(activity, "最多能买99件");
                                        plusView.setEnabled(false);
                                        plusView.setBackgroundResource(R.drawable.shape_right_corner_gray);
                                        numberEditText.setText("99");
                                        numberEditText.setSelection(numberEditText.getText().toString().length());
                                    } else {
                                        if ((num == purchaseLimit) || (num == 99)) {
                                            plusView.setEnabled(false);
                                            plusView.setBackgroundResource(R.drawable.shape_right_corner_gray);
                                        } else {
                                            plusView.setEnabled(true);
                                            plusView.setBackgroundResource(R.drawable.shape_right_corner_white);
                                        }
                                    }
                                } else {
                                    // Example: stock 5 and input 8 shows the stock toast and
                                    // writes "5". An input of exactly 5 hits the equality test and
                                    // only disables plus.
                                    if (num > stock) {
                                        ToastUtils.showToast(activity, "商品库存不足");
                                        plusView.setEnabled(false);
                                        plusView.setBackgroundResource(R.drawable.shape_right_corner_gray);
                                        numberEditText.setText(stock + "");
                                        numberEditText.setSelection(numberEditText.getText().toString().length());
                                    } else {
                                        if ((num == purchaseLimit) || (num == stock)) {
                                            plusView.setEnabled(false);
                                            plusView.setBackgroundResource(R.drawable.shape_right_corner_gray);
                                        } else {
                                            plusView.setEnabled(true);
                                            plusView.setBackgroundResource(R.drawable.shape_right_corner_white);
                                        }
                                    }
                                }
                            } else {
                                minusView.setEnabled(false);
                                minusView.setBackgroundResource(R.drawable.shape_left_corner_gray);
                            }
                        }
                    } else {
                        // Without a limit, the same stock and 99 bounds apply as in the in-limit
                        // path above.
                        if (stock > 0) {
                            if (stock > 99) {
                                if (num > 99) {
                                    ToastUtils.showToast(activity, "最多能买99件");
                                    plusView.setEnabled(false);
                                    plusView.setBackgroundResource(R.drawable.shape_right_corner_gray);
                                    numberEditText.setText("99");
                                    numberEditText.setSelection(numberEditText.getText().toString().length());
                                } else {
                                    if ((num == purchaseLimit) || (num == 99)) {
                                        plusView.setEnabled(false);
                                        plusView.setBackgroundResource(R.drawable.shape_right_corner_gray);
                                    } else {
                                        plusView.setEnabled(true);
                                        plusView.setBackgroundResource(R.drawable.shape_right_corner_white);
                                    }
                                }
                            } else {
                                if (num > stock) {
                                    ToastUtils.showToast(activity, "商品库存不足");
                                    plusView.setEnabled(false);
                                    plusView.setBackgroundResource(R.drawable.shape_right_corner_gray);
                                    numberEditText.setText(stock + "");
                                    numberEditText.setSelection(numberEditText.getText().toString().length());
                                } else {
                                    if ((num == purchaseLimit) || (num == stock)) {
                                        plusView.setEnabled(false);
                                        plusView.setBackgroundResource(R.drawable.shape_right_corner_gray);
                                    } else {
                                        plusView.setEnabled(true);
                                        plusView.setBackgroundResource(R.drawable.shape_right_corner_white);
                                    }
                                }
                            }
                        } else {
                            minusView.setEnabled(false);
                            minusView.setBackgroundResource(R.drawable.shape_left_corner_gray);
                        }
                    }
                }
            }
        });
    }

    // 调整弹窗大小
    private void resizePopup(boolean isShowing) {
        // True returns to savedHeight; false shrinks to two fifths of screenHeight. Both first
        // give the decor view full-width, screenHeight layout params at the bottom, then call
        // update with the new size.
        WindowManager.LayoutParams lp;

        if (isShowing) {
            // Nothing is restored when no positive height was saved or when the popup already has
            // that height.
            if ((savedHeight <= 0) || (savedHeight == getHeight())) return;

            lp = new WindowManager.LayoutParams(DisplayUtils.getScreenWidth(activity), screenHeight);
            lp.gravity = Gravity.BOTTOM;
            View view = activity.getWindow().getDecorView();
            view.setLayoutParams(lp);

            // On API level 24 exactly, the anchor-based update is called with the decor view;
            // other levels use the position-based overload with the same size.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N) {
                update(view, 0, 0, DisplayUtils.getScreenWidth(activity), savedHeight);
            } else {
                update(0, 0, DisplayUtils.getScreenWidth(activity), savedHeight);
            }
        } else {
            // Example: screenHeight 2000 gives 800; a popup already 800 tall is left alone.
            if (getHeight() == screenHeight * 2 / 5) return;

            lp = new WindowManager.LayoutParams(DisplayUtils.getScreenWidth(activity), screenHeight);
            lp.gravity = Gravity.BOTTOM;
            View view = activity.getWindow().getDecorView();
            view.setLayoutParams(lp);

            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N) {
                update(view, 0, 0, DisplayUtils.getScreenWidth(activity), screenHeight * 2 / 5);
            } else {
                update(0, 0, DisplayUtils.getScreenWidth(activity), screenHeight * 2 / 5);
            }

            // Scrolls to the bottom after 100 ms, so the end of the content is in view once the
            // shrunken window has been laid out.
            contentScrollView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    contentScrollView.fullScroll(ScrollView.FOCUS_DOWN);
                }
            }, 100);
        }
    }

    @Override
    public void onClick(View view) {
        // Parsed once for all branches, with empty counted as 0; minus and plus on an empty field
        // both write "1".
        String numberString = numberEditText.getText().toString();
        int num;
        if (EmptyCheck.isEmpty(numberString)) {
            num = 0;
        } else {
            num = Integer.parseInt(numberString);
        }

        if (view.getId() == R.id.iv_minus) {
            if (num > 1) {
                numberEditText.setText((num - 1) + "");
            } else {
                numberEditText.setText("1");
            }
        } else if (view.getId() == R.id.iv_plus) {
            // Plus only increments; the text watcher then clamps against stock, the limit and 99
            // and greys the button.
            numberEditText.setText((num + 1) + "");
        } else if (view.getId() == R.id.tv_buy_now || view.getId() == R.id.tv_spec_pop_confirm) {
            // 直接购买或确认订单
            List<CartChildItemBean> goodsList = new ArrayList<>();

            // Buy and confirm treat an empty field as 1, unlike num above, which counts it as 0.
            String temp = numberEditText.getText().toString().trim();
            if (EmptyCheck.isEmpty(temp)) {
                temp = "1";
            }
            int count = Integer.parseInt(temp);

            // goodsStandardBean is null after a chosen chip has been deselected, so the shopper is
            // asked to pick a spec.
            if (goodsStandardBean == null) {
                ToastUtils.showToast(activity, "请选择商品规格");
                return;
            }

            // Only a standard whose goodsstate equals "1" goes further; any other value shows the
            // off-shelf toast.
            if (TextUtils.equals(goodsStandardBean.getGoodsstate(), "1")) {
                if (stock == 0) {
                    ToastUtils.showToast(activity, "该商品无货");
                    return;
                }
                // A limit of 0 or below skips this check.
                if (purchaseLimit > 0) {
                    if (count > purchaseLimit) {
                        ToastUtils.showToast(activity, "商品超出限购数量");
                        return;
                    }
                }

                // Builds one item from the standard's gid, type "10" and the quantity text, wraps
                // it in a SaveListBean and passes it as a Parcelable under "saveListBean" to
                // ConfirmOrderActivity.
                CartChildItemBean commodity = new CartChildItemBean();
                commodity.setItemid(goodsStandardBean.getGid());
                commodity.setType("10");
                commodity.setPurchasenum(temp);

                goodsList.add(commodity);

                Intent intent = new Intent(activity, ConfirmOrderActivity.class);
                Bundle bundle = new Bundle();
                SaveListBean saveListBean = new SaveListBean();
                saveListBean.setGoodsList(goodsList);

                bundle.putParcelable("saveListBean", saveListBean);
                intent.putExtras(bundle);
                activity.startActivity(intent);

                // Dismissing after the start also reports the quantity through updateBuyNum.
                dismiss();
            } else {
                ToastUtils.showToast(activity, "该商品已下架");
            }
        } else if (view.getId() == R.id.tv_add_cart) {
            // 加入购物车
            if (goodsStandardBean == null) {
                ToastUtils.showToast(activity, "请选择商品规格");
                return;
            }

            if (TextUtils.equals(goodsStandardBean.getGoodsstate(), "1")) {
                if (stock == 0) {
                    ToastUtils.showToast(activity, "该商品无货");
                    return;
                }
                if (purchaseLimit > 0) {
                    // Add-to-cart compares num, where empty counts as 0, rather than the 1 used by
                    // buy.
                    if (num > purchaseLimit) {
                        ToastUtils.showToast(activity, "商品超出限购数量");
                        return;
                    }
                }

                // Stores the raw quantity text, which may be empty, on the standard. Without an
                // attached presenter, nothing is sent and the popup stays open.
                goodsStandardBean.setBuyNum(numberString);
                if (goodsDetailsPresenter != null) {
                    goodsDetailsPresenter.addToCart(goodsStandardBean);
                }
            } else {
                ToastUtils.showToast(activity, "该商品已下架");
            }
        } else if (view.getId() == R.id.iv_spec_pop_dismiss) {
            // Hides the keyboard before dismissing, so it does not stay up over the activity.
            inputMethodManager.hideSoftInputFromWindow(parentLayout.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
            dismiss();
        } else if (view.getId() == R.id.et_goods_num) {
            // Makes the cursor visible at the end of the text on the first tap of the quantity
            // field.
            numberEditText.setCursorVisible(true);
            numberEditText.setSelection(numberEditText.getText().toString().length());
        }
    }

    // 设置规格选择器
    private void setupStandards() {
        // A null or empty list hides the spec area and uses two fifths. One dimension shows at
        // most the first row; two show each row unless its label is empty or contains the default
        // key. Lists with more than two dimensions leave rows and height untouched.
        List<GoodsStandardEleBean> productStandards = commodityDetailsBean.getGoodsstandardele();

        if (productStandards == null || productStandards.isEmpty()) {
            stableStandLayout.setVisibility(View.GONE);
            this.setHeight(screenHeight * 2 / 5);
            return;
        }

        stableStandLayout.setVisibility(View.VISIBLE);

        // For one dimension, the height is half the screen when its row shows and two fifths when
        // hidden. Example: screenHeight 2000 gives 1000 or 800. An empty label with data present
        // changes neither visibility nor height.
        if (productStandards.size() == 1) {
            secondStandardLayout.setVisibility(View.GONE);

            GoodsStandardEleBean standardEleBean = productStandards.get(0);

            if (standardEleBean.getStandarddata() == null) {
                firstStandardLayout.setVisibility(View.GONE);
                this.setHeight(screenHeight * 2 / 5);
            } else {
                if (!EmptyCheck.isEmpty(standardEleBean.getStandardlabel())) {
                    if (standardEleBean.getStandardlabel().contains(KEY_DEFAULT_COMMODITY_SPEC)) {
                        firstStandardLayout.setVisibility(View.GONE);
                        this.setHeight(screenHeight * 2 / 5);
                    } else {
                        firstStandardLayout.setVisibility(View.VISIBLE);
                        this.setHeight(screenHeight / 2);
                    }
                }
            }

            // isInit true is passed only here, marking single-dimension mode, so first-row clicks
            // skip filtering a second row.
            setupFirstStandard(standardEleBean, true);
        } else if (productStandards.size() == 2) {
            secondStandardLayout.setVisibility(View.VISIBLE);

            GoodsStandardEleBean firstStandard = productStandards.get(0);
            GoodsStandardEleBean secondStandard = productStandards.get(1);

            // The first row shows only for a non-empty label without the default key;
            // updatePopupHeight then decides the second row and the final height.
            if (!EmptyCheck.isEmpty(firstStandard.getStandardlabel())) {
                if (firstStandard.getStandardlabel().contains(KEY_DEFAULT_COMMODITY_SPEC)) {
                    firstStandardLayout.setVisibility(View.GONE);
                    updatePopupHeight(secondStandard, false);
                } else {
                    firstStandardLayout.setVisibility(View.VISIBLE);
                    updatePopupHeight(secondStandard, true);
                }
            } else {
                firstStandardLayout.setVisibility(View.GONE);
                updatePopupHeight(secondStandard, false);
            }

            // Passing false makes first-row clicks filter the second row and look the standard up
            // from both ids.
            setupFirstStandard(firstStandard, false);
            setupSecondStandard(secondStandard);
        }
    }

    // 设置第二规格
    private void setupSecondStandard(final GoodsStandardEleBean secondStandard) {
        // StandardSelector supplies the item list and the initially chosen id from the goods and
        // current standard. Text or image chips are drawn depending on the data, and the click
        // handler records the id before toggling by state.
        secondStandardTitle.setText(secondStandard.getStandardlabel());

        secondStandardData = StandardSelector.markStatesForDefault(
                secondStandard.getStandarddata(), commodityDetailsBean, goodsStandardBean);
        secondStandardSelectId = StandardSelector.findSelectedId(secondStandardData);

        if (StandardSelector.isTextStandard(secondStandardData)) {
            StandardSelector.renderTextStandards(activity, secondStandardData, secondStandardFlow);
            secondStandardFlow.setIOnItemClickListener(new FlowLayout.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // A chip in state "1", the state given to the chosen chip, is deselected on
                    // click; a chip in state "2" is selected; other states are ignored.
                    secondStandardSelectId = secondStandardData.get(position).getId();

                    // 根据状态分别处理
                    switch (secondStandardData.get(position).getState()) {
                        case "1":
                            disableSecondStandardItem(position, true);
                            break;
                        case "2":
                            selectSecondStandardItem(position, true);
                            break;
                        default:
                            break;
                    }
                }
            });
        } else {
            StandardSelector.renderImageStandards(activity, secondStandardData, secondStandardFlow);
            secondStandardFlow.setIOnItemClickListener(new FlowLayout.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    secondStandardSelectId = secondStandardData.get(position).getId();

                    // 根据状态分别处理
                    switch (secondStandardData.get(position).getState()) {
                        case "1":
                            disableSecondStandardItem(position, false);
                            break;
                        case "2":
                            selectSecondStandardItem(position, false);
                            break;
                        default:
                            break;
                    }
                }
            });
        }
    }

    // 选中第二规格项目
    private void selectSecondStandardItem(int position, boolean isText) {
        // Clears the earlier choice, marks this chip "1" and redraws the row. The ids related to
        // this choice then set which first-row chips are available, and that row is redrawn too.
        secondStandardData = StandardSelector.resetSelectedStates(secondStandardData);
        secondStandardData.get(position).setState("1");

        if (isText) {
            StandardSelector.renderTextStandards(activity, secondStandardData, secondStandardFlow);
        } else {
            StandardSelector.renderImageStandards(activity, secondStandardData, secondStandardFlow);
        }

        List<String> selectedIds = StandardSelector.collectRelatedIds(commodityDetailsBean, secondStandardSelectId);

        firstStandardData = StandardSelector.markStatesByIds(firstStandardData, selectedIds, firstStandardSelectId);

        if (StandardSelector.isTextStandard(firstStandardData)) {
            StandardSelector.renderTextStandards(activity, firstStandardData, firstStandardFlow);
        } else {
            StandardSelector.renderImageStandards(activity, firstStandardData, firstStandardFlow);
        }

        // A standard is looked up only when a first-row chip is also chosen.
        if (!EmptyCheck.isEmpty(firstStandardSelectId)) {
            goodsStandardBean = StandardSelector.findMatchingStandard(commodityDetailsBean, firstStandardSelectId, secondStandardSelectId, false);
        }

        // A match requests promotion data for its gid; no match zeroes the stock display and
        // disables the quantity controls.
        if (goodsStandardBean != null) {
            if (goodsDetailsPresenter != null) {
                goodsDetailsPresenter.loadPromotion(goodsStandardBean.getGid(), true);
            }
        } else {
            resetStockState();
        }
    }

    // 禁用第二规格项目
    private void disableSecondStandardItem(int position, boolean isText) {
        // Deselecting clears the id and sets the chip to "2". It shows stock 0 and price 0.00 and
        // disables the field; the first row's choice is reapplied, and goodsStandardBean null
        // blocks buying until a new choice.
        secondStandardSelectId = "";

        secondStandardData.get(position).setState("2");

        if (isText) {
            StandardSelector.renderTextStandards(activity, secondStandardData, secondStandardFlow);
        } else {
            StandardSelector.renderImageStandards(activity, secondStandardData, secondStandardFlow);
        }

        stockNumText.setText("0");
        numberEditText.setEnabled(false);

        // 设置等于0元价格
        priceText.setText(CommonUtils.buildPriceWithIcon(
                activity, R.mipmap.icon_rmb_red, "0.00",
                12, 28, 16));

        StandardSelector.selectStandard(activity, firstStandardData, firstStandardSelectId, firstStandardFlow);

        goodsStandardBean = null;
    }

    // 更新弹窗高度
    private void updatePopupHeight(GoodsStandardEleBean standard, boolean hasFirstStandard) {
        // Example: screenHeight 1800 gives 1200 (two thirds) with both rows, 900 (half) with one
        // row and 720 (two fifths) with none.
        if (!EmptyCheck.isEmpty(standard.getStandardlabel())) {
            if (standard.getStandardlabel().contains(KEY_DEFAULT_COMMODITY_SPEC)) {
                secondStandardLayout.setVisibility(View.GONE);
                if (hasFirstStandard) {
                    this.setHeight(screenHeight / 2);
                } else {
                    this.setHeight(screenHeight * 2 / 5);
                }
            } else {
                secondStandardLayout.setVisibility(View.VISIBLE);
                if (hasFirstStandard) {
                    this.setHeight(screenHeight * 2 / 3);
                } else {
                    this.setHeight(screenHeight / 2);
                }
            }
        } else {
            secondStandardLayout.setVisibility(View.GONE);
            if (hasFirstStandard) {
                this.setHeight(screenHeight / 2);
            } else {
                this.setHeight(screenHeight * 2 / 5);
            }
        }
    }

    // 设置第一规格
    private void setupFirstStandard(GoodsStandardEleBean standard, final boolean isInit) {
        // Works like the second-row setup; the isInit flag is captured by the click handlers and
        // decides whether the other row is filtered.
        firstStandardTitle.setText(standard.getStandardlabel());

        firstStandardData = StandardSelector.markStatesForSelection(standard.getStandarddata(), commodityDetailsBean, goodsStandardBean, isInit);
        firstStandardSelectId = StandardSelector.findSelectedId(firstStandardData);

        if (StandardSelector.isTextStandard(firstStandardData)) {
            StandardSelector.renderTextStandards(activity, firstStandardData, firstStandardFlow);
            firstStandardFlow.setIOnItemClickListener(new FlowLayout.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    firstStandardSelectId = firstStandardData.get(position).getId();

                    // 根据状态分别处理
                    switch (firstStandardData.get(position).getState()) {
                        case "1":
                            disableFirstStandardItem(position, isInit, true);
                            break;
                        case "2":
                            selectFirstStandardItem(position, isInit, true);
                            break;
                        default:
                            break;
                    }
                }
            });
        } else {
            StandardSelector.renderImageStandards(activity, firstStandardData, firstStandardFlow);
            firstStandardFlow.setIOnItemClickListener(new FlowLayout.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    firstStandardSelectId = firstStandardData.get(position).getId();

                    // 根据状态分别处理
                    switch (firstStandardData.get(position).getState()) {
                        case "1":
                            disableFirstStandardItem(position, isInit, false);
                            break;
                        case "2":
                            selectFirstStandardItem(position, isInit, false);
                            break;
                        default:
                            break;
                    }
                }
            });
        }
    }

    // 禁用第一规格项目
    private void disableFirstStandardItem(int position, boolean isInit, boolean isText) {
        // Deselect for the first row; in single-dimension mode there is no second row whose choice
        // could be reapplied.
        firstStandardSelectId = "";
        firstStandardData.get(position).setState("2");

        if (isText) {
            StandardSelector.renderTextStandards(activity, firstStandardData, firstStandardFlow);
        } else {
            StandardSelector.renderImageStandards(activity, firstStandardData, firstStandardFlow);
        }

        // 重置价格为0
        priceText.setText(CommonUtils.buildPriceWithIcon(
                activity, R.mipmap.icon_rmb_red, "0.00",
                12, 28, 16));

        stockNumText.setText("0");
        numberEditText.setEnabled(false);

        if (!isInit) {
            StandardSelector.selectStandard(activity, secondStandardData, secondStandardSelectId, secondStandardFlow);
        }

        goodsStandardBean = null;
    }

    // 选中第一规格项目
    private void selectFirstStandardItem(int position, boolean isInit, boolean isText) {
        // Clears the earlier first-row choice, marks this chip "1" and redraws before any lookup.
        firstStandardData = StandardSelector.resetSelectedStates(firstStandardData);
        firstStandardData.get(position).setState("1");

        if (isText) {
            StandardSelector.renderTextStandards(activity, firstStandardData, firstStandardFlow);
        } else {
            StandardSelector.renderImageStandards(activity, firstStandardData, firstStandardFlow);
        }

        // In two-dimension mode, the ids related to this choice set which second-row chips are
        // available. A standard is looked up only when a second-row chip is also chosen.
        if (!isInit) {
            List<String> selectedIds = StandardSelector.collectRelatedIds(commodityDetailsBean, firstStandardSelectId);

            secondStandardData = StandardSelector.markStatesByIds(secondStandardData, selectedIds, secondStandardSelectId);

            if (StandardSelector.isTextStandard(secondStandardData)) {
                StandardSelector.renderTextStandards(activity, secondStandardData, secondStandardFlow);
            } else {
                StandardSelector.renderImageStandards(activity, secondStandardData, secondStandardFlow);
            }

            if (!EmptyCheck.isEmpty(secondStandardSelectId)) {
                //主要计算出firstStandardSelectId和secondStandardSelectId两个id商品规格
                goodsStandardBean = StandardSelector.findMatchingStandard(commodityDetailsBean, firstStandardSelectId, secondStandardSelectId, false);
            }
        } else {
            // Single-dimension mode looks the standard up from the first id alone, with an empty
            // second id and the flag true.
            goodsStandardBean = StandardSelector.findMatchingStandard(commodityDetailsBean, firstStandardSelectId, "", true);
        }

        // A found standard requests promotion data for its gid; otherwise the stock display is
        // zeroed.
        if (goodsStandardBean != null) {
            if (goodsDetailsPresenter != null) {
                goodsDetailsPresenter.loadPromotion(goodsStandardBean.getGid(), true);
            }
        } else {
            resetStockState();
        }
    }

    // 重置库存状态
    private void resetStockState() {
        // Shows stock 0 and price 0.00 and sets the quantity to 1 with the field, plus and minus
        // disabled.
        stockNumText.setText("0");

        numberEditText.setEnabled(false);
        // The quantity is written before the buttons are disabled, so the states set below
        // override whatever the text watcher sets for "1".
        numberEditText.setText("1");

        plusView.setEnabled(false);
        plusView.setBackgroundResource(R.drawable.shape_right_corner_white);

        minusView.setEnabled(false);
        minusView.setBackgroundResource(R.drawable.shape_left_corner_gray);

        priceText.setText(CommonUtils.buildPriceWithIcon(
                activity, R.mipmap.icon_rmb_red, "0.00",
                12, 28, 16));
    }

    // 刷新数据显示
    private void refreshData(boolean isInit) {
        // Every step reads goodsStandardBean, so it must be non-null whenever this runs.
        preSaleOrderPriceLabel.setVisibility(showPreSaleOrderPriceLabel ? View.VISIBLE : View.GONE);

        // Uses the standard's main image, else the first goods URL; with neither, the icon is left
        // as it was.
        if (EmptyCheck.isEmpty(goodsStandardBean.getMainimage())) {
            List<GoodsDetailsBean.GoodsUrlBean> urlList = commodityDetailsBean.getGoodsurl();
            if ((urlList != null) && (!urlList.isEmpty())) {
                GlideUtil.with(activity)
                        .load(urlList.get(0).getUrl())
                        .placeholder(R.drawable.default_image)
                        .error(R.drawable.default_image)
                        .into(ivGoodsIcon);
            }
        } else {
            GlideUtil.with(activity)
                    .load(goodsStandardBean.getMainimage())
                    .placeholder(R.drawable.default_image)
                    .error(R.drawable.default_image)
                    .into(ivGoodsIcon);
        }

        if (TextUtils.equals(goodsStandardBean.getIshowstock(), "1")) {
            stockLayout.setVisibility(View.VISIBLE);
        } else {
            stockLayout.setVisibility(View.GONE);
        }
        // The stock is shown, then read back from the text view and parsed, so getStock must
        // return a whole-number string.
        stockNumText.setText(goodsStandardBean.getStock());

        String stockText = stockNumText.getText().toString();
        stock = Integer.parseInt(stockText);

        // The standard's limit string goes into purchaseLimit. On a parse failure, the previous
        // value stays and the exception is printed.
        String limitationNumStr = goodsStandardBean.getXg();
        try {
            purchaseLimit = Integer.parseInt(limitationNumStr);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // On the first fill, a stored buy number other than empty or "1" is restored with minus
        // enabled. Later refreshes always reset to 1 and disable the field when the stock text is
        // "0".
        if (isInit) {
            String buyNum = goodsStandardBean.getBuyNum();
            if (EmptyCheck.isEmpty(buyNum) || TextUtils.equals(buyNum, "1")) {
                numberEditText.setText("1");

                minusView.setEnabled(false);
                minusView.setBackgroundResource(R.drawable.shape_left_corner_gray);
            } else {
                numberEditText.setEnabled(true);
                numberEditText.setText(buyNum);

                minusView.setEnabled(true);
                minusView.setBackgroundResource(R.drawable.shape_left_corner_white);
            }
        } else {
            if (TextUtils.equals(stockText, "0")) {
                numberEditText.setEnabled(false);
            } else {
                numberEditText.setEnabled(true);
            }
            numberEditText.setText("1");

            minusView.setEnabled(false);
            minusView.setBackgroundResource(R.drawable.shape_left_corner_gray);
        }

        // 设置可用价格
        if (!EmptyCheck.isEmpty(price)) {
            priceText.setText(CommonUtils.buildPriceWithIcon(
                    activity, R.mipmap.icon_rmb_red, price,
                    12, 28, 16));
        } else {
            // 设置等于0元价格
            priceText.setText(CommonUtils.buildPriceWithIcon(
                    activity, R.mipmap.icon_rmb_red, "0.00",
                    12, 28, 16));
        }

        // Plus is enabled unless the stock text is exactly "0", and its background is set to white
        // in both cases.
        if (TextUtils.equals(stockText, "0")) {
            plusView.setEnabled(false);
        } else {
            plusView.setEnabled(true);
        }
        plusView.setBackgroundResource(R.drawable.shape_right_corner_white);

        // Example: limit string "5" with hasPurchaseLimit true and text "2" gives purchaseLimit 2
        // and a label showing 2. With empty text, the label shows 5; with hasPurchaseLimit false
        // and an empty limit string, it is hidden.
        if (hasPurchaseLimit) {
            if (!EmptyCheck.isEmpty(purchaseLimitText)) {
                try {
                    purchaseLimit = Integer.parseInt(purchaseLimitText);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                String limitText = "数量  (每人限购" + purchaseLimitText + "个)";
                limitNumText.setVisibility(View.VISIBLE);
                limitNumText.setText(limitText);
            } else {
                if (EmptyCheck.isEmpty(limitationNumStr)) {
                    limitNumText.setVisibility(View.GONE);
                } else {
                    String limitText = "数量  (每人限购" + purchaseLimit + "个)";
                    limitNumText.setVisibility(View.VISIBLE);
                    limitNumText.setText(limitText);
                }
            }
        } else {
            if (EmptyCheck.isEmpty(limitationNumStr)) {
                limitNumText.setVisibility(View.GONE);
            } else {
                String limitText = "数量  (每人限购" + purchaseLimit + "个)";
                limitNumText.setVisibility(View.VISIBLE);
                limitNumText.setText(limitText);
            }
        }
    }

    // 设置窗口透明度
    private void setWindowAlpha(float alpha) {
        // Changes the alpha of the host activity's window attributes, which dims or restores
        // everything behind the popup.
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = alpha;
        activity.getWindow().setAttributes(lp);
    }

    @Override
    public void dismiss() {
        // After the super call, the window alpha goes back to 1 and the raw quantity text,
        // possibly empty, is passed to updateBuyNum. The decor-view listener added in
        // bindListeners is then removed.
        super.dismiss();

        setWindowAlpha(1f);
        if (numberEditText != null) {
            String numString = numberEditText.getText().toString();
            if (goodsDetailsPresenter != null) {
                goodsDetailsPresenter.updateBuyNum(numString);
            }
        }

        if (keyboardListener != null) {
            if (activity != null) {
                activity.getWindow()
                        .getDecorView()
                        .getViewTreeObserver()
                        .removeOnGlobalLayoutListener(keyboardListener);
            }
        }
    }
}
