/*
 * Custom bottom tab bar that inflates a five-tab menu and binds each tab's container, icon and
 * label, plus a cart count badge, then acts as the click listener for every tab. onClick compares
 * the tapped tab with preId, the last tab it handled. A tap on a different tab marks that tab
 * selected and reports it through CheckedChangedListener. A repeat tap on main, category or
 * discovery fires that tab's own click listener instead. The styling methods take colour strings
 * and image URLs and fall back to white, built-in colours and bundled mipmap icons when a value is
 * empty, cannot be parsed or fails to load.
 */
package com.dorletec.ttmall;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorletec.ttmall.common.ImageCallback;
import com.dorletec.common.utils.ImageLoader;
import com.dorletec.common.utils.CommonUtils;

/**
 * 主页底部菜单栏
 */
public class MainBottomMenuLayout extends LinearLayout implements android.view.View.OnClickListener{
	
	/**
	 * The five tab containers are the click targets, and their view ids double as the menu ids
	 * that every public method switches on, e.g. R.id.bottom_shopping.
	 */
	private LinearLayout layoutBottom,layoutMain, layoutCategory, layoutDiscovery, layoutShopping, layoutUser;
	private ImageView iconMain,iconCategory, iconDiscovery, iconShopping, iconUser;
	private TextView textMain,textCategory, textDiscovery, textShopping, textUser;
	/**
	 * Cart count badge, shown or hidden only by setCartCount.
	 */
	private TextView cartCountText;
	private CheckedChangedListener checkedChangedListener;
	private CategoryClickListener categoryClickListener;
	private DiscoveryClickListener discoveryClickListener;
	private MainClickListener mainClickListener;
	/**
	 * Id of the last tab handled by onClick, or -1 before any tap, so the first tap on any tab
	 * counts as a change. setSelectedMenu does not touch it; setPreId keeps it in step with a
	 * selection made in code, otherwise a tap on that tab is treated as a change rather than a
	 * repeat.
	 */
	private int preId = -1;
	
	public MainBottomMenuLayout(Context context) {
		super(context);
		// All three constructors build the bar the same way, whether it is created in code or from
		// XML.
		inflateMenu();
	}
	
