/*
 * Shows the goods of one order with their review status, reloading them from the server on every
 * onResume so reviews written in a sub-screen appear on return. When CouponStore.isAllCommented
 * returns true for the loaded list, it marks each good in the passed OrderBean as reviewed, and if
 * a review was submitted during this visit it returns that bean with result code 1112.
 */
package com.dorletec.ttmall.mall.user.activity;

import com.dorletec.common.utils.ToastUtils;
import com.dorletec.common.utils.LoadingDialogUtils;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dorletec.common.base.BaseActivity;
import com.dorletec.ttmall.R;
import com.dorletec.ttmall.api.ApiClient;
import com.dorletec.common.utils.CommonUtils;
import com.dorletec.ttmall.mall.user.adapter.CommentListAdapter;
import com.dorletec.ttmall.mall.user.bean.OrderBean;
import com.dorletec.ttmall.mall.user.bean.OrderGoods;
import com.dorletec.ttmall.mall.user.bean.OrderGoodsBean2;
import com.dorletec.ttmall.mall.user.bean.ReturnGoodsBean;
import com.dorletec.ttmall.mall.user.CouponStore;

import java.util.List;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 我的评价列表 可以查看订单的所有商品和评价详情
 */
public class CommentList extends BaseActivity implements View.OnClickListener {

    private Context context;
    private String orderId, displayOrderId;
    private ImageView backButton;
    private TextView orderIdText;
    private ListView listView;
    private LinearLayout listLayout;
    private List<OrderGoodsBean2.OrderDataItem> goodsList;
    private OrderBean orderBean;
    /**
     * Set only by onActivityResult; gates whether the updated OrderBean is returned as a result.
     */
    private boolean commentChanged = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.earlier_user_comment_list);
        context = this;
        Intent intent = getIntent();
        if (intent != null) {
            orderId = intent.getStringExtra("orderID");
            // The order number shown on screen, kept apart from orderId, which is used for the API
            // calls.
            displayOrderId = getIntent().getStringExtra("orderIdShow");
            orderBean = (OrderBean) getIntent().getSerializableExtra("orderBean");
        }
        bindViews();
    }

    private void bindViews() {
        backButton = (ImageView) findViewById(R.id.imageview_comment_list_back);
        orderIdText = (TextView) findViewById(R.id.textview_comment_list_order_id);
        listView = (ListView) findViewById(R.id.listview_comment_list);
        listLayout = (LinearLayout) findViewById(R.id.linearlayout_comment_list);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume refreshes the list after returning from a review screen;
        // onActivityResult runs before onResume, so commentChanged is already set when the list is
        // shown.
        loadComments();
    }

    private void showComments() {
        backButton.setOnClickListener(this);
        // An empty or missing list, including after a failed load, hides the list section.
        if (goodsList == null || goodsList.size() == 0) {
            listLayout.setVisibility(View.GONE);
        } else {
            // Each good in the passed order bean has its comment status set to "1" so the caller
            // can see the order as fully reviewed.
            if (CouponStore.isAllCommented(goodsList)) {
                if (orderBean != null) {
                    List<OrderGoods> goodsList = orderBean.getGoods();
                    if (goodsList != null && goodsList.size() > 0) {
                        for (OrderGoods g : goodsList) {
                            g.setCommentstatus("1");
                        }
                        orderBean.setGoods(goodsList);
                    }
                }
                // The result is set only when a review was submitted in this visit, so merely
                // viewing an order returns no data.
                if (commentChanged) {
                    Intent intent = new Intent();
                    intent.putExtra("orderBean", orderBean);
                    this.setResult(1112, intent);
                }
            }
            listLayout.setVisibility(View.VISIBLE);
            orderIdText.setText(displayOrderId);
            // A new adapter is built on each load, replacing the list shown before.
            CommentListAdapter adapter = new CommentListAdapter(context, goodsList, orderId);
            listView.setAdapter(adapter);
        }
    }

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.imageview_comment_list_back:
                Intent intent = new Intent();
                intent.putExtra("orderBean", orderBean);
                finish();
                break;

            default:
                break;
        }
    }

    private void loadComments() {
        LoadingDialogUtils.show(context);
        Call<JSONObject> call = ApiClient.getService().getOrderComments(orderId);
        call.enqueue(new Callback<JSONObject>() {
            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                LoadingDialogUtils.dismiss();
                if (response.body() != null) {
                    try {
                        int code = response.body().getInt("code");
                        if (1100 == code) {
                            JSONObject json = response.body().getJSONObject("data");
                            Gson gson = new Gson();
                            ReturnGoodsBean result = gson.fromJson(
                                    json.toString(),
                                    ReturnGoodsBean.class);
                            // Only the data of the first entry in the returned list is shown.
                            goodsList = result.getList().get(0).getData();
                        } else {
                            ToastUtils.showToast(context, response.body().getString("msg"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Called on every response, so the list is refreshed or hidden even when the body
                // is empty or the code is not 1100.
                showComments();
            }

            @Override
            public void onFailure(Call<JSONObject> call, Throwable t) {
                showComments();
                LoadingDialogUtils.dismiss();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1100 with result code 1112 marks that a review was posted from a screen
        // opened here.
        if (requestCode == 1100 && resultCode == 1112) {
            commentChanged = true;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            intent.putExtra("orderBean", orderBean);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
