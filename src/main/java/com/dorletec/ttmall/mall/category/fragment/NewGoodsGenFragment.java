/*
 * Renders a product-detail page and drives its purchase actions. Creating the view fetches the
 * goods details. showGoods then picks the standard whose gid matches the returned goods id, and
 * from it fills the price, presale or flash-sale countdown, bottom bar, follow state and banner.
 * It also starts the promotion, comment, recommendation, delivery and live-price requests, each of
 * which updates its own section when it returns. Pulling up to the second page chains three
 * picture requests, and the spec popup, address picker and bottom-bar buttons rewrite shared
 * fields such as goodsid, price, stock, isPresale and inFlashSale. Most fields must be set in that
 * order, because later renders read what earlier ones stored.
 */
package com.dorletec.ttmall.mall.category.fragment;

import com.dorletec.common.global.AppCache;
import com.dorletec.goods.goodsdetails.model.bean.GoodsPicItemBean;
import com.dorletec.goods.goodsdetails.model.bean.ZPBean;
import com.dorletec.goods.goodsdetails.model.bean.TCBean;
import com.dorletec.goods.goodsdetails.model.bean.MJZBean;
import com.dorletec.goods.goodsdetails.model.bean.GoodsBrandBean;
import com.dorletec.common.utils.ToastUtils;
import com.dorletec.common.utils.NetworkUtils;
import com.dorletec.common.utils.LoadingDialogUtils;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.ProductDetail;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.YSFUserInfo;
import com.dorletec.ttmall.R;
import com.dorletec.ttmall.TTApp;
import com.dorletec.ttmall.api.ApiClient;
import com.dorletec.ttmall.common.AttentionStore;
import com.dorletec.common.utils.CommonUtils;
import com.dorletec.common.utils.TimeUtils;
import com.dorletec.common.utils.DisplayUtils;
import com.dorletec.common.utils.ImageLoader;
import com.dorletec.common.utils.LocationUtils;
import com.dorletec.common.utils.LogUtils;
import com.dorletec.ttmall.mall.category.adapter.CommentAdapter;
import com.dorletec.goods.goodsdetails.GoodsPicAdapter;
import com.dorletec.ttmall.mall.category.adapter.RecommendGoodsAdapter;
import com.dorletec.ttmall.mall.category.activity.ActDetailsActivity;
import com.dorletec.ttmall.mall.category.activity.BaseGoodsListActivity;
import com.dorletec.ttmall.mall.category.activity.GoodsInfoActivity;
import com.dorletec.ttmall.mall.category.activity.NewPicActivity;
import com.dorletec.ttmall.mall.category.activity.PicActivity;
import com.dorletec.ttmall.mall.category.bean.GoodsDetailsBean;
import com.dorletec.ttmall.mall.category.bean.GoodsDetailsPicBean;
import com.dorletec.goods.goodsdetails.model.bean.GoodsSendDetailsBean;
import com.dorletec.goods.goodsdetails.model.bean.GoodsServiceBean;
import com.dorletec.goods.goodsdetails.model.bean.GoodsStandardBean;
import com.dorletec.goods.goodsdetails.model.bean.GoodsStandardEleBean;
import com.dorletec.goods.goodsdetails.model.bean.PredictInfoBean;
import com.dorletec.ttmall.mall.category.bean.PromotionBean;
import com.dorletec.goods.goodsdetails.model.bean.XSCXBean;
import com.dorletec.ttmall.mall.category.widget.AddressPopup;
import com.dorletec.goods.goodsdetails.widget.GoodsInfoListView;
import com.dorletec.ttmall.mall.category.widget.GoodsInfoViewPager;
import com.dorletec.ttmall.mall.category.widget.GoodsPopupWindow;
import com.dorletec.ttmall.mall.category.widget.MyScrollView;
import com.dorletec.ttmall.mall.category.widget.OtherCuPopup;
import com.dorletec.ttmall.mall.category.widget.PullUpToLoadMore;
import com.dorletec.ttmall.mall.category.widget.RollHeaderView;
import com.dorletec.ttmall.mall.category.widget.StandardPopup;
import com.dorletec.common.bean.CommentItemBean;
import com.dorletec.common.bean.RecommendGoodsBean;
import com.dorletec.common.bean.GoodsListItemBean;
import com.dorletec.goods.goodsdetails.model.bean.GoodsCommentBean;
import com.dorletec.main.shopping.ShoppingActivity;
import com.dorletec.common.bean.NYRXBean;
import com.dorletec.common.bean.AttentionGoodsItemBean;
import com.dorletec.common.bean.AddressBean;
import com.dorletec.common.widget.noscroll.NoScrollListView;
import com.dorletec.ttmall.view.popup.BottomPopupWindow;
import com.dorletec.common.widget.popwindow.TitleBarPopup;
import com.dorletec.ttmall.view.timerview.NewGoodsInfoTimerView;
import com.dorletec.common.widget.flowlayout.FlowLayout;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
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
 * The host must be a GoodsInfoActivity, because several handlers cast activity to it, and it must
 * implement OnGoodsDataListener or onAttach throws. Many of the views used here are looked up in
 * the host's layout, not in this fragment's own layout. AMapLocationListener is implemented so a
 * location fix can feed the delivery-address lookup when no user token is present.
 */
public class NewGoodsGenFragment extends Fragment implements OnClickListener, AMapLocationListener {

	private TextView preSellOrderPriceText;
	/**
	 * province, city and district start as empty strings. Choosing a saved address sets them to
	 * null and uses addressId instead. loadSendAddress turns any null into "" before sending.
	 */
	private String province = "";
	private String city = "";
	private String district = "";
	/**
	 * address and addressId are cleared on every location fix and on every region choice. They are
	 * filled only through addressId when a saved address is picked.
	 */
	private String address;
	private String addressId;
	/**
	 * Null means no delivery answer is held. updateSendInfo then shows the region text with a
	 * fixed fallback. showAddressPicker sets it to null before each new lookup so a stale answer
	 * is not reused.
	 */
	private GoodsSendDetailsBean sendDetails;
	private String productId;
	private List<GoodsListItemBean> recommendList;
	private RecommendGoodsAdapter recommendAdapter;
	/**
	 * Set only when a recommended item is tapped. onResume then re-reads goodsid from the host
	 * activity. onCreateView resets it to false for each new view.
	 */
	private boolean fromRecommend = false;
	private boolean hasAttention;
	/**
	 * Guards against repeated add-to-cart taps. buyGoods sets it, and every callback path of
	 * addGoodsToCart clears it again.
	 */
	private boolean isAddingToCart = false;
	/**
	 * Used as the request code when opening the cart and the activity page. onActivityResult
	 * compares it with the result code, so the opened screens must return 101 as their result code
	 * for the badge to update.
	 */
	private int cartRequestCode = 101;
	private Activity activity;
	/**
	 * True while the picture page (the second page of pullToLoadLayout) is shown. The host reads
	 * it through isMainShown().
	 */
	private boolean isMainShown = false;
	/**
	 * Stays true until loadGoodsDetail succeeds. onNextPage checks it so the three picture
	 * requests run once per successful load, not on every page flip.
	 */
	private boolean needReload = true;

	/**
	 * Copied from the details data in showGoods and passed unchanged to StandardPopup.
	 */
	private String sequence;

	/**
	 * Keeps the activity for later lookups and casts it to the listener. A host that does not
	 * implement OnGoodsDataListener fails here at attach time, not later at the first callback.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
		try {
			listener = (OnGoodsDataListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement IOnBaseDataGetedListener");
		}
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (activity == null) {
			activity = getActivity();
		}
		// The "sp_cache" preferences hold giftId and mzId. onResume reads them, and onDestroy
		// removes them.
		preferences = activity.getSharedPreferences("sp_cache", Context.MODE_PRIVATE);
		Bundle bundle = getArguments();
		if (bundle != null) {
			// goodsid is the key for nearly every request below. A missing key gives "". A missing
			// bundle leaves goodsid null.
			goodsid = bundle.getString("goodsid", "");
			//从商品列表页面或其它页面调过来
			fromList = bundle.getBoolean("from_list", false);
		}
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// bindViews must run before loadGoodsInfo, because the request path uses loadingText,
		// parentLayout and bottomLayout. initLayout and bindListeners may follow the enqueue,
		// because Retrofit callbacks arrive later on the main thread.
		View view = inflater.inflate(R.layout.fragment_goods_details, container, false);
		// onDestroyView nulls listener, so a recreated view needs it assigned again here.
		if (activity instanceof OnGoodsDataListener) {
			listener = (OnGoodsDataListener) activity;
		}
		fromRecommend = false;
		isStandardSelected = false;
		bindViews(view);
		loadGoodsInfo();
		initLayout();
		bindListeners();
		return view;
	}

	/**
	 * Lays out the recommendation list horizontally. The original-price label starts struck
	 * through with a zero price until a price request or fallback overwrites it.
	 */
	private void initLayout() {
		headerView.setFocusable(true);
		headerView.setFocusableInTouchMode(true);
		headerView.requestFocus();
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
		recommendGoodsList.setLayoutManager(linearLayoutManager);
		//默认加横线
		originPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		originPriceText.setText("原价：￥0.00");
	}

