/*
 * Bottom navigation bar with five fixed tabs (main, category, discovery, shopping cart, user)
 * inflated from one layout, plus a cart count badge and a background that can be a color or an
 * image URL. A click runs through onClick, which clears every tab's selected state and selects the
 * clicked tab. It then fires a reselect callback when one of the first three tabs is clicked twice
 * in a row, and fires onSelectChanged when the tab differs from the recorded selectedId. Icon and
 * label looks are set from outside through setSelectedNav and setNormalNav, which both delegate to
 * updateTab and do not change selection state. Bad color strings and failed image loads fall back
 * to built-in colors and drawables.
 */
package com.dorletec.common.widget.bottomnavigation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.dorletec.common.R;
import com.dorletec.common.utils.EmptyCheck;
import com.dorletec.common.utils.GlideUtil;
import com.dorletec.common.utils.GlideRequest;
import com.dorletec.common.utils.ValidateUtils;

/**
 * 底部导航栏的布局
 */

public class BottomNavigationLayout extends LinearLayout implements View.OnClickListener {
    /**
     * Holds the background image request made by setBottomNavBg; cleared when the bar is detached.
     */
    private GlideRequest<Bitmap> bgRequest;

    // 底部导航栏的各个导航
    private LinearLayout bottomLayout, mainTab, categoryTab, discoveryTab, shoppingTab, userTab;
    // 各个Tab的图标
    private ImageView mainIcon, categoryIcon, discoveryIcon, shoppingIcon, userIcon;
    // 各个Tab的标题
    private TextView mainLabel, categoryLabel, discoveryLabel, shoppingLabel, userLabel;
    // 购物车的数量
    private TextView cartNum;
    /**
     * Divider along the top edge, shown with plain color backgrounds and hidden once a background
     * image has loaded.
     */
    private View topDivider;

    /**
     * Both listeners are optional, and every callback is guarded by a null check.
     */
    private OnReloadClickedListener reloadListener;
    private OnSelectChangedListener selectChangedListener;
    // 记录用户选中的Tab
    private int selectedId = -1;
    // 分类Tab是否允许重复点击
    private boolean allowReselect = true;

    public BottomNavigationLayout(Context context) {
        super(context);
        init();
    }

