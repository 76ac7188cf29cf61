/*
 * Product detail screen that hosts three pages (goods, details, reviews) under a tab bar. onCreate
 * reads the goods id and the from_list flag, starts the customer-service SDK and clears its old
 * sessions, builds the views and tabs, and then requests share data. Share data comes from two
 * places: loadShareInfo fills shareBean and shareLink from the server, and onGoodsDataReady /
 * onStandardChanged take the title, description and images from the goods fragment.
 * showShareDialog combines both sources. The back button and the hardware back key follow the same
 * order: go back to page 0, then collapse the goods page's pull-up panel, then finish.
 */
package com.dorletec.ttmall.mall.category.activity;

import com.dorletec.common.global.AppCache;
import com.dorletec.common.utils.StatusBarUtils;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qiyukf.unicorn.api.OnMessageItemClickListener;
import com.qiyukf.unicorn.api.SavePowerConfig;
import com.qiyukf.unicorn.api.StatusBarNotificationConfig;
import com.qiyukf.unicorn.api.UICustomization;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.YSFOptions;
import com.qiyukf.unicorn.api.pop.POPManager;
import com.qiyukf.unicorn.api.pop.Session;
import com.dorletec.ttmall.R;
import com.dorletec.ttmall.TTApp;
import com.dorletec.common.utils.CustomerServiceImageLoader;
import com.dorletec.ttmall.api.ApiClient;
import com.dorletec.ttmall.common.AttentionStore;
import com.dorletec.common.utils.CommonUtils;
import com.dorletec.common.utils.DisplayUtils;
import com.dorletec.common.utils.LogUtils;
import com.dorletec.common.utils.LocationUtils;
import com.dorletec.goods.goodsdetails.GoodsTabAdapter;
import com.dorletec.ttmall.mall.category.bean.GoodsDetailsBean;
import com.dorletec.common.bean.ShareBean;
import com.dorletec.ttmall.mall.category.fragment.GoodsInfoFragment;
import com.dorletec.ttmall.mall.category.fragment.NewGoodsComFragment;
import com.dorletec.ttmall.mall.category.fragment.NewGoodsGenFragment;
import com.dorletec.common.base.BaseApplication;
import com.dorletec.ttmall.mall.category.widget.SharePopupWindow;
import com.dorletec.ttmall.mall.main.activity.ThemeActivity;
import com.dorletec.ttmall.mall.main.util.AppStatusTracker;
import com.dorletec.common.user.UserBean;
import com.dorletec.common.widget.popwindow.TitleBarPopup;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Hosts the goods, details and reviews pages in a ViewPager. NewGoodsGenFragment reports the share
 * title, description, images and off-shelf flag back through OnGoodsDataListener.
 */
public class GoodsInfoActivity extends FragmentActivity implements View.OnClickListener, NewGoodsGenFragment.OnGoodsDataListener {

	/**
	 * Anchors the share popup and is hidden while the shared-element exit transition runs.
	 */
	private LinearLayout parentLayout;

	private ImageView backButton;
	private ImageView detailButton;
	private TabLayout tabLayout;        //标签（商品、详情、评价）
	private ViewPager contentPager;

	/**
	 * Set from the "goodsinfo_goodsid" extra. It is read by the customer-service link handler and
	 * by the argument bundle given to every tab.
	 */
	public String goodsId;            //商品id

	private GoodsTabAdapter pagerAdapter;
	private GoodsInfoActivity activity;

	//大图展示
	private LinearLayout bigImageLayout;
	private ImageView bigImageView;
	private TextView picTitleView;
	/**
	 * Comes from the "from_list" extra and decides both whether the big-image preview is shown and
	 * how the screen exits.
	 */
	private boolean fromList;

	//分享
	private ShareBean shareBean;
	private String shareTitle;
	private String shareDesc;
	private List<GoodsDetailsBean.DataBean.GoodsUrlBean> goodsUrls;
	private String imageUrl;
	private boolean offShelf;

	public String getGoodsId() {
		return goodsId;
	}

	public void setGoodsId(String newGoodsId) {
		this.goodsId = newGoodsId;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StatusBarUtils.setStatusBarColor(this, R.color.black);
		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		// Setting scaledDensity to density makes sp text sizes ignore the system font scale.
		// onRestart sets it again.
		displayMetrics.scaledDensity = displayMetrics.density;
		setContentView(R.layout.activity_goods_info);

		TTApp.getInstance().addActivity(this);

		Map<String, String> map = new HashMap<>();
		map.put("type", "GoodsInfoActivity");
		// Sends an analytics event tagged with this screen's type.
		MobclickAgent.onEvent(this, "goods_details", map);

		activity = this;
		goodsId = getIntent().getStringExtra("goodsinfo_goodsid");
		LogUtils.debug("商品id", goodsId + "");
		fromList = getIntent().getBooleanExtra("from_list", false);

		//初始化七鱼客服
		YSFOptions options = createUnicornOptions();
		Unicorn.init(this, "YOUR_QIYU_APP_KEY", options, new CustomerServiceImageLoader(this));
		List<Session> sessionList = POPManager.getSessionList();
		// Deletes every existing customer-service session that has a non-empty contact id;
		// sessions with an empty id are left alone.
		if (sessionList != null && sessionList.size() > 0) {
			for (Session session : sessionList) {
				String contactId = session.getContactId();
				if (CommonUtils.isNotEmpty(contactId)) {
					POPManager.deleteSession(contactId, true);
				}
			}
		}

		setGoodsId(goodsId);
		initViews();
		initTabs();
		loadShareInfo(goodsId);
		bindListeners();
	}

