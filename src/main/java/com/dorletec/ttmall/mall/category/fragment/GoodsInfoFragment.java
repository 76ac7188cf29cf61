/*
 * Shows one goods item's detail pictures in a list, fetched by three chained asynchronous
 * requests: top pictures, then bottom pictures, then the detail pictures. bindPics merges them
 * into picList in top, detail, bottom order, and the adapter holds that same list instance.
 * loadData decides whether to fetch again from the needReload flag that the detail request sets,
 * and by comparing the goods id from GoodsInfoActivity with lastGoodsId, which releaseData
 * records. A go-top button fades in once the list scrolls past its first row.
 */
package com.dorletec.ttmall.mall.category.fragment;

import com.dorletec.goods.goodsdetails.model.bean.GoodsPicItemBean;
import com.dorletec.common.utils.ToastUtils;
import com.dorletec.common.utils.LoadingDialogUtils;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.Gson;
import com.dorletec.ttmall.R;
import com.dorletec.ttmall.api.ApiClient;
import com.dorletec.common.utils.CommonUtils;
import com.dorletec.goods.goodsdetails.GoodsPicAdapter;
import com.dorletec.ttmall.mall.category.activity.GoodsInfoActivity;
import com.dorletec.ttmall.mall.category.bean.GoodsDetailsPicBean;
import com.dorletec.ttmall.mall.category.widget.LazyFragment;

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

