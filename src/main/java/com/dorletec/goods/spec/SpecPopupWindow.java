/*
 * Shows a full-width popup where the user picks one or two specification groups, sets a quantity,
 * and then either opens order confirmation or adds the item to the cart, in single-buy or
 * group-buy mode. The Builder collects the inputs. The constructor inflates the layout, sets
 * window behaviour and dims the activity, then initContent runs refreshData, the limit setup and
 * setupStandards, and wires listeners last. The fields stock, perPersonLimit and groupRemainLimit
 * are set during refresh and setup; the quantity TextWatcher and the click handlers read them to
 * clamp or reject counts. Chip selection updates selectedStandard and asks the attached presenter
 * to reload.
 */
package com.dorletec.goods.spec;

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

import com.dorletec.common.base.BaseTag;
import com.dorletec.common.bean.CartChildItemBean;
import com.dorletec.common.bean.SaveListBean;
import com.dorletec.common.global.AppCache;
import com.dorletec.common.utils.CommonUtils;
import com.dorletec.common.utils.DisplayUtils;
import com.dorletec.common.utils.EmptyCheck;
import com.dorletec.common.utils.GlideUtil;
import com.dorletec.common.utils.ToastUtils;
import com.dorletec.common.widget.flowlayout.FlowLayout;
import com.dorletec.goods.GlobalLayoutListener;
import com.dorletec.goods.R;
import com.dorletec.goods.confirmorder.ConfirmOrderActivity;
import com.dorletec.goods.gbdetails.GBDetailsContract;
import com.dorletec.goods.gbdetails.GBDetailsPresenter;
import com.dorletec.goods.gbdetails.model.bean.GBDetailsBean;
import com.dorletec.goods.gbdetails.model.bean.GBProductsBean;
import com.dorletec.goods.gbdetails.model.bean.GroupInfoBean;
import com.dorletec.goods.goodsdetails.GoodsDetailsContract;
import com.dorletec.goods.goodsdetails.GoodsDetailsPresenter;
import com.dorletec.goods.goodsdetails.model.bean.GoodsDetailsBean;
import com.dorletec.goods.goodsdetails.model.bean.GoodsStandardBean;
import com.dorletec.goods.goodsdetails.model.bean.GoodsStandardEleBean;
import com.dorletec.goods.goodsdetails.model.bean.GroupBuyBean;
import com.dorletec.goods.goodsdetails.model.bean.ProductsBean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Specification popup shared by goods details and the GB flow.
 */
