/*
 * Lets the user pick which goods of one order to return. It fetches the returnable goods for the
 * order id from the intent and shows only the first list entry's goods in a ReturnGoodsAdapter. A
 * select-all toggle is kept in step with the per-item choices. setupList runs only after the
 * request completes, whether or not it succeeded, and it attaches the listeners. returnGoodsList
 * and allSelected are shared between the adapter callback and onClick. Committing passes the order
 * id and the chosen goods ids to ReturnGoods, sets RESULT_OK and closes this screen.
 */
package com.dorletec.ttmall.mall.user.activity;

import com.dorletec.common.utils.ToastUtils;
import com.dorletec.common.utils.LoadingDialogUtils;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import com.dorletec.ttmall.mall.user.adapter.ReturnGoodsAdapter;
import com.dorletec.ttmall.mall.user.bean.OrderGoodsBean2;
import com.dorletec.ttmall.mall.user.bean.ReturnGoodsBean;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

//选择申请退货商品
public class SelectReturnGoods extends BaseActivity implements View.OnClickListener {

    /** 顶部返回*/
    private ImageView backButton;
    /** 商品列表*/
    private ListView goodsListView;
    /** 全选*/
    private ImageView selectAllButton;
    /** 提交*/
    private TextView commitButton;
    /** 底部全选、提交布局*/
    private LinearLayout bottomLayout;
    /** 上下文*/
    private Context context;

    /** 商品列表适配器*/
    private ReturnGoodsAdapter goodsAdapter;
    /** 可退换货商品列表*/
    private List<ReturnGoodsBean.ListItem> returnGoodsList;

    /** 订单id*/
    private String orderId;