	/**
	 * 七鱼客服配置
	 *
	 * @return ysfOptions
	 */
	private YSFOptions createUnicornOptions() {
		YSFOptions ysfOptions = new YSFOptions();
		ysfOptions.statusBarNotificationConfig = new StatusBarNotificationConfig();
		ysfOptions.savePowerConfig = new SavePowerConfig();
		ysfOptions.uiCustomization = new UICustomization();
		ysfOptions.uiCustomization.leftAvatar = "/mipmap/ic_launcher.png";
		//消息列表中的链接需要单独处理
		ysfOptions.onMessageItemClickListener = new OnMessageItemClickListener() {
			@Override
			public void onURLClicked(Context context, String url) {
				// When a goods id is set, a link tap reopens this screen for that goods with
				// CLEAR_TOP and ignores the url. The url opens ThemeActivity as "ad_url" only when
				// the goods id is empty.
				if (CommonUtils.isNotEmpty(goodsId)) {
					Intent intent = new Intent(context, GoodsInfoActivity.class);
					intent.putExtra("goodsinfo_goodsid", goodsId);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				} else if (CommonUtils.isNotEmpty(url)) {
					Intent intent = new Intent(context, ThemeActivity.class);
					intent.putExtra("ad_url", url);
					startActivity(intent);
				}
			}
		};
		return ysfOptions;
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		displayMetrics.scaledDensity = displayMetrics.density;
	}