public class SpecPopupWindow extends PopupWindow implements View.OnClickListener,
        GBDetailsContract.GBPriceCallback, GoodsDetailsContract.SimpleViewContract {
    /**
     * Passes every tag to attachPresenter, which keeps it only if it is one of the two known
     * presenter types.
     */
    @Override
    public void accept(BaseTag o) {
        attachPresenter(o);
    }

    /**
     * Host activity, used for system services, window attributes, toasts, image loading and
     * starting the order screen; the constructor dereferences it at once, so the Builder must be
     * given one.
     */
    private Activity activity;
    /**
     * True selects single-buy mode: add-to-cart is visible, the standard's own price is shown and
     * orders get type "10". False selects group mode: group label, price and limits apply and
     * orders get type "90".
     */
    private boolean isSingleBuy;
    private GoodsDetailsBean goodsDetails;
    private GroupBuyBean groupBuy;
    /**
     * Standard matched from the current chip choices. refreshData reads it without a null check,
     * so it must be non-null at build time and whenever a refresh runs; deselecting a chip sets it
     * to null, after which buy and add-cart only show a choose-specification toast.
     */
    private GoodsStandardBean selectedStandard;
    /**
     * Group-buy details, consulted for label, price and limits only when groupBuy is null.
     */
    private GBDetailsBean gbDetails;
    /**
     * On the first load, used together with priceText only when both are non-empty; otherwise the
     * label and price come from groupBuy or gbDetails.
     */
    private String titleText;
    private String priceText;
    /**
     * Put into the order bundle only in group mode, when hasGroupCode is true and gbDetails is
     * non-null.
     */
    private String groupCode;
    private boolean hasGroupCode;

    private InputMethodManager inputMethodManager;
    /**
     * Top value from the last layout callback; a callback with the same top returns at once, so
     * repeated layouts with no change do not resize the popup.
     */
    private int lastTop;
    private int screenHeight;
    /**
     * Popup height chosen by setupStandards and read once in initContent; adjustWindowHeight(true)
     * restores this value and does nothing when it is not positive.
     */
    private int initialHeight;
    private GlobalLayoutListener keyboardListener;
    /**
     * A group whose label contains this text counts as the default group, and its chip row is
     * hidden.
     */
    private String defaultSpecLabel = "默认规格";
    /**
     * Per-person limit parsed from the standard's xg field; 0 means no per-person check, because
     * every check requires a value above 0. If parsing fails, the previous value is kept.
     */
    private int perPersonLimit;
    /**
     * Stock count of the selected standard, rewritten on every refresh. At 0, buy and add-cart
     * stop with a no-stock toast, and above 99 the quantity is capped at 99.
     */
    private int stock;
    /**
     * Remaining group quota: limit minus already bought, set only in group mode and only when
     * bought is below the limit. It is forced to 0 in single mode, and 0 disables the group quota
     * check.
     */
    private int groupRemainLimit;
    /**
     * Id of the chip chosen in the first group, set to "" after a deselect; it is combined with
     * secondSelectedId to find the matching standard.
     */
    private String firstSelectedId;
    private String secondSelectedId;
    /**
     * Chip data for the first group. The click handlers treat state "1" as selected and "2" as
     * selectable, and ignore any other state.
     */
    private List<GoodsStandardEleBean.StandardDataBean> firstStandardData;
    private List<GoodsStandardEleBean.StandardDataBean> secondStandardData;

    private ImageView goodsIconView;
    private TextView labelText;
    private TextView sellPriceText;
    private TextView goodsNumText;
    private ImageView dismissIcon;
    private TextView firstStandardTitle;
    private FlowLayout firstStandardFlow;
    private LinearLayout firstStandardLayout;
    private TextView secondStandardTitle;
    private FlowLayout secondStandardFlow;
    private LinearLayout secondStandardLayout;
    private LinearLayout stableStandardLayout;
    private TextView limitNumText;
    private TextView stockNumText;
    private LinearLayout stockLayout;
    private ImageView minusIcon;
    private EditText goodsNumEdit;
    private ImageView plusIcon;
    private ScrollView scrollView;
    private TextView buyNowButton;
    private TextView addCartButton;
    private LinearLayout popParentLayout;

    /**
     * Set through attachPresenter. When it is present, reloads go to it instead of the group
     * presenter, and only it receives add-to-cart and the final quantity on dismiss.
     */
    private GoodsDetailsPresenter goodsDetailsPresenter;
    private GBDetailsPresenter gbDetailsPresenter;

    /**
     * Copies the Builder values, then configures the window. If the inflater service is null it
     * returns before setContentView, so no views are bound; dismiss checks goodsNumEdit for null
     * for this reason.
     */
    private SpecPopupWindow(Builder builder) {
        this.activity = builder.activity;
        this.isSingleBuy = builder.isSingleBuy;
        this.goodsDetails = builder.goodsDetails;
        this.groupBuy = builder.groupBuy;
        this.selectedStandard = builder.selectedStandard;
        this.gbDetails = builder.gbDetails;
        this.titleText = builder.titleText;
        this.priceText = builder.priceText;
        this.groupCode = builder.groupCode;
        this.hasGroupCode = builder.hasGroupCode;

        inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (layoutInflater == null) {
            return;
        }
        View popView = layoutInflater.inflate(R.layout.layout_pop_gb_spec, null);
        setContentView(popView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Captured once; every height fraction used below (2/5, 1/2, 2/3) is derived from this
        // value.
        screenHeight = DisplayUtils.getScreenHeight(activity);
        setFocusable(true);
        setAnimationStyle(R.style.popWindow_animation);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        // INPUT_METHOD_NEEDED together with ADJUST_RESIZE lets the keyboard open for the quantity
        // field and resize the layout, which the global layout listener then reacts to.
        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Dims the activity window to 0.7 alpha while the popup is open; dismiss sets it back to
        // 1.0.
        setWindowAlpha(0.7f);

        // Views must be bound before initContent, which writes to them straight away.
        bindViews(popView);
        initContent();
        // The cursor stays hidden until the quantity field is tapped; the click handler for
        // et_goods_num turns it on.
        goodsNumEdit.setCursorVisible(false);
    }

    /**
     * Replaces the label texts and group data and refreshes with firstLoad false, which resets the
     * quantity to 1 and rereads stock and limit from selectedStandard. On that path, titleText and
     * priceText are not read again.
     */
    public void updateGroupBuy(String titleText, String priceText, GroupBuyBean groupBuyBean) {
        this.titleText = titleText;
        this.priceText = priceText;
        this.groupBuy = groupBuyBean;
        refreshData(false);
    }

    /**
     * Group-flow callback with reloaded details; it stores the new bean and refreshes just as
     * updateGroupBuy does, with firstLoad false.
     */
    @Override
    public void onPriceLoaded(String titleText, String priceText, GBDetailsBean bean) {
        this.titleText = titleText;
        this.priceText = priceText;
        this.gbDetails = bean;
        refreshData(false);
    }

    /**
     * Each field is later used without a null check, so the inflated layout must contain every one
     * of these ids.
     */
    private void bindViews(View popView) {
        goodsIconView = popView.findViewById(R.id.iv_goods_icon);
        sellPriceText = popView.findViewById(R.id.tv_spec_pop_sell_price);
        goodsNumText = popView.findViewById(R.id.tv_goods_num);
        dismissIcon = popView.findViewById(R.id.iv_spec_pop_dismiss);
        firstStandardTitle = popView.findViewById(R.id.tv_first_standard_title);
        firstStandardFlow = popView.findViewById(R.id.zf_first_stand_name);
        firstStandardLayout = popView.findViewById(R.id.ll_first_stand_layout);
        secondStandardTitle = popView.findViewById(R.id.tv_second_standard_title);
        secondStandardFlow = popView.findViewById(R.id.zf_second_stand_name);
        secondStandardLayout = popView.findViewById(R.id.ll_second_stand_layout);
        stableStandardLayout = popView.findViewById(R.id.ll_stable_stand_layout);
        limitNumText = popView.findViewById(R.id.tv_limit_num);
        stockNumText = popView.findViewById(R.id.tv_stock_num);
        stockLayout = popView.findViewById(R.id.ll_stock);
        minusIcon = popView.findViewById(R.id.iv_minus);
        goodsNumEdit = popView.findViewById(R.id.et_goods_num);
        plusIcon = popView.findViewById(R.id.iv_plus);
        scrollView = popView.findViewById(R.id.pop_scrollView);
        buyNowButton = popView.findViewById(R.id.tv_buy_now);
        addCartButton = popView.findViewById(R.id.tv_add_cart);
        popParentLayout = popView.findViewById(R.id.ll_pop_parent);
        labelText = popView.findViewById(R.id.tv_label);
    }

    private void initContent() {
        labelText.setVisibility(View.VISIBLE);
        limitNumText.setTextColor(activity.getResources().getColor(R.color.color_dark_red));
        // goodsDetails must be non-null here; the product number row is shown only when a sequence
        // exists.
        String sequence = goodsDetails.getSequence();
        if (EmptyCheck.isEmpty(sequence)) {
            goodsNumText.setVisibility(View.GONE);
        } else {
            goodsNumText.setVisibility(View.VISIBLE);
            goodsNumText.setText(String.format("商品编号: %s", sequence));
        }
        // Runs before the limit text below because it sets perPersonLimit and stock, which that
        // code reads.
        refreshData(true);

        // Purchase limit display
        if (isSingleBuy) {
            if (perPersonLimit > 0) {
                limitNumText.setVisibility(View.VISIBLE);
                limitNumText.setText("（每人限购" + perPersonLimit + "个）");
            } else {
                limitNumText.setVisibility(View.GONE);
            }
            // Single buy ignores group remaining quota
            if (groupRemainLimit > 0) {
                // In single mode, any group quota is cleared so that the TextWatcher and the buy
                // checks ignore it.
                groupRemainLimit = 0;
            }
        } else {
            String groupBuyTotal;
            String curBuyTotal;
            if (groupBuy != null) {
                groupBuyTotal = groupBuy.getLimit();
                curBuyTotal = groupBuy.getBuy();
            } else if (gbDetails != null) {
                GroupInfoBean groupInfoBean = gbDetails.getGroupinfo();
                groupBuyTotal = groupInfoBean.getLimit();
                curBuyTotal = groupInfoBean.getBuy();
            } else {
                groupBuyTotal = null;
                curBuyTotal = null;
            }

            // The group limit text is shown whenever the limit is empty or anything other than
            // "0". Example: limit "5" and bought "2" show 5 and set groupRemainLimit to 3, while
            // bought "5" leaves it unchanged. A parse failure is caught, and groupRemainLimit
            // keeps its value.
            if (TextUtils.isEmpty(groupBuyTotal) || !TextUtils.equals(groupBuyTotal, "0")) {
                limitNumText.setVisibility(View.VISIBLE);
                limitNumText.setText("（拼团商品每人限购" + groupBuyTotal + "个）");

                try {
                    int totalLimit = Integer.parseInt(groupBuyTotal);
                    int curNum = Integer.parseInt(curBuyTotal);
                    if (curNum < totalLimit) {
                        groupRemainLimit = totalLimit - curNum;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // limit=0 means no group purchase limit
                if (perPersonLimit > 0) {
                    limitNumText.setVisibility(View.VISIBLE);
                    limitNumText.setText("（每人限购" + perPersonLimit + "个）");
                } else {
                    limitNumText.setVisibility(View.GONE);
                }
            }
        }

        // Build specification choices
        setupStandards();

        // Reads the height that setupStandards chose. If no branch there called setHeight, this is
        // the WRAP_CONTENT value set in the constructor, which is negative, so the later height
        // restore is skipped.
        initialHeight = getHeight();

        // Listeners are attached after refreshData has already set the quantity text, so that
        // first setText does not run the clamping TextWatcher.
        bindListeners();
    }

    private void bindListeners() {
        dismissIcon.setOnClickListener(this);
        minusIcon.setOnClickListener(this);
        plusIcon.setOnClickListener(this);
        goodsNumEdit.setOnClickListener(this);
        buyNowButton.setOnClickListener(this);
        addCartButton.setOnClickListener(this);
        // The Done key hides the soft keyboard and consumes the action; any other action returns
        // false and gets default handling.
        goodsNumEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    inputMethodManager.hideSoftInputFromWindow(popParentLayout.getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                    return true;
                } else {
                    return false;
                }
            }
        });
        try {
            // The listener watches the decor view, and its onLayoutChanged receives a top and a
            // bottom value that are compared with the system bar heights to choose between
            // restoring and shrinking the popup.
            keyboardListener = new GlobalLayoutListener(activity.getWindow().getDecorView()) {
                @Override
                public void onLayoutChanged(int top, int bottom) {
                    if (top == lastTop) {
                        return;
                    }
                    lastTop = top;
                    int statusBarHeight = DisplayUtils.getStatusBarHeight(activity);
                    int navBarHeight = DisplayUtils.getNavigationBarHeight(activity);
                    if (navBarHeight > 0) {
                        // Navigation bar exists: include its height in the comparison
                        if (top + statusBarHeight + navBarHeight != bottom) {
                            adjustWindowHeight(false);
                        } else {
                            adjustWindowHeight(true);
                            // On restore, an empty quantity becomes "1". Otherwise the same text
                            // is set again, which reruns the TextWatcher clamping, and the cursor
                            // moves to the end; an empty stock text also resets the quantity to
                            // "1".
                            String countStr = goodsNumEdit.getText().toString();
                            if (EmptyCheck.isEmpty(countStr)) {
                                goodsNumEdit.setText("1");
                            } else {
                                String stockStr = stockNumText.getText().toString();
                                if (EmptyCheck.isEmpty(stockStr)) {
                                    goodsNumEdit.setText("1");
                                } else {
                                    goodsNumEdit.setText(countStr);
                                    goodsNumEdit.setSelection(countStr.length());
                                }
                            }
                        }
                    } else {
                        // Without a navigation bar, the popup is restored when top + status height
                        // equals bottom or when top equals bottom, and shrinks in every other
                        // case.
                        if (top + statusBarHeight == bottom || top == bottom) {
                            adjustWindowHeight(true);
                            String countStr = goodsNumEdit.getText().toString();
                            if (EmptyCheck.isEmpty(countStr)) {
                                goodsNumEdit.setText("1");
                            } else {
                                String stockStr = stockNumText.getText().toString();
                                if (EmptyCheck.isEmpty(stockStr)) {
                                    goodsNumEdit.setText("1");
                                } else {
                                    goodsNumEdit.setText(countStr);
                                    goodsNumEdit.setSelection(countStr.length());
                                }
                            }
                        } else {
                            adjustWindowHeight(false);
                        }
                    }
                }
            };
            // Registered on the activity's decor view, and removed again in dismiss. Any exception
            // during setup is caught, so the popup still works without keyboard-driven resizing.
            activity.getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(keyboardListener);
        } catch (Exception e) {
            e.printStackTrace();
        }

        goodsNumEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null) {
                    String currentNum = s.toString();
                    // A typed "0" is replaced by "1". Each setText in this watcher triggers the
                    // watcher again for the new text.
                    if (TextUtils.equals(currentNum, "0")) {
                        goodsNumEdit.setText("1");
                        goodsNumEdit.setSelection(goodsNumEdit.getText().toString().length());
                    }

                    currentNum = s.toString();
                    // An empty field is treated as 1 for the button states, so the minus button
                    // turns disabled.
                    if (EmptyCheck.isEmpty(currentNum)) {
                        currentNum = "1";
                    }
                    int num = Integer.parseInt(currentNum);
                    // Minus button is only enabled for quantity above 1
                    if (num > 1) {
                        minusIcon.setEnabled(true);
                        minusIcon.setBackgroundResource(R.drawable.shape_left_corner_white);
                    } else {
                        minusIcon.setEnabled(false);
                        minusIcon.setBackgroundResource(R.drawable.shape_left_corner_gray);
                    }

                    // The limits are checked in order: group quota, then per-person limit, then
                    // stock. Example: groupRemainLimit 3, perPersonLimit 5 and a typed 4 give a
                    // toast, set the field to 3 and disable plus.
                    if (groupRemainLimit > 0 && num > groupRemainLimit) {
                        ToastUtils.showToast(activity, "超出限购数量");
                        plusIcon.setEnabled(false);
                        plusIcon.setBackgroundResource(R.drawable.shape_right_corner_gray);
                        goodsNumEdit.setText("" + groupRemainLimit);
                        goodsNumEdit.setSelection(goodsNumEdit.getText().toString().length());
                    } else if (perPersonLimit > 0 && num > perPersonLimit) {
                        ToastUtils.showToast(activity, "超出限购数量");
                        plusIcon.setEnabled(false);
                        plusIcon.setBackgroundResource(R.drawable.shape_right_corner_gray);
                        goodsNumEdit.setText("" + perPersonLimit);
                        goodsNumEdit.setSelection(goodsNumEdit.getText().toString().length());
                    } else {
                        // Stock of 0 or less skips all quantity clamping here and only disables
                        // minus.
                        if (stock > 0) {
                            // In this UI, stock above 99 should not allow a value over 99.
                            if (stock > 99) {
                                // Example: stock 150 and a typed 120 give a toast and set the
                                // field to 99. A count equal to 99 or to either limit disables
                                // plus. The return skips the stock comparison below, because 99 is
                                // the tighter cap.
                                if (num > 99) {
                                    ToastUtils.showToast(activity, "最多能买99件");
                                    plusIcon.setEnabled(false);
                                    plusIcon.setBackgroundResource(R.drawable.shape_right_corner_gray);
                                    goodsNumEdit.setText("99");
                                    goodsNumEdit.setSelection(goodsNumEdit.getText().toString().length());
                                } else if (num == groupRemainLimit || num == perPersonLimit || num == 99) {
                                    plusIcon.setEnabled(false);
                                    plusIcon.setBackgroundResource(R.drawable.shape_right_corner_gray);
                                } else {
                                    plusIcon.setEnabled(true);
                                    plusIcon.setBackgroundResource(R.drawable.shape_right_corner_white);
                                }
                                return;
                            }

                            // Example: stock 10 and a typed 12 give the insufficient-stock toast
                            // and set the field to 10; a count of exactly 10 only disables plus.
                            if (num > stock) {
                                ToastUtils.showToast(activity, "商品库存不足");
                                plusIcon.setEnabled(false);
                                plusIcon.setBackgroundResource(R.drawable.shape_right_corner_gray);
                                goodsNumEdit.setText("" + stock);
                                goodsNumEdit.setSelection(goodsNumEdit.getText().toString().length());
                            } else if (num == groupRemainLimit || num == perPersonLimit || num == stock) {
                                plusIcon.setEnabled(false);
                                plusIcon.setBackgroundResource(R.drawable.shape_right_corner_gray);
                            } else {
                                plusIcon.setEnabled(true);
                                plusIcon.setBackgroundResource(R.drawable.shape_right_corner_white);
                            }
                        } else {
                            minusIcon.setEnabled(false);
                            minusIcon.setBackgroundResource(R.drawable.shape_left_corner_gray);
                        }
                    }
                }
            }
        });
    }

    /**
     * Resize popup when the visible window area changes
     *
     * @param keyboardDetected true restores the initial height, false shrinks the popup to two fifths of the screen
     */
    private void adjustWindowHeight(boolean keyboardDetected) {
        if (keyboardDetected) {
            // Restoring is skipped when no positive initial height was recorded or when the popup
            // is already that height.
            if (initialHeight <= 0) {
                return;
            }
            if (initialHeight == getHeight()) {
                return;
            }
            WindowManager.LayoutParams sizeParams = new WindowManager.LayoutParams(
                    DisplayUtils.getScreenWidth(activity), screenHeight);
            sizeParams.gravity = Gravity.BOTTOM;
            View decorView = activity.getWindow().getDecorView();
            decorView.setLayoutParams(sizeParams);
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N) {
                update(decorView, 0, 0, DisplayUtils.getScreenWidth(activity), initialHeight);
            } else {
                update(0, 0, DisplayUtils.getScreenWidth(activity), initialHeight);
            }
        } else {
            // Shrinking targets 2/5 of the screen height, for example 800 px on a 2000 px screen,
            // and nothing happens if the popup is already that height.
            if (getHeight() == screenHeight * 2 / 5) {
                return;
            }
            WindowManager.LayoutParams windowLayoutParams = new WindowManager.LayoutParams(
                    DisplayUtils.getScreenWidth(activity), screenHeight);
            windowLayoutParams.gravity = Gravity.BOTTOM;
            View decorView = activity.getWindow().getDecorView();
            decorView.setLayoutParams(windowLayoutParams);
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N) {
                update(decorView, 0, 0, DisplayUtils.getScreenWidth(activity), screenHeight * 2 / 5);
            } else {
                update(0, 0, DisplayUtils.getScreenWidth(activity), screenHeight * 2 / 5);
            }
            // Scrolls the content to its end after 100 ms, so the scroll happens after the resize
            // above.
            scrollView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    scrollView.fullScroll(View.FOCUS_DOWN);
                }
            }, 100);
        }
    }

    /**
     * 依附Presenter
     *
     * @param tag Presenter
     */
    public void attachPresenter(BaseTag tag) {
        if (tag instanceof GoodsDetailsPresenter) {
            this.goodsDetailsPresenter = (GoodsDetailsPresenter) tag;
        } else if (tag instanceof GBDetailsPresenter) {
            this.gbDetailsPresenter = (GBDetailsPresenter) tag;
        }
    }

    @Override
    public void onClick(View v) {
        // Parsed once, before the id branches, for the minus, plus and add-cart cases; an empty
        // field counts as 0.
        String countStr = goodsNumEdit.getText().toString();
        int count;
        if (EmptyCheck.isEmpty(countStr)) {
            count = 0;
        } else {
            count = Integer.parseInt(countStr);
        }
        if (v.getId() == R.id.iv_minus) {
            // Minus never goes below 1. Plus only increments, and the TextWatcher then clamps the
            // new value against the limits and stock.
            if (count > 1) {
                count--;
                goodsNumEdit.setText("" + count);
            } else {
                goodsNumEdit.setText("1");
            }
        } else if (v.getId() == R.id.iv_plus) {
            count++;
            goodsNumEdit.setText("" + count);
        } else if (v.getId() == R.id.tv_buy_now) {
            List<CartChildItemBean> cartChildList = new ArrayList<>();
            // Buy-now rereads and trims the text and treats an empty field as 1, whereas add-cart
            // uses the count parsed above.
            String countStr1 = goodsNumEdit.getText().toString().trim();
            if (EmptyCheck.isEmpty(countStr1)) {
                countStr1 = "1";
            }
            int num = Integer.parseInt(countStr1);
            if (selectedStandard == null) {
                ToastUtils.showToast(activity, "请选择商品规格");
            } else {
                if (TextUtils.equals(selectedStandard.getGoodsstate(), "1")) { // 1-上架
                    // Checks run in order: no stock, then group quota, then per-person limit. Each
                    // failure shows a toast and returns before the order intent is built.
                    if (stock == 0) {
                        ToastUtils.showToast(activity, "该商品无货");
                        return;
                    }

                    // 拼团剩余额度
                    if (groupRemainLimit > 0) {
                        if (num > groupRemainLimit) {
                            ToastUtils.showToast(activity, "商品超出限购数量");
                            return;
                        }
                    }

                    // 单个用户限购数量
                    if (perPersonLimit > 0) {
                        if (num > perPersonLimit) {
                            ToastUtils.showToast(activity, "商品超出限购数量");
                            return;
                        }
                    }

                    // Builds a one-item list holding the standard's gid, the mode type ("10"
                    // single, "90" group) and the quantity text.
                    CartChildItemBean cartChildItem = new CartChildItemBean();
                    cartChildItem.setItemid(selectedStandard.getGid());
                    if (isSingleBuy) {
                        cartChildItem.setType("10");
                    } else {
                        cartChildItem.setType("90");
                    }
                    cartChildItem.setPurchasenum(countStr1);
                    cartChildList.add(cartChildItem);

                    // The order screen receives the list under "saveListBean" plus a gbBuy flag
                    // that is false in single mode and true in group mode.
                    Intent i = new Intent(activity, ConfirmOrderActivity.class);
                    Bundle bundle = new Bundle();
                    SaveListBean saveListBean = new SaveListBean();
                    saveListBean.setGoodsList(cartChildList);
                    bundle.putParcelable("saveListBean", saveListBean);
                    if (isSingleBuy) {
                        bundle.putBoolean("gbBuy", false);
                    } else {
                        // In group mode, the selected gid is stored in AppCache.lastRequestTag
                        // before the activity starts.
                        AppCache.lastRequestTag = selectedStandard.getGid();
                        // 团code
                        if (hasGroupCode && gbDetails != null) {
                            bundle.putString("groupCode", groupCode);
                        }
                        bundle.putBoolean("gbBuy", true);
                    }
                    i.putExtras(bundle);
                    activity.startActivity(i);
                    // Dismissing also restores the window alpha and reports the quantity to the
                    // goods presenter.
                    dismiss();
                } else {
                    ToastUtils.showToast(activity, "该商品已下架");
                }
            }
        } else if (v.getId() == R.id.tv_add_cart) {
            if (selectedStandard == null) {
                ToastUtils.showToast(activity, "请选择商品规格");
            } else {
                if (TextUtils.equals(selectedStandard.getGoodsstate(), "1")) { // 1-上架
                    // These are the same three checks as buy-now, applied to the count parsed at
                    // the top of onClick.
                    if (stock == 0) {
                        ToastUtils.showToast(activity, "该商品无货");
                        return;
                    }

                    // 拼团剩余额度
                    if (groupRemainLimit > 0) {
                        if (count > groupRemainLimit) {
                            ToastUtils.showToast(activity, "商品超出限购数量");
                            return;
                        }
                    }

                    // 单个用户限购数量
                    if (perPersonLimit > 0) {
                        if (count > perPersonLimit) {
                            ToastUtils.showToast(activity, "商品超出限购数量");
                            return;
                        }
                    }
                    // Stores the typed text as the standard's buy number; a later first-load
                    // refresh reads it back to prefill the field.
                    selectedStandard.setBuyNum(countStr);

                    // Nothing is sent when no goods presenter has been attached.
                    if (goodsDetailsPresenter != null) {
                        goodsDetailsPresenter.addToCart(selectedStandard);
                    }
                } else {
                    ToastUtils.showToast(activity, "该商品已下架");
                }
            }
        } else if (v.getId() == R.id.iv_spec_pop_dismiss) {
            // Hides the keyboard before closing, using the popup's window token.
            inputMethodManager.hideSoftInputFromWindow(popParentLayout.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
            dismiss();
        } else if (v.getId() == R.id.et_goods_num) {
            // Tapping the field shows the cursor and moves it to the end of the text.
            goodsNumEdit.setCursorVisible(true);
            goodsNumEdit.setSelection(goodsNumEdit.getText().toString().length());
        }
    }

    /**
     * 设置窗口透明度
     *
     * @param bgAlpha 透明度(0-1)
     */
    private void setWindowAlpha(float bgAlpha) {
        // Changes the alpha of the whole activity window: 0.7 in the constructor and 1.0 in
        // dismiss.
        WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
        layoutParams.alpha = bgAlpha;
        activity.getWindow().setAttributes(layoutParams);
    }

    private void refreshData(boolean firstLoad) {
        // Load goods image
        if (EmptyCheck.isEmpty(selectedStandard.getMainimage())) {
            List<GoodsDetailsBean.GoodsUrlBean> goodsUrlBeans = goodsDetails.getGoodsurl();
            if (goodsUrlBeans != null && !goodsUrlBeans.isEmpty()) {
                GoodsDetailsBean.GoodsUrlBean goodsUrlBean = goodsUrlBeans.get(0);
                GlideUtil.with(activity).load(goodsUrlBean.getUrl()).placeholder(R.drawable.default_image).
                        error(R.drawable.default_image).into(goodsIconView);
            }
        } else {
            GlideUtil.with(activity).load(selectedStandard.getMainimage()).placeholder(R.drawable.default_image).
                    error(R.drawable.default_image).into(goodsIconView);
        }

        String ishowstock = selectedStandard.getIshowstock();
        // The stock row is shown only when the standard's ishowstock flag is "1".
        if (TextUtils.equals(ishowstock, "1")) { // 1-显示库存
            stockLayout.setVisibility(View.VISIBLE);
        } else {
            stockLayout.setVisibility(View.GONE);
        }

        // The stock string is shown first and then parsed back from the view, so the stock field
        // holds the same value the user sees.
        stockNumText.setText(selectedStandard.getStock());
        String disPlayStock = stockNumText.getText().toString();
        stock = Integer.parseInt(disPlayStock);

        // A parse failure is caught and leaves perPersonLimit at its previous value, which is 0
        // before the first successful parse.
        String personMaxLimit = selectedStandard.getXg();
        try {
            perPersonLimit = Integer.parseInt(personMaxLimit);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (firstLoad) {
            String buyNum = selectedStandard.getBuyNum();
            // On the first load, an earlier buy number is kept. For example, "3" prefills 3 with
            // minus enabled, while "1" or an empty value gives 1 with minus disabled.
            if (EmptyCheck.isEmpty(buyNum) || TextUtils.equals(buyNum, "1")) {
                goodsNumEdit.setText("1");
                minusIcon.setEnabled(false);
                minusIcon.setBackgroundResource(R.drawable.shape_left_corner_gray);
            } else {
                // Keep the previously chosen quantity
                goodsNumEdit.setEnabled(true);
                goodsNumEdit.setText(buyNum);
                minusIcon.setEnabled(true);
                minusIcon.setBackgroundResource(R.drawable.shape_left_corner_white);
            }

            // The explicit texts are used only when both are non-empty. Otherwise the label and
            // price come from groupBuy, matching specpropid to gid, or else from gbDetails,
            // matching spid to gid. When no product matches, the price text is left unchanged.
            if (EmptyCheck.isEmpty(titleText) || EmptyCheck.isEmpty(priceText)) {
                if (groupBuy != null) {
                    labelText.setText(groupBuy.getName());
                    List<ProductsBean> productsBeans = groupBuy.getProducts();
                    if (productsBeans != null && !productsBeans.isEmpty()) {
                        for (ProductsBean productsBean : productsBeans) {
                            String specpropid = productsBean.getSpecpropid();
                            if (TextUtils.equals(selectedStandard.getGid(), specpropid)) {
                                sellPriceText.setText(CommonUtils.buildPriceWithIcon(activity, R.mipmap.icon_rmb_red,
                                        productsBean.getPrice(), 12, 28, 16));
                                break;
                            }
                        }
                    }
                } else {
                    if (gbDetails != null) {
                        GroupInfoBean groupInfoBean = gbDetails.getGroupinfo();
                        labelText.setText(groupInfoBean.getName());
                        List<GBProductsBean> productsBeans = groupInfoBean.getProducts();
                        if (productsBeans != null && !productsBeans.isEmpty()) {
                            for (GBProductsBean productsBean : productsBeans) {
                                String spid = productsBean.getSpid();
                                if (TextUtils.equals(selectedStandard.getGid(), spid)) {
                                    sellPriceText.setText(CommonUtils.buildPriceWithIcon(activity, R.mipmap.icon_rmb_red,
                                            productsBean.getMoney(), 12, 28, 16));
                                    break;
                                }
                            }
                        }
                    }
                }
            } else {
                labelText.setText(titleText);
                sellPriceText.setText(CommonUtils.buildPriceWithIcon(activity, R.mipmap.icon_rmb_red,
                        priceText, 12, 28, 16));
            }
        } else {
            // On later refreshes, the quantity is reset to 1 and the field is disabled when the
            // stock text is "0". Label and price always come from the group data on this path.
            if (TextUtils.equals(disPlayStock, "0")) {
                goodsNumEdit.setEnabled(false);
            } else {
                goodsNumEdit.setEnabled(true);
            }
            goodsNumEdit.setText("1");
            minusIcon.setEnabled(false);
            minusIcon.setBackgroundResource(R.drawable.shape_left_corner_gray);
            if (groupBuy != null) {
                labelText.setText(groupBuy.getName());
                List<ProductsBean> productsBeans = groupBuy.getProducts();
                if (productsBeans != null && !productsBeans.isEmpty()) {
                    for (ProductsBean productsBean : productsBeans) {
                        String specpropid = productsBean.getSpecpropid();
                        if (TextUtils.equals(selectedStandard.getGid(), specpropid)) {
                            sellPriceText.setText(CommonUtils.buildPriceWithIcon(activity, R.mipmap.icon_rmb_red,
                                    productsBean.getPrice(), 12, 28, 16));
                            break;
                        }
                    }
                }
            } else {
                if (gbDetails != null) {
                    GroupInfoBean groupInfoBean = gbDetails.getGroupinfo();
                    labelText.setText(groupInfoBean.getName());
                    List<GBProductsBean> productsBeans = groupInfoBean.getProducts();
                    if (productsBeans != null && !productsBeans.isEmpty()) {
                        for (GBProductsBean productsBean : productsBeans) {
                            String spid = productsBean.getSpid();
                            if (TextUtils.equals(selectedStandard.getGid(), spid)) {
                                sellPriceText.setText(CommonUtils.buildPriceWithIcon(activity, R.mipmap.icon_rmb_red,
                                        productsBean.getMoney(), 12, 28, 16));
                                break;
                            }
                        }
                    }
                }
            }
        }

        // Plus is enabled unless the stock text is "0", and gets the white background in either
        // case.
        if (TextUtils.equals(disPlayStock, "0")) {
            plusIcon.setEnabled(false);
        } else {
            plusIcon.setEnabled(true);
        }
        plusIcon.setBackgroundResource(R.drawable.shape_right_corner_white);

        // Single mode overrides the label and price set above with the standard's own price and
        // shows add-to-cart; group mode hides add-to-cart and changes the buy button text.
        if (isSingleBuy) {
            labelText.setText("单买价");
            addCartButton.setVisibility(View.VISIBLE);
            buyNowButton.setText("立即购买");
            sellPriceText.setText(CommonUtils.buildPriceWithIcon(activity, R.mipmap.icon_rmb_red,
                    selectedStandard.getPrice(), 12, 28, 16));
        } else {
            addCartButton.setVisibility(View.GONE);
            buyNowButton.setText("下一步");
        }
    }

    /**
     * 渲染规格选择
     */
    private void setupStandards() {
        // Chooses visibility and height by group count. With no groups the height is 2/5. With one
        // group it is 2/5 when the data is null or the label is default, and 1/2 otherwise. Two
        // groups use adjustLayoutHeight. More than two groups match no branch, so nothing is
        // bound. Example on a 2000 px screen: 800, 1000.
        List<GoodsStandardEleBean> goodsStandardEleBeans = goodsDetails.getGoodsstandardele();
        if (goodsStandardEleBeans == null || goodsStandardEleBeans.isEmpty()) {
            stableStandardLayout.setVisibility(View.GONE);
            setHeight(screenHeight * 2 / 5);
        } else {
            stableStandardLayout.setVisibility(View.VISIBLE);
            if (goodsStandardEleBeans.size() == 1) {
                secondStandardLayout.setVisibility(View.GONE);
                // Only one specification group
                GoodsStandardEleBean first = goodsStandardEleBeans.get(0);
                List<GoodsStandardEleBean.StandardDataBean> standardData = first.getStandarddata();
                if (standardData == null) {
                    firstStandardLayout.setVisibility(View.GONE);
                    setHeight(screenHeight * 2 / 5);
                } else {
                    if (!EmptyCheck.isEmpty(first.getStandardlabel())) {
                        if (first.getStandardlabel().contains(defaultSpecLabel)) {
                            // Only containing default node
                            firstStandardLayout.setVisibility(View.GONE);
                            setHeight(screenHeight * 2 / 5);
                        } else {
                            firstStandardLayout.setVisibility(View.VISIBLE);
                            setHeight(screenHeight / 2);
                        }
                    }
                }
                // The single group is bound with opt true even when its row is hidden, so its
                // selected id and states are still computed.
                bindFirstStandard(first, true);
            } else if (goodsStandardEleBeans.size() == 2) {
                secondStandardLayout.setVisibility(View.VISIBLE);
                GoodsStandardEleBean first = goodsStandardEleBeans.get(0);
                GoodsStandardEleBean second = goodsStandardEleBeans.get(1);
                // An empty first label is handled like the default label: the row is hidden, and
                // the height is computed as if only the second group shows.
                if (!EmptyCheck.isEmpty(first.getStandardlabel())) {
                    if (first.getStandardlabel().contains(defaultSpecLabel)) {
                        // Only containing default node
                        firstStandardLayout.setVisibility(View.GONE);
                        adjustLayoutHeight(second, false);
                    } else {
                        firstStandardLayout.setVisibility(View.VISIBLE);
                        adjustLayoutHeight(second, true);
                    }
                } else {
                    firstStandardLayout.setVisibility(View.GONE);
                    adjustLayoutHeight(second, false);
                }
                bindFirstStandard(first, false);
                bindSecondStandard(second);
            }
        }
    }

    /**
     * opt true means there is only one group. States are marked from the goods data and the
     * current standard, the preselected id is read back, and chips are rendered as text or images;
     * each click handler passes the matching text flag so re-rendering uses the same kind of chip.
     */
    private void bindFirstStandard(GoodsStandardEleBean standardEleBean, boolean opt) {
        firstStandardTitle.setText(standardEleBean.getStandardlabel());

        firstStandardData = StandardSelector.markStatesForSelection(standardEleBean.getStandarddata(), goodsDetails, selectedStandard, opt);
        firstSelectedId = StandardSelector.findSelectedId(firstStandardData);
        if (StandardSelector.isTextStandard(firstStandardData)) {
            StandardSelector.renderTextStandards(activity, firstStandardData, firstStandardFlow);
            firstStandardFlow.setIOnItemClickListener(new FlowLayout.OnItemClickListener() {
                @Override
                public void onItemClick(View parent, int index) {
                    // The tapped chip's id is stored before branching. A deselect then clears it
                    // to "", while a select uses it to match the standard.
                    firstSelectedId = firstStandardData.get(index).getId();
                    String state = firstStandardData.get(index).getState();
                    switch (state) {
                        case "1": // selected
                            deselectFirstStandard(index, opt, true);
                            break;

                        case "2": // selectable
                            selectFirstStandard(index, opt, true);
                            break;
                    }
                }
            });
        } else {
            StandardSelector.renderImageStandards(activity, firstStandardData, firstStandardFlow);
            firstStandardFlow.setIOnItemClickListener(new FlowLayout.OnItemClickListener() {
                @Override
                public void onItemClick(View parent, int index) {
                    firstSelectedId = firstStandardData.get(index).getId();
                    String state = firstStandardData.get(index).getState();
                    switch (state) {
                        case "1": // selected
                            deselectFirstStandard(index, opt, false);
                            break;

                        case "2": // selectable
                            selectFirstStandard(index, opt, false);
                            break;
                    }
                }
            });
        }
    }

    /**
     * 根据当前勾选规格再次筛选后续规格
     *
     * @param index       当前勾选规格索引
     * @param optional    是否只有一组规格
     * @param isTextStand 是否为文本规格
     */
    private void selectFirstStandard(int index, boolean optional, boolean isTextStand) {
        // 重置勾选规格标识符
        firstStandardData = StandardSelector.resetSelectedStates(firstStandardData);
        // 重置后再刷新一遍firstFlow选中UI
        firstStandardData.get(index).setState("1");

        if (isTextStand) {
            StandardSelector.renderTextStandards(activity, firstStandardData, firstStandardFlow);
        } else {
            StandardSelector.renderImageStandards(activity, firstStandardData, firstStandardFlow);
        }

        if (!optional) { // 两组规格
            // 根据firstSelectId查找secondId
            List<String> gidList = StandardSelector.collectRelatedIds(goodsDetails, firstSelectedId);
            // 根据secondId遍历secondFlow的子标签
            secondStandardData = StandardSelector.markStatesByIds(secondStandardData, gidList, secondSelectedId);
            if (StandardSelector.isTextStandard(secondStandardData)) {
                StandardSelector.renderTextStandards(activity, secondStandardData, secondStandardFlow);
            } else {
                StandardSelector.renderImageStandards(activity, secondStandardData, secondStandardFlow);
            }

            // Both specifications selected
            if (!EmptyCheck.isEmpty(secondSelectedId)) {
                // Match and sync
                selectedStandard = StandardSelector.findMatchingStandard(goodsDetails, firstSelectedId, secondSelectedId, false);
            }
        } else { // 只有一组规格
            selectedStandard = StandardSelector.findMatchingStandard(goodsDetails, firstSelectedId, "", true);
        }


        // The goods presenter is preferred and reloads promotion data for the gid; without it, the
        // group presenter reloads details. A null match shows the out-of-stock display instead.
        if (selectedStandard != null) {
            if (goodsDetailsPresenter != null) {
                goodsDetailsPresenter.loadPromotion(selectedStandard.getGid(), true);
            } else {
                if (gbDetailsPresenter != null) {
                    gbDetailsPresenter.loadDetails(false, true);
                }
            }
        } else {
            showOutOfStock();
        }
    }

    /**
     * 库存不足
     */
    private void showOutOfStock() {
        // Shows zero stock and a 0.00 price, disables the quantity field and both buttons, and
        // resets the quantity to 1; the stock field itself keeps its previous value.
        stockNumText.setText("0");
        goodsNumEdit.setEnabled(false);
        goodsNumEdit.setText("1");

        plusIcon.setEnabled(false);
        plusIcon.setBackgroundResource(R.drawable.shape_right_corner_white);
        minusIcon.setEnabled(false);
        minusIcon.setBackgroundResource(R.drawable.shape_left_corner_gray);
        sellPriceText.setText(CommonUtils.buildPriceWithIcon(activity,
                R.mipmap.icon_rmb_red, "0.00", 12, 28, 16));
    }

    private void deselectFirstStandard(int index, boolean optional, boolean isTextStand) {
        // Clearing the id and setting selectedStandard to null makes buy and add-cart show the
        // choose-specification toast until a full choice is made again.
        firstSelectedId = "";
        // 点击选中项还原联动勾选
        firstStandardData.get(index).setState("2");
        if (isTextStand) {
            StandardSelector.renderTextStandards(activity, firstStandardData, firstStandardFlow);
        } else {
            StandardSelector.renderImageStandards(activity, firstStandardData, firstStandardFlow);
        }

        sellPriceText.setText(CommonUtils.buildPriceWithIcon(activity,
                R.mipmap.icon_rmb_red, "0.00", 12, 28, 16));
        stockNumText.setText("0");
        goodsNumEdit.setEnabled(false);

        if (!optional) { // 两组规格
            // With two groups, the second row is rendered again through selectStandard with its
            // current selected id.
            StandardSelector.selectStandard(activity, secondStandardData, secondSelectedId, secondStandardFlow);
        }
        selectedStandard = null;
    }

    private void bindSecondStandard(GoodsStandardEleBean standardEleBean) {
        secondStandardTitle.setText(standardEleBean.getStandardlabel());
        // The second group is marked with markStatesForDefault, unlike the first group, which uses
        // markStatesForSelection, and its preselected id is then read back the same way.
        secondStandardData = StandardSelector.markStatesForDefault(standardEleBean.getStandarddata(), goodsDetails, selectedStandard);
        secondSelectedId = StandardSelector.findSelectedId(secondStandardData);
        if (StandardSelector.isTextStandard(secondStandardData)) {
            StandardSelector.renderTextStandards(activity, secondStandardData, secondStandardFlow);
            secondStandardFlow.setIOnItemClickListener(new FlowLayout.OnItemClickListener() {
                @Override
                public void onItemClick(View parent, int index) {
                    // The click handling mirrors the first group: state "1" deselects, "2"
                    // selects, and any other state does nothing beyond storing the id.
                    secondSelectedId = secondStandardData.get(index).getId();
                    String state = secondStandardData.get(index).getState();
                    switch (state) {
                        case "1": // selected
                            deselectSecondStandard(index, true);
                            break;

                        case "2": // selectable
                            selectSecondStandard(index, true);
                            break;
                    }
                }
            });
        } else {
            StandardSelector.renderImageStandards(activity, secondStandardData, secondStandardFlow);
            secondStandardFlow.setIOnItemClickListener(new FlowLayout.OnItemClickListener() {
                @Override
                public void onItemClick(View parent, int index) {
                    secondSelectedId = secondStandardData.get(index).getId();
                    String state = secondStandardData.get(index).getState();
                    switch (state) {
                        case "1": // selected
                            deselectSecondStandard(index, false);
                            break;
                        case "2": // selectable
                            selectSecondStandard(index, false);
                            break;
                    }
                }
            });
        }
    }

    /**
     * 根据当前勾选规格再次筛选后续规格
     *
     * @param index       当前勾选规格索引
     * @param isTextStand 是否为文本类规格
     */
    private void selectSecondStandard(int index, boolean isTextStand) {
        // This method needs no optional flag because the second group is bound only when there are
        // two groups.
        secondStandardData = StandardSelector.resetSelectedStates(secondStandardData);
        // 重置后再刷新一遍secondFlow选中UI
        secondStandardData.get(index).setState("1");
        if (isTextStand) {
            StandardSelector.renderTextStandards(activity, secondStandardData, secondStandardFlow);
        } else {
            StandardSelector.renderImageStandards(activity, secondStandardData, secondStandardFlow);
        }

        // Ids related to the second choice re-mark the first group while keeping firstSelectedId,
        // so its chips reflect combinations that go with the second choice.
        List<String> dataList = StandardSelector.collectRelatedIds(goodsDetails, secondSelectedId);

        firstStandardData = StandardSelector.markStatesByIds(firstStandardData, dataList, firstSelectedId);
        if (StandardSelector.isTextStandard(firstStandardData)) {
            StandardSelector.renderTextStandards(activity, firstStandardData, firstStandardFlow);
        } else {
            StandardSelector.renderImageStandards(activity, firstStandardData, firstStandardFlow);
        }

        // Both specifications selected
        if (!EmptyCheck.isEmpty(firstSelectedId)) {
            // Match and sync
            selectedStandard = StandardSelector.findMatchingStandard(goodsDetails, firstSelectedId, secondSelectedId, false);
        }

        if (selectedStandard != null) {
            if (goodsDetailsPresenter != null) {
                goodsDetailsPresenter.loadPromotion(selectedStandard.getGid(), true);
            } else {
                if (gbDetailsPresenter != null) {
                    gbDetailsPresenter.loadDetails(false, true);
                }
            }
        } else {
            showOutOfStock();
        }
    }

    private void deselectSecondStandard(int index, boolean isTextStand) {
        secondSelectedId = "";
        secondStandardData.get(index).setState("2");
        if (isTextStand) {
            StandardSelector.renderTextStandards(activity, secondStandardData, secondStandardFlow);
        } else {
            StandardSelector.renderImageStandards(activity, secondStandardData, secondStandardFlow);
        }

        // Same zero display as deselectFirstStandard, and the first group is re-rendered with its
        // current id.
        stockNumText.setText("0");
        goodsNumEdit.setEnabled(false);
        sellPriceText.setText(CommonUtils.buildPriceWithIcon(activity,
                R.mipmap.icon_rmb_red, "0.00", 12, 28, 16));

        StandardSelector.selectStandard(activity, firstStandardData, firstSelectedId, firstStandardFlow);
        selectedStandard = null;
    }

    private void adjustLayoutHeight(GoodsStandardEleBean secondEleBean, boolean optional) {
        // optional is true when the first row is visible. If the second label is empty or default,
        // the second row is hidden and the height is 1/2 or 2/5; otherwise it is 2/3 or 1/2.
        // Example on a 1800 px screen: 900, 720, 1200, 900.
        if (!EmptyCheck.isEmpty(secondEleBean.getStandardlabel())) {
            if (secondEleBean.getStandardlabel().contains(defaultSpecLabel)) {
                secondStandardLayout.setVisibility(View.GONE);
                if (optional) {
                    setHeight(screenHeight / 2);
                } else {
                    setHeight(screenHeight * 2 / 5);
                }
            } else {
                secondStandardLayout.setVisibility(View.VISIBLE);
                if (optional) {
                    setHeight(screenHeight * 2 / 3);
                } else {
                    setHeight(screenHeight / 2);
                }
            }
        } else {
            secondStandardLayout.setVisibility(View.GONE);
            if (optional) {
                setHeight(screenHeight / 2);
            } else {
                setHeight(screenHeight * 2 / 5);
            }
        }
    }

    @Override
    public void dismiss() {
        // After closing, the alpha is restored, the current quantity text is reported to the goods
        // presenter and the keyboard layout listener is removed from the decor view.
        super.dismiss();
        setWindowAlpha(1.0f);
        if (goodsNumEdit != null) {
            String countStr = goodsNumEdit.getText().toString();
            if (goodsDetailsPresenter != null) {
                goodsDetailsPresenter.updateBuyNum(countStr);
            }
        }
        if (keyboardListener != null) {
            if (activity != null) {
                activity.getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(keyboardListener);
            }
        }
    }

    /**
     * Every setter returns the builder for chaining. The constructor dereferences activity,
     * goodsDetails and the standard without null checks, so these three must be set before build;
     * isSingleBuy defaults to false, which is group mode.
     */
    public static class Builder {
        private Activity activity;
        private GoodsDetailsBean goodsDetails;
        private GroupBuyBean groupBuy;
        private GoodsStandardBean selectedStandard;
        private boolean isSingleBuy;
        private String titleText;
        private String priceText;
        private GBDetailsBean gbDetails;
        private String groupCode;
        private boolean hasGroupCode;

        public Builder activity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder goodsDetails(GoodsDetailsBean goodsDetails) {
            this.goodsDetails = goodsDetails;
            return this;
        }

        public Builder groupBuy(GroupBuyBean groupBuy) {
            this.groupBuy = groupBuy;
            return this;
        }

        public Builder standard(GoodsStandardBean selectedStandard) {
            this.selectedStandard = selectedStandard;
            return this;
        }

        public Builder singleBuy(boolean isSingleBuy) {
            this.isSingleBuy = isSingleBuy;
            return this;
        }

        public Builder labels(String titleText, String priceText) {
            this.titleText = titleText;
            this.priceText = priceText;
            return this;
        }

        public Builder gbDetails(GBDetailsBean gbDetails) {
            this.gbDetails = gbDetails;
            return this;
        }

        public Builder groupCode(String groupCode) {
            this.groupCode = groupCode;
            return this;
        }

        public Builder hasGroupCode(boolean hasGroupCode) {
            this.hasGroupCode = hasGroupCode;
            return this;
        }

        public SpecPopupWindow build() {
            // Each call creates a new, already configured popup, but does not show it; the caller
            // still has to show it.
            return new SpecPopupWindow(this);
        }
    }
}