public class GoodsInfoFragment extends LazyFragment {
	private ListView lvGoodsPic;
	private ImageView ivGoTop;
	private LinearLayout llNoPic;
	/**
	 * goodsId is read from the activity on every loadData; lastGoodsId is the id last shown, set
	 * at view creation and in releaseData, and a mismatch between them forces a refetch.
	 */
	private String goodsId, lastGoodsId;
	private GoodsPicAdapter goodsPicAdapter;
	private boolean viewCreated;
	/**
	 * 头部详情图片
	 */
	private List<GoodsPicItemBean> topPics = new ArrayList<>();
	/**
	 * 底部详情图片
	 */
	private List<GoodsPicItemBean> bottomPics = new ArrayList<>();
	/**
	 * 详情图片
	 */
	private List<GoodsPicItemBean> picList = new ArrayList<>();
	/**
	 * Starts true so the first visible load fetches; set false only after a detail reply with code
	 * 1100 while attached, and back to true on a failed request, a parse error or a non-1100 reply
	 * that carries a message.
	 */
	private boolean needReload = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_goods_detail, container, false);
		ivGoTop = (ImageView) view.findViewById(R.id.iv_go_top);
		lvGoodsPic = (ListView) view.findViewById(R.id.lv_goods_pic);
		llNoPic = (LinearLayout) view.findViewById(R.id.ll_no_pic);
		// When the view is rebuilt, the adapter from an earlier load, still holding picList, is
		// attached again so the pictures reappear without a request.
		if (goodsPicAdapter != null) {
			lvGoodsPic.setAdapter(goodsPicAdapter);
		}
		viewCreated = true;
		// Recording the current id before loadData means the first load is driven by needReload
		// alone, not by an id change.
		lastGoodsId = ((GoodsInfoActivity) getActivity()).getGoodsId();
		loadData();
		return view;
	}

	//添加监听
	private void bindListeners() {
		lvGoodsPic.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// A firstVisibleItem above 0 means the top row has scrolled away; the visibility
				// checks keep the fade animation from restarting on every scroll callback.
				if (firstVisibleItem > 0) {
					if (ivGoTop.getVisibility() == View.GONE) {
						ivGoTop.setFocusable(true);
						ivGoTop.setClickable(true);
						ivGoTop.setAnimation(CommonUtils.createFadeAnimation(0, 1));
						ivGoTop.setVisibility(View.VISIBLE);
					}
				} else {
					if (ivGoTop.getVisibility() == View.VISIBLE) {
						ivGoTop.setAnimation(CommonUtils.createFadeAnimation(1, 0));
						ivGoTop.setVisibility(View.GONE);
						ivGoTop.setFocusable(false);
						ivGoTop.setClickable(false);
					}
				}

			}
		});
		ivGoTop.setOnClickListener(new View.OnClickListener() { // 返回顶部
			@Override
			public void onClick(View v) {
				lvGoodsPic.smoothScrollToPosition(0);
			}
		});
	}

	/**
	 * Shows the loading dialog and starts the chain; only the callbacks in loadDetails dismiss it,
	 * so it stays up across all three requests.
	 */
	private void refreshData() {
		try {
			LoadingDialogUtils.show(getContext());
		} catch (Exception e) {
			e.printStackTrace();
		}
		loadTopPics();
	}

	/**
	 * 加载头部详情图
	 */
	private void loadTopPics() {
		// Cleared before the request so a refresh never keeps pictures from a previous goods.
		topPics.clear();
		Map<String, String> params = new HashMap<>();
		params.put("goodsid", goodsId);
		// The request differs from loadBottomPics only in postion, 10 here against 20 there; its
		// results go to topPics.
		params.put("postion", "10");
		params.put("platform", "2");
		ApiClient.getInstance().getGoodsPics(params).enqueue(new Callback<JSONObject>() {
			@Override
			public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
				if (response.body() != null) {
					try {
						if (response.body().getInt("code") == 1100) {
							JSONObject data = response.body().getJSONObject("data");
							if (data != null) {
								JSONArray jsonArray = data.getJSONArray("imgs");
								if (jsonArray != null && jsonArray.length() > 0) {
									for (int i = 0; i < jsonArray.length(); i++) {
										// getString throws JSONException if an entry lacks url,
										// which ends parsing; pictures already added stay in
										// topPics.
										String url = ((JSONObject) jsonArray.get(i)).getString("url");
										if (CommonUtils.isNotEmpty(url)) {
											GoodsDetailsPicBean.DataBean data1 = new GoodsDetailsPicBean.DataBean();
											data1.setUrl(url);
											topPics.add(data1);
										}
									}
								}
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// Called after every reply, usable or not, and in onFailure too, so a missing top
				// list never blocks the bottom and detail requests.
				loadBottomPics();
			}

			@Override
			public void onFailure(Call<JSONObject> call, Throwable t) {
				loadBottomPics();
			}
		});
	}

	/**
	 * 加载底部详情图
	 */
	private void loadBottomPics() {
		bottomPics.clear();
		Map<String, String> params = new HashMap<>();
		params.put("goodsid", goodsId);
		params.put("postion", "20");
		params.put("platform", "2");
		ApiClient.getInstance().getGoodsPics(params).enqueue(new Callback<JSONObject>() {
			@Override
			public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
				if (response.body() != null) {
					try {
						if (response.body().getInt("code") == 1100) {
							JSONObject data = response.body().getJSONObject("data");
							if (data != null) {
								JSONArray jsonArray = data.getJSONArray("imgs");
								if (jsonArray != null && jsonArray.length() > 0) {
									for (int i = 0; i < jsonArray.length(); i++) {
										String url = ((JSONObject) jsonArray.get(i)).getString("url");
										if (CommonUtils.isNotEmpty(url)) {
											GoodsDetailsPicBean.DataBean data1 = new GoodsDetailsPicBean.DataBean();
											data1.setUrl(url);
											bottomPics.add(data1);
										}
									}
								}
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// Same chaining: the detail request runs whatever this reply held.
				loadDetails();
			}

			@Override
			public void onFailure(Call<JSONObject> call, Throwable t) {
				loadDetails();
			}
		});
	}


	/**
	 * 商品详情
	 */
	private void loadDetails() {
		Map<String, String> params = new HashMap<>();
		params.put("goodsid", goodsId);
		ApiClient.getInstance().getGoodsDetail(params).enqueue(new Callback<JSONObject>() {
			@Override
			public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
				// Dismissed first, since this is the last request of the chain whether or not the
				// body parses.
				LoadingDialogUtils.dismiss();
				if (response.body() != null) {
					try {
						int code = response.body().getInt("code");
						String msg = response.body().getString("msg");
						if (code == 1100) {
							// Binding is skipped when the fragment is no longer attached, which
							// also leaves needReload unchanged.
							if (getContext() != null) {
								needReload = false;
								// getJSONArray throws when data is absent or not an array, so only
								// an array reply reaches bindPics; the throw sets needReload in
								// the catch.
								JSONArray jsonArray = response.body().getJSONArray("data");
								if (jsonArray != null) {
									bindPics(response.body());
								}
							}
						} else {
							if (CommonUtils.isNotEmpty(msg)) {
								ToastUtils.showToast(getContext(), msg);
								needReload = true;
							}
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

	/**
	 * Gson parses the whole reply again into GoodsDetailsPicBean. Example: 2 top, 3 detail and 1
	 * bottom picture give a picList of 6, with rows 0–1 top, 2–4 detail and 5 bottom.
	 */
	private void bindPics(JSONObject jsonObject) {
		picList.clear();
		Gson gson = new Gson();
		GoodsDetailsPicBean picBean = gson.fromJson(jsonObject.toString(), GoodsDetailsPicBean.class);
		if (picBean.getData() != null) {
			// 保留同一个列表实例，适配器持有的就是它
			picList.addAll(picBean.getData());
		}
		//将头部和底部详情图片添加进来
		picList.addAll(0, topPics);
		picList.addAll(picList.size(), bottomPics);
		// An empty merge swaps the list for the no-picture layout.
		if (picList.size() > 0) {
			llNoPic.setVisibility(View.GONE);
			lvGoodsPic.setVisibility(View.VISIBLE);
		} else {
			llNoPic.setVisibility(View.VISIBLE);
			lvGoodsPic.setVisibility(View.GONE);
		}
		// The adapter is built once around picList; later loads change that list in place and only
		// notify.
		if (goodsPicAdapter == null) {
			goodsPicAdapter = new GoodsPicAdapter(getActivity(), picList);
			lvGoodsPic.setAdapter(goodsPicAdapter);
		} else {
			goodsPicAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void loadData() {
		goodsId = ((GoodsInfoActivity) getActivity()).getGoodsId();
		// visibleToUser comes from LazyFragment; nothing loads until the view exists and the page
		// is visible.
		if (viewCreated && visibleToUser) {
			if (needReload) {
				refreshData();
			} else if (!goodsId.equals(lastGoodsId)) { //条目改变
				refreshData();
			}
			// Runs whenever this branch does; each call replaces the earlier scroll and click
			// listeners on the same views.
			bindListeners();
		}
	}

	@Override
	protected void releaseData() {
		// Stores the shown id so the next loadData refetches only if the activity then reports a
		// different goods.
		lastGoodsId = goodsId;
	}
}
