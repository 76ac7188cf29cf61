/*
 * Gift picker for one promotion entry. onCreate reads the gift list and entryid from the intent
 * and opens the "zp_cache" preferences, then builds the views, the adapter and the click handlers
 * in that order. The adapter's select callback drives submitGift, which posts one cart update and,
 * on code 1100, writes the item id under "cart_giftId". That is the same key setupGiftList reads
 * as the current choice the next time the screen opens. Plain row clicks on the list open the
 * goods detail page instead, so a selection arrives only through the adapter's listener.
 */
package com.dorletec.ttmall.mall.shopping.activity;

import com.dorletec.common.bean.ZPItemBean;

import com.dorletec.common.utils.ToastUtils;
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
import com.dorletec.ttmall.mall.category.activity.GoodsInfoActivity;
import com.dorletec.goods.goodsdetails.model.bean.PromotionBean;
import com.dorletec.common.widget.noscroll.NoScrollListView;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shows the gifts passed in "mzList". Choosing one submits it to the cart, saves its id once the
 * cart accepts it, and closes the screen once a response arrives.
 */
public class ZPActivity extends BaseActivity {

    private ImageView backButton;
    private TextView titleView;
    private ZPActivity context;
    private GiftAdapter adapter;
    private NoScrollListView giftListView;
    private LinearLayout titleBar;
    private ScrollView scrollView;
    private SharedPreferences cachePrefs;
    /**
     * May be null when the extra is absent. The adapter and both click paths index into it by
     * position.
     */
    private List<ZPItemBean> giftList;
    /**
     * Sent as entryid in every cart request from this screen.
     */
    private String entryId;
    private String cartGiftId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gift);
        context = this;
        cachePrefs = getSharedPreferences("zp_cache", MODE_PRIVATE);
        giftList = getIntent().getParcelableArrayListExtra("mzList");
        entryId = getIntent().getStringExtra("entryid");
        initViews();
        setupGiftList();
        bindListeners();
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.iv_header_back);
        titleView = (TextView) findViewById(R.id.tv_header_title);
        titleBar = (LinearLayout) findViewById(R.id.title);
        giftListView = (NoScrollListView) findViewById(R.id.lv_gift);
        scrollView = (ScrollView) findViewById(R.id.gift_scrollView);
    }

    private void setupGiftList() {

        titleBar.setBackgroundResource(R.color.white);
        titleView.setText("选择赠品");
        scrollView.smoothScrollTo(0, 0);
        // An empty string when no gift has been saved yet. The adapter receives it as the current
        // choice.
        cartGiftId = cachePrefs.getString("cart_giftId", "");
        // The adapter is built only once, while the select listener is set again on every call.
        if (adapter == null) {
            adapter = new GiftAdapter(context, giftList, cartGiftId);
            giftListView.setAdapter(adapter);

        }
        adapter.setOnGiftSelectListener(new GiftAdapter.OnGiftSelectListener() {
            @Override
            public void onGiftSelect(int position, boolean isUp) {
                // The highlight moves before the request is sent.
                adapter.setSelectedPosition(position);
                selectGift(position);
            }
        });
    }

    private void bindListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        giftListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, GoodsInfoActivity.class);
                intent.putExtra("goodsinfo_goodsid", giftList.get(position).getId());
                startActivity(intent);
            }
        });
    }

    private void selectGift(int position) {
        // The id is stored only after the cart request succeeds.
        submitGift(giftList.get(position).getId(), giftList.get(position).getCount());
    }

    private void submitGift(final String itemid, String count) {
        // Body sent:
        // {"goods":[{"type":"30","itemid":…,"entryid":…,"buycount":…,"operatetype":"1"}]}. In
        // org.json, putting a null value removes the key, so a missing entryid or count leaves
        // that field out.
        JSONObject jsonObject = new JSONObject();
        JSONArray goodsArray = new JSONArray();
        try {
            JSONObject goodsUnit = new JSONObject();
            goodsUnit.put("type", "30");
            goodsUnit.put("itemid", itemid);
            goodsUnit.put("entryid", entryId);
            goodsUnit.put("buycount", count);
            goodsUnit.put("operatetype", "1");
            goodsArray.put(goodsUnit);
            jsonObject.put("goods", goodsArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiClient.getJsonApi().updateCart(jsonObject).enqueue(new Callback<JSONObject>() {
            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                JSONObject responseObject = response.body();
                if (responseObject != null) {
                    try {
                        // getInt throws if code is missing or not numeric. The catch only logs it,
                        // and the screen still closes below.
                        if (responseObject.getInt("code") == 1100) {
                            // commit writes synchronously, so the saved id is stored before finish
                            // runs.
                            cachePrefs.edit().putString("cart_giftId", itemid).commit();
                            ToastUtils.showToast(context, "已选择");
                        } else {
                            ToastUtils.showToast(ZPActivity.this, responseObject.getString("msg"));
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();

                    }

                }
                // Runs for every response, including a null body, a code other than 1100 or a
                // parse error; only onFailure keeps the screen open.
                finish();
            }

            @Override
            public void onFailure(Call<JSONObject> call, Throwable t) {
                // The screen stays open after a network error so the user can choose again.
                ToastUtils.showToast(context, "网络错误，请重试");
            }
        });
    }

}