    /** 是否全选*/
    private boolean allSelected = Boolean.FALSE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_return_goods);

        context = this;

        Intent intent = getIntent();
        if (intent != null) {
            // The order id arrives under "orderID". It is sent to the returnable-goods request
            // and, on commit, passed on to ReturnGoods.
            orderId = intent.getStringExtra("orderID");
        }

        initViews();
    }

    //初始化视图
    private void initViews() {
        backButton = (ImageView) findViewById(R.id.imageview_select_return_goods_back);
        goodsListView = (ListView) findViewById(R.id.listview_select_return_goods);
        selectAllButton = (ImageView) findViewById(R.id.imageview_select_return_goods);
        commitButton = (TextView) findViewById(R.id.textview_select_return_goods_commit);
        bottomLayout = (LinearLayout) findViewById(R.id.linearlayout_select_return_goods);

        // Loading starts here, but the listeners and the adapter are attached later, in setupList,
        // once the response or the failure comes back.
        loadReturnGoods();
    }

    //设置商品列表
    private void setupList() {
        // The back button is wired even when the result is empty, but only after the request has
        // returned, so it does nothing while loading.
        backButton.setOnClickListener(this);
        // A null or empty list hides the select-all and commit bar and leaves the list without an
        // adapter. This also happens after a failed request, a code other than 1100 or a JSON
        // error.
        if (returnGoodsList == null || returnGoodsList.size() == 0) {
            bottomLayout.setVisibility(View.GONE);
            return;
        }

        bottomLayout.setVisibility(View.VISIBLE);
        selectAllButton.setOnClickListener(this);
        commitButton.setOnClickListener(this);

        // Only the first ListItem is shown and edited; every later access reads index 0.
        goodsAdapter = new ReturnGoodsAdapter(context, returnGoodsList.get(0));
        goodsListView.setAdapter(goodsAdapter);
        goodsAdapter.setOnSelectChangeListener(new ReturnGoodsAdapter.OnSelectChangeListener() {
            @Override
            public void onSelectChanged(ReturnGoodsBean.ListItem item) {
                // The adapter hands back the changed item, and storing it at index 0 keeps onClick
                // working on the same data.
                returnGoodsList.set(0, item);
                // allSelected becomes true only if every goods item is selected. For selections
                // true, false, true the loop stops at the second item and sets false. With no
                // goods the loop does not run and the previous value stays.
                for (OrderGoodsBean2.OrderDataItem dataItem : item.getData()) {
                    if (!dataItem.isSelect()) {
                        allSelected = false;
                        break;
                    }
                    allSelected = true;
                }
                if (allSelected) {
                    selectAllButton.setImageDrawable(getResources().getDrawable(R.mipmap.selected));
                }else {
                    selectAllButton.setImageDrawable(getResources().getDrawable(R.mipmap.no_select));
                }
                goodsAdapter.refresh(item);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //全选
            case R.id.imageview_select_return_goods:
                // The toggle is based on the stored flag, not on the current items, and then
                // applies that same state to every goods item.
                if (!allSelected) {
                    allSelected = true;
                    selectAllButton.setImageDrawable(getResources().getDrawable(R.mipmap.selected));
                    for (OrderGoodsBean2.OrderDataItem dataItem : returnGoodsList.get(0).getData()) {
                        dataItem.setSelect(true);
                    }
                }else {
                    allSelected = false;
                    selectAllButton.setImageDrawable(getResources().getDrawable(R.mipmap.no_select));
                    for (OrderGoodsBean2.OrderDataItem dataItem : returnGoodsList.get(0).getData()) {
                        dataItem.setSelect(false);
                    }
                }
                goodsAdapter.refresh(returnGoodsList.get(0));
                break;
            //提交
            case R.id.textview_select_return_goods_commit:
                // ids is as long as the goods list and keeps each selected goods id at its own
                // index, so unselected positions stay null. For three goods with the first and
                // third selected, ids is {id1, null, id3} and selectedCount is 2.
                String[] ids = new String[returnGoodsList.get(0).getData().size()];
                int selectedCount = 0;
                for (int i = 0; i < returnGoodsList.get(0).getData().size(); i++) {
                    OrderGoodsBean2.OrderDataItem item = returnGoodsList.get(0).getData().get(i);
                    if (item.isSelect()) {
                        ids[i] = item.getGoodsid();
                        selectedCount++;
                    }
                }
                //未选择任何商品时提示
                if (selectedCount == 0) {
                    ToastUtils.showToast(context, context.getString(R.string.return_goods_notice));
                    return;
                }
                Intent intent = new Intent(context, ReturnGoods.class);
                intent.putExtra("orderID", orderId);
                intent.putExtra("goodsIDs", ids);
                startActivity(intent);
                // The result is set before finish so that the launching screen receives RESULT_OK.
                setResult(Activity.RESULT_OK);
                finish();
                break;
            //返回
            case R.id.imageview_select_return_goods_back:
                finish();
                break;
        }
    }

    //加载可退货商品
    private void loadReturnGoods() {
        // The loading dialog is dismissed in both callbacks.
        LoadingDialogUtils.show(context);
        ApiClient.getApi().getReturnGoods(orderId)
                .enqueue(new Callback<JSONObject>() {
                    @Override
                    public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                        LoadingDialogUtils.dismiss();
                        if (response.body() != null) {
                            try {
                                // Only a code of 1100 is parsed into ReturnGoodsBean. Any other
                                // code shows the server's msg as a toast and leaves
                                // returnGoodsList unchanged.
                                if (1100 == response.body().getInt("code")) {
                                    JSONObject dataObject = response.body().getJSONObject("data");
                                    ReturnGoodsBean returnGoodsBean = new Gson().fromJson(dataObject.toString(), ReturnGoodsBean.class);
                                    returnGoodsList = returnGoodsBean.getList();
                                }else {
                                    ToastUtils.showToast(context, response.body().getString("msg"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        // setupList runs whatever the outcome, so the bottom bar is hidden
                        // whenever no goods were loaded.
                        setupList();
                    }

                    @Override
                    public void onFailure(Call<JSONObject> call, Throwable t) {
                        // The list is set up before the dialog is dismissed; with no data this
                        // only wires the back button and hides the bar.
                        setupList();
                        LoadingDialogUtils.dismiss();
                    }
                });
    }

}
