/*
 * Shows the gift items passed in through the intent and lets the user pick one for a promotion.
 * onCreate reads the list, the entry id, the promotion id and the fromGoodsInfo flag, then calls
 * initViews, setupData and bindListeners. setupData builds the adapter with the gift id stored in
 * the "sp_cache" preferences as the preselection. A pick from the goods-info page is saved to
 * those preferences and the screen closes; any other pick is posted to the cart through
 * submitGift. Tapping a row instead opens GoodsInfoActivity for that gift.
 */
package com.dorletec.ttmall.mall.category.activity;

import com.dorletec.common.bean.ZPItemBean;
import com.dorletec.common.utils.ToastUtils;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dorletec.common.base.BaseActivity;
import com.dorletec.ttmall.R;
import com.dorletec.ttmall.api.ApiClient;
import com.dorletec.common.utils.CommonUtils;
import com.dorletec.ttmall.mall.category.adapter.GiftAdapter;
import com.dorletec.ttmall.mall.category.bean.PromotionBean;
import com.dorletec.common.widget.noscroll.NoScrollListView;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GiftActivity extends BaseActivity {

	/**
	 * Holds this screen so the anonymous listeners and callbacks can pass it as a Context.
	 */
	private GiftActivity activity;
	// 礼物列表
	private List<ZPItemBean> giftList;
	private GiftAdapter giftAdapter;
	/**
	 * Sent unchanged as "entryid" in the cart request built by submitGift.
	 */
	private String entryId;
	//满赠id
	private String promotionId;
	/**
	 * Read from the "fromGoodsInfo" extra, defaulting to false; it chooses between the
	 * local-preferences path and the server path in selectGift.
	 */
	private boolean fromGoodsInfo;
	private SharedPreferences preferences;
	private TextView titleView;
	private NoScrollListView giftListView;
	private ImageView headerBack;
	private LinearLayout titleBar;
	private ScrollView scrollView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gift);
		activity = this;

		// The same "sp_cache" file supplies the preselected "giftId" in setupData and receives
		// giftId, mzId and position in selectGift.
		preferences = getSharedPreferences("sp_cache", Context.MODE_PRIVATE);
		Intent intent = getIntent();
		// The adapter, row clicks and selectGift all index this one list by list position, so
		// positions from the adapter must match it.
		giftList = (List<ZPItemBean>) intent.getSerializableExtra("mzList");
		entryId = intent.getStringExtra("entryid");
		promotionId = intent.getStringExtra("mzId");
		fromGoodsInfo = intent.getBooleanExtra("fromGoodsInfo", false);

		// initViews must run first, because setupData and bindListeners both use the view fields
		// it fills.
		initViews();
		setupData();
		bindListeners();
	}

	private void initViews() {
		headerBack = (ImageView) findViewById(R.id.iv_header_back);
		titleView = (TextView) findViewById(R.id.tv_header_title);
		titleBar = (LinearLayout) findViewById(R.id.title);
		giftListView = (NoScrollListView) findViewById(R.id.lv_gift);
		scrollView = (ScrollView) findViewById(R.id.gift_scrollView);
	}

	private void setupData() {
		titleBar.setBackgroundResource(R.color.white);
		titleView.setText("选择赠品");
		scrollView.smoothScrollTo(0, 0);

		// An empty default stands for "no gift stored yet" when passed to the adapter.
		String giftId = preferences.getString("giftId", "");
		// The adapter is created and attached only once, but the select listener is set again on
		// every call.
		if (giftAdapter == null) {
			giftAdapter = new GiftAdapter(activity, giftList, giftId);
			giftListView.setAdapter(giftAdapter);
		}
		giftAdapter.setOnGiftSelectListener(new GiftAdapter.OnGiftSelectListener() {
			@Override
			public void onGiftSelect(int position, boolean checked) {
				// The selection is marked before acting only on the goods-info path, which finishes
				// the screen right away. The other path marks nothing until the cart is updated.
				if (fromGoodsInfo) {
					giftAdapter.setSelectedPosition(position);
				}
				selectGift(position, fromGoodsInfo);
			}
		});
	}

	private void bindListeners() {
		headerBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		giftListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A row click only opens the detail page for that gift's id and does not change
				// the selection.
				Intent intent = new Intent(activity, GoodsInfoActivity.class);
				intent.putExtra("goodsinfo_goodsid", giftList.get(position).getId());
				startActivity(intent);
			}
		});
	}

	private void selectGift(int position, boolean fromGoodsInfo) {
		if (fromGoodsInfo) {
			// Three separate edits, each applied on its own, store the gift id, the promotion id
			// and the list position before the toast and finish.
			preferences.edit().putString("giftId", giftList.get(position).getId()).apply();
			preferences.edit().putString("mzId", promotionId).apply();
			preferences.edit().putInt("position", position).apply();
			ToastUtils.showToast(activity, "已选择");
			finish();
		} else {
			// The gift's own count is sent as the buy count.
			submitGift(giftList.get(position).getId(), giftList.get(position).getCount());
		}
	}

	/**
	 * 提交所选赠品
	 *
	 * @param goodsId  赠品id
	 * @param buyCount 购买数量
	 */
	private void submitGift(String goodsId, String buyCount) {
		// For goodsId G, entryId E and count C the body is
		// {"goods":[{"type":"30","itemid":G,"entryid":E,"buycount":C,"operatetype":"1"}]}.
		JSONObject params = new JSONObject();
		JSONArray jsonArray = new JSONArray();
		JSONObject object = null;
		try {
			object = new JSONObject();
			object.put("type", "30");
			object.put("itemid", goodsId);
			object.put("entryid", entryId);
			object.put("buycount", buyCount);
			object.put("operatetype", "1");
			jsonArray.put(object);
			params.put("goods", jsonArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Any response finishes the screen, with or without a body. A code of 1100 shows the local
		// "已选择" toast, and any other code shows the server msg. On network failure a toast is
		// shown and the screen stays open.
		ApiClient.getInstance().postCartGoods(params).enqueue(new Callback<JSONObject>() {
			@Override
			public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
				JSONObject jsonObject = response.body();
				if (jsonObject != null) {
					try {
						if (jsonObject.getInt("code") == 1100) {
							ToastUtils.showToast(activity, "已选择");
						} else {
							ToastUtils.showToast(GiftActivity.this, jsonObject.getString("msg"));
						}
					} catch (JSONException e) {
						// A body without "code" or "msg" only prints a trace and then still
						// reaches finish().
						e.printStackTrace();
					}
				}
				finish();
			}

			@Override
			public void onFailure(Call<JSONObject> call, Throwable t) {
				ToastUtils.showToast(activity, "选择失败，请重试");
			}
		});
	}

}