	private void initViews() {
		backButton = (ImageView) findViewById(R.id.goback);
		contentPager = (ViewPager) findViewById(R.id.goods_content);
		tabLayout = (TabLayout) findViewById(R.id.goods_tabs);
		detailButton = (ImageView) findViewById(R.id.detail);
		parentLayout = (LinearLayout) findViewById(R.id.parent);
		bigImageLayout = (LinearLayout) findViewById(R.id.ll_big_image);
		bigImageView = (ImageView) findViewById(R.id.iv_big_image);
		picTitleView = (TextView) findViewById(R.id.tv_pic_title);

		//根据Android版本号确定是否支持元素共享
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			if (fromList) {
				if (bigImageLayout.getVisibility() == View.GONE) {
					bigImageLayout.setVisibility(View.VISIBLE);
				}
				if (BaseApplication.bitmapCache.size() > 0) {
					bigImageView.setImageBitmap(BaseApplication.bitmapCache.get(0));
				}
			} else {
				if (bigImageLayout.getVisibility() == View.VISIBLE) {
					bigImageLayout.setVisibility(View.GONE);
				}
			}
		} else {
			if (bigImageLayout.getVisibility() == View.VISIBLE) {
				bigImageLayout.setVisibility(View.GONE);
			}
		}
	}

	private void initTabs() {
		List<String> titles = new ArrayList<>();
		titles.add(getResources().getString(R.string.goods));
		titles.add(getResources().getString(R.string.goods_details));
		titles.add(getResources().getString(R.string.goods_praise));
		List<Fragment> fragments = new ArrayList<>();
		NewGoodsGenFragment genFragment = new NewGoodsGenFragment();
		GoodsInfoFragment detailFragment = new GoodsInfoFragment();
		NewGoodsComFragment commentFragment = new NewGoodsComFragment();
		// All three fragments share the same Bundle, which carries "goodsid" and "from_list".
		Bundle bundle = new Bundle();
		bundle.putString("goodsid", goodsId);
		bundle.putBoolean("from_list", fromList);
		genFragment.setArguments(bundle);
		detailFragment.setArguments(bundle);
		commentFragment.setArguments(bundle);
		fragments.add(genFragment);
		fragments.add(detailFragment);
		fragments.add(commentFragment);
		tabLayout.setTabMode(TabLayout.MODE_FIXED);
		pagerAdapter = new GoodsTabAdapter(getSupportFragmentManager(), fragments, titles);
		// A limit of 2 with three pages keeps every page alive while swiping between them.
		contentPager.setOffscreenPageLimit(2);
		contentPager.setAdapter(pagerAdapter);
		tabLayout.setupWithViewPager(contentPager);
		//更改TabLayout中indicator宽度
		tabLayout.post(new Runnable() {
			@Override
			public void run() {
				CommonUtils.setTabPadding(tabLayout, 25, 25);
			}
		});
		contentPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				// On pages 1 and 2 the picture title is hidden, any tab animation is cleared, and
				// the tabs are shown and made clickable.
				if (position != 0) {
					if (picTitleView.getVisibility() == View.VISIBLE) {
						picTitleView.setVisibility(View.GONE);
					}
					if (tabLayout.getAnimation() != null) {
						tabLayout.clearAnimation();
					}
					tabLayout.setVisibility(View.VISIBLE);
					setTabsClickable(true);
				} else {
					// On page 0 the goods fragment's isMainShown decides the layout: when it is
					// true the picture title shows and the tabs are hidden, otherwise the reverse.
					// The cast holds because initTabs puts NewGoodsGenFragment at index 0.
					boolean[] panelShown = new boolean[1];
					if (pagerAdapter != null) {
						NewGoodsGenFragment fragment = (NewGoodsGenFragment) pagerAdapter.getItem(0);
						panelShown[0] = fragment.isMainShown();
					}
					if (panelShown[0]) {
						if (picTitleView.getVisibility() == View.GONE) {
							picTitleView.setVisibility(View.VISIBLE);
						}
						tabLayout.setVisibility(View.GONE);
					} else {
						if (picTitleView.getVisibility() == View.VISIBLE) {
							picTitleView.setVisibility(View.GONE);
						}
						tabLayout.setVisibility(View.VISIBLE);
					}
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	/**
	 * 设置tabs可点击的状态
	 *
	 * @param tabsClickable 是否可点击
	 */
	public void setTabsClickable(boolean tabsClickable) {
		//TabLayout的第一个子view是放置各个tab的容器
		LinearLayout linearLayout = (LinearLayout) tabLayout.getChildAt(0);
		// Sets the clickable flag on each tab view inside the container taken from the first child
		// of the TabLayout.
		for (int i = 0; i < linearLayout.getChildCount(); i++) {
			View child = linearLayout.getChildAt(i);
			if (child != null) {
				child.setClickable(tabsClickable);
			}
		}
	}

	/**
	 * Stays empty until a loadShareInfo response arrives.
	 */
	private String shareLink = "";

	public String getShareLink() {
		return shareLink;
	}

	/**
	 * 获取分享信息
	 *
	 * @param goodsId 商品id
	 */
	private void loadShareInfo(String goodsId) {
		//获取用户邀请码
		String inviteCode = "";
		// With no cached user the invite code stays empty, and the share url is then used
		// unchanged.
		UserBean userBean = AppCache.user;
		if (userBean != null) {
			inviteCode = userBean.getInvitecode();
		}
		// For goods id G the body is {"from":"3","pagetype":"1","param":{"goodsid":G}}.
		JSONObject params = new JSONObject();
		try {
			params.put("from", "3");
			params.put("pagetype", "1");
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("goodsid", goodsId);
			params.put("param", jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Copied into a final local so the anonymous callback can read it.
		String finalInviteCode = inviteCode;
		ApiClient.getInstance().getGoodsDetail(params).enqueue(new Callback<JSONObject>() {
			@Override
			public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
				if (response.body() != null) {
					try {
						JSONObject jsonObject = response.body().getJSONObject("data");
						if (jsonObject != null) {
							String title = jsonObject.getString("title");
							String desc = jsonObject.getString("desc");
							String shareurl;
							// For a server shareurl s and invite code "abc", the stored link
							// becomes s + "&invitecode=abc".
							if (CommonUtils.isNotEmpty(finalInviteCode)) {
								shareurl = jsonObject.getString("shareurl") + "&invitecode=" + finalInviteCode;
							} else {
								shareurl = jsonObject.getString("shareurl");
							}
							// If any of title, desc, shareurl or imgurl is missing, a
							// JSONException is thrown before shareLink and shareBean are set, so
							// they keep their earlier values.
							JSONArray imgurl = (JSONArray) jsonObject.get("imgurl");
							shareLink = shareurl;
							shareBean = new ShareBean();
							shareBean.setTitle(title);
							shareBean.setDesc(desc);
							shareBean.setShareurl(shareurl);
							List<String> imgArray = new ArrayList<>();
							if (imgurl != null) {
								// Each image entry is turned into its string form in array order.
								for (int j = 0; j < imgurl.length(); j++) {
									imgArray.add(imgurl.get(j).toString());
								}
								shareBean.setImgurl(imgArray);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			// A failed request is ignored, so any share data already loaded stays in place.
			@Override
			public void onFailure(Call<JSONObject> call, Throwable t) {
			}
		});
	}

	private void bindListeners() {
		backButton.setOnClickListener(this);
		detailButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.goback:
				// The back button first returns to the goods page, then collapses the pull-up
				// panel, and only then leaves the screen. onKeyDown follows the same order.
				if (contentPager.getCurrentItem() != 0) {
					contentPager.setCurrentItem(0);
					return;
				}
				boolean[] panelShown = new boolean[1];
				if (pagerAdapter != null) {
					NewGoodsGenFragment fragment = (NewGoodsGenFragment) pagerAdapter.getItem(0);
					panelShown[0] = fragment.isMainShown();
					if (panelShown[0]) {
						fragment.collapsePullUp();
						return;
					}
				}
				if (!fromList) {
					// When not opened from a list, the caller gets result code 100 with an empty
					// intent.
					setResult(100, new Intent());
					finish();
					return;
				}
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					// Plays the reverse shared-element transition; the root layout is hidden so
					// only the transitioning image stays visible.
					finishAfterTransition();
					parentLayout.setVisibility(View.GONE);
				} else {
					finish();
				}
				break;
			case R.id.detail:
				showDetailMenu();
				break;
		}
	}

	/**
	 * 点击更多按钮弹出菜单
	 */
	private void showDetailMenu() {
		TitleBarPopup dropDownPopup = new TitleBarPopup.Builder().setContext(activity).setShowShare(true).build();
		// Drops the menu below the button, shifted 5dp up.
		dropDownPopup.showAsDropDown(detailButton, 0, -DisplayUtils.dip2px(activity, 5.0F));
		dropDownPopup.setBackgroundAlpha(1.0f);
		dropDownPopup.setOnShareClickListener(new TitleBarPopup.OnShareClickListener() {
			@Override
			public void onShareClick() {
				showShareDialog();
			}
		});
	}

	private String shareImageUrl;

	/**
	 * 弹出小窗口，分享商品
	 */
	private void showShareDialog() {
		//选取分享图片
		if (CommonUtils.isNotEmpty(imageUrl)) {
			shareImageUrl = imageUrl;
		} else if (goodsUrls != null && goodsUrls.size() > 0) {
			shareImageUrl = goodsUrls.get(0).getUrl();
		}
		SharePopupWindow sharePopupWindow =
				new SharePopupWindow(activity, shareBean, false, shareTitle, shareDesc, shareImageUrl);
		sharePopupWindow.showAtLocation(parentLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}


	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		AppStatusTracker.onResume(activity);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// Saves the app-wide attention list every time the screen pauses.
		AttentionStore.saveAttentionList(activity, TTApp.attentionList);
	}

	@Override
	protected void onStop() {
		super.onStop();
		AppStatusTracker.onStop(activity);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			//不在商品页时先回到商品页
			int idNow = contentPager.getCurrentItem();
			// Same order as the back button in onClick, but each handled step returns true to
			// consume the key.
			if (idNow != 0) {
				contentPager.setCurrentItem(0);
				return true;
			}
			if (pagerAdapter != null) {
				NewGoodsGenFragment fragment = (NewGoodsGenFragment) pagerAdapter.getItem(0);
				boolean panelShown = fragment.isMainShown();
				if (panelShown) {
					fragment.collapsePullUp();
					return true;
				}
			}
			if (!fromList) {
				setResult(100, new Intent());
				finish();
				return true;
			}
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				finishAfterTransition();
				parentLayout.setVisibility(View.GONE);
			} else {
				finish();
			}
		}
		// Keys other than back, and the back key on the from-list path, reach super.onKeyDown.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Recycles whatever bitmap the big-image view holds, including one taken from
		// BaseApplication.bitmapCache.
		if (bigImageView != null) {
			Drawable drawable = bigImageView.getDrawable();
			if (drawable != null && drawable instanceof BitmapDrawable) {
				Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
				if (bitmap != null && !bitmap.isRecycled()) {
					bitmap.recycle();
				}
			}
		}
		// Stops location updates when the screen is destroyed.
		LocationUtils.stopLocation();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards activity results to the share SDK so it can complete share flows started from
		// this screen.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onGoodsDataReady(String shareTitle, String shareDesc,
	                             List<GoodsDetailsBean.DataBean.GoodsUrlBean> goodsUrls, String imageUrl, boolean offShelf) {
		// Stores the values reported by the goods fragment; showShareDialog reads the title,
		// description and images from these fields.
		this.shareTitle = shareTitle;
		this.shareDesc = shareDesc;
		this.goodsUrls = goodsUrls;
		this.imageUrl = imageUrl;
		this.offShelf = offShelf;
	}

	@Override
	public void onStandardChanged(String goodsId, String desc) {
		// A spec change makes its description the share title and reloads share info for the new
		// id. The goodsId field itself is not changed.
		this.shareTitle = desc;
		loadShareInfo(goodsId);
	}
}