    public BottomNavigationLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BottomNavigationLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Inflated without a parent, so the root's layout_ attributes from XML are not applied;
        // addView then attaches it with this LinearLayout's default layout params.
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.layout_bottom_nav, null);
        // Views must be bound before setListeners runs, because it uses the tab fields.
        bindViews(rootView);
        setListeners();
        addView(rootView);
    }

    private void bindViews(View rootView) {
        bottomLayout = (LinearLayout) rootView.findViewById(R.id.ll_bottom_layout);
        mainTab = (LinearLayout) rootView.findViewById(R.id.ll_bottom_main);
        categoryTab = (LinearLayout) rootView.findViewById(R.id.ll_bottom_category);
        discoveryTab = (LinearLayout) rootView.findViewById(R.id.ll_bottom_discovery);
        shoppingTab = (LinearLayout) rootView.findViewById(R.id.ll_bottom_shopping);
        userTab = (LinearLayout) rootView.findViewById(R.id.ll_bottom_user);
        mainIcon = (ImageView) rootView.findViewById(R.id.iv_icon_main);
        categoryIcon = (ImageView) rootView.findViewById(R.id.iv_icon_category);
        discoveryIcon = (ImageView) rootView.findViewById(R.id.iv_icon_discovery);
        shoppingIcon = (ImageView) rootView.findViewById(R.id.iv_icon_shopping);
        userIcon = (ImageView) rootView.findViewById(R.id.iv_icon_user);
        mainLabel = (TextView) rootView.findViewById(R.id.tv_nav_main);
        categoryLabel = (TextView) rootView.findViewById(R.id.tv_nav_category);
        discoveryLabel = (TextView) rootView.findViewById(R.id.tv_nav_discovery);
        shoppingLabel = (TextView) rootView.findViewById(R.id.tv_nav_shopping);
        userLabel = (TextView) rootView.findViewById(R.id.tv_nav_user);
        cartNum = (TextView) rootView.findViewById(R.id.tv_nav_cart_num);
        topDivider = rootView.findViewById(R.id.top_divider);
    }

    private void setListeners() {
        mainTab.setOnClickListener(this);
        categoryTab.setOnClickListener(this);
        discoveryTab.setOnClickListener(this);
        shoppingTab.setOnClickListener(this);
        userTab.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Clearing every tab first guarantees that only the clicked tab ends up selected.
        resetSelected();

        if (v.getId() == R.id.ll_bottom_main) {
            mainTab.setSelected(true);
            // 只有在用户连续点击时，才回调重载接口
            if (selectedId == R.id.ll_bottom_main) {
                if (reloadListener != null) {
                    reloadListener.onMainReselected();
                }
            }
        } else if (v.getId() == R.id.ll_bottom_category) {
            categoryTab.setSelected(true);
            // 只有在用户连续点击时，才回调重载接口
            if (selectedId == R.id.ll_bottom_category) {
                // The category tab also requires allowReselect; the shopping and user tabs have no
                // reselect callback at all.
                if (reloadListener != null && allowReselect) {
                    reloadListener.onCategoryReselected();
                }
            }
        } else if (v.getId() == R.id.ll_bottom_discovery) {
            discoveryTab.setSelected(true);
            // 只有在用户连续点击时，才回调重载接口
            if (selectedId == R.id.ll_bottom_discovery) {
                if (reloadListener != null) {
                    reloadListener.onDiscoveryReselected();
                }
            }
        } else if (v.getId() == R.id.ll_bottom_shopping) {
            shoppingTab.setSelected(true);
        } else if (v.getId() == R.id.ll_bottom_user) {
            userTab.setSelected(true);
        }

        // 如果用户不是点击的当前选中的Tab，就触发选中的Tab发生变动
        if (selectedId != v.getId()) {
            // 回调，切换Tab的对应页面
            if (selectChangedListener != null) {
                // This also fires on the first click after construction, since selectedId starts
                // at -1, which matches no tab id.
                selectChangedListener.onSelectChanged(v.getId());
            }
        }
        // 记录当前选中的Tab
        selectedId = v.getId();
    }

    /**
     * 取消所有Tab的选中状态
     */
    public void resetSelected() {
        // Only touches the selected state; icons and colors applied through setSelectedNav and
        // setNormalNav are left as they are.
        mainTab.setSelected(false);
        categoryTab.setSelected(false);
        discoveryTab.setSelected(false);
        shoppingTab.setSelected(false);
        userTab.setSelected(false);
    }

    /**
     * 设置选中的Tab
     *
     * @param selectedId
     */
    public void setSelectedId(@IdRes int selectedId) {
        // Only records the id, with no selected-state change and no callback; a later click on
        // that tab is then treated as a reselect and does not fire onSelectChanged.
        this.selectedId = selectedId;
    }

    /**
     * 设置导航Tab的标题
     *
     * @param id
     * @param title
     */
    public void setNavLabel(@IdRes int id, String title) {
        // An unknown id changes nothing, and an empty title falls back to that tab's built-in
        // Chinese name.
        if (id == R.id.ll_bottom_main) {
            mainLabel.setText(EmptyCheck.isEmpty(title) ? "首页" : title);
        } else if (id == R.id.ll_bottom_category) {
            categoryLabel.setText(EmptyCheck.isEmpty(title) ? "分类" : title);
        } else if (id == R.id.ll_bottom_discovery) {
            discoveryLabel.setText(EmptyCheck.isEmpty(title) ? "发现" : title);
        } else if (id == R.id.ll_bottom_shopping) {
            shoppingLabel.setText(EmptyCheck.isEmpty(title) ? "购物车" : title);
        } else if (id == R.id.ll_bottom_user) {
            userLabel.setText(EmptyCheck.isEmpty(title) ? "我的" : title);
        }
    }

    /**
     * 设置导航的Tab为选中的状态
     *
     * @param selectedColor
     */
    public void setSelectedNav(@IdRes int id, String selectedColor, String url) {
        // Passes isNormal false, so an empty color falls back to dark red and an empty url to the
        // tab's selected drawable.
        if (id == R.id.ll_bottom_main) {
            updateTab(R.drawable.ic_main_selected, mainLabel, selectedColor, mainIcon, url, false);
        } else if (id == R.id.ll_bottom_category) {
            updateTab(R.drawable.ic_category_selected, categoryLabel, selectedColor, categoryIcon, url, false);
        } else if (id == R.id.ll_bottom_discovery) {
            updateTab(R.drawable.ic_discovery_selected, discoveryLabel, selectedColor, discoveryIcon, url, false);
        } else if (id == R.id.ll_bottom_shopping) {
            updateTab(R.drawable.ic_shopping_selected, shoppingLabel, selectedColor, shoppingIcon, url, false);
        } else if (id == R.id.ll_bottom_user) {
            updateTab(R.drawable.ic_user_selected, userLabel, selectedColor, userIcon, url, false);
        }
    }

    /**
     * 设置导航的Tab为非选中的状态
     *
     * @param id
     * @param normalColor
     */
    public void setNormalNav(@IdRes int id, String normalColor, String url) {
        // Same id mapping as setSelectedNav but with the normal drawables and isNormal true, so an
        // empty color falls back to light gray.
        if (id == R.id.ll_bottom_main) {
            updateTab(R.drawable.ic_main_normal, mainLabel, normalColor, mainIcon, url, true);
        } else if (id == R.id.ll_bottom_category) {
            updateTab(R.drawable.ic_category_normal, categoryLabel, normalColor, categoryIcon, url, true);
        } else if (id == R.id.ll_bottom_discovery) {
            updateTab(R.drawable.ic_discovery_normal, discoveryLabel, normalColor, discoveryIcon, url, true);
        } else if (id == R.id.ll_bottom_shopping) {
            updateTab(R.drawable.ic_shopping_normal, shoppingLabel, normalColor, shoppingIcon, url, true);
        } else if (id == R.id.ll_bottom_user) {
            updateTab(R.drawable.ic_user_normal, userLabel, normalColor, userIcon, url, true);
        }
    }

    /**
     * 更新Tab发生变化后的文字颜色、图标等
     *
     * @param defaultIcon
     * @param label
     * @param textColor
     * @param icon
     * @param url
     * @param isNormal
     */
    private void updateTab(@DrawableRes int defaultIcon, TextView label, String textColor, ImageView icon, String url, boolean isNormal) {
        try {
            // A non-empty url replaces the local drawable with an image loaded by Glide into the
            // icon.
            if (EmptyCheck.isEmpty(url)) {
                icon.setImageResource(defaultIcon);
            } else {
                GlideUtil.with(getContext()).asBitmapBuilder().loadString(url).into(icon);
            }
            if (EmptyCheck.isEmpty(textColor)) {
                if (isNormal) {
                    label.setTextColor(getContext().getResources().getColor(R.color.color_light_gray));
                } else {
                    label.setTextColor(getContext().getResources().getColor(R.color.color_dark_red));
                }
            } else {
                // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws
                // IllegalArgumentException for strings it cannot read, such as "12ab", which sends
                // control to the catch below.
                label.setTextColor(Color.parseColor(textColor));
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure resets both the label color and the icon to the defaults for the state,
            // even if the icon request had already been issued.
            if (isNormal) {
                label.setTextColor(getContext().getResources().getColor(R.color.color_light_gray));
            } else {
                label.setTextColor(getContext().getResources().getColor(R.color.color_dark_red));
            }
            icon.setImageResource(defaultIcon);
        }
    }

    /**
     * 设置底部导航栏的背景，可以是图片地址或颜色值
     *
     * @param color
     */
    public void setBottomNavBg(String color) {
        try {
            // A URL is loaded as a bitmap and its outcome sets the background later, through the
            // listener; any other string is treated as a color.
            if (ValidateUtils.isUrl(color)) {
                bgRequest = GlideUtil.with(getContext()).asBitmapBuilder().loadString(color).setListener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onResourceReady(Bitmap res, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        return onBitmapReady(res, model, target, dataSource, isFirstResource);
                    }

                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        // On a failed load, the bar goes back to white with the divider shown;
                        // returning false lets Glide carry on with its normal failure handling.
                        topDivider.setVisibility(View.VISIBLE);
                        bottomLayout.setBackgroundResource(R.color.white);
                        return false;
                    }

                    // The loaded bitmap becomes the bar background and the divider is hidden; a
                    // null bitmap falls back exactly as a failure does.
                    public boolean onBitmapReady(Bitmap res, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        if (res != null) {
                            topDivider.setVisibility(View.GONE);
                            BitmapDrawable bd = new BitmapDrawable(getContext().getResources(), res);
                            bottomLayout.setBackground(bd);
                        } else {
                            topDivider.setVisibility(View.VISIBLE);
                            bottomLayout.setBackgroundResource(R.color.white);
                        }
                        return false;
                    }
                });
                // The listener above is what applies the result to the bar.
                bgRequest.submit();
            } else {
                topDivider.setVisibility(View.VISIBLE);
                // An empty string means white; any other string must parse as a color, or the
                // catch below resets the bar to white.
                if (EmptyCheck.isEmpty(color)) {
                    bottomLayout.setBackgroundResource(R.color.white);
                } else {
                    bottomLayout.setBackgroundColor(Color.parseColor(color));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, including a bad color string, leaves the divider visible on a white
            // bar.
            topDivider.setVisibility(View.VISIBLE);
            bottomLayout.setBackgroundResource(R.color.white);
        }
    }

    /**
     * 设置发现Tab的显示与隐藏
     *
     * @param visible
     */
    public void setDiscoveryVisible(boolean visible) {
        if (visible) {
            discoveryTab.setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so the hidden tab takes no space in the bar.
            discoveryTab.setVisibility(View.GONE);
        }
    }

    /**
     * 设置导航Tab中购物车的数量
     *
     * @param num
     */
    public void setCartNum(String num) {
        // Null, empty and "0" hide the badge; any other value shows it, capped at "99+", so "5"
        // shows 5 and "100" shows 99+.
        if (!EmptyCheck.isEmpty(num) && !TextUtils.equals(num, "0")) {
            cartNum.setVisibility(VISIBLE);
            if (Integer.valueOf(num) > 99) {
                cartNum.setText("99+");
            } else {
                cartNum.setText(num);
            }
        } else {
            cartNum.setVisibility(GONE);
        }
    }

    public void setReloadClickedListener(OnReloadClickedListener listener) {
        reloadListener = listener;
    }

    public void setSelectChangedListener(OnSelectChangedListener listener) {
        selectChangedListener = listener;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Drops the reference to the background request once the bar leaves the window.
        bgRequest = null;
    }

    /**
     * 导航Tab重载设置的监听接口
     */
    public interface OnReloadClickedListener {
        /**
         * 首页导航重载点击
         */
        void onMainReselected();

        /**
         * 分类导航重载点击
         */
        void onCategoryReselected();

        /**
         * 发现导航重载点击
         */
        void onDiscoveryReselected();
    }

    /**
     * 选中的导航Tab发生变化时，调用的监听接口
     */
    public interface OnSelectChangedListener {
        /**
         * 导航Tab发生变化
         *
         * @param id
         */
        void onSelectChanged(@IdRes int id);
    }
}