	/**
	 * The views found in the host activity also get this fragment as their click listener, so
	 * onClick must handle ids from both layouts.
	 */
	private void bindListeners() {
		specificationsLayout.setOnClickListener(this);
		goShoppingText.setOnClickListener(this);
		moreCommentText.setOnClickListener(this);
		moreCommentLayout.setOnClickListener(this);
		attentionBox.setOnClickListener(this);
		noticeAttentionBox.setOnClickListener(this);
		buyNowText.setOnClickListener(this);
		goodsNoticeText.setOnClickListener(this);
		reloadText.setOnClickListener(this);
		cartLayout.setOnClickListener(this);
		noticeCartLayout.setOnClickListener(this);
		noticeServiceImage.setOnClickListener(this);
		serviceImage.setOnClickListener(this);
		goodsServiceFlowLayout.setOnClickListener(this);
		sendAddLayout.setOnClickListener(this);
		taxesLayout.setOnClickListener(this);
		// The two page callbacks mirror each other. The first page brings back the host tabs and
		// hides the back-to-top button and the picture title. The second page does the reverse and
		// may start loading pictures.
		pullToLoadLayout.setIOnPageChangedListener(new PullUpToLoadMore.OnPageChangedListener() {
			@Override
			public void onFirstPage() {
				//可以点击底部TabLayout中的选项
				((GoodsInfoActivity) activity).setTabsClickable(true);
				isMainShown = false;
				// The fade animation is set before the visibility change so that hiding the button
				// is animated.
				backToTopImage.setAnimation(CommonUtils.createFadeAnimation(1, 0));
				backToTopImage.setVisibility(View.GONE);
				backToTopImage.setFocusable(false);
				backToTopImage.setClickable(false);
				goodsTabs.setAnimation(CommonUtils.createFadeAnimation(0, 1));
				goodsTabs.setVisibility(View.VISIBLE);
				picTitleText.setVisibility(View.GONE);
			}

			@Override
			public void onNextPage() {
				//不可点击底部TabLayout中的选项
				((GoodsInfoActivity) activity).setTabsClickable(false);
				isMainShown = true;
				goodsTabs.setVisibility(View.INVISIBLE);
				goodsTabs.setAnimation(CommonUtils.createFadeAnimation(1, 0));
				picTitleText.setVisibility(View.VISIBLE);
				backToTopImage.setFocusable(true);
				backToTopImage.setClickable(true);
				backToTopImage.setAnimation(CommonUtils.createFadeAnimation(0, 1));
				backToTopImage.setVisibility(View.VISIBLE);
				// setSelection is called only when the list already has rows, so an empty list is
				// left alone.
				if (picListView.getChildCount() > 0) {
					picListView.setSelection(0);
				}
				// Both branches behave the same. Pictures load only while needReload is true, so
				// they are fetched once after a successful load.
				if (fromRecommend) {
					if (needReload) {
						loadTopPics();
					}
				} else {
					if (needReload) {
						loadTopPics();
					}
				}

			}

		});
		backToTopImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Returning to the first page is requested from the pull layout, and the button is
				// hidden and made unclickable here directly.
				pullToLoadLayout.resetToFirstPage();
				backToTopImage.setAnimation(CommonUtils.createFadeAnimation(1, 0));
				backToTopImage.setVisibility(View.GONE);
				backToTopImage.setFocusable(false);
				backToTopImage.setClickable(false);
				picListView.setSelection(0);
			}
		});
		headerView.setOnHeaderViewClickListener(new RollHeaderView.OnHeaderClickListener() {
			@Override
			public void onHeaderClick(int position) {
				// Opens the full-screen viewer with the same URL list the banner shows and the
				// tapped index, so picUrls must stay in banner order.
				Intent intent = new Intent(activity, PicActivity.class);
				intent.putExtra("picList", picUrls);
				intent.putExtra("position", position);
				startActivity(intent);
			}
		});
		brandLayout.setOnClickListener(this);
	}

	/**
	 * Lets the host ask whether the picture page is currently shown.
	 */
	public boolean isMainShown() {
		return isMainShown;
	}

	private void loadTopPics() {
		// First of three chained requests: loadTopPics, then loadDetailPics, then loadGoodsDetail.
		// Each step calls the next on any response or failure, so the final detail request always
		// runs. The list is cleared first so repeated loads do not duplicate entries.
		topPicList.clear();

		Map<String, String> params = new HashMap<>();
		params.put("goodsid", goodsid);
		params.put("postion", "10");
		params.put("platform", "2");

		Call<JSONObject> call = ApiClient.getService().getGoodsPics(params);
		call.enqueue(new Callback<JSONObject>() {
			@Override
			public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
				if (response.body() != null) {
					try {
						// Only a body with code 1100 is parsed. Any other code leaves topPicList
						// empty, and the chain still continues.
						if (response.body().getInt("code") == 1100) {
							JSONObject jsonObject = response.body().getJSONObject("data");
							if (jsonObject != null) {
								JSONArray jsonArray = jsonObject.getJSONArray("imgs");
								if (jsonArray != null) {
									if (jsonArray.length() > 0) {
										for (int i = 0; i < jsonArray.length(); i++) {
											// A missing "url" key throws a JSONException that ends
											// the loop. Entries added before the bad one are kept,
											// and loadDetailPics still runs.
											String url = ((JSONObject) jsonArray.get(i)).getString("url");
											if (CommonUtils.isNotEmpty(url)) {
												GoodsDetailsPicBean.DataBean bean = new GoodsDetailsPicBean.DataBean();
												bean.setUrl(url);
												topPicList.add(bean);
											}
										}
									}
								}
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// The next request is called outside the try, so a parse error does not stop the
				// chain.
				loadDetailPics();
			}

			@Override
			public void onFailure(Call<JSONObject> call, Throwable t) {
				loadDetailPics();
			}
		});
	}

	private void loadDetailPics() {
		// Same steps as loadTopPics with the position value "20", filling footPicList, then moves
		// on to loadGoodsDetail.
		footPicList.clear();
		Map<String, String> params = new HashMap<>();
		params.put("goodsid", goodsid);
		params.put("postion", "20");
		params.put("platform", "2");

		Call<JSONObject> call = ApiClient.getService().getGoodsPics(params);
		call.enqueue(new Callback<JSONObject>() {
			@Override
			public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
				if (response.body() != null) {
					try {
						if (response.body().getInt("code") == 1100) {
							JSONObject jsonObject = response.body().getJSONObject("data");
							if (jsonObject != null) {
								JSONArray jsonArray = jsonObject.getJSONArray("imgs");
								if (jsonArray != null) {
									if (jsonArray.length() > 0) {
										for (int i = 0; i < jsonArray.length(); i++) {
											String url = ((JSONObject) jsonArray.get(i)).getString("url");
											if (CommonUtils.isNotEmpty(url)) {
												GoodsDetailsPicBean.DataBean bean = new GoodsDetailsPicBean.DataBean();
												bean.setUrl(url);
												footPicList.add(bean);
											}
										}
									}
								}
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				loadGoodsDetail();
			}

			@Override
			public void onFailure(Call<JSONObject> call, Throwable t) {
				loadGoodsDetail();
			}
		});
	}

	private void loadGoodsDetail() {
		// The dialog is dismissed first in onResponse and also in onFailure. needReload becomes
		// false only after a 1100 response parsed while the activity is known. A non-1100 code
		// with an empty message, or a null body, leaves needReload as it was.
		LoadingDialogUtils.show(activity);
		Map<String, String> params = new HashMap<>();
		params.put("goodsid", goodsid);
		final Call<JSONObject> call = ApiClient.getService().getGoodsDetailPics(params);
		call.enqueue(new Callback<JSONObject>() {
			@Override
			public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
				LoadingDialogUtils.dismiss();
				if (response.body() != null) {
					JSONObject json = response.body();
					try {
						int status = json.getInt("code");
						// getString throws when "msg" is absent, so even a 1100 body without a
						// message goes to the catch and sets needReload to true.
						String msg = json.getString("msg");
						if (status == 1100) {
							if (activity != null) {
								needReload = false;
								showPicList(json);
							}
						} else if (CommonUtils.isNotEmpty(msg)) {
							ToastUtils.showToast(activity, msg);
							needReload = true;
						}
					} catch (JSONException e) {
						e.printStackTrace();
						needReload = true;
					}
				}
			}

			@Override
			public void onFailure(Call<JSONObject> call, Throwable t) {
				needReload = true;
				LoadingDialogUtils.dismiss();
			}
		});
	}

	private void showPicList(JSONObject json) {
		picList.clear();
		try {
			// A "data" value that is a JSON object, not an array, is shown as a server error and
			// the list is left empty.
			if (json.get("data") instanceof JSONObject) {
				ToastUtils.showToast(activity, "服务器异常！");
			} else {
				Gson gson = new Gson();
				GoodsDetailsPicBean goodsDetailsPicBean = gson.fromJson(json.toString(), GoodsDetailsPicBean.class);
				if (goodsDetailsPicBean.getData() != null) {
					// Builds a new list from the parsed items so the top and foot images can be
					// inserted around them.
					picList = new ArrayList<GoodsPicItemBean>(goodsDetailsPicBean.getData());
				}
				// Final order is top images, then detail images, then foot images. For example, 2
				// top, 3 detail and 1 foot image give 6 rows with the top ones first.
				picList.addAll(0, topPicList);
				picList.addAll(picList.size(), footPicList);
				// With no images at all, a no-picture header is added. The header count check
				// keeps it from being added twice.
				if (picList.size() <= 0) {
					View view = LayoutInflater.from(activity).inflate(R.layout.layout_no_pic, null);
					LinearLayout noPicLayout = (LinearLayout) view.findViewById(R.id.ll_no_pic);
					noPicLayout.setPadding(0, DisplayUtils.dip2px(activity, 100.0f), 0, 0);
					noPicLayout.setVisibility(View.VISIBLE);
					if (picListView.getHeaderViewsCount() == 0) {
						picListView.addHeaderView(view);
					}
					picListView.setAdapter(null);
				}
				// The adapter is created on the first successful load. Later loads only notify it.
				if (picAdapter == null) {
					picAdapter = new GoodsPicAdapter(activity, picList);
					picListView.setAdapter(picAdapter);
				} else {
					picAdapter.notifyDataSetChanged();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		// The cart count is refreshed on every resume so changes made on other screens appear.
		// giftId and mzId are re-read because addGoodsToCart and the popup confirm use both to
		// decide whether to add a gift.
		super.onResume();
		MobclickAgent.onPageStart("GoodsInfoActivity");
		refreshCartNum();
		giftId = preferences.getString("giftId", "");
		mzId = preferences.getString("mzId", "");
		// A tap on a recommended item opens a new GoodsInfoActivity. When this screen resumes,
		// goodsid is taken back from the host so later requests use the host's current id.
		if (fromRecommend) {
			//刷新数据
			goodsid = ((GoodsInfoActivity) activity).getGoodsId();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("GoodsInfoActivity");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		preferences.edit().remove("giftId").apply();
		preferences.edit().remove("mzId").apply();
		selectedSpecIds.clear();
		containIds.clear();
		timerView.stopTimer();
		praiseListView.setAdapter(null);
		praiseListView = null;
	}

	private CheckBox attentionBox, noticeAttentionBox;
	private FrameLayout cartLayout, noticeCartLayout;
	private TextView noticeBuyNumText, cartBuyNumText;
	private TextView goodsNoticeText, buyNowText;
	private GoodsInfoListView picListView;
	private FrameLayout parentLayout;
	private FrameLayout offShelfLayout;
	private TextView offShelfText;
	private ImageView offShelfBackImage, offShelfDetailsImage;
	private MyScrollView scrollView;
	private ImageView serviceImage, noticeServiceImage;
	private LinearLayout normalLayout, priceLayout, actLayout, timerLayout, preSellLayout, cuParentLayout, secondCuLayout;
	private TextView actPriceLabelText, sellPriceText, originPriceText;
	private RollHeaderView headerView;
	private String goodsid;
	private TextView goodsTitleText, goodsDescText, tcNumText, cuOneText, cuTwoText, cuThreeText, cuFourText, cuFiveText;
	private TextView cuContentText, secondCuContentText;
	private LinearLayout nyrxLayout, otherCuLayout;
	private TextView nyrxLabelText, nyrxDescText;
	private TextView specContentText, sendLocationText;
	private TextView sendTimeText, sendTimeDescText;
	private TextView praiseText, moreCommentText, preNoticeText;
	private LinearLayout moreCommentLayout;
	private NoScrollListView praiseListView;
	private TextView loadingText, goShoppingText, reloadText;
	private TextView actLabelNameText, actOriginPriceText, actPriceText;
	private SimpleDraweeView brandImage, countryImage;
	private TextView brandNameText, countryText, goBrandText, brandDescText;
	private TextView actTimeDescText;
	private ImageView backToTopImage;
	private NewGoodsInfoTimerView timerView;
	/**
	 * Starts true and becomes false only when showGoods finds a standard whose gid equals the
	 * returned goods id. If it is still true after the loop, the page closes itself after two
	 * seconds.
	 */
	private boolean goodsMissing = true;

	private String goodsName;
	private TextView goodsStateText;
	private View goodsServiceDivider, firstDivider, secondDivider;
	private FlowLayout goodsServiceFlowLayout;
	private PullUpToLoadMore pullToLoadLayout;
	private LinearLayout bottomNormalLayout, bottomNoticeLayout, bottomLayout;
	private LinearLayout unnormalLayout;
	private TabLayout goodsTabs;
	private ImageView labelIcon;
	private TextView picTitleText, xsDescText;
	private ImageView noBannerImage;
	/**
	 * Defaults to 1. The spec popup's confirm callback updates it, and addGoodsToCart sends it as
	 * buycount.
	 */
	private int buyCount = 1;
	/**
	 * Reset to false before each popup opens. Set to true when the user picks a standard inside
	 * the popup. It decides whether confirming reports a standard change to the host and reloads
	 * promotions.
	 */
	private boolean isStandardSelected = false;
	/**
	 * Stays empty until showGoods matches a standard or the popup confirms one. While empty, the
	 * add-to-cart button opens the spec popup.
	 */
	private String selectedGoodsId = "";
	private OnGoodsDataListener listener;
	private SharedPreferences preferences;
	/**
	 * topPicList and footPicList are refilled by the picture chain and merged into picList by
	 * showPicList.
	 */
	private List<GoodsPicItemBean> topPicList = new ArrayList<GoodsPicItemBean>();
	private List<GoodsPicItemBean> footPicList = new ArrayList<GoodsPicItemBean>();
	//图片列表页面顶部和底部图添加后的集合
	private List<GoodsPicItemBean> picList = new ArrayList<GoodsPicItemBean>();
	private List<GoodsStandardBean> standardList;
	private GoodsStandardBean selectedStandard;
	private GoodsDetailsBean goodsDetailsBean;
	private ArrayList<String> picUrls = new ArrayList<>();
	private List<GoodsDetailsBean.DataBean.GoodsUrlBean> goodsurl;
	/**
	 * Blocks a second spec popup while one is opening. It is cleared 500 ms after the popup is
	 * shown.
	 */
	private boolean isPopupOpening = false;
	private StandardPopup standardPopup;

	private boolean isOffShelf = false;
	private String nyrxEntryId;
	private String nyrxTitle;
	/**
	 * selectedSpecIds holds the spec value ids of the current selection. containIds holds every
	 * spec value id offered by an available standard. Both are handed to StandardPopup and cleared
	 * in onDestroy.
	 */
	private List<String> selectedSpecIds = new ArrayList<>();
	private List<String> containIds = new ArrayList<>();
	private GoodsPicAdapter picAdapter;
	private boolean fromList;
	private ArrayList<String> commentPicUrls = new ArrayList<>();
	/**
	 * A non-empty ourPrice switches showPrice to the internal-price display. It also keeps the
	 * flash-sale display and the promotion request from running.
	 */
	private String ourPrice;
	private String presalePrice;
	/**
	 * Set when the presale countdown ends. It keeps updateStandardPrice from turning presale back
	 * on for a standard chosen later.
	 */
	private boolean isPresaleEnded;
	private StringBuffer specBuilder;
	private String selectedGoodsName;

	/**
	 * Stock as the server gives it. updateBottomBar treats "0" and empty as out of stock.
	 */
	private String stock;
	private String giftId;
	private String mzId;
	private String purchaseNum;
	private String price;
	private String mainImage;
	private boolean isPresale;
	private String brandName;
	/**
	 * flashSaleUpcoming and inFlashSale are written only by showFlashSale and its timer listeners.
	 * The layout choice in showGoods and the price text in loadPrice and showPrice read them.
	 */
	private boolean flashSaleUpcoming;
	private boolean inFlashSale;
	private LinearLayout taxesLayout;
	private TextView taxesText;
	private PromotionBean promotionBean;
	private LinearLayout recommendGoodsLayout;
	private RecyclerView recommendGoodsList;
	private LinearLayout scrollUpLayout;
	private LinearLayout specificationsLayout, sendAddLayout;
	private View cartPopView;
	private BottomPopupWindow cartPopup;

	private void bindViews(View view) {
		// Views up to this point come from the fragment's own layout.
		parentLayout = (FrameLayout) view.findViewById(R.id.fl_parent);
		pullToLoadLayout = (PullUpToLoadMore) view.findViewById(R.id.pull_to_load);
		backToTopImage = (ImageView) view.findViewById(R.id.iv_back_to_top);
		scrollView = (MyScrollView) view.findViewById(R.id.goods_details_scrollView);
		picListView = (GoodsInfoListView) view.findViewById(R.id.goods_details_pic);
		noBannerImage = (ImageView) view.findViewById(R.id.iv_no_banner);
		headerView = (RollHeaderView) view.findViewById(R.id.top_banner);
		offShelfText = (TextView) view.findViewById(R.id.tv_goods_off_shelf);
		offShelfLayout = (FrameLayout) view.findViewById(R.id.fl_offshell_layout);
		offShelfBackImage = (ImageView) view.findViewById(R.id.iv_offshell_back);
		offShelfDetailsImage = (ImageView) view.findViewById(R.id.iv_offshell_details);
		normalFrameLayout = (FrameLayout) view.findViewById(R.id.fl_normal_layout);
		priceLayout = (LinearLayout) view.findViewById(R.id.ll_price_layout);
		actPriceLabelText = (TextView) view.findViewById(R.id.tv_act_price_label);
		sellPriceText = (TextView) view.findViewById(R.id.tv_sellprice);
		originPriceText = (TextView) view.findViewById(R.id.tv_origin_price);
		actLayout = (LinearLayout) view.findViewById(R.id.ll_act_layout);
		labelIcon = (ImageView) view.findViewById(R.id.iv_label_icon);
		actLabelNameText = (TextView) view.findViewById(R.id.tv_act_label_name);
		actTimeDescText = (TextView) view.findViewById(R.id.tv_act_time_des);
		actPriceText = (TextView) view.findViewById(R.id.tv_act_price);
		actOriginPriceText = (TextView) view.findViewById(R.id.tv_act_origin_price);
		timerView = (NewGoodsInfoTimerView) view.findViewById(R.id.xs_cu_timer);
		timerLayout = (LinearLayout) view.findViewById(R.id.ll_timer_layout);
		xsDescText = (TextView) view.findViewById(R.id.tv_xs_des);
		preSellLayout = (LinearLayout) view.findViewById(R.id.ll_pre_sell_layout);
		sendTimeText = (TextView) view.findViewById(R.id.tv_send_time);
		preNoticeText = (TextView) view.findViewById(R.id.tv_pre_notice);
		normalLayout = (LinearLayout) view.findViewById(R.id.ll_normal_layout);
		goodsTitleText = (TextView) view.findViewById(R.id.tv_goods_title);
		goodsDescText = (TextView) view.findViewById(R.id.tv_goods_des);
		cuParentLayout = (LinearLayout) view.findViewById(R.id.ll_cu_parent);
		otherCuLayout = (LinearLayout) view.findViewById(R.id.ll_other_cu);
		cuOneText = (TextView) view.findViewById(R.id.tv_cu_01);
		cuContentText = (TextView) view.findViewById(R.id.tv_cu_content);
		tcNumText = (TextView) view.findViewById(R.id.tv_tc_num);
		secondCuLayout = (LinearLayout) view.findViewById(R.id.ll_second_cu);
		cuTwoText = (TextView) view.findViewById(R.id.tv_cu_02);
		cuThreeText = (TextView) view.findViewById(R.id.tv_cu_03);
		cuFourText = (TextView) view.findViewById(R.id.tv_cu_04);
		cuFiveText = (TextView) view.findViewById(R.id.tv_cu_05);
		secondCuContentText = (TextView) view.findViewById(R.id.tv_second_cu_content);
		nyrxLayout = (LinearLayout) view.findViewById(R.id.ll_nyrx);
		nyrxLabelText = (TextView) view.findViewById(R.id.tv_nyrx_label);
		nyrxDescText = (TextView) view.findViewById(R.id.tv_nyrx_des);
		specificationsLayout = (LinearLayout) view.findViewById(R.id.ll_specifications);
		specContentText = (TextView) view.findViewById(R.id.tv_spec_content);
		goodsSendDetailsLayout = (LinearLayout) view.findViewById(R.id.ll_goods_send_details);
		sendAddLayout = (LinearLayout) view.findViewById(R.id.ll_send_add);
		sendLocationText = (TextView) view.findViewById(R.id.tv_send_location);
		sendTimeDescText = (TextView) view.findViewById(R.id.tv_send_time_des);
		goodsStateText = (TextView) view.findViewById(R.id.tv_goods_state);
		goodsServiceDivider = view.findViewById(R.id.goods_service_divider);
		firstDivider = view.findViewById(R.id.divider01);
		secondDivider = view.findViewById(R.id.divider02);
		goodsServiceFlowLayout = (FlowLayout) view.findViewById(R.id.fl_goods_service);
		commentListLayout = (LinearLayout) view.findViewById(R.id.ll_comment_list);
		moreCommentLayout = (LinearLayout) view.findViewById(R.id.ll_more_comment);
		praiseText = (TextView) view.findViewById(R.id.tv_praise);
		praiseListView = (NoScrollListView) view.findViewById(R.id.lv_praiselist);
		moreCommentText = (TextView) view.findViewById(R.id.tv_more_comment);
		brandLayout = (LinearLayout) view.findViewById(R.id.ll_brand);
		brandImage = (SimpleDraweeView) view.findViewById(R.id.iv_brand);
		countryText = (TextView) view.findViewById(R.id.tv_country);
		countryImage = (SimpleDraweeView) view.findViewById(R.id.iv_country);
		brandNameText = (TextView) view.findViewById(R.id.tv_brand_name);
		goBrandText = (TextView) view.findViewById(R.id.tv_go_brand);
		brandDescText = (TextView) view.findViewById(R.id.tv_brand_des);
		brandDescLayout = (LinearLayout) view.findViewById(R.id.ll_brand_des);
		recommendGoodsLayout = (LinearLayout) view.findViewById(R.id.ll_recommend_goods);
		recommendGoodsList = (RecyclerView) view.findViewById(R.id.lv_recommend_goods);
		scrollUpLayout = (LinearLayout) view.findViewById(R.id.ll_scroll_up);
		preSellOrderPriceText = (TextView) view.findViewById(R.id.tv_pre_sell_order_price);
		taxesLayout = (LinearLayout) view.findViewById(R.id.ll_taxes);
		taxesText = (TextView) view.findViewById(R.id.tv_taxes);

		// From here the views come from the host activity's layout, so the host must contain these
		// ids. A missing one gives a null field that fails on first use.
		loadingText = (TextView) activity.findViewById(R.id.tv_loading);
		bottomNormalLayout = (LinearLayout) activity.findViewById(R.id.ll_bottom_normal);
		bottomNoticeLayout = (LinearLayout) activity.findViewById(R.id.ll_bottom_goods_notice);
		bottomLayout = (LinearLayout)activity.findViewById(R.id.ll_bottom);
		unnormalLayout = (LinearLayout) activity.findViewById(R.id.ll_unnormal);
		attentionBox = (CheckBox) activity.findViewById(R.id.attention);
		noticeAttentionBox = (CheckBox) activity.findViewById(R.id.notice_attention);
		goodsNoticeText = (TextView) activity.findViewById(R.id.tv_goods_notice);
		noticeBuyNumText = (TextView) activity.findViewById(R.id.tv_notice_buy_num);
		cartBuyNumText = (TextView) activity.findViewById(R.id.tv_cart_buy_num);
		contentViewPager = (GoodsInfoViewPager)activity.findViewById(R.id.goods_content);
		goShoppingText = (TextView) activity.findViewById(R.id.go_shopping);
		buyNowText = (TextView) activity.findViewById(R.id.tv_goods_buy_now);
		reloadText = (TextView) activity.findViewById(R.id.tv_reload);
		serviceImage = (ImageView) activity.findViewById(R.id.iv_service);
		noticeServiceImage = (ImageView) activity.findViewById(R.id.iv_notice_service);
		noticeCartLayout = (FrameLayout) activity.findViewById(R.id.fl_notice_cart);
		cartLayout = (FrameLayout) activity.findViewById(R.id.fl_cart);
		goodsTabs = (TabLayout) activity.findViewById(R.id.goods_tabs);
		picTitleText = (TextView) activity.findViewById(R.id.tv_pic_title);
	}

	/**
	 * Pager in the host. Off-shelf goods lock its swiping, and the more-comment taps switch its
	 * page.
	 */
	private GoodsInfoViewPager contentViewPager;

	private void loadGoodsInfo() {

		try {
			// From Lollipop on, a page opened from a list shows an inline fading text while
			// loading. Otherwise a loading dialog is used. Any exception while showing either is
			// printed, and the request is still sent.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				if (fromList) {
					if (loadingText.getVisibility() == View.GONE) {
						loadingText.setAnimation(CommonUtils.createFadeAnimation(0, 1));
						loadingText.setVisibility(View.VISIBLE);
					}
				} else {
					LoadingDialogUtils.show(getContext());
				}
			} else {
				LoadingDialogUtils.show(getContext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		Map<String, String> params = new HashMap<>();
		params.put("goodsid", goodsid);
		Call<JSONObject> call = ApiClient.getService().getGoodsDetails(params);
		call.enqueue(new Callback<JSONObject>() {
			@Override
			public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
				if (response.body() != null) {
					JSONObject json = response.body();
					handleGoodsResponse(json);
				} else {
					// A response with no body is handled as a failure. onFailure never reads the
					// throwable, so passing null is harmless.
					onFailure(call, null);
				}
			}

			@Override
			public void onFailure(Call<JSONObject> call, Throwable t) {
				// On failure the content and the host's big image are still revealed, 500 ms later
				// from Lollipop on. Then the bottom bar is hidden and the unnormal layout is
				// shown; it contains the reload button wired to loadGoodsInfo.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					parentLayout.postDelayed(new Runnable() {
						@Override
						public void run() {
							if (fromList) {
								if (loadingText.getVisibility() == View.VISIBLE) {
									loadingText.setAnimation(CommonUtils.createFadeAnimation(1, 0));
									loadingText.setVisibility(View.GONE);
								}
							} else {
								LoadingDialogUtils.dismiss();
							}
							parentLayout.setAnimation(CommonUtils.createFadeAnimation(0, 1));
							parentLayout.setVisibility(View.VISIBLE);
							if (activity != null) {
								activity.findViewById(R.id.iv_big_image).setVisibility(View.GONE);
							}
						}
					}, 500);
				} else {
					parentLayout.setVisibility(View.VISIBLE);
					LoadingDialogUtils.dismiss();
					activity.findViewById(R.id.iv_big_image).setVisibility(View.GONE);
				}
				bottomLayout.setVisibility(View.GONE);
				unnormalLayout.setVisibility(View.VISIBLE);
			}
		});
	}

	/**
	 * 处理商品详情接口返回数据
	 *
	 * @param json
	 */
	private void handleGoodsResponse(JSONObject json) {
		try {
			// getJSONObject throws when "data" is missing or not an object. The catch then hides
			// the bottom bar, whatever the code was.
			JSONObject data = json.getJSONObject("data");
			int status = json.getInt("code");
			// Three outcomes. Code 1100 reveals the page and parses it. Code 10003 shows the
			// message and closes the activity after 1.5 s. Any other code shows the message and
			// hides the bottom bar.
			if (status == 1100) {
				unnormalLayout.setVisibility(View.GONE);
				bottomLayout.setVisibility(View.VISIBLE);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					// The reveal is posted 500 ms later on Lollipop and up, with a fade-in. Older
					// versions show the page at once.
					parentLayout.postDelayed(new Runnable() {
						@Override
						public void run() {
							if (fromList) {
								if (loadingText.getVisibility() == View.VISIBLE) {
									loadingText.setAnimation(CommonUtils.createFadeAnimation(1, 0));
									loadingText.setVisibility(View.GONE);
								}
							} else {
								LoadingDialogUtils.dismiss();
							}
							parentLayout.setAnimation(CommonUtils.createFadeAnimation(0, 1));
							parentLayout.setVisibility(View.VISIBLE);
						}
					}, 500);
				} else {
					parentLayout.setVisibility(View.VISIBLE);
					LoadingDialogUtils.dismiss();
				}
				if (data != null) {
					parseGoodsDetails(json);
				}
			} else if (status == 10003) {
				LoadingDialogUtils.dismiss();
				if (CommonUtils.isNotEmpty(json.getString("msg"))) {
					ToastUtils.showToast(getContext(), json.getString("msg"));
				}
				parentLayout.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (activity != null) {
							activity.finish();
						}
					}
				}, 1500);
			} else {
				if (CommonUtils.isNotEmpty(json.getString("msg"))) {
					ToastUtils.showToast(getContext(), json.getString("msg"));
				}
				LoadingDialogUtils.dismiss();
				bottomLayout.setVisibility(View.GONE);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			bottomLayout.setVisibility(View.GONE);
		}
	}


	/**
	 * Set to true only for goodsstate "2". updateBottomBar then keeps the normal bar, whose
	 * buttons applyGoodsState has already disabled.
	 */
	private boolean isSoldOutFlag = false;
	private FrameLayout normalFrameLayout;
	/**
	 * isOtherCuPopupShowing and isSendPopupShowing block double taps the same way isPopupOpening
	 * does. Each is cleared 500 ms after its popup opens.
	 */
	private boolean isOtherCuPopupShowing = false;
	private LinearLayout goodsSendDetailsLayout;
	private boolean isSendPopupShowing = false;
	private List<GoodsStandardEleBean> goodsstandardele;

	/**
	 * 解析商品信息
	 *
	 * @param json
	 */
	@SuppressWarnings("all")
	private void parseGoodsDetails(JSONObject json) {
		try {
			Gson gson = new Gson();
			// The whole response is parsed again with Gson. The standards and spec elements are
			// stored before showGoods because showGoods and buildSpecText both read them, and
			// goodsName is stored first because buildSpecText writes it into the spec text.
			goodsDetailsBean = gson.fromJson(json.toString(), GoodsDetailsBean.class);
			if (goodsDetailsBean.getData() != null) {
				goodsName = goodsDetailsBean.getData().getGoodsname();
				standardList = goodsDetailsBean.getData().getGoodsstandard();
				goodsstandardele = goodsDetailsBean.getData().getGoodsstandardele();
				productId = goodsDetailsBean.getData().getProductid();
				showGoods(goodsDetailsBean.getData());
				buildSpecText();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The value "2" switches the price display to presale handling in showGoods and
	 * updateStandardPrice.
	 */
	private String goodsActivity;

	@SuppressWarnings("all")
	private void showGoods(GoodsDetailsBean.DataBean data) {
		String goodsdesc = data.getGoodsdesc();
		if (CommonUtils.isNotEmpty(goodsdesc)) {
			goodsDescText.setVisibility(View.VISIBLE);
			goodsDescText.setText(goodsdesc);
		} else {
			goodsDescText.setVisibility(View.GONE);
		}
		if (CommonUtils.isNotEmpty(data.getTaxes())) {
			taxesLayout.setVisibility(View.VISIBLE);
			taxesText.setText(data.getTaxes());
		} else {
			taxesLayout.setVisibility(View.GONE);
		}
		sequence = data.getSequence();
		goodsActivity = data.getGoodsactivity();
		// Looks for the one standard matching the page's goods id. An empty goods id in the data
		// returns from showGoods at once, so the praise, banner and brand sections below are not
		// filled either.
		if (standardList != null) {
			for (int i = 0; i < standardList.size(); i++) {
				String snapshotsGoodsId = standardList.get(i).getGid();
				String goodsid = data.getGoodsid();
				if (!CommonUtils.isNotEmpty(goodsid)) {
					return;
				}
				if (TextUtils.equals(goodsid, snapshotsGoodsId)) {
					goodsMissing = false;
					//如果ourprice为空，说明不在内购活动期间
					ourPrice = standardList.get(i).getOurprice();
					// The flash sale is shown only outside the internal-price period. Its flags
					// must be set before the layout choice further down reads them.
					if (!CommonUtils.isNotEmpty(ourPrice)) {
						//限时促销
						showFlashSale(standardList.get(i).getXscx(), standardList.get(i).getPrice(), false);
					}

					// Must run before updateBottomBar, because it sets isSoldOutFlag and
					// isOffShelf, which the bottom bar and the host listener use.
					applyGoodsState(standardList.get(i).getGoodsstate());
					SpannableStringBuilder priceBuilder;
					price = standardList.get(i).getPrice();
					mainImage = standardList.get(i).getMainimage();
					String marketPrice = standardList.get(i).getMarketprice();
					// A missing price renders as "0.00". The same builder is the fallback that
					// loadPrice passes to showPrice when its request fails.
					if (CommonUtils.isNotEmpty(price)) {
						priceBuilder = CommonUtils.buildPriceSpan(activity, 13, price, 27, 16);
					} else {
						priceBuilder = CommonUtils.buildPriceSpan(activity, 13, "0.00", 27, 16);
					}
					String finalPrice = null;
					// Presale needs goodsActivity "2" and a stock that is neither empty nor "0".
					// For example, stock "5" gives presale and stock "0" does not.
					if (TextUtils.equals(goodsActivity, "2")) {
						String stock = standardList.get(i).getStock();
						if (!TextUtils.isEmpty(stock) && !stock.equals("0")) {
							isPresale = true;
						} else {
							isPresale = false;
						}
						PredictInfoBean predictinfo = data.getPredictinfo();
						if (isPresale && predictinfo != null) {
							isPresaleEnded = false;
							labelIcon.setImageResource(R.mipmap.icon_yu_red);
							actLabelNameText.setText("预售商品");
							presalePrice = predictinfo.getPrice();
							String predictstarttime = predictinfo.getPredictstarttime();
							String predictendtime = predictinfo.getPredictendtime();
							String finaltime = predictinfo.getFinaltime();
							String second = predictinfo.getSecond();
							finalPrice = predictinfo.getFinalprice();
							// With a deposit price, the deposit replaces the normal price in the
							// builder, and the order-price label and payment notice are shown.
							if (CommonUtils.isNotEmpty(presalePrice)) {
								preSellOrderPriceText.setVisibility(View.VISIBLE);
								preNoticeText.setVisibility(View.VISIBLE);
								priceBuilder = CommonUtils.buildPriceSpan(activity, 13, presalePrice, 27, 16);
							} else {
								preSellOrderPriceText.setVisibility(View.GONE);
								preNoticeText.setVisibility(View.GONE);
							}
							//预售时间全部为空时按普通价格显示
							if (!CommonUtils.isNotEmpty(predictendtime) && !CommonUtils.isNotEmpty(predictstarttime)
									&& !CommonUtils.isNotEmpty(second)) {
								actLayout.setVisibility(View.GONE);
								priceLayout.setVisibility(View.VISIBLE);
							} else {
								priceLayout.setVisibility(View.VISIBLE);
								if (CommonUtils.isNotEmpty(finaltime)) {
									String preNoticeTip = "在预售活动结束后" + finaltime + "内支付尾款，否则交易失败定金不退还";
									preNoticeText.setText(preNoticeTip);
								}
								actTimeDescText.setVisibility(View.VISIBLE);
								actTimeDescText.setText("距预售结束还剩余");
								xsDescText.setVisibility(View.GONE);
								timerLayout.setVisibility(View.VISIBLE);
								// The remaining-seconds string from the server is split by
								// TimeUtils into the four parts the timer view takes.
								int day, hours, minute, second2;
								day = TimeUtils.toDays(second);
								hours = TimeUtils.toHours(second);
								minute = TimeUtils.toMinutes(second);
								second2 = TimeUtils.toSeconds(second);
								timerView.setTime(day, hours, minute, second2);
								LogUtils.debug("预售时间", "=second=" + second + "=day="
										+ day + "=hours=" + hours + "=minutes=" + minute + "=seconds="
										+ second2);
								timerView.startTimer();
								// When the presale countdown ends, the page switches to the normal
								// price and the normal bottom bar. isPresaleEnded keeps a later
								// spec change from restarting presale.
								timerView.setIOnTimeEndedListener(new NewGoodsInfoTimerView.OnTimeEndedListener() {
									@Override
									public void onTimeEnd() {
										isPresale = false;
										isPresaleEnded = true;
										timerView.stopTimer();
										actLayout.setVisibility(View.GONE);
										priceLayout.setVisibility(View.VISIBLE);
										bottomNoticeLayout.setVisibility(View.INVISIBLE);
										bottomNormalLayout.setVisibility(View.VISIBLE);
										sellPriceText.setVisibility(View.VISIBLE);
										sellPriceText.setText(CommonUtils.buildPriceSpan(activity, 13, price, 27, 16));
									}
								});
								preSellLayout.setVisibility(View.VISIBLE);
								// Shows the presale period as start-end using the server's strings
								// as they are.
								sendTimeText.setText(String.format("%s-%s", predictstarttime, predictendtime));
							}
						} else {
							finalPrice = null;
						}
					} else {
						isPresale = false;
						finalPrice = null;
					}
					// Decides the final layout after the presale and flash-sale branches. The
					// activity row is shown while a presale or flash sale runs or a flash sale is
					// upcoming. Otherwise the plain price row is shown.
					if (!inFlashSale && !isPresale) {
						if (flashSaleUpcoming) {
							actLayout.setVisibility(View.VISIBLE);
							priceLayout.setVisibility(View.GONE);
						} else {
							actLayout.setVisibility(View.GONE);
							priceLayout.setVisibility(View.VISIBLE);
						}
					} else {
						actLayout.setVisibility(View.VISIBLE);
						priceLayout.setVisibility(View.GONE);
					}
					// The live price replaces the values prepared here only when its request
					// succeeds. Otherwise showPrice uses marketPrice, priceBuilder and finalPrice.
					loadPrice(snapshotsGoodsId, marketPrice, priceBuilder, finalPrice);
					stock = standardList.get(i).getStock();
					purchaseNum = standardList.get(i).getPurchasenum();
					String standardName = standardList.get(i).getGoodsname();
					String goodsName = data.getGoodsname();
					if (listener != null) {
						//向分享页面传递goodsName和goodsabridge
						listener.onGoodsDataReady(standardName, data.getGoodsdesc(), data.getGoodsurl(), mainImage, isOffShelf);
					}
					updateBottomBar(stock, purchaseNum, standardName, goodsName);
					// Without a token, the follow state comes only from the locally stored list. A
					// match is also written into TTApp.attentionList, replacing any entry with the
					// same goods id, and saved.
					List<AttentionGoodsItemBean> attentionGoodsBeans = AttentionStore.getAttentionList(activity);
					if (!CommonUtils.isNotEmpty(AppCache.accessToken)) {
						for (AttentionGoodsItemBean attentionGoodsBean : attentionGoodsBeans) {
							if (TextUtils.equals(attentionGoodsBean.getGoodsid(), data.getGoodsid())) {
								attentionBox.setChecked(true);
								noticeAttentionBox.setChecked(true);
								if (TTApp.attentionList.size() > 0) {
									//倒序遍历，避免新加入的条目被再次处理
									for (int k = TTApp.attentionList.size() - 1; k >= 0; k--) {
										if (TextUtils.equals(TTApp.attentionList.get(k).getGoodsid(), goodsid)) {
											TTApp.attentionList.remove(k);
											TTApp.attentionList.add(attentionGoodsBean);
										}
									}
								} else {
									TTApp.attentionList.add(attentionGoodsBean);
								}
								AttentionStore.saveAttentionList(activity, TTApp.attentionList);
								break;
							}
							attentionBox.setChecked(false);
							noticeAttentionBox.setChecked(false);
						}
					} else {
						// With a token, a local entry for this goods id checks both boxes.
						// Otherwise the standard's isattention value decides, where "1" means
						// checked and anything else unchecked.
						if (attentionGoodsBeans != null && attentionGoodsBeans.size() > 0) {
							for (AttentionGoodsItemBean attentionGoodsBean : attentionGoodsBeans) {
								if (TextUtils.equals(attentionGoodsBean.getGoodsid(), data.getGoodsid())) {
									attentionBox.setChecked(true);
									noticeAttentionBox.setChecked(true);
									break;
								} else {
									if (!TextUtils.isEmpty(standardList.get(i).getIsattention())) {
										if ("1".equals(standardList.get(i).getIsattention())) {
											attentionBox.setChecked(true);
											noticeAttentionBox.setChecked(true);
										} else {
											attentionBox.setChecked(false);
											noticeAttentionBox.setChecked(false);
										}
									} else {
										attentionBox.setChecked(false);
										noticeAttentionBox.setChecked(false);
									}
								}
							}
						} else {
							if (!TextUtils.isEmpty(standardList.get(i).getIsattention())) {
								if ("1".equals(standardList.get(i).getIsattention())) {
									attentionBox.setChecked(true);
									noticeAttentionBox.setChecked(true);
								} else {
									attentionBox.setChecked(false);
									noticeAttentionBox.setChecked(false);
								}
							} else {
								attentionBox.setChecked(false);
								noticeAttentionBox.setChecked(false);
							}
						}
					}
					//被选中标准的goodsId
					selectedGoodsId = snapshotsGoodsId;
					selectedGoodsName = standardList.get(i).getGoodsname();
					break;
				}
			}
			// No standard matched the goods id, so a message is shown and the activity finishes
			// two seconds later.
			if (goodsMissing) {
				ToastUtils.showToast(activity, "服务器出故障了，2秒后关闭该页面");
				parentLayout.postDelayed(new Runnable() {
					@Override
					public void run() {
						activity.finish();
					}
				}, 2000);
			}


			// An empty rate shows a fixed 100% text. Otherwise the rate goes through
			// toIntegerString, and "%%" adds a literal percent sign.
			String praise = data.getPraiserate();
			if (!TextUtils.isEmpty(praise)) {
				if (CommonUtils.isNotEmpty(praise)) {
					praiseText.setText(String.format("%s%%好评", CommonUtils.toIntegerString(praise)));
				} else {
					praiseText.setText("100%好评");
				}
			} else {
				praiseText.setText("100%好评");
			}

			picUrls.clear();
			goodsurl = data.getGoodsurl();

			// The main image is taken out of goodsurl and put first in the banner. For example,
			// goodsurl [A, M, B] with main image M gives picUrls [M, A, B]. goodsurl keeps the
			// removal, which the popup's onStandardSelected later relies on.
			if (goodsurl != null && goodsurl.size() > 0) {
				for (int i = 0; i < goodsurl.size(); i++) {
					String url = goodsurl.get(i).getUrl();
					if (CommonUtils.isNotEmpty(url)) {
						if (CommonUtils.isNotEmpty(mainImage)) {
							if (url.equals(mainImage)) {
								goodsurl.remove(i);
							}
						}
					}
				}
				for (int i = 0; i < goodsurl.size(); i++) {
					picUrls.add(goodsurl.get(i).getUrl());
				}
				// The main image is added only when goodsurl has entries. With an empty goodsurl
				// the banner shows the no-banner image even if a main image exists.
				if (CommonUtils.isNotEmpty(mainImage)) {
					picUrls.add(0, mainImage);
				}
			}
			if (picUrls.size() > 0) {
				noBannerImage.setVisibility(View.GONE);
				headerView.setImgUrlData(picUrls);
				headerView.setCurrentPosition(0);
			} else {
				noBannerImage.setVisibility(View.VISIBLE);
			}

			// The brand row is shown only when a brand name exists. Its image and country flag are
			// hidden one by one when their URLs are empty.
			if (data.getGoodsbrand() != null) {
				GoodsBrandBean brandEntry = data.getGoodsbrand();
				if (CommonUtils.isNotEmpty(brandEntry.getBrandname())) {
					brandNameText.setText(brandEntry.getBrandname());
					countryText.setText(brandEntry.getCountry());
					brandName = brandEntry.getBrandname();
					if (CommonUtils.isNotEmpty(brandEntry.getBranddescription())) {
						brandDescLayout.setVisibility(View.VISIBLE);
						brandDescText.setText(brandEntry.getBranddescription());
					}
					if (CommonUtils.isNotEmpty(brandEntry.getBrandurl())) {
						ImageLoader.display(brandEntry.getBrandurl(), brandImage);
					} else {
						brandImage.setVisibility(View.GONE);
					}
					if (CommonUtils.isNotEmpty(brandEntry.getCountryimg())) {
						ImageLoader.display(brandEntry.getCountryimg(), countryImage);
					} else {
						countryImage.setVisibility(View.GONE);
					}
				} else {
					brandLayout.setVisibility(View.GONE);
				}
			} else {
				brandLayout.setVisibility(View.GONE);
			}
		}


	}

	private void updateBottomBar(String stock, String purchaseNum, String standardName, String goodsName) {
		// Presale always uses the notice bar in red, labelled for the deposit when a deposit price
		// exists. The title falls back from the standard name to the goods name to a no-data
		// string.
		if (isPresale) {
			bottomNoticeLayout.setVisibility(View.VISIBLE);
			goodsNoticeText.setBackgroundResource(R.color.main_color_red);
			goodsNoticeText.setTextColor(activity.getResources().getColor(R.color.white));
			if (CommonUtils.isNotEmpty(presalePrice)) {
				goodsNoticeText.setText("支付定金");
			} else {
				goodsNoticeText.setText("立即购买");
			}
			if (CommonUtils.isNotEmpty(standardName)) {
				goodsTitleText.setText(standardName);
			} else if (CommonUtils.isNotEmpty(goodsName)) {
				goodsTitleText.setText(goodsName);
			} else {
				goodsTitleText.setText(activity.getResources().getString(R.string.no_data));
			}
		} else {
			if (!TextUtils.isEmpty(stock)) {
				// Stock "0" or an empty stock shows the yellow arrival-notice bar with a sold-out
				// icon before the title. Off-shelf goods keep the normal bar instead. Any other
				// stock shows the normal bar and a plain title.
				if (stock.equals("0")) {
					if (isSoldOutFlag) {
						bottomNoticeLayout.setVisibility(View.GONE);
						bottomNormalLayout.setVisibility(View.VISIBLE);
					} else {
						bottomNoticeLayout.setVisibility(View.VISIBLE);
						goodsNoticeText.setBackgroundResource(R.color.common_btn_yellow);
						goodsNoticeText.setTextColor(activity.getResources().getColor(R.color.bg_buy_now));
						goodsNoticeText.setText(getString(R.string.goods_arrive_notice));
						bottomNormalLayout.setVisibility(View.GONE);
						if (CommonUtils.isNotEmpty(standardName)) {
							goodsTitleText.setText(CommonUtils.buildTextWithIcon(activity, R.mipmap.icon_sold_out, standardName));
						} else if (CommonUtils.isNotEmpty(goodsName)) {
							goodsTitleText.setText(CommonUtils.buildTextWithIcon(activity, R.mipmap.icon_sold_out, goodsName));
						} else {
							goodsTitleText.setText(CommonUtils.buildTextWithIcon(activity, R.mipmap.icon_sold_out, activity.getResources().getString(R.string.no_data)));
						}
					}
				} else {
					bottomNoticeLayout.setVisibility(View.GONE);
					bottomNormalLayout.setVisibility(View.VISIBLE);
					if (CommonUtils.isNotEmpty(standardName)) {
						goodsTitleText.setText(standardName);
					} else if (CommonUtils.isNotEmpty(goodsName)) {
						goodsTitleText.setText(goodsName);
					} else {
						goodsTitleText.setText(activity.getResources().getString(R.string.no_data));
					}
				}
			} else if (isSoldOutFlag) {
				bottomNoticeLayout.setVisibility(View.GONE);
				bottomNormalLayout.setVisibility(View.VISIBLE);
			} else {
				bottomNoticeLayout.setVisibility(View.VISIBLE);
				goodsNoticeText.setBackgroundResource(R.color.common_btn_yellow);
				goodsNoticeText.setTextColor(activity.getResources().getColor(R.color.bg_buy_now));
				goodsNoticeText.setText(getString(R.string.goods_arrive_notice));
				bottomNormalLayout.setVisibility(View.GONE);
				if (CommonUtils.isNotEmpty(standardName)) {
					goodsTitleText.setText(CommonUtils.buildTextWithIcon(activity, R.mipmap.icon_sold_out, standardName));
				} else if (CommonUtils.isNotEmpty(goodsName)) {
					goodsTitleText.setText(CommonUtils.buildTextWithIcon(activity, R.mipmap.icon_sold_out, goodsName));
				} else {
					goodsTitleText.setText(CommonUtils.buildTextWithIcon(activity, R.mipmap.icon_sold_out, activity.getResources().getString(R.string.no_data)));
				}
			}
		}
	}

	//根据商品id加载价格
	private void loadPrice(String goodsId, final String marketPrice, final SpannableStringBuilder priceBuilder, final String finalPrice) {
		// Fetches the live price for one goods id. On code 1100 with data, the "pricedesc" label
		// and "pricevalue" amount are shown. Every other outcome, including a missing key that
		// throws, falls back to showPrice with the caller's values.
		Call<JSONObject> call = ApiClient.getService().getGoodsPrice(goodsId);
		call.enqueue(new Callback<JSONObject>() {
			@Override
			public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
				if (response.body() != null) {
					LogUtils.debug("价格", response.body().toString());
					try {
						if (response.body().getInt("code") == 1100) {
							JSONObject jsonObject = response.body().getJSONObject("data");
							if (jsonObject != null) {
								String pricedesc = jsonObject.getString("pricedesc");
								String pricevalue = jsonObject.getString("pricevalue");
								if (TextUtils.isEmpty(pricedesc)) {
									actPriceLabelText.setVisibility(View.GONE);
								} else {
									actPriceLabelText.setVisibility(View.VISIBLE);
									actPriceLabelText.setText(pricedesc);
								}
								sellPriceText.setVisibility(View.VISIBLE);
								sellPriceText.setText(CommonUtils.buildPriceSpan(activity, 13, pricevalue, 27, 16));
								// When the standard has a list price, presale shows the deposit
								// and the balance. Otherwise the struck original price appears
								// only when a price label exists. For example, label present,
								// pricevalue "79" and price "99" show 79 with a struck 99.
								if (CommonUtils.isNotEmpty(price)) {
									if (isPresale) {
										if (CommonUtils.isNotEmpty(presalePrice)) {
											preSellOrderPriceText.setVisibility(View.VISIBLE);
											actPriceText.setText(CommonUtils.buildPriceSpan(activity, 13, presalePrice, 27, 16));
											actOriginPriceText.setVisibility(View.VISIBLE);
											// The strike flag is removed here because the same
											// view is struck through when a flash sale is shown.
											actOriginPriceText.getPaint().setFlags(actOriginPriceText.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
											actOriginPriceText.setText(String.format("尾款: ¥ %s", finalPrice));
										} else {
											actOriginPriceText.setVisibility(View.GONE);
											preSellOrderPriceText.setVisibility(View.GONE);
											actPriceText.setText(CommonUtils.buildPriceSpan(activity, 13, pricevalue, 27, 16));
										}
									} else {
										if (CommonUtils.isNotEmpty(pricedesc)) {
											originPriceText.setVisibility(View.VISIBLE);
											originPriceText.getPaint().setFlags(originPriceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
											originPriceText.setText(String.format("原价：¥%s", price));
										} else {
											originPriceText.setVisibility(View.GONE);
										}
										// Before an upcoming flash sale starts, the activity row
										// shows the live price, not the sale price.
										if (flashSaleUpcoming) {
											actPriceText.setText(CommonUtils.buildPriceSpan(activity, 13, pricevalue, 27, 16));
										}
									}

								} else {
									if (isPresale) {
										if (CommonUtils.isNotEmpty(presalePrice)) {
											preSellOrderPriceText.setVisibility(View.VISIBLE);
											actPriceText.setText(CommonUtils.buildPriceSpan(activity, 13, presalePrice, 27, 16));
											actOriginPriceText.setVisibility(View.VISIBLE);
											actOriginPriceText.getPaint().setFlags(actOriginPriceText.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
											actOriginPriceText.setText(String.format("尾款:¥%s", finalPrice));
										} else {
											actOriginPriceText.setVisibility(View.GONE);
											preSellOrderPriceText.setVisibility(View.GONE);
											actPriceText.setText(CommonUtils.buildPriceSpan(activity, 13, pricevalue, 27, 16));
										}
									} else {
										originPriceText.setVisibility(View.GONE);
										if (flashSaleUpcoming) {
											actPriceText.setText(CommonUtils.buildPriceSpan(activity, 13, pricevalue, 27, 16));
										}
									}
								}
							} else {
								//获取数据失败
								showPrice(marketPrice, priceBuilder, finalPrice);
							}
						} else {
							//获取数据失败
							showPrice(marketPrice, priceBuilder, finalPrice);
						}
					} catch (Exception e) {
						e.printStackTrace();
						//获取数据失败
						showPrice(marketPrice, priceBuilder, finalPrice);
					}
				} else {
					//获取数据失败
					showPrice(marketPrice, priceBuilder, finalPrice);
				}
			}

			@Override
			public void onFailure(Call<JSONObject> call, Throwable t) {
				//获取数据失败
				showPrice(marketPrice, priceBuilder, finalPrice);
			}
		});
	}

	/**
	 * Fallback price display when the live-price request gives nothing usable. An internal price
	 * wins over everything else. Otherwise the caller's builder is shown, with the presale deposit
	 * and balance when presale applies.
	 */
	@SuppressWarnings("all")
	private void showPrice(String marketPrice, SpannableStringBuilder priceBuilder, String finalPrice) {
		//内购期间
		if (CommonUtils.isNotEmpty(ourPrice)) {
			// The internal price is shown with its label. The list price is shown unstruck beside
			// it.
			actPriceLabelText.setVisibility(View.VISIBLE);
			actPriceLabelText.setText("内购价");
			sellPriceText.setVisibility(View.VISIBLE);
			sellPriceText.setText(CommonUtils.buildPriceSpan(activity, 13, ourPrice, 27, 16));
			originPriceText.setVisibility(View.VISIBLE);
			originPriceText.getPaint().setFlags(originPriceText.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
			originPriceText.setText(String.format("原价:¥%s", price));
		} else {
			actPriceLabelText.setVisibility(View.GONE);
			sellPriceText.setVisibility(View.VISIBLE);
			sellPriceText.setText(priceBuilder);
			if (isPresale) {
				if (CommonUtils.isNotEmpty(presalePrice)) {
					preSellOrderPriceText.setVisibility(View.VISIBLE);
					actPriceText.setText(CommonUtils.buildPriceSpan(activity, 13, presalePrice, 27, 16));
					actOriginPriceText.setVisibility(View.VISIBLE);
					actOriginPriceText.getPaint().setFlags(actOriginPriceText.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
					actOriginPriceText.setText(String.format("尾款:¥%s", finalPrice));
				} else {
					actOriginPriceText.setVisibility(View.GONE);
					preSellOrderPriceText.setVisibility(View.GONE);
					actPriceText.setText(priceBuilder);
				}
			} else {
				originPriceText.setVisibility(View.GONE);
				if (flashSaleUpcoming) {
					actPriceText.setText(priceBuilder);
				}
			}
		}
	}

	/**
	 * Two passes over the standards. The first collects, without duplicates, every spec value id
	 * contained by a standard whose goodsstate is "1". The second finds the standard matching the
	 * page's goods id and turns its contained ids into descriptions for the spec row.
	 * Recommendations load only when a standard list exists.
	 */
	private void buildSpecText() {
		specBuilder = new StringBuffer();
		selectedSpecIds.clear();
		containIds.clear();
		if (standardList != null) {
			for (int i = 0; i < standardList.size(); i++) {
				List<String> list = standardList.get(i).getContain();
				if (list == null || list.size() <= 0) {
					continue;
				}
				for (int j = 0; j < list.size(); j++) {
					String s = list.get(j);
					//判断是否可用
					String goodsstate = standardList.get(i).getGoodsstate();
					if (TextUtils.equals(goodsstate, "1")) {
						if (!containIds.contains(s)) {
							containIds.add(s);
						}
					}
				}
			}

			for (GoodsStandardBean standardBean : standardList) {
				String goodsid0 = standardBean.getGid();
				if (goodsDetailsBean.getData() != null) {
					String goodsid = goodsDetailsBean.getData().getGoodsid();
					if (CommonUtils.isNotEmpty(goodsid) && goodsid.equals(goodsid0)) {
						standardBean.getGoodsstate();
						List<String> list = standardBean.getContain();
						if (list != null) {
							// Each contained id is matched against every spec element's values.
							// The matched ids are recorded, and each description except the
							// default-spec marker is appended with a full-width comma. For
							// example, ids a and b described "Red" and "XL" give "Name，Red，XL，1个".
							for (String s : list) {
								if (goodsstandardele != null) {
									for (GoodsStandardEleBean s1 : goodsstandardele) {
										List<GoodsStandardEleBean.StandardDataBean> standarddata = s1.getStandarddata();
										if (standarddata != null) {
											for (GoodsStandardEleBean.StandardDataBean standarddataBean : standarddata) {
												String id = standarddataBean.getId();
												if (CommonUtils.isNotEmpty(s) && s.equals(id)) {
													String desc = standarddataBean.getDesc();
													String id1 = standarddataBean.getId();
													selectedSpecIds.add(id1);
													// A null description throws here, and the exception
													// goes to the catch in parseGoodsDetails, so the
													// spec text and recommendations are not set.
													if (!desc.contains("默认规格")) {
														specBuilder.append(desc).append("，");
													}
												}
											}
										}
									}
								}
							}
						}
						break;
					}
				}
			}
			specContentText.setText(String.format("%s，%s1个", goodsName, specBuilder));
			loadRecommend();
		}
	}


	/**
	 * 据商品状态做相应处理
	 */
	private void applyGoodsState(String goodsstate) {
		// Goodsstate "2" locks the page: tabs, purchase buttons and follow boxes are disabled, the
		// main layouts are hidden, and both the pager and the pull-up are stopped. "3" disables
		// purchase and closes the page after two seconds. Any other value enables everything and
		// starts the promotion, comment and delivery lookups.
		if ("2".equals(goodsstate)) {
			// 下架商品
			isSoldOutFlag = true;
			// Assumes the TabLayout's first child is a LinearLayout holding one view per tab, and
			// makes each of them unclickable.
			LinearLayout tab = ((LinearLayout) goodsTabs.getChildAt(0));
			for (int i = 0; i < tab.getChildCount(); i++) {
				View view = tab.getChildAt(i);
				if (view != null) {
					view.setClickable(false);
				}
			}
			buyNowText.setClickable(false);
			buyNowText.setEnabled(false);
			buyNowText.setTextColor(Color.parseColor("#4DFFFFFF"));
			goShoppingText.setClickable(false);
			goShoppingText.setEnabled(false);
			goShoppingText.setTextColor(Color.parseColor("#4DFFFFFF"));
			attentionBox.setEnabled(false);
			noticeAttentionBox.setEnabled(false);
			Drawable drawable = getResources().getDrawable(R.mipmap.icon_heart_gray);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			attentionBox.setCompoundDrawables(null, drawable, null, null);
			noticeAttentionBox.setCompoundDrawables(null, drawable, null, null);
			isOffShelf = true;
			normalLayout.setVisibility(View.GONE);
			normalFrameLayout.setVisibility(View.GONE);
			scrollUpLayout.setVisibility(View.GONE);
			contentViewPager.setNoScroll(true);
			offShelfBackImage.setOnClickListener(this);
			offShelfDetailsImage.setOnClickListener(this);
			offShelfText.setVisibility(View.VISIBLE);
			pullToLoadLayout.setScrollToNext(false);
		} else if ("3".equals(goodsstate)) {
			//商品不存在
			ToastUtils.showToast(activity, "商品不存在，2秒后自动返回");
			buyNowText.setClickable(false);
			buyNowText.setEnabled(false);
			buyNowText.setTextColor(Color.parseColor("#4DFFFFFF"));
			goShoppingText.setClickable(false);
			goShoppingText.setEnabled(false);
			goShoppingText.setTextColor(Color.parseColor("#4DFFFFFF"));
			parentLayout.postDelayed(new Runnable() {
				@Override
				public void run() {
					activity.finish();
				}
			}, 2000);

		} else {
			//上架商品
			isSoldOutFlag = false;
			buyNowText.setClickable(true);
			buyNowText.setEnabled(true);
			buyNowText.setTextColor(Color.parseColor("#FFFFFF"));
			goShoppingText.setClickable(true);
			goShoppingText.setEnabled(true);
			goShoppingText.setTextColor(Color.parseColor("#FFFFFF"));
			attentionBox.setEnabled(true);
			noticeAttentionBox.setEnabled(true);

			normalLayout.setVisibility(View.VISIBLE);
			normalFrameLayout.setVisibility(View.VISIBLE);
			contentViewPager.setNoScroll(false);
			isOffShelf = false;

			// Promotions are fetched only outside the internal-price period, matching the
			// flash-sale rule in showGoods.
			if (!CommonUtils.isNotEmpty(ourPrice)) {
				loadPromotion();
			}

			loadComments();
			// With a token the server's delivery lookup runs at once. Without one, a location fix
			// comes first, and onLocationChanged then runs the lookup.
			if (CommonUtils.isNotEmpty(AppCache.accessToken)) {
				loadSendAddress(false);
			} else {
				LocationUtils.startLocation(activity, this);
			}
		}
	}

	@SuppressWarnings("all")
	private void loadRecommend() {
		// Any outcome other than code 1100 with data hides the recommendation section.
		Map<String, String> params = new HashMap<>();
		params.put("goodsid", goodsid);
		Call<JSONObject> call = ApiClient.getService().getRecommendGoods(params);
		call.enqueue(new Callback<JSONObject>() {
			@Override
			public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
				if (response.body() != null) {
					try {
						if (response.body().getInt("code") == 1100) {
							JSONObject json = response.body().getJSONObject("data");
							if (json != null) {
								showRecommend(json);
							}
						} else {
							recommendGoodsLayout.setVisibility(View.GONE);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						recommendGoodsLayout.setVisibility(View.GONE);
					}
				} else {
					recommendGoodsLayout.setVisibility(View.GONE);
				}
			}

			@Override
			public void onFailure(Call<JSONObject> call, Throwable t) {
				recommendGoodsLayout.setVisibility(View.GONE);
			}
		});
	}

	@SuppressWarnings("all")
	private void showRecommend(JSONObject json) {
		Gson gson = new Gson();
		RecommendGoodsBean recommendGoodsBean = gson.fromJson(json.toString(), RecommendGoodsBean.class);
		recommendList = recommendGoodsBean.getList();
		if (recommendList != null) {
			if (recommendList.size() == 0) {
				recommendGoodsLayout.setVisibility(View.GONE);
			} else {
				recommendGoodsLayout.setVisibility(View.VISIBLE);
				if (recommendAdapter == null) {
					recommendAdapter = new RecommendGoodsAdapter(getContext(), recommendList);
					recommendGoodsList.setAdapter(recommendAdapter);
				} else {
					recommendAdapter.notifyDataSetChanged();
				}
				// Scrolls the details scroll view back to its top after the list is filled.
				scrollView.smoothScrollTo(0, 0);
				recommendAdapter.setOnRecommendClickListener(new RecommendGoodsAdapter.OnRecommendClickListener() {
					@Override
					public void onRecommendClick(View v, int position) {
						//点击推荐商品之后刷新数据
						fromRecommend = true;
						goodsid = recommendList.get(position).getGoodsid();
						Intent intent = new Intent(activity, GoodsInfoActivity.class);
						intent.putExtra("goodsinfo_goodsid", goodsid);
						startActivity(intent);
					}
				});

			}
		} else {
			recommendGoodsLayout.setVisibility(View.GONE);
		}
	}


	private void loadSendAddress(boolean showDialog) {
		// The dialog is shown only for lookups the user started from the address picker.
		// productId, not goodsid, goes in the "goodsid" field, and every null location part is
		// sent as an empty string.
		if (showDialog) {
			LoadingDialogUtils.show(activity);
		}
		JSONObject params = new JSONObject();
		try {
			params.put("goodsid", productId == null ? "" : productId);
			params.put("provname", province == null ? "" : province);
			params.put("cityname", city == null ? "" : city);
			params.put("countyname", district == null ? "" : district);
			params.put("addr", address == null ? "" : address);
			params.put("addrid", addressId == null ? "" : addressId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Call<JSONObject> call = ApiClient.getService().getSendDetails(params);
		call.enqueue(new Callback<JSONObject>() {
			@Override
			public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
				LoadingDialogUtils.dismiss();
				if (response.body() != null) {
					try {
						if (response.body().getInt("code") == 1100) {
							JSONObject jsonObject = response.body().getJSONObject("data");
							if (jsonObject != null) {
								// A fresh bean is built from the response. Service entries need
								// "title" and "desc", while "icon" is optional and defaults to "".
								// Any exception leaves sendDetails as it was before this response.
								sendDetails = new GoodsSendDetailsBean();
								sendDetails.setAddr(jsonObject.getString("addr"));
								sendDetails.setAddrid(jsonObject.getString("addrid"));
								sendDetails.setDetail(jsonObject.getString("detail"));
								List<GoodsServiceBean> serviceBeans = new ArrayList<>();
								if (jsonObject.has("service")) {
									JSONArray jsonArray = jsonObject.getJSONArray("service");
									if (jsonArray != null) {
										if (jsonArray.length() > 0) {
											int length = jsonArray.length();
											for (int i = 0; i < length; i++) {
												JSONObject json = jsonArray.getJSONObject(i);
												GoodsServiceBean serviceBean = new GoodsServiceBean();
												serviceBean.setTitle(json.getString("title"));
												serviceBean.setDesc(json.getString("desc"));
												serviceBean.setIcon(json.has("icon") ? json.getString("icon") : "");
												serviceBeans.add(serviceBean);
											}
										}
									}
								}
								sendDetails.setService(serviceBeans);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// updateSendInfo runs on every response and failure so the delivery row is always
				// shown.
				updateSendInfo();
			}

			@Override
			public void onFailure(Call<JSONObject> call, Throwable t) {
				LoadingDialogUtils.dismiss();
				updateSendInfo();
			}
		});
	}

	private void updateSendInfo() {
		// Three cases. With an address, the server's address and detail or stock text are shown,
		// plus service chips when any exist. With an empty address, location starts again. With no
		// answer at all, the local region text is shown.
		goodsSendDetailsLayout.setVisibility(View.VISIBLE);
		String stockText = "";
		if (sendDetails != null) {
			if (CommonUtils.isNotEmpty(sendDetails.getAddr())) {
				sendLocationText.setText(sendDetails.getAddr());
				if (CommonUtils.isNotEmpty(sendDetails.getDetail())) {
					goodsStateText.setVisibility(View.GONE);
					sendTimeDescText.setVisibility(View.VISIBLE);
					sendTimeDescText.setText(sendDetails.getDetail());
				} else {
					sendTimeDescText.setVisibility(View.GONE);
					goodsStateText.setVisibility(View.VISIBLE);
					if (CommonUtils.isNotEmpty(stock)) {
						stockText = "现货";
					} else {
						stockText = "无货";
					}
					goodsStateText.setText(stockText);
				}
				List<GoodsServiceBean> serviceBeans = sendDetails.getService();
				if (serviceBeans != null && serviceBeans.size() > 0) {
					goodsServiceDivider.setVisibility(View.VISIBLE);
					firstDivider.setVisibility(View.VISIBLE);
					secondDivider.setVisibility(View.VISIBLE);
					goodsServiceFlowLayout.setVisibility(View.VISIBLE);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					// Existing chips are removed so repeated lookups do not stack duplicates.
					if (goodsServiceFlowLayout.getChildCount() > 0) {
						goodsServiceFlowLayout.removeAllViews();
					}
					try {
						for (int i = 0; i < serviceBeans.size(); i++) {
							View view = View.inflate(activity, R.layout.layout_goods_service_item, null);
							TextView serviceTV = (TextView) view.findViewById(R.id.tv_item_service);
							ImageView serviceIcon = (ImageView) view.findViewById(R.id.iv_goods_service_icon);
							serviceTV.setText(serviceBeans.get(i).getTitle());
							ImageLoader.display(serviceBeans.get(i).getIcon(), serviceIcon);
							params.rightMargin = DisplayUtils.dip2px(activity, 16.0f);
							params.bottomMargin = DisplayUtils.dip2px(activity, 10.0f);
							goodsServiceFlowLayout.addView(view, params);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Tapping a service chip opens the address picker in service mode. The flag
					// blocks a second popup until showAddressPicker clears it 500 ms later.
					goodsServiceFlowLayout.setIOnItemClickListener(new FlowLayout.OnItemClickListener() {
						@Override
						public void onItemClick(View v, int position) {
							if (!isSendPopupShowing) {
								showAddressPicker(true);
							}
							isSendPopupShowing = true;
						}
					});
				} else {
					goodsServiceFlowLayout.setVisibility(View.GONE);
					goodsServiceDivider.setVisibility(View.GONE);
					firstDivider.setVisibility(View.GONE);
					secondDivider.setVisibility(View.GONE);
				}
			} else {
				//重新定位
				LocationUtils.startLocation(activity, this);
			}
		} else {
			sendTimeDescText.setVisibility(View.GONE);
			goodsServiceFlowLayout.setVisibility(View.GONE);
			goodsServiceDivider.setVisibility(View.GONE);
			firstDivider.setVisibility(View.GONE);
			secondDivider.setVisibility(View.GONE);
			// Without a server answer, the region is shown tab-separated, and a fixed region fills
			// in for any null part. For example, province P, city C, district D and a null address
			// give "P\tC\tD\t".
			String province2 = "河南省";
			String city2 = "郑州市";
			String district2 = "金水区";
			String address2 = "";
			if (province != null) {
				province2 = province;
			}
			if (city != null) {
				city2 = city;
			}
			if (district != null) {
				district2 = district;
			}
			if (address != null) {
				address2 = address;
			}
			String locationText = province2 + "\t" + city2 + "\t" + district2 + "\t" + address2;
			sendLocationText.setText(locationText);
			goodsStateText.setVisibility(View.VISIBLE);
			if (CommonUtils.isNotEmpty(stock)) {
				stockText = "现货";
			} else {
				stockText = "无货";
			}
			goodsStateText.setText(stockText);
		}

	}

	private void showAddressPicker(boolean fromSendDetails) {
		// The popup gets the current sendDetails and whether it was opened from the service chips.
		// Its flag is cleared 500 ms after it opens.
		AddressPopup addressPopup = new AddressPopup(activity, sendDetails, fromSendDetails);
		addressPopup.showAtLocation(parentLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		addressPopup.setBackgroundAlpha(0.7f);
		parentLayout.postDelayed(new Runnable() {
			@Override
			public void run() {
				isSendPopupShowing = false;
			}
		}, 500);
		addressPopup.setOnAddressSelectedListener(new AddressPopup.OnAddressSelectedListener() {
			@Override
			public void onAddressSelected(AddressBean address) {
				// A saved address clears the region fields and looks up by addressId. A chosen
				// region clears the address fields instead. Both cases drop sendDetails and run
				// the lookup with the dialog shown.
				if (address != null) {
					province = null;
					city = null;
					district = null;
					NewGoodsGenFragment.this.address = null;
					addressId = address.getAddrid();
					sendDetails = null;
					loadSendAddress(true);
				}
			}

			@Override
			public void onRegionSelected(String province1, String city1, String district1) {
				province = province1;
				city = city1;
				district = district1;
				address = null;
				addressId = null;
				sendDetails = null;
				loadSendAddress(true);
			}
		});

	}

	private LinearLayout brandLayout, brandDescLayout, commentListLayout;

	private void loadComments() {
		// Asks for page 1 with a page size of 2, so at most two comments appear here. The host
		// pager holds the full list.
		Map<String, String> params = new HashMap<>();
		params.put("goodsid", goodsid);
		params.put("pagesize", "2");
		params.put("curpage", "1");
		params.put("type", "2");
		Call<JSONObject> call = ApiClient.getService().getGoodsComments(params);
		call.enqueue(new Callback<JSONObject>() {
			@Override
			public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
				if (response.body() != null) {
					try {
						if (response.body().getInt("code") == 1100) {
							JSONObject json = response.body().getJSONObject("data");
							// The context check skips rendering if the fragment is no longer
							// attached when the response arrives.
							if (json != null && (getContext() != null)) {
								parseComments(json);
							}
						} else {
							commentListLayout.setVisibility(View.GONE);
						}
					} catch (JSONException e) {
						commentListLayout.setVisibility(View.GONE);
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(Call<JSONObject> call, Throwable t) {
				commentListLayout.setVisibility(View.GONE);
			}
		});
	}

	@SuppressWarnings("all")
	private void parseComments(JSONObject json) {
		Gson gson = new Gson();
		GoodsCommentBean goodsComment = gson.fromJson(json.toString(), GoodsCommentBean.class);
		showComments(goodsComment.getList());
	}

	private void showComments(final List<CommentItemBean> list) {
		// An empty list hides the section, and a null list leaves it unchanged. A new adapter is
		// set on each call. Tapping a comment that has pictures opens the viewer with its picture
		// URLs and the comment itself.
		if (list != null) {
			if (list.size() == 0) {
				commentListLayout.setVisibility(View.GONE);
			} else {
				commentListLayout.setVisibility(View.VISIBLE);
				CommentAdapter commentAdapter = new CommentAdapter(getContext(), list);
				praiseListView.setAdapter(commentAdapter);
				scrollView.smoothScrollTo(0, 0);
				commentAdapter.setOnCommentClickListener(new CommentAdapter.OnCommentClickListener() {
					@Override
					public void onCommentClick(View v, int position) {
						commentPicUrls.clear();
						List<CommentItemBean.CurlsBean> curls = list.get(position).getCurls();
						if (curls != null) {
							for (int i = 0; i < curls.size(); i++) {
								commentPicUrls.add(curls.get(i).getBurl());
							}
							Intent intent = new Intent(getContext(), NewPicActivity.class);
							intent.putExtra("picList", commentPicUrls);
							// This putExtra call compiles only if CommentItemBean is Serializable
							// or Parcelable.
							intent.putExtra("listBean", list.get(position));
							getContext().startActivity(intent);
						}
					}
				});
			}
		}
	}

	/**
	 * 获取所有活动优惠
	 */
	private void loadPromotion() {
		Map<String, String> params = new HashMap<>();
		params.put("goodsid", goodsid);
		Call<JSONObject> call = ApiClient.getService().getPromotion(params);
		call.enqueue(new Callback<JSONObject>() {
			@Override
			public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
				if (response.body() != null) {
					try {
						// The whole body is mapped to PromotionBean, not just "data". A missing or
						// non-object "data" throws, and the section is left as it was.
						JSONObject json = response.body().getJSONObject("data");
						if (json != null) {
							Gson gson = new Gson();
							promotionBean = gson.fromJson(response.body().toString(), PromotionBean.class);
							showPromotion();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(Call<JSONObject> call, Throwable t) {
				cuParentLayout.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Shows one of two layouts. With an nyrx entry id, only that row is shown and linked to its
	 * activity page. Otherwise the mjz, zp and tc lists fill a first row and an optional second
	 * row. The row opens OtherCuPopup on tap.
	 */
	@SuppressWarnings("all")
	private void showPromotion() {
		//展示promotion相关内容
		PromotionBean.DataBean data = promotionBean.getData();
		if (data != null) {
			NYRXBean nyrxg = data.getNyrxg();
			if (nyrxg == null || !CommonUtils.isNotEmpty(nyrxg.getEntryid())) {
				nyrxLayout.setVisibility(View.GONE);
				otherCuLayout.setVisibility(View.VISIBLE);
				otherCuLayout.setOnClickListener(this);
				List<MJZBean> mjz = data.getMjz();
				List<ZPBean> zp = data.getZp();
				List<TCBean> tc = data.getTc();
				// The section is hidden only when all three lists are present and empty. If a list
				// is null and the others are empty, the method returns without changing the
				// section's visibility.
				if (mjz != null && mjz.size() == 0 && zp != null && zp.size() == 0 && tc != null && tc.size() == 0) {
					cuParentLayout.setVisibility(View.GONE);
				} else {
					if ((mjz != null && mjz.size() > 0) || (zp != null && zp.size() > 0) || (tc != null && tc.size() > 0)) {
						cuParentLayout.setVisibility(View.VISIBLE);
					} else {
						return;
					}
					List<MJZBean> mjzList = new ArrayList<>();
					List<MJZBean> mzList = new ArrayList<>();
					List<MJZBean> mdList = new ArrayList<>();
					// mjz entries are split by type into "1", "2" and "3" lists. Entries with any
					// other type are ignored here, though countPromotionItems still counts them.
					if (mjz != null && mjz.size() > 0) {
						mjzList.clear();
						mzList.clear();
						mdList.clear();
						for (int i = 0; i < mjz.size(); i++) {
							String type = mjz.get(i).getType();
							if (!TextUtils.isEmpty(type)) {
								if (type.equals("1")) {
									mjzList.add(mjz.get(i));
								} else if (type.equals("2")) {
									mzList.add(mjz.get(i));
								} else if (type.equals("3")) {
									mdList.add(mjz.get(i));
								}
							}
						}
					}
					// The first row is overwritten in a fixed order: md, then tc, then mz, then
					// zp, then mjz. The last non-empty kind wins. For example, one type "1" entry
					// plus one zp gives the first row the mjz label and name.
					if (mdList.size() > 0) {
						cuOneText.setText(R.string.mjz);
						if (CommonUtils.isNotEmpty(mdList.get(0).getName())) {
							cuContentText.setText(mdList.get(0).getName());
						}
					}
					if (tc != null && tc.size() > 0) {
						tcNumText.setVisibility(View.VISIBLE);
						tcNumText.setText("共" + tc.size() + "个套装");
						cuOneText.setText(R.string.taozhuang);
						if (CommonUtils.isNotEmpty(tc.get(0).getName())) {
							cuContentText.setText(tc.get(0).getName());
						}
					}
					if (mzList.size() > 0) {
						tcNumText.setVisibility(View.GONE);
						cuOneText.setText(R.string.manzeng);
						if (CommonUtils.isNotEmpty(mzList.get(0).getName())) {
							cuContentText.setText(mzList.get(0).getName());
						}
					}
					if (zp != null && zp.size() > 0) {
						tcNumText.setVisibility(View.GONE);
						cuOneText.setText(R.string.zengpin);
						if (CommonUtils.isNotEmpty(zp.get(0).getName())) {
							cuContentText.setText(zp.get(0).getName());
						}
					}

					if (mjzList.size() > 0) {
						tcNumText.setVisibility(View.GONE);
						cuOneText.setText(R.string.manjian);
						if (CommonUtils.isNotEmpty(mjzList.get(0).getName())) {
							cuContentText.setText(mjzList.get(0).getName());
						}
					}
					// In the second row, a kind's label appears only when a kind earlier in that
					// order also exists. The shared content text ends with the name of the last
					// kind that applies, checked in the order zp, mz, tc, md.
					if (mzList.size() > 0 || (zp != null && zp.size() > 0) || (tc != null && tc.size() > 0) || mdList.size() > 0) {
						secondCuLayout.setVisibility(View.VISIBLE);
						if (zp != null && zp.size() > 0) {
							if (mjzList.size() > 0) {
								cuTwoText.setVisibility(View.VISIBLE);
								secondCuContentText.setText(zp.get(0).getName());
							} else {
								cuTwoText.setVisibility(View.GONE);
							}
						} else {
							cuTwoText.setVisibility(View.GONE);
						}
						if (mzList.size() > 0) {
							if (mjzList.size() > 0 || (zp != null && zp.size() > 0)) {
								cuThreeText.setVisibility(View.VISIBLE);
								secondCuContentText.setText(mzList.get(0).getName());
							} else {
								cuThreeText.setVisibility(View.GONE);
							}
						} else {
							cuThreeText.setVisibility(View.GONE);
						}

						if (tc != null && tc.size() > 0) {
							if (mjzList.size() > 0 || mzList.size() > 0 || (zp != null && zp.size() > 0)) {
								cuFourText.setVisibility(View.VISIBLE);
								secondCuContentText.setText(tc.get(0).getName());
							} else {
								cuFourText.setVisibility(View.GONE);
							}
						} else {
							cuFourText.setVisibility(View.GONE);
						}

						if (mdList.size() > 0) {
							if ((tc != null && tc.size() > 0) || mjzList.size() > 0 || mzList.size() > 0 || (zp != null && zp.size() > 0)) {
								cuFiveText.setVisibility(View.VISIBLE);
								secondCuContentText.setText(mdList.get(0).getName());
							} else {
								cuFiveText.setVisibility(View.GONE);
							}
						} else {
							cuFiveText.setVisibility(View.GONE);
						}
						// The second row's text is shown only when the raw lists hold exactly two
						// entries in total. For example, one mjz and one zp give 2, so it is
						// shown. Three entries hide it.
						int i = countPromotionItems(mjz, zp, tc);
						if (i == 2) {
							secondCuContentText.setVisibility(View.VISIBLE);
						} else {
							secondCuContentText.setVisibility(View.GONE);
						}
					} else {
						secondCuLayout.setVisibility(View.GONE);
					}

				}
			} else {
				cuParentLayout.setVisibility(View.VISIBLE);
				nyrxLayout.setVisibility(View.VISIBLE);
				nyrxLayout.setOnClickListener(this);
				otherCuLayout.setVisibility(View.GONE);
				nyrxEntryId = nyrxg.getEntryid();
				nyrxTitle = nyrxg.getTitle();
				nyrxDescText.setText(nyrxTitle == null ? "" : nyrxTitle);
			}
		}
	}

	/**
	 * Adds the sizes of the non-null lists. For example, sizes 2, null and 1 give 3, and three
	 * nulls give 0.
	 */
	@SuppressWarnings("all")
	private int countPromotionItems(List<MJZBean> list, List<ZPBean> list2, List<TCBean> list3) {
		int i = 0;
		if (list != null || list2 != null || list3 != null) {
			if (list != null) {
				i += list.size();
			}
			if (list2 != null) {
				i += list2.size();
			}
			if (list3 != null) {
				i += list3.size();
			}
		}
		return i;
	}

	/**
	 * 限时促销：已结束按原价显示；进行中显示距活动结束倒计时；
	 * 未开始显示开始时间并倒计时，开始后切换为距活动结束倒计时
	 *
	 * @param xsJSON
	 */
	private void showFlashSale(final XSCXBean xsJSON, final String originPrice, boolean fromStandard) {
		// Needs flash-sale data with a start time. The current time is the device clock for a
		// chosen standard. For the first render it is the server time from the details when
		// present, so the countdown starts from the server's clock.
		if (xsJSON != null && CommonUtils.isNotEmpty(xsJSON.getStart())) {
			labelIcon.setImageResource(R.mipmap.icon_light_red);
			if (CommonUtils.isNotEmpty(xsJSON.getLabel())) {
				actLabelNameText.setText(xsJSON.getLabel());
			} else {
				actLabelNameText.setText("限时促销");
			}
			SpannableStringBuilder priceBuilder;
			if (CommonUtils.isNotEmpty(xsJSON.getPrice())) {
				priceBuilder = CommonUtils.buildPriceSpan(activity, 15, xsJSON.getPrice(), 27, 16);
			} else {
				priceBuilder = CommonUtils.buildPriceSpan(activity, 15, "0.00", 27, 16);
			}
			actPriceText.setText(priceBuilder);
			if (!TextUtils.isEmpty(originPrice)) {
				actOriginPriceText.setVisibility(View.VISIBLE);
				actOriginPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
				actOriginPriceText.setText(String.format("原价: ￥%s", originPrice));
			} else {
				actOriginPriceText.setVisibility(View.GONE);
			}

			final String startTime = xsJSON.getStart();
			final String endTime = xsJSON.getEnd();
			String currentTime;
			if (fromStandard) {
				currentTime = TimeUtils.formatMillis(System.currentTimeMillis());
			} else if (goodsDetailsBean.getData() != null && goodsDetailsBean.getData().getTime() != null) {
				currentTime = goodsDetailsBean.getData().getTime();
			} else {
				currentTime = TimeUtils.formatMillis(System.currentTimeMillis());
			}
			String start = TimeUtils.parseToMillis(startTime);
			String end = TimeUtils.parseToMillis(endTime);
			String now = TimeUtils.parseToMillis(currentTime);
			// The three times are parsed from millisecond strings made by TimeUtils. A non-numeric
			// result throws NumberFormatException to the caller.
			Date startDate = new Date(Long.parseLong(start));
			Date endDate = new Date(Long.parseLong(end));
			Date nowDate = new Date(Long.parseLong(now));

			// before() is strict. An end earlier than now means the sale has ended. A start
			// earlier than now means it is running. Anything else, including a start equal to now,
			// counts as upcoming. For example, start 10:00, end 12:00 and now 11:00 is running,
			// with the timer set to the time from now to the end.
			if (endDate.before(nowDate)) {
				//活动已结束，原价
				inFlashSale = false;
				flashSaleUpcoming = false;
				actLayout.setVisibility(View.GONE);
				priceLayout.setVisibility(View.VISIBLE);

			} else if (startDate.before(nowDate)) {
				//活动进行中，距活动结束还剩余
				inFlashSale = true;
				flashSaleUpcoming = false;
				priceLayout.setVisibility(View.GONE);
				actLayout.setVisibility(View.VISIBLE);
				actTimeDescText.setVisibility(View.VISIBLE);
				actTimeDescText.setText("距活动结束还剩余");
				xsDescText.setVisibility(View.GONE);
				timerLayout.setVisibility(View.VISIBLE);
				//计算end-now时间差
				int day = TimeUtils.daysBetween(currentTime, endTime);
				int hours = TimeUtils.hoursBetween(currentTime, endTime);
				int minutes = TimeUtils.minutesBetween(currentTime, endTime);
				int seconds = TimeUtils.secondsBetween(currentTime, endTime);
				timerView.setTime(day, hours, minutes, seconds);
				timerView.startTimer();
				// When the sale ends, the plain price returns and any open spec popup is told so
				// it can update.
				timerView.setIOnTimeEndedListener(new NewGoodsInfoTimerView.OnTimeEndedListener() {
					@Override
					public void onTimeEnd() {
						inFlashSale = false;
						flashSaleUpcoming = false;
						timerView.stopTimer();
						actLayout.setVisibility(View.GONE);
						priceLayout.setVisibility(View.VISIBLE);
						sellPriceText.setVisibility(View.VISIBLE);
						sellPriceText.setText(CommonUtils.buildPriceSpan(activity, 13, originPrice, 27, 16));
						if (standardPopup != null) {
							standardPopup.onFlashSaleEnded();
						}
					}
				});
			} else {
				//活动未开始，将于XX：XX：XX后开始
				inFlashSale = false;
				// Upcoming: the start tip and the "jt" text replace the countdown row and the
				// struck price. The timer still runs toward the start even though its row is
				// hidden.
				flashSaleUpcoming = true;
				actLayout.setVisibility(View.VISIBLE);
				priceLayout.setVisibility(View.GONE);
				actTimeDescText.setVisibility(View.GONE);
				xsDescText.setVisibility(View.VISIBLE);
				timerLayout.setVisibility(View.GONE);
				actOriginPriceText.setVisibility(View.VISIBLE);
				actOriginPriceText.getPaint().setFlags(actOriginPriceText.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
				actOriginPriceText.setText(xsJSON.getJt() == null ? "" : xsJSON.getJt());
				xsDescText.setText(TimeUtils.formatStartTip(startTime));
				//计算start-now时间差
				int day = TimeUtils.daysBetween(currentTime, startTime);
				int hours = TimeUtils.hoursBetween(currentTime, startTime);
				int minutes = TimeUtils.minutesBetween(currentTime, startTime);
				int seconds = TimeUtils.secondsBetween(currentTime, startTime);
				timerView.setTime(day, hours, minutes, seconds);
				timerView.startTimer();
				timerView.setIOnTimeEndedListener(new NewGoodsInfoTimerView.OnTimeEndedListener() {
					@Override
					public void onTimeEnd() {
						//活动开始，计算end-start
						timerView.stopTimer();
						// At the start time, the display switches to the running state and the
						// popup is notified. A new countdown of end minus start begins, because
						// now equals the start time at this point.
						actPriceText.setText(CommonUtils.buildPriceSpan(activity, 15, xsJSON.getPrice(), 27, 16));
						timerLayout.setVisibility(View.VISIBLE);
						xsDescText.setVisibility(View.GONE);
						actTimeDescText.setVisibility(View.VISIBLE);
						if (!TextUtils.isEmpty(originPrice)) {
							actOriginPriceText.setVisibility(View.VISIBLE);
							actOriginPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
							actOriginPriceText.setText(String.format("原价: ￥%s", originPrice));
						} else {
							actOriginPriceText.setVisibility(View.GONE);
						}
						if (standardPopup != null) {
							standardPopup.onFlashSaleStarted();
						}

						inFlashSale = true;
						flashSaleUpcoming = false;
						TimeUtils.formatMillis(System.currentTimeMillis());
						int day = TimeUtils.daysBetween(startTime, endTime);
						int hours = TimeUtils.hoursBetween(startTime, endTime);
						int minutes = TimeUtils.minutesBetween(startTime, endTime);
						int seconds = TimeUtils.secondsBetween(startTime, endTime);
						timerView.setTime(day, hours, minutes, seconds);
						timerView.startTimer();
						// Same end handling as the running case, attached to the second countdown.
						timerView.setIOnTimeEndedListener(new NewGoodsInfoTimerView.OnTimeEndedListener() {
							@Override
							public void onTimeEnd() {
								inFlashSale = false;
								flashSaleUpcoming = false;
								timerView.stopTimer();
								actLayout.setVisibility(View.GONE);
								priceLayout.setVisibility(View.VISIBLE);
								sellPriceText.setVisibility(View.VISIBLE);
								sellPriceText.setText(CommonUtils.buildPriceSpan(activity, 13, originPrice, 27, 16));
								if (standardPopup != null) {
									standardPopup.onFlashSaleEnded();
								}
							}
						});
					}
				});
			}
		} else {
			// No flash-sale data or no start time, so only the plain price row is shown.
			priceLayout.setVisibility(View.VISIBLE);
			actLayout.setVisibility(View.GONE);
		}
	}

	private void showStandardPopup(boolean fromBuyNow) {
		// Nothing opens until the details have loaded a standard list. Only standards with
		// goodsstate "1" are offered. The popup is stored in a field so the countdown listeners
		// can notify it.
		if (standardList == null) {
			return;
		}
		List<GoodsStandardBean> list = new ArrayList<>();
		for (GoodsStandardBean standardBean : standardList) {
			if ("1".equals(standardBean.getGoodsstate())) {
				list.add(standardBean);
			}
		}
		standardPopup = new StandardPopup(activity, buyCount, fromBuyNow, inFlashSale, selectedSpecIds,
				containIds, list, goodsstandardele, goodsDetailsBean, selectedStandard,
				isPresale, presalePrice, sequence);
		standardPopup.showAtLocation(parentLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		standardPopup.setBackgroundAlpha(0.7f);
		parentLayout.postDelayed(new Runnable() {
			@Override
			public void run() {
				isPopupOpening = false;
			}
		}, 500);

		standardPopup.setOnConfirmListener(new StandardPopup.OnStandardConfirmListener() {
			@SuppressWarnings("all")
			@Override
			public void onStandardConfirmed(boolean addedToCart, List<GoodsStandardEleBean.StandardDataBean> specDataList,
											String standardId, GoodsStandardBean selectedStandard, int count) {
				// The confirmed standard id becomes the cart item. goodsid follows it only when
				// non-empty. An empty id makes the next add-to-cart tap open the popup again.
				selectedGoodsId = standardId;
				if (CommonUtils.isNotEmpty(standardId)) {
					goodsid = standardId;
				}
				buyCount = count;
				// After an add from inside the popup, the badge is refreshed and the popup closed.
				// The gift is added too when both gift ids were read on resume.
				if (addedToCart) {
					//来自加入购物车按钮
					refreshCartNum();
					standardPopup.dismiss();
					ToastUtils.showToast(activity, "成功加入购物车~");
					if (CommonUtils.isNotEmpty(mzId) && CommonUtils.isNotEmpty(giftId)) {
						addGiftToCart();
					}

				}
				showSelectedSpec(specDataList, count);
				if (selectedStandard != null) {
					// The host is told about a new standard only when the user picked one during
					// this popup session.
					if (isStandardSelected && listener != null) {
						listener.onStandardChanged(selectedStandard.getGid(), selectedStandard.getGoodsname());
					}
					//刷新数据
					NewGoodsGenFragment.this.selectedStandard = selectedStandard;
					selectedGoodsName = selectedStandard.getGoodsname();
					if (isStandardSelected && !CommonUtils.isNotEmpty(ourPrice)) {
						loadPromotion();
					}
					String stock = selectedStandard.getStock();
					purchaseNum = selectedStandard.getPurchasenum();
					price = selectedStandard.getPrice();
					mainImage = selectedStandard.getMainimage();
					updateStandardPrice(selectedStandard, stock, goodsActivity);
					updateBottomBar(stock, purchaseNum, selectedGoodsName, "");
					// With a token, a local entry for the chosen standard checks both boxes and
					// ends the callback. Otherwise the standard's isattention value decides.
					// Without a token only the local list counts.
					List<AttentionGoodsItemBean> attentionGoodsBeans = AttentionStore.getAttentionList(activity);
					if (CommonUtils.isNotEmpty(AppCache.accessToken)) {
						if (attentionGoodsBeans != null && attentionGoodsBeans.size() > 0) {
							for (AttentionGoodsItemBean attentionGoodsBean : attentionGoodsBeans) {
								String goodsId = attentionGoodsBean.getGoodsid();
								if (CommonUtils.isNotEmpty(goodsId) && goodsId.equals(selectedStandard.getGid())) {
									attentionBox.setChecked(true);
									noticeAttentionBox.setChecked(true);
									return;
								}
								attentionBox.setChecked(false);
								noticeAttentionBox.setChecked(false);
								if (!TextUtils.isEmpty(selectedStandard.getIsattention())) {
									if ("1".equals(selectedStandard.getIsattention())) {
										attentionBox.setChecked(true);
										noticeAttentionBox.setChecked(true);
									} else {
										attentionBox.setChecked(false);
										noticeAttentionBox.setChecked(false);
									}
								} else {
									attentionBox.setChecked(false);
									noticeAttentionBox.setChecked(false);
								}
							}
							return;
						}
						if (!TextUtils.isEmpty(selectedStandard.getIsattention())) {
							if ("1".equals(selectedStandard.getIsattention())) {
								attentionBox.setChecked(true);
								noticeAttentionBox.setChecked(true);
							} else {
								attentionBox.setChecked(false);
								noticeAttentionBox.setChecked(false);
							}
						} else {
							attentionBox.setChecked(false);
							noticeAttentionBox.setChecked(false);
						}
					} else {
						if (attentionGoodsBeans != null && attentionGoodsBeans.size() > 0) {
							for (AttentionGoodsItemBean attentionGoodsBean : attentionGoodsBeans) {
								String goodsId = attentionGoodsBean.getGoodsid();
								if (CommonUtils.isNotEmpty(goodsId) && goodsId.equals(selectedStandard.getGid())) {
									attentionBox.setChecked(true);
									noticeAttentionBox.setChecked(true);
									return;
								}
								attentionBox.setChecked(false);
								noticeAttentionBox.setChecked(false);
							}
							return;
						}
						attentionBox.setChecked(false);
						noticeAttentionBox.setChecked(false);
					}
				} else if (CommonUtils.isNotEmpty(NewGoodsGenFragment.this.stock)) {
					CommonUtils.fillText(selectedGoodsName, goodsTitleText);
				} else if (CommonUtils.isNotEmpty(selectedGoodsName)) {
					goodsTitleText.setText(CommonUtils.buildTextWithIcon(activity, R.mipmap.icon_sold_out, selectedGoodsName));
				} else {
					goodsTitleText.setText(CommonUtils.buildTextWithIcon(activity, R.mipmap.icon_sold_out, activity.getResources().getString(R.string.no_data)));
				}

			}
		});
		standardPopup.setOnSelectedListener(new StandardPopup.OnStandardSelectedListener() {
			// Runs while the user browses standards in the popup, before confirming. The price,
			// bottom bar and banner follow the current pick at once.
			@SuppressWarnings("all")
			@Override
			public void onStandardSelected(GoodsStandardBean selectedStandard) {
				if (selectedStandard != null) {
					selectedGoodsName = selectedStandard.getGoodsname();
					String stock = selectedStandard.getStock();
					purchaseNum = selectedStandard.getPurchasenum();
					price = selectedStandard.getPrice();
					mainImage = selectedStandard.getMainimage();
					updateStandardPrice(selectedStandard, stock, goodsActivity);
					updateBottomBar(stock, purchaseNum, selectedGoodsName, "");
					isStandardSelected = true;
					// The banner is rebuilt from goodsurl, which showGoods already stripped of the
					// original main image, and the chosen standard's main image is moved to the
					// front. For example, goodsurl [A, B] with main image B gives [B, A].
					if (goodsurl != null) {
						picUrls.clear();
						for (int i = 0; i < goodsurl.size(); i++) {
							String url = goodsurl.get(i).getUrl();
							picUrls.add(url);
						}
					}

					String goodsimages = selectedStandard.getMainimage();
					if (CommonUtils.isNotEmpty(goodsimages)) {
						for (int i = 0; i < picUrls.size(); i++) {
							if (picUrls.get(i) != null) {
								if (picUrls.get(i).equals(goodsimages)) {
									picUrls.remove(i);
								}
							}
						}
						picUrls.add(0, goodsimages);
					}
					headerView.setImgUrlData(picUrls);
					headerView.setCurrentPosition(0);
				}
			}
		});
	}

	/**
	 * 更新所选规格的价格和预售信息
	 *
	 * @param selectedStandard
	 * @param stock
	 * @param goodsActivity
	 */

	@SuppressWarnings("all")
	private void updateStandardPrice(GoodsStandardBean selectedStandard, String stock, String goodsActivity) {
		SpannableStringBuilder builder;
		if (CommonUtils.isNotEmpty(selectedStandard.getPrice())) {
			builder = CommonUtils.buildPriceSpan(activity, 12, selectedStandard.getPrice(), 20, 14);
		} else {
			builder = CommonUtils.buildPriceSpan(activity, 12, "0.00", 20, 14);
		}
		String finalPrice = null;
		if (CommonUtils.isNotEmpty(goodsActivity) && goodsActivity.equals("2")) {
			// Once the presale countdown has ended, isPresaleEnded keeps presale off, whatever the
			// stock.
			if (!isPresaleEnded && CommonUtils.isNotEmpty(stock) && !stock.equals("0")) {
				isPresale = true;
			} else {
				isPresale = false;
			}
			if (isPresale) {
				PredictInfoBean predictinfo = goodsDetailsBean.getData().getPredictinfo();
				if (predictinfo != null) {
					labelIcon.setImageResource(R.mipmap.icon_yu_red);
					actLabelNameText.setText("预售商品");
					actLayout.setVisibility(View.VISIBLE);
					priceLayout.setVisibility(View.GONE);
					presalePrice = predictinfo.getPrice();
					String start = predictinfo.getPredictstarttime();
					String end = predictinfo.getPredictendtime();
					String finaltime = predictinfo.getFinaltime();
					String second = predictinfo.getSecond();
					try {
						// The balance comes from the standard's price and the deposit, both parsed
						// as floats. For example, "199" and "50" pass 199.0 and 50.0 to
						// CommonUtils.subtract. A parse failure, such as an empty deposit, leaves
						// finalPrice null.
						finalPrice = CommonUtils.subtract(Float.parseFloat(selectedStandard.getPrice()),
								Float.parseFloat(presalePrice));
					} catch (Exception e) {
						e.printStackTrace();
						finalPrice = null;
					}
					if (CommonUtils.isNotEmpty(presalePrice)) {
						preSellOrderPriceText.setVisibility(View.VISIBLE);
						preNoticeText.setVisibility(View.VISIBLE);
						builder = CommonUtils.buildPriceSpan(activity, 12, presalePrice, 20, 14);
					} else {
						preSellOrderPriceText.setVisibility(View.GONE);
						preNoticeText.setVisibility(View.GONE);
					}
					if (!CommonUtils.isNotEmpty(end) && !CommonUtils.isNotEmpty(start) && !CommonUtils.isNotEmpty(second)) {
						actLayout.setVisibility(View.GONE);
						priceLayout.setVisibility(View.VISIBLE);
					} else {
						if (CommonUtils.isNotEmpty(finaltime)) {
							String preNoticeTip = "在预售活动结束后" + finaltime + "内支付尾款，否则交易失败定金不退还";
							preNoticeText.setText(preNoticeTip);
						}
						actTimeDescText.setVisibility(View.VISIBLE);
						actTimeDescText.setText("距预售结束还剩余");
						int dayOfPresale, hours, minutes, seconds;
						//计时器仍在运行时沿用剩余时间
						String time = CommonUtils.toSeconds(timerView.getTime());
						if (TextUtils.equals(time, "0")) {
							dayOfPresale = TimeUtils.toDays(second);
							hours = TimeUtils.toHours(second);
							minutes = TimeUtils.toMinutes(second);
							seconds = TimeUtils.toSeconds(second);
						} else {
							dayOfPresale = TimeUtils.toDays(time);
							hours = TimeUtils.toHours(time);
							minutes = TimeUtils.toMinutes(time);
							seconds = TimeUtils.toSeconds(time);
						}
						timerView.setTime(dayOfPresale, hours, minutes, seconds);
						timerView.startTimer();
						timerView.setIOnTimeEndedListener(new NewGoodsInfoTimerView.OnTimeEndedListener() {
							@Override
							public void onTimeEnd() {
								isPresale = false;
								isPresaleEnded = true;
								timerView.stopTimer();
								actLayout.setVisibility(View.GONE);
								priceLayout.setVisibility(View.VISIBLE);
								bottomNoticeLayout.setVisibility(View.INVISIBLE);
								bottomNormalLayout.setVisibility(View.VISIBLE);
								sellPriceText.setVisibility(View.VISIBLE);
								sellPriceText.setText(CommonUtils.buildPriceSpan(activity, 13,
										price, 27, 16));

							}
						});
						preSellLayout.setVisibility(View.VISIBLE);
						sendTimeText.setText(String.format("%s-%s", start, end));
					}
				} else {
					actLayout.setVisibility(View.GONE);
					priceLayout.setVisibility(View.VISIBLE);
					finalPrice = null;
				}
			} else {
				actLayout.setVisibility(View.GONE);
				priceLayout.setVisibility(View.VISIBLE);
			}
		} else {
			isPresale = false;
			// Outside presale, a flash sale is shown only when the standard has flash-sale data
			// and there is no internal price. With an internal price, the current layout is left
			// unchanged.
			if (selectedStandard.getXscx() == null) {
				actLayout.setVisibility(View.GONE);
				priceLayout.setVisibility(View.VISIBLE);
			} else {
				if (!CommonUtils.isNotEmpty(ourPrice)) {
					//限时促销
					showFlashSale(selectedStandard.getXscx(), selectedStandard.getPrice(), true);
				}
			}
		}
		// Runs for every path, so the live price can still replace the values prepared above.
		loadPrice(selectedStandard.getGid(), selectedStandard.getMarketprice(), builder, finalPrice);

	}

	private void showSelectedSpec(List<GoodsStandardEleBean.StandardDataBean> standarddata1, int purchaseNum) {
		// Rebuilds the spec row from the popup's chosen values and count. For example, "Red" and
		// the default-spec marker with count 2 give "Name，Red，2个". An empty list gives just the
		// name and count, and a null list leaves the text unchanged.
		specBuilder = new StringBuffer();
		selectedSpecIds.clear();
		if (standarddata1 != null) {
			if (standarddata1.size() != 0) {
				for (GoodsStandardEleBean.StandardDataBean standarddataBean : standarddata1) {
					String desc = standarddataBean.getDesc();
					String id1 = standarddataBean.getId();
					selectedSpecIds.add(id1);
					if (!desc.contains("默认规格")) {
						specBuilder.append(desc).append("，");
					}
				}
				specContentText.setText(goodsName + "，" + specBuilder + purchaseNum + "个");
			} else {
				specContentText.setText(goodsName + "，" + purchaseNum + "个");
			}
		}
	}

	private void addGiftToCart() {
		// Sends one item of type "30" with giftId as the item and mzId as the entry, quantity 1.
		// The response is not read.
		JSONObject jsonObject = new JSONObject();
		JSONArray jsonArray = new JSONArray();
		try {
			JSONObject jsonObject1 = new JSONObject();
			jsonObject1.put("type", "30");
			jsonObject1.put("itemid", giftId);
			jsonObject1.put("entryid", mzId);
			jsonObject1.put("buycount", "1");
			jsonObject1.put("operatetype", "1");
			jsonArray.put(jsonObject1);

			jsonObject.put("goods", jsonArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Call<JSONObject> call = ApiClient.getService().addGiftToCart(jsonObject);
		call.enqueue(new Callback<JSONObject>() {
			@Override
			public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
			}

			@Override
			public void onFailure(Call<JSONObject> call, Throwable t) {
			}
		});
	}

	private void refreshCartNum() {
		// Updates both badges from the server count. Zero, an empty count or a non-1100 code hides
		// them. Counts above 99 show "99+". For example, 120 shows "99+" and 7 shows "7". A
		// failure leaves the badges as they were.
		Call<JSONObject> call = ApiClient.getService().getCartCount();
		call.enqueue(new Callback<JSONObject>() {
			@Override
			public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
				if (response.body() != null) {
					try {
						if (response.body().getInt("code") == 1100) {
							JSONObject data = response.body().getJSONObject("data");
							if (data != null) {
								String count = data.getString("count");
								if (CommonUtils.isNotEmpty(count)) {
									int cartNum = Integer.parseInt(count);
									if (cartNum == 0) {
										cartBuyNumText.setVisibility(View.GONE);
										noticeBuyNumText.setVisibility(View.GONE);
										cartBuyNumText.setText("");
										noticeBuyNumText.setText("");
									} else {
										String buyNum;
										if (cartNum > 99) {
											buyNum = "99+";
											cartBuyNumText.setText(buyNum);
											noticeBuyNumText.setText(buyNum);
										} else {
											buyNum = count;
											cartBuyNumText.setText(buyNum);
											noticeBuyNumText.setText(buyNum);
										}
										noticeBuyNumText.setVisibility(View.VISIBLE);
										cartBuyNumText.setVisibility(View.VISIBLE);
									}
								} else {
									cartBuyNumText.setVisibility(View.GONE);
									noticeBuyNumText.setVisibility(View.GONE);
									cartBuyNumText.setText("");
									noticeBuyNumText.setText("");
								}
							} else {
								cartBuyNumText.setVisibility(View.GONE);
								noticeBuyNumText.setVisibility(View.GONE);
								cartBuyNumText.setText("");
								noticeBuyNumText.setText("");
							}

						} else {
							cartBuyNumText.setVisibility(View.GONE);
							noticeBuyNumText.setVisibility(View.GONE);
							cartBuyNumText.setText("");
							noticeBuyNumText.setText("");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(Call<JSONObject> call, Throwable t) {
			}
		});
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.fl_cart:
			// Opened for a result so onActivityResult can update the badges from the returned cart
			// count.
			case R.id.fl_notice_cart: {
				Intent intent = new Intent(activity.getApplicationContext(), ShoppingActivity.class);
				startActivityForResult(intent, cartRequestCode);
				break;
			}
			case R.id.attention:
				onAttentionClick(attentionBox);
				break;
			case R.id.tv_goods_buy_now:
				isStandardSelected = false;
				showStandardPopup(true);
				break;
			case R.id.go_shopping:
				// Ignores taps while an add-to-cart request is still running.
				if (!isAddingToCart) {
					buyGoods();
				}
				break;
			case R.id.notice_attention:
				onAttentionClick(noticeAttentionBox);
				break;
			case R.id.tv_goods_notice:
				// During presale the notice button opens the spec popup for buying. Otherwise it
				// requests an arrival notice.
				if (isPresale) {
					isStandardSelected = false;
					showStandardPopup(true);
				} else {
					//显示到货通知
					showNoticePopup();
				}
				break;
			case R.id.iv_service:
			case R.id.iv_notice_service: {
				// If the chat service is unavailable, the toast depends on whether a network
				// exists. Otherwise a product card is built from the share link, title,
				// description, first banner image and price. The chat opens, and the cached user's
				// details are set as its user info.
				if (!Unicorn.isServiceAvailable()) {
					if (!NetworkUtils.isNetworkAvailable(activity)) {
						ToastUtils.showToast(activity, "网络状况不佳");
					} else {
						ToastUtils.showToast(activity, "联系客服失败");
					}
					break;
				}
				String url = ((GoodsInfoActivity) activity).getShareLink();
				ConsultSource consultSource = new ConsultSource(url, "示例商店", null);
				ProductDetail.Builder builder = new ProductDetail.Builder();
				builder.setTitle(selectedGoodsName == null ? "示例商店" : selectedGoodsName);
				if (goodsDescText.getText() != null && CommonUtils.isNotEmpty(goodsDescText.getText().toString())) {
					builder.setDesc(goodsDescText.getText().toString());
				} else {
					builder.setDesc("");
				}

				LogUtils.debug("商品链接", "" + url);
				builder.setUrl(url);
				if (picUrls.size() > 0) {
					builder.setPicture(picUrls.get(0));
				}
				builder.setAlwaysSend(true);
				builder.setShow(1);
				builder.setNote(price == null ? "" : getString(R.string.rmb) + price);
				consultSource.productDetail = builder.create();
				Unicorn.openServiceActivity(activity, "示例商店", consultSource);
				if (AppCache.user != null) {
					YSFUserInfo userInfo = new YSFUserInfo();
					userInfo.userId = AppCache.user.getPhone();
					//用 JSON 对象拼装，避免用户资料中的引号破坏格式
					JSONArray userData = new JSONArray();
					try {
						if (CommonUtils.isNotEmpty(AppCache.user.getRealname())) {
							userData.put(new JSONObject().put("key", "real_name")
									.put("value", AppCache.user.getRealname()));
						}
						userData.put(new JSONObject().put("key", "mobile_phone")
								.put("value", String.valueOf(AppCache.user.getPhone())));
						if (CommonUtils.isNotEmpty(AppCache.user.getEmail())) {
							userData.put(new JSONObject().put("key", "email")
									.put("value", AppCache.user.getEmail()));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					userInfo.data = userData.toString();
					LogUtils.debug("七鱼", userInfo.data);
					Unicorn.setUserInfo(userInfo);
				}
				break;
			}
			case R.id.ll_taxes:
				showCartPopup(taxesLayout);
				break;
			case R.id.ll_other_cu:
				//满减、满赠、赠品、套装
				if (!isOtherCuPopupShowing) {
					showOtherCuPopup();
				}
				isOtherCuPopupShowing = true;
				break;
			case R.id.ll_nyrx: {
				// Uses the same request code as the cart screen, so a returned cart count also
				// updates the badges.
				Intent intent2 = new Intent(activity, ActDetailsActivity.class);
				intent2.putExtra("label", nyrxTitle);
				intent2.putExtra("entryid", nyrxEntryId);
				intent2.putExtra("fromGoodsDetails", true);
				startActivityForResult(intent2, cartRequestCode);
				break;
			}
			case R.id.ll_specifications:
				// The popup opens only once the standards have loaded and no other spec popup is
				// opening.
				isStandardSelected = false;
				if (!isPopupOpening && standardList != null) {
					showStandardPopup(false);
					isPopupOpening = true;
				}
				break;
			case R.id.ll_send_add:
				if (!isSendPopupShowing) {
					showAddressPicker(false);
				}
				isSendPopupShowing = true;
				break;
			case R.id.fl_goods_service:
				if (!isSendPopupShowing) {
					showAddressPicker(true);
				}
				isSendPopupShowing = true;
				break;
			case R.id.ll_more_comment:
				// Switches the host pager to its third page.
				contentViewPager.setCurrentItem(2, true);
				break;
			case R.id.tv_more_comment:
				contentViewPager.setCurrentItem(2, true);
				break;
			case R.id.ll_brand: {
				Intent startIntent = new Intent(activity, BaseGoodsListActivity.class);
				startIntent.putExtra("search_word", brandName);
				activity.startActivity(startIntent);
				break;
			}
			case R.id.iv_offshell_back:
				activity.finish();
				break;
			case R.id.iv_offshell_details: {
				TitleBarPopup pop = new TitleBarPopup.Builder().setContext(activity).setShowShare(true).build();
				pop.showAsDropDown(offShelfDetailsImage);
				pop.setBackgroundAlpha(1.0f);
				break;
			}
			case R.id.tv_reload:
				// Repeats only the details request. The picture chain keeps its own needReload
				// state.
				loadGoodsInfo();
				break;

			default:
				break;
		}
	}

	private void showCartPopup(View view) {
		// The popup view is inflated once and reused. A new popup window wraps it each time. Both
		// the close icon and the confirm text just dismiss it.
		if (cartPopView == null) {
			cartPopView = LayoutInflater.from(activity).inflate(R.layout.layout_cart_pop, null);
		}
		ImageView cancelIcon = (ImageView) cartPopView.findViewById(R.id.cart_pop_close);
		TextView confirmText = (TextView) cartPopView.findViewById(R.id.cart_pop_yes);
		cartPopup = new BottomPopupWindow(activity, cartPopView);
		cartPopup.showAtLocation(view.getRootView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		cartPopup.setBackgroundAlpha(0.7f);
		cancelIcon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				cartPopup.dismiss();
			}
		});
		confirmText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				cartPopup.dismiss();
			}
		});
	}

	private void showNoticePopup() {
		GoodsPopupWindow pop = new GoodsPopupWindow(activity, goodsid);
		// A user with a token is subscribed at once with empty values. Without one, the popup
		// opens so the user can enter details.
		if (CommonUtils.isNotEmpty(AppCache.accessToken)) {
			//用户已登录
			pop.submitNotice("", "");
		} else {
			pop.showAtLocation(parentLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			pop.setBackgroundAlpha(0.7f);
		}
	}

	private void buyGoods() {
		// With a known standard the item goes straight to the cart. Otherwise the flag is cleared
		// and the spec popup opens so a standard can be chosen first.
		isAddingToCart = true;
		if (CommonUtils.isNotEmpty(selectedGoodsId)) {
			addGoodsToCart();
		} else {
			//弹出规格
			isAddingToCart = false;
			isStandardSelected = false;
			showStandardPopup(false);
		}
	}

	private void addGoodsToCart() {
		// Sends one item of type "10" with the selected goods id and buyCount as a number.
		JSONObject jsonObject = new JSONObject();
		try {
			JSONArray jsonArray = new JSONArray();
			JSONObject jsonObject1 = new JSONObject();
			jsonObject1.put("type", "10");
			jsonObject1.put("itemid", selectedGoodsId);
			jsonObject1.put("buycount", buyCount);
			jsonArray.put(jsonObject1);
			jsonObject.put("goods", jsonArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		LoadingDialogUtils.show(activity);
		Call<JSONObject> call = ApiClient.getService().addToCart(jsonObject);
		call.enqueue(new Callback<JSONObject>() {
			@Override
			public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
				LoadingDialogUtils.dismiss();
				isAddingToCart = false;
				if (response.body() != null) {
					try {
						int status = response.body().getInt("code");
						String msg = response.body().getString("msg");
						if (status == 1100) {
							// On success the stored giftId is copied to the "temp" key before the
							// gift is added and the badge refreshed.
							if (activity != null) {
								SharedPreferences preferences = activity.getSharedPreferences("sp_cache", Context.MODE_PRIVATE);
								if (CommonUtils.isNotEmpty(preferences.getString("giftId", ""))) {
									preferences.edit().putString("temp", preferences.getString("giftId", "")).apply();
								}
							}
							isAddingToCart = false;
							if (CommonUtils.isNotEmpty(mzId) && CommonUtils.isNotEmpty(giftId)) {
								addGiftToCart();
							}

							refreshCartNum();
							ToastUtils.showToast(activity, "成功加入购物车~");
						} else {
							isAddingToCart = false;
							if (CommonUtils.isNotEmpty(msg)) {
								ToastUtils.showToast(activity, msg);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
						isAddingToCart = false;
					}
				}
			}

			@Override
			public void onFailure(Call<JSONObject> call, Throwable t) {
				LoadingDialogUtils.dismiss();
				isAddingToCart = false;
			}
		});
	}

	/**
	 * The box is already toggled when onClick runs, so isChecked() is the state the user asked
	 * for. With a token, a follow goes to the server. An unfollow is removed locally if any
	 * standard is in the local list, and otherwise cancelled on the server. Without a token only
	 * the local list changes.
	 */
	private void onAttentionClick(CheckBox box) {
		if (CommonUtils.isNotEmpty(AppCache.accessToken)) {
			//已登录
			if (box.isChecked()) {
				addAttention(false);
			} else {
				List<AttentionGoodsItemBean> attentionGoodsBeans = AttentionStore.getAttentionList(activity);
				hasAttention = false;
				if (standardList != null && standardList.size() > 0) {
					for (int i = 0; i < standardList.size(); i++) {
						String goodsId = standardList.get(i).getGid();
						if (attentionGoodsBeans != null && attentionGoodsBeans.size() > 0) {
							for (AttentionGoodsItemBean attentionGoodsBean : attentionGoodsBeans) {
								String onlineId = attentionGoodsBean.getGoodsid();
								if (CommonUtils.isNotEmpty(onlineId) && onlineId.equals(goodsId)) {
									hasAttention = true;
									break;
								} else {
									hasAttention = false;
								}
							}
						}
						if (hasAttention) {
							break;
						}
					}
				}
				if (hasAttention) {
					removeAttentionLocal();
				} else {
					cancelAttentionRemote();
				}
			}
		} else {
			//未登录
			if (box.isChecked()) {
				addAttentionLocal();
			} else {
				removeAttentionLocal();
			}
		}
	}

	@SuppressWarnings("all")
	private void addAttentionLocal() {

		if (!CommonUtils.isNotEmpty(AppCache.accessToken)) {
			ToastUtils.showToast(activity, "已关注");
		}
		AttentionGoodsItemBean attentionGoodsBean = new AttentionGoodsItemBean();
		attentionGoodsBean.setGoodsid(goodsid);
		if (CommonUtils.isNotEmpty(mainImage)) {
			attentionGoodsBean.setGoodsurl(mainImage);
		} else {
			if (goodsurl != null && goodsurl.size() > 0) {
				attentionGoodsBean.setGoodsurl(goodsurl.get(0).getUrl());
			} else {
				attentionGoodsBean.setGoodsurl("");
			}
		}
		if (goodsDetailsBean != null && goodsDetailsBean.getData() != null) {
			attentionGoodsBean.setGoodsname(goodsDetailsBean.getData().getGoodsname());
			attentionGoodsBean.setGoodsdesc(goodsDetailsBean.getData().getGoodsdesc());
			attentionGoodsBean.setGoodstradestate(goodsDetailsBean.getData().getGoodstradestate());
			attentionGoodsBean.setGoodsprice(price);
			attentionGoodsBean.setPraiserate(goodsDetailsBean.getData().getPraiserate());
			attentionGoodsBean.setPurchasenum(purchaseNum);
			String stock = "";
			for (GoodsStandardBean goodsStandarded : goodsDetailsBean.getData().getGoodsstandard()) {
				String gid = goodsStandarded.getGid();
				if (TextUtils.equals(goodsDetailsBean.getData().getGoodsid(), gid)) {
					stock = goodsStandarded.getStock();
					break;
				}
			}
			attentionGoodsBean.setStock(stock);
		}
		TTApp.attentionList.add(attentionGoodsBean);
		AttentionStore.saveAttentionList(activity, TTApp.attentionList);
	}

	private void cancelAttentionRemote() {
		// Cancels following for goodsid on the server. On success, each standard with that gid
		// gets isattention "0", so later reads of the flag show it unfollowed.
		try {
			LoadingDialogUtils.show(activity);
			JSONObject jsonObject = new JSONObject();
			JSONArray jsonArray = new JSONArray();
			jsonArray.put(goodsid);
			jsonObject.put("goodsids", jsonArray);
			jsonObject.put("type", "1");
			Call<JSONObject> call = ApiClient.getService().cancelAttention(jsonObject);
			call.enqueue(new Callback<JSONObject>() {
				@Override
				public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
					LoadingDialogUtils.dismiss();
					if (response.body() != null) {
						JSONObject json = response.body();
						try {
							int status = json.getInt("code");
							if (1100 == status) {
								ToastUtils.showToast(activity, "已取消");
								if (standardList != null && standardList.size() > 0) {
									for (int i = 0; i < standardList.size(); i++) {
										String goodsId = standardList.get(i).getGid();
										if (CommonUtils.isNotEmpty(goodsId) && goodsId.equals(goodsid)) {
											standardList.get(i).setIsattention("0");
										}
									}
								}
							} else {
								ToastUtils.showToast(activity, json.getString("msg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}

				@Override
				public void onFailure(Call<JSONObject> call, Throwable t) {
					LoadingDialogUtils.dismiss();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void removeAttentionLocal() {
		// Without a token the toast always shows. With one it shows only when onAttentionClick
		// found a local entry. Matching entries are removed from the in-memory list and from
		// AttentionStore.
		if (!CommonUtils.isNotEmpty(AppCache.accessToken)) {
			ToastUtils.showToast(activity, "已取消", 1.0);
		} else {
			if (hasAttention) {
				ToastUtils.showToast(activity, "已取消", 1.0);
			}
		}
		if (TTApp.attentionList != null && TTApp.attentionList.size() > 0) {
			for (int i = 0; i < TTApp.attentionList.size(); i++) {
				String goodsId = TTApp.attentionList.get(i).getGoodsid();
				if (CommonUtils.isNotEmpty(goodsId) && goodsId.equals(goodsid)) {
					TTApp.attentionList.remove(i);
				}
			}
		}
		AttentionStore.removeAttention(activity, goodsid);
	}

	/**
	 * The toast appears when showToast is false, and the only call passes false. On success the
	 * matching standards get isattention "1". Any other code unchecks both boxes so the UI matches
	 * the server.
	 */
	private void addAttention(final boolean showToast) {
		LoadingDialogUtils.show(activity);
		JSONObject jsonObject = new JSONObject();
		JSONArray jsonArray = new JSONArray();
		try {
			JSONObject jsonObject1 = new JSONObject();
			jsonObject1.put("goodsid", goodsid);
			jsonArray.put(jsonObject1);
			jsonObject.put("goods", jsonArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Call<JSONObject> call = ApiClient.getService().addAttention(jsonObject);
		call.enqueue(new Callback<JSONObject>() {
			@Override
			public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
				LoadingDialogUtils.dismiss();
				if (response.body() != null) {
					JSONObject json = response.body();
					try {
						if (json.getInt("code") == 1100) {
							if (!showToast) {
								ToastUtils.showToast(activity, "已关注");
							}
							if (standardList != null && standardList.size() > 0) {
								for (int i = 0; i < standardList.size(); i++) {
									String goodsId = standardList.get(i).getGid();
									if (CommonUtils.isNotEmpty(goodsId) && goodsId.equals(goodsid)) {
										standardList.get(i).setIsattention("1");
									}
								}
							}
						} else {
							if (attentionBox.isChecked()) {
								attentionBox.setChecked(false);
							}
							if (noticeAttentionBox.isChecked()) {
								noticeAttentionBox.setChecked(false);
							}
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(Call<JSONObject> call, Throwable t) {
				LoadingDialogUtils.dismiss();
			}
		});

	}

	private void showOtherCuPopup() {
		// Shows every promotion from the last promotion response and clears the double-tap flag
		// after 500 ms.
		OtherCuPopup pop = new OtherCuPopup(activity, promotionBean);
		pop.showAtLocation(parentLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		pop.setBackgroundAlpha(0.7f);
		parentLayout.postDelayed(new Runnable() {
			@Override
			public void run() {
				isOtherCuPopupShowing = false;
			}
		}, 500);
	}

	/**
	 * A missing fix, or one with no province, city or district, uses a fixed fallback region. Any
	 * fix clears the saved-address fields. Each call then runs the delivery lookup without a
	 * dialog.
	 */
	@SuppressWarnings("all")
	@Override
	public void onLocationChanged(AMapLocation location) {
		if (location != null) {
			String locationProvince = location.getProvince();
			String locationCity = location.getCity();
			String locationDistrict = location.getDistrict();
			if (!CommonUtils.isNotEmpty(locationProvince) && !CommonUtils.isNotEmpty(locationCity) && !CommonUtils.isNotEmpty(locationDistrict)) {
				province = "河南省";
				city = "郑州市";
				district = "金水区";
				address = null;
				addressId = null;
			} else {
				province = location.getProvince();
				city = location.getCity();
				district = location.getDistrict();
				address = null;
				addressId = null;
			}

		} else {
			province = "河南省";
			city = "郑州市";
			district = "金水区";
			address = null;
			addressId = null;
		}
		loadSendAddress(false);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The cart and activity screens report back through the result code, not the request code.
		// data is read without a null check, so those screens must return an intent with
		// "cartNum".
		if (resultCode == cartRequestCode) {
			int cartNum = data.getIntExtra("cartNum", 0);
			if (cartNum == 0) {
				cartBuyNumText.setText("");
				noticeBuyNumText.setText("");
				cartBuyNumText.setVisibility(View.GONE);
				noticeBuyNumText.setVisibility(View.GONE);
			} else {
				String buyNum;
				if (cartNum > 99) {
					buyNum = "99+";
					cartBuyNumText.setText(buyNum);
					noticeBuyNumText.setText(buyNum);
				} else {
					buyNum = "" + cartNum;
					cartBuyNumText.setText(buyNum);
					noticeBuyNumText.setText(buyNum);
				}
				noticeBuyNumText.setVisibility(View.VISIBLE);
				cartBuyNumText.setVisibility(View.VISIBLE);
			}
		}
	}

	public void collapsePullUp() {
		// Lets the host return the page to its first, details view.
		pullToLoadLayout.resetToFirstPage();
	}

	/**
	 * 由宿主 Activity 实现
	 */
	public interface OnGoodsDataListener {

		/**
		 * Called when the user confirms a different standard, with its gid and name.
		 */
		void onStandardChanged(String goodsId, String goodsName);

		/**
		 * 商品数据加载成功后回调
		 *
		 * @param goodsName
		 */
		void onGoodsDataReady(String goodsName, String abridge,
							  List<GoodsDetailsBean.DataBean.GoodsUrlBean> goodsurl,
							  String mainimage, boolean isOffShelf);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Dropped here because the host may outlive the view. onCreateView assigns it again.
		listener = null;
	}
}