	public MainBottomMenuLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflateMenu();
	}
	
	public MainBottomMenuLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		inflateMenu();
	}
	
	private void inflateMenu() {
	    LayoutInflater inflater = LayoutInflater.from(getContext());
	    // Inflated without a parent, then added as the only child of this layout once its views
	    // are bound and its listeners are set.
	    View menuView = inflater.inflate(R.layout.layout_bottom_menu, null);
	    bindViews(menuView);
	    // Must run after bindViews, because it dereferences the tab fields that bindViews fills.
	    setClickListeners();
	    addView(menuView);
	}
	
	/**
	 * 绑定布局中的布局、图标和文本标签
	 */
	private void bindViews(View menuView) {
        layoutBottom = (LinearLayout) menuView.findViewById(R.id.bottom_layout);
        layoutMain = (LinearLayout) menuView.findViewById(R.id.bottom_main);
        layoutCategory = (LinearLayout) menuView.findViewById(R.id.bottom_category);
        layoutDiscovery = (LinearLayout) menuView.findViewById(R.id.bottom_discovery);
        layoutShopping = (LinearLayout) menuView.findViewById(R.id.bottom_shopping);
        layoutUser = (LinearLayout) menuView.findViewById(R.id.bottom_user);
        
        iconMain = (ImageView) menuView.findViewById(R.id.icon_main);
        iconCategory = (ImageView) menuView.findViewById(R.id.icon_category);
        iconDiscovery = (ImageView) menuView.findViewById(R.id.icon_discovery);
        iconShopping = (ImageView) menuView.findViewById(R.id.icon_shopping);
        iconUser = (ImageView) menuView.findViewById(R.id.icon_user);
        
        textMain = (TextView) menuView.findViewById(R.id.menu_main);
        textCategory = (TextView) menuView.findViewById(R.id.menu_category);
        textDiscovery = (TextView) menuView.findViewById(R.id.menu_discovery);
        textShopping = (TextView) menuView.findViewById(R.id.menu_shopping);
        textUser = (TextView) menuView.findViewById(R.id.menu_user);
        
        cartCountText = (TextView) menuView.findViewById(R.id.tv_nav_cart_num);
	}
	
	/**
	 * 设置底部菜单背景色
	 * @param bgColor
	 */
	public void setMenuLayoutBgColor(String bgColor) {
		
		// An empty string goes straight to white. A string Color.parseColor cannot read, such as
		// "#12", throws IllegalArgumentException, and the catch also falls back to white. A value
		// like "#F5F5F5" is applied as given.
		try {
			if(layoutBottom != null) {
				if(CommonUtils.isNotEmpty(bgColor)) {
					layoutBottom.setBackgroundColor(Color.parseColor(bgColor));
				} else {
					layoutBottom.setBackgroundResource(R.color.white);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			layoutBottom.setBackgroundResource(R.color.white);
		}
	}

	/**
	 * 设置底部菜单背景图片
	 * @param bgImageUrl
	 */
	public void setMenuLayoutBgImage(String bgImageUrl){
		if(layoutBottom != null) {
			if(CommonUtils.isNotEmpty(bgImageUrl)){
				try {
					// Loading is asynchronous, so the old background stays until a callback
					// arrives. Failure sets white, cancel changes nothing, and a null bitmap on
					// success also leaves the background as it was. The catch covers only
					// exceptions thrown while starting the load.
					ImageLoader.loadBitmap(bgImageUrl, new ImageCallback<Bitmap>() {

						@Override
						public void onFailure(Uri uri, Throwable throwable) {
							layoutBottom.setBackgroundResource(R.color.white);
						}

						@Override
						public void onCancel(Uri uri) {
							
						}

						@Override
						public void onSuccess(Uri uri, Bitmap bitmap) {
							if(bitmap != null){
								BitmapDrawable bd=new BitmapDrawable(getContext().getResources(),bitmap);
								layoutBottom.setBackground(bd);
							}
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					layoutBottom.setBackgroundResource(R.color.white);
				}
			}else{
				layoutBottom.setBackgroundResource(R.color.white);
			}
		}
	}
	
	
	/**
	 * 设置底部菜单发现是否显示
	 * @param isShow
	 */
	public void setDiscoveryShow(boolean isShow) {
		// GONE rather than INVISIBLE, so the hidden tab takes no space in the bar.
		if(isShow){
			layoutDiscovery.setVisibility(View.VISIBLE);
		}
		else{
			layoutDiscovery.setVisibility(View.GONE);
		}
	}

	/**
	 * 改变菜单选项文本内容
	 * @param viewId
	 * @param desc
	 */
	public void setMenuText(int viewId, String desc) {
		// An empty desc restores that tab's built-in label. An id that is not one of the five tab
		// ids changes nothing.
		switch (viewId) {
		case R.id.bottom_main:
			if(CommonUtils.isNotEmpty(desc)){
				textMain.setText(desc);
			}else{
				textMain.setText("商城");
			}
			break;
			case R.id.bottom_category:
				if(CommonUtils.isNotEmpty(desc)){
					textCategory.setText(desc);
				}else{
					textCategory.setText("分类");
				}
				break;
			case R.id.bottom_discovery:
				if(CommonUtils.isNotEmpty(desc)){
					textDiscovery.setText(desc);
				}else{
					textDiscovery.setText("发现");
				}
				break;
			case R.id.bottom_shopping:
				if(CommonUtils.isNotEmpty(desc)){
					textShopping.setText(desc);
				}else{
					textShopping.setText("购物车");
				}
				break;
			case R.id.bottom_user:
				if(CommonUtils.isNotEmpty(desc)){
					textUser.setText(desc);
				}else{
					textUser.setText("我的");
				}
				break;
		}
	}
	
	/**
	 * 设置点击监听
	 */
	private void setClickListeners() {
		layoutMain.setOnClickListener(this);
		layoutCategory.setOnClickListener(this);
		layoutDiscovery.setOnClickListener(this);
		layoutShopping.setOnClickListener(this);
		layoutUser.setOnClickListener(this);
	}
	
	public int getPreId() {
		return preId;
	}

	public void setPreId(int preId) {
		this.preId = preId;
	}

	@Override
	public void onClick(View v) {
		preId = getPreId();
		switch (v.getId()) {
			case R.id.bottom_main:
			case R.id.bottom_category:
			case R.id.bottom_discovery:
			case R.id.bottom_shopping:
			case R.id.bottom_user:
				// The tap is on a different tab than the last one: it is marked selected and the
				// listener gets its id. Example: with preId -1, a tap on category selects it and
				// calls onMenuSelected(R.id.bottom_category). A repeat tap has callbacks only for
				// discovery, main and category; on shopping or user it does nothing.
				if (preId != v.getId()) {
					setSelectedMenu(v.getId());
					if (null != checkedChangedListener) {
						checkedChangedListener.onMenuSelected(v.getId());
					}
				} else {
					// 重复点击当前菜单
					if(v.getId() == R.id.bottom_discovery){
						if(discoveryClickListener != null){
							discoveryClickListener.onDiscoveryClicked();
						}
					} else if (v.getId() == R.id.bottom_main) {
						if (mainClickListener != null) {
							mainClickListener.onMainClicked();
						}
					} else if (v.getId() == R.id.bottom_category) {
						if (categoryClickListener != null) {
							categoryClickListener.onCategoryClicked();
						}
					}
				}
				// Recorded after the callbacks, so the next tap on this same tab is seen as a
				// repeat.
				preId = v.getId();
				break;
			default:
				break;
		}
	}
	
	/**
	 * 设置选中菜单
	 * @param selected
	 */
	public void setSelectedMenu(int selected) {
		// All five tabs are cleared first, so at most one tab ends up selected. An unknown id
		// leaves none selected.
		layoutMain.setSelected(false);
		layoutCategory.setSelected(false);
		layoutDiscovery.setSelected(false);
		layoutShopping.setSelected(false);
		layoutUser.setSelected(false);
		switch (selected) {
		case R.id.bottom_main:
			layoutMain.setSelected(true);
			break;
		case R.id.bottom_category:
			layoutCategory.setSelected(true);
			break;
		case R.id.bottom_discovery:
			layoutDiscovery.setSelected(true);
			break;
		case R.id.bottom_shopping:
			layoutShopping.setSelected(true);
			break;
		case R.id.bottom_user:
			layoutUser.setSelected(true);
			break;
		default:
			break;
		}
	}

	/**
	 * 设置未选中菜单文本颜色和图标
	 * @param viewId
	 * @param colorValue
	 * @param imageUrl
	 */
	public void setNormalMenuStyle(int viewId, String colorValue, String imageUrl) {
		// Uses the tab's bundled normal icon as the fallback and isNormal true, so a missing or
		// bad colour becomes the light gray text colour. Ids other than the five tabs are ignored.
		switch (viewId) {
			case R.id.bottom_main:
				applyMenuItemStyle(R.mipmap.mainpage_normal, textMain, colorValue, iconMain, imageUrl, true);
				break;
			case R.id.bottom_category:
				applyMenuItemStyle(R.mipmap.category_normal, textCategory, colorValue, iconCategory, imageUrl, true);
				break;
			case R.id.bottom_discovery:
				applyMenuItemStyle(R.mipmap.discovery_normal, textDiscovery, colorValue, iconDiscovery, imageUrl, true);
				break;
			case R.id.bottom_shopping:
				applyMenuItemStyle(R.mipmap.shopping_normal, textShopping, colorValue, iconShopping, imageUrl, true);
				break;
			case R.id.bottom_user:
				applyMenuItemStyle(R.mipmap.my_normal, textUser, colorValue, iconUser, imageUrl, true);
				break;
		}
	}

	/**
	 * 设置选中菜单文本颜色和图标
	 * @param viewId
	 * @param colorValue
	 * @param imageUrl
	 */
	public void setSelectedMenuStyle(int viewId, String colorValue, String imageUrl) {
		// Like the normal variant, but with the selected icons and isNormal false, so the colour
		// fallback is main_color_red.
		switch (viewId) {
			case R.id.bottom_main:
				applyMenuItemStyle(R.mipmap.mainpage_selected, textMain, colorValue, iconMain, imageUrl, false);
				break;
			case R.id.bottom_category:
				applyMenuItemStyle(R.mipmap.category_selected, textCategory, colorValue, iconCategory, imageUrl, false);
				break;
			case R.id.bottom_discovery:
				applyMenuItemStyle(R.mipmap.discovery_selected, textDiscovery, colorValue, iconDiscovery, imageUrl, false);
				break;
			case R.id.bottom_shopping:
				applyMenuItemStyle(R.mipmap.shopping_selected, textShopping, colorValue, iconShopping, imageUrl, false);
				break;
			case R.id.bottom_user:
				applyMenuItemStyle(R.mipmap.my_selected, textUser, colorValue, iconUser, imageUrl, false);
				break;
		}
	}

	/**
	 * 恢复默认未选中文本颜色和图标
	 * @param viewId
	 * @param colorValue
	 * @param imageUrl
	 */
	public void restoreNormalMenuStyle(int viewId, String colorValue, String imageUrl) {
		// Applies the same icons and fallbacks as setNormalMenuStyle for each tab id.
		switch (viewId) {
			case R.id.bottom_main:
				applyMenuItemStyle(R.mipmap.mainpage_normal, textMain, colorValue, iconMain, imageUrl, true);
				break;
			case R.id.bottom_category:
				applyMenuItemStyle(R.mipmap.category_normal, textCategory, colorValue, iconCategory, imageUrl, true);
				break;
			case R.id.bottom_discovery:
				applyMenuItemStyle(R.mipmap.discovery_normal, textDiscovery, colorValue, iconDiscovery, imageUrl, true);
				break;
			case R.id.bottom_shopping:
				applyMenuItemStyle(R.mipmap.shopping_normal, textShopping, colorValue, iconShopping, imageUrl, true);
				break;
			case R.id.bottom_user:
				applyMenuItemStyle(R.mipmap.my_normal, textUser, colorValue, iconUser, imageUrl, true);
				break;
		}
	}

	/**
	 * 设置文本颜色和图标
	 * @param defColor		默认图标资源
	 * @param textViewId
	 * @param colorValue
	 * @param icon
	 * @param imageUrl
	 * @param isNormal		判断设置文本颜色是否是未选中
	 */
	private void applyMenuItemStyle(final int defColor, TextView textViewId, String colorValue, final ImageView icon, String imageUrl, boolean isNormal) {
		// defColor holds the mipmap resource used as the fallback icon, not a colour. The text
		// colour is applied at once, while the icon may arrive later. Example: "#333333" is
		// applied as given; "gray?" fails to parse and, with isNormal true, falls back to
		// remind_color_text_gray_light.
		if(CommonUtils.isNotEmpty(colorValue)){
			try {
				textViewId.setTextColor(Color.parseColor(colorValue));
			} catch (Exception e) {
				if(isNormal)
					textViewId.setTextColor(getContext().getResources().getColor(R.color.remind_color_text_gray_light));
				else
					textViewId.setTextColor(getContext().getResources().getColor(R.color.main_color_red));
			}
		}else{
			if(isNormal)
				textViewId.setTextColor(getContext().getResources().getColor(R.color.remind_color_text_gray_light));
			else
				textViewId.setTextColor(getContext().getResources().getColor(R.color.main_color_red));
		}
		// With a URL, the current icon stays until loading ends. Failure or a null bitmap shows
		// defColor, and cancel leaves whatever icon was already there.
		if(CommonUtils.isNotEmpty(imageUrl)){
			ImageLoader.loadBitmap(imageUrl, new ImageCallback<Bitmap>() {

				@Override
				public void onFailure(Uri uri, Throwable throwable) {
					icon.setImageResource(defColor);
				}

				@Override
				public void onCancel(Uri uri) {
					
				}

				@Override
				public void onSuccess(Uri uri, Bitmap bitmap) {
					if(bitmap != null){
						icon.setImageBitmap(bitmap);
					} else {
						icon.setImageResource(defColor);
					}
				}
			});
		} else {
			icon.setImageResource(defColor);
		}
	}
 
	/**
	 * 切换菜单监听接口
	 */
	public interface CheckedChangedListener {
		/**
		 * Receives the tapped tab's view id, and only when that tab differs from preId.
		 */
		void onMenuSelected(int viewId);
	}

	/**
	 * 分类菜单点击接口
	 */
	public  interface CategoryClickListener{
		void onCategoryClicked();
	}

	/**
	 * 发现菜单点击接口
	 */
	public  interface DiscoveryClickListener{
		void onDiscoveryClicked();
	}

	/**
	 * 商城菜单点击接口
	 */
	public  interface MainClickListener{
		void onMainClicked();
	}

	/**
	 * Each listener setter keeps a single listener, and a later call replaces the earlier one.
	 */
	public void setIOnCheckedChangedListener(CheckedChangedListener checkedChangedListener) {
		this.checkedChangedListener = checkedChangedListener;
	}

	/**
	 * 购物车数量
	 *
	 * @param counts
	 */
	public void setCartCount(String counts) {
		// Any non-empty count makes the badge visible, and the text is capped at 99+. Example: "5"
		// shows 5, "120" shows 99+. The value is read with Integer.valueOf, so it must be a
		// decimal integer string.
		if(CommonUtils.isNotEmpty(counts)){
			cartCountText.setVisibility(View.VISIBLE);
			if(Integer.valueOf(counts) > 99){
				cartCountText.setText("99+");
			}else{
				cartCountText.setText(counts);
			}
		}else{
			// Only an empty count hides the badge; "0" still shows 0.
			cartCountText.setVisibility(View.GONE);
		}
	}

	public void setIOnCategoryClickedListener(CategoryClickListener categoryClickListener){
		this.categoryClickListener = categoryClickListener;
	}

	public void setIOnDiscoveryClickedListener(DiscoveryClickListener discoveryClickListener) {
		this.discoveryClickListener = discoveryClickListener;
	}

	public void setIOnMainClickedListener(MainClickListener mainClickListener){
		this.mainClickListener = mainClickListener;
	}
}
