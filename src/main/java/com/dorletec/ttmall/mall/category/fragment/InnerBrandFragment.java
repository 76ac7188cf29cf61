/*
 * Brand tab: one request fetches brand groups, and each group becomes a horizontal menu entry and
 * a ListView row at the same index, so tapping menu entry i scrolls the list to group i.
 * setupAdapters appends a trailing 全部品牌 menu entry and a list footer, both opening
 * BrandListActivity with all_brand set. hasData, set from the reply, decides whether the loading
 * dialog shows on a reload. An error layout with a reload button appears on failed or unusable
 * replies. A scroll listener corrects where a menu-driven scroll lands and shades the menu once
 * the list leaves its top.
 */
package com.dorletec.ttmall.mall.category.fragment;

import com.dorletec.common.utils.LoadingDialogUtils;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorletec.ttmall.R;
import com.dorletec.ttmall.api.ApiClient;
import com.dorletec.common.utils.CommonUtils;
import com.dorletec.ttmall.mall.category.activity.BrandListActivity;
import com.dorletec.ttmall.mall.category.adapter.BrandListAdapter;
import com.dorletec.ttmall.mall.category.bean.BrandBean;
import com.dorletec.ttmall.mall.main.adapter.MenuAdapter;
import com.dorletec.ttmall.mall.main.bean.MenuListBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class InnerBrandFragment extends Fragment {

	private RecyclerView menuRecycler;
	private ListView brandList;
	private Context context;
	/**
	 * scrollPending and selectedPosition link a menu tap to the scroll listener: the click handler
	 * sets them, and they are consumed when scrolling goes idle.
	 */
	private boolean scrollPending;
	private MenuAdapter menuAdapter;
	private int selectedPosition;
	private List<MenuListBean> menuList = new ArrayList<>();
	private List<BrandBean> brandBeans = new ArrayList<>();
	private LinearLayout unnormalLayout;
	/**
	 * True once a non-empty list has been parsed; the dialog appears only while it is false, so a
	 * reload over shown data is silent.
	 */
	private boolean hasData = false;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_brand_item, null);
		// The host activity, used for the dialog, the adapters and launching BrandListActivity.
		context = getActivity();
		initViews(view);
		loadBrands();
		setScrollListener();
		return view;
	}

	private void initViews(View view) {
		menuRecycler = (RecyclerView) view.findViewById(R.id.recycler_brand_menu);
		brandList = (ListView) view.findViewById(R.id.lv_brand);
		unnormalLayout = (LinearLayout) view.findViewById(R.id.ll_unnormal);
		TextView tvReload = (TextView) view.findViewById(R.id.tv_reload);
		tvReload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Retries the same request; hasData decides whether the dialog shows.
				loadBrands();
			}
		});
	}

	private void loadBrands() {
		if (!hasData) {
			LoadingDialogUtils.show(context);
		}
		ApiClient.getInstance().getBrandList().enqueue(new Callback<JSONObject>() {
			@Override
			public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
				// Any reply hides the error layout; a failed or unusable reply shows it again.
				if (unnormalLayout.getVisibility() == View.VISIBLE) {
					unnormalLayout.setVisibility(View.GONE);
				}
				LoadingDialogUtils.dismiss();
				if (response.body() != null) {
					try {
						// Any code other than 1100 shows the error layout; an empty list instead
						// leaves it hidden and only clears hasData.
						if (response.body().getInt("code") == 1100) {
							JSONObject jsonObject = response.body().getJSONObject("data");
							if (jsonObject != null) {
								JSONArray jsonArray = jsonObject.getJSONArray("list");
								if (jsonArray != null && jsonArray.length() > 0) {
									hasData = true;
									// Both lists are cleared only when new groups arrived, so an
									// empty reply keeps earlier content.
									menuList.clear();
									brandBeans.clear();
									// Example: groups [A, B] give menuList [A, B] and brandBeans
									// [A, B]; setupAdapters then appends 全部品牌 at menu index 2,
									// with no list group behind it.
									for (int i = 0; i < jsonArray.length(); i++) {
										JSONObject object = jsonArray.getJSONObject(i);
										MenuListBean menu = new MenuListBean();
										menu.setMenu(object.getString("title"));
										menu.setIsshow("1");
										menuList.add(menu);
										// 品牌列表赋值
										BrandBean brandBean = new BrandBean();
										brandBean.setId(object.getString("titleid"));
										brandBean.setTitle(object.getString("title"));
										// getJSONArray throws for a group without data, sending
										// the parse to the catch; for an empty array setData never
										// runs, because it is called only inside the loop.
										JSONArray jsonArray1 = object.getJSONArray("data");
										List<BrandBean.DataBean> data = new ArrayList<>();
										if (jsonArray1 != null && jsonArray1.length() > 0) {
											for (int j = 0; j < jsonArray1.length(); j++) {
												JSONObject o = jsonArray1.getJSONObject(j);
												BrandBean.DataBean dataBean = new BrandBean.DataBean();
												dataBean.setBrand(o.getString("brand"));
												dataBean.setBrandid(o.getString("brandid"));
												dataBean.setIconurl(o.getString("iconurl"));
												data.add(dataBean);
												brandBean.setData(data);
											}
										}
										brandBeans.add(brandBean);
									}
									setupAdapters();
								} else {
									hasData = false;
								}
							}
						} else {
							unnormalLayout.setVisibility(View.VISIBLE);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						hasData = false;
						unnormalLayout.setVisibility(View.VISIBLE);
					}
				} else {
					unnormalLayout.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onFailure(Call<JSONObject> call, Throwable t) {
				if (unnormalLayout.getVisibility() == View.GONE) {
					unnormalLayout.setVisibility(View.VISIBLE);
				}
				hasData = false;
				LoadingDialogUtils.dismiss();
			}
		});
	}

	/**
	 * 添加滚动监听
	 */
	private void setScrollListener() {
		brandList.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Once the scroll stops, a pending menu jump is checked: if the first visible row
				// is not the tapped group, setSelection snaps to it, covering a smooth scroll that
				// stopped elsewhere. The flag is cleared on every idle, so a scroll the user
				// starts is never corrected.
				if (scrollState == SCROLL_STATE_IDLE) {
					int first = brandList.getFirstVisiblePosition();
					if (scrollPending) {
						if (first != selectedPosition) {
							brandList.setSelection(selectedPosition);
						}
					}
					scrollPending = false;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// The menu gets the top_bg background while the first visible row is partly above
				// the list top, and turns transparent when that row is flush or the list has no
				// children.
				View view1 = brandList.getChildAt(0);
				if (view1 != null) {
					if (view1.getTop() < 0) {
						menuRecycler.setBackgroundResource(R.drawable.top_bg);
					} else {
						menuRecycler.setBackgroundResource(android.R.color.transparent);
					}
				} else {
					menuRecycler.setBackgroundResource(android.R.color.transparent);
				}
			}
		});
	}

	/**
	 * 设置适配器
	 */
	private void setupAdapters() {
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
		menuRecycler.setLayoutManager(linearLayoutManager);
		MenuListBean menuListBean = new MenuListBean();
		menuListBean.setMenu("全部品牌");
		menuListBean.setIsshow("1");
		// Added after the groups, so its index equals the group count and lies past the brand
		// rows.
		menuList.add(menuListBean);
		// 菜单适配器
		menuAdapter = new MenuAdapter(context, menuList, true);
		menuRecycler.setAdapter(menuAdapter);
		menuAdapter.setOnItemClickListener(new MenuAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				String menu = menuList.get(position).getMenu();
				// Any entry whose text contains 全部品牌 opens the full list instead of scrolling,
				// passing all_brand true with empty title and id extras.
				if (CommonUtils.isNotEmpty(menu) && menu.contains("全部品牌")) {
					Intent intent = new Intent(context, BrandListActivity.class);
					intent.putExtra("all_brand", true);
					intent.putExtra("title", "");
					intent.putExtra("id", "");
					context.startActivity(intent);
				} else {
					selectedPosition = position;
					scrollPending = true;
					menuAdapter.setSelectedPosition(position);
					brandList.setSelected(true);
					// Scrolls the group to 10 pixels below the list top over 200 ms; the idle
					// handler fixes the result if it lands elsewhere.
					brandList.smoothScrollToPositionFromTop(position, 10, 200);
				}
			}
		});
		View footerView = LayoutInflater.from(context).inflate(R.layout.layout_brand_footer, null);
		footerView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, BrandListActivity.class);
				intent.putExtra("all_brand", true);
				intent.putExtra("title", "");
				intent.putExtra("id", "");
				context.startActivity(intent);
			}
		});
		// The footer follows the brand rows as a last row that also opens the full brand list.
		brandList.addFooterView(footerView);
		BrandListAdapter brandListAdapter = new BrandListAdapter(context, brandBeans);
		brandList.setAdapter(brandListAdapter);
	}
}
