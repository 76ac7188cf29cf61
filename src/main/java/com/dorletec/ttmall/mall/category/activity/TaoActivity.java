/*
 * Shows the sets passed in through the "tcList" intent extra as an expandable list, one group per
 * set with its items as children, and lets the user add a whole set to the cart. onCreate runs
 * initViews, initData and initListeners in that order, because the later two use the view fields
 * that initViews fills. When the adapter reports a selected set, its items' stock is checked
 * against their counts, and the set is either rejected with a toast or sent to the cart API as one
 * unit. Group clicks toggle with animation, and the expand listener keeps at most one group open.
 * Tapping an item opens GoodsInfoActivity for that item's id.
 */
package com.dorletec.ttmall.mall.category.activity;

import com.dorletec.goods.goodsdetails.model.bean.TCBean;
import com.dorletec.common.utils.ToastUtils;
import com.dorletec.common.utils.LoadingDialogUtils;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorletec.common.base.BaseActivity;
import com.dorletec.ttmall.R;
import com.dorletec.ttmall.api.ApiClient;
import com.dorletec.common.utils.CommonUtils;
import com.dorletec.ttmall.mall.category.adapter.TcAdapter;
import com.dorletec.ttmall.mall.category.bean.PromotionBean;
import com.dorletec.common.widget.AnimatedExpandableListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TaoActivity extends BaseActivity {
    /**
     * Groups are indexed into this list by groupPosition in every callback; it is null when the
     * intent carries no "tcList" extra.
     */
    private ArrayList<TCBean> tcBeans;
    private AnimatedExpandableListView tcListView;
    private ImageView backButton;
    private TextView titleView;
    private Context context;
    private LinearLayout titleLayout;
    private TcAdapter adapter;
    /**
     * Holds only the result of the latest selection check and is reset at the start of each
     * onTcSelected.
     */
    private boolean hasOutOfStock;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_taocan);

        context = this;
        // A missing extra yields null, which initData treats the same as an empty list.
        tcBeans = (ArrayList<TCBean>) getIntent().getSerializableExtra("tcList");

        initViews();
        initData();
        initListeners();
    }

    private void initViews() {
        titleLayout = (LinearLayout) findViewById(R.id.title);
        backButton = (ImageView) findViewById(R.id.iv_header_back);
        titleView = (TextView) findViewById(R.id.tv_header_title);
        tcListView = (AnimatedExpandableListView) findViewById(R.id.lv_tc);
    }

    private void initData() {
        titleLayout.setBackgroundResource(R.color.white);
        titleView.setTextSize(18);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText("选择套装");

        // With no sets, no adapter is created and no select callback is registered, so the list
        // stays empty and adapter remains null.
        if (tcBeans != null && tcBeans.size() > 0) {
            adapter = new TcAdapter(context, tcBeans);
            tcListView.setAdapter(adapter);
            adapter.setOnTcSelectListener(new TcAdapter.OnTcSelectListener() {
                @Override
                public void onTcSelected(int groupPosition) {
                    // The reset keeps an earlier rejected set from blocking this one.
                    hasOutOfStock = false;
                    List<TCBean.TcListItemBean> list = tcBeans.get(groupPosition).getList();
                    if (list != null && list.size() > 0) {
                        // A set is unavailable if any item lacks stock info or has less stock than it needs
                        for (int i = 0; i < list.size(); i++) {
                            String childCount = list.get(i).getCount();
                            String childStock = list.get(i).getStock();
                            if (TextUtils.isEmpty(childStock)) {
                                hasOutOfStock = true;
                                break;
                            } else {
                                // An item with stock but an empty count is skipped without
                                // comparison. For stock "3" and count "5", 3 < 5 marks the set
                                // unavailable; stock "5" with count "5" passes.
                                if (!TextUtils.isEmpty(childCount)) {
                                    if (Integer.parseInt(childStock) < Integer.parseInt(childCount)) {
                                        hasOutOfStock = true;
                                        break;
                                    } else {
                                        hasOutOfStock = false;
                                    }
                                }
                            }
                        }
                    }

                    // If the set has a null or empty item list, the loop never runs, the flag
                    // stays false and the set is added.
                    if (hasOutOfStock) {
                        ToastUtils.showToast(context, "套装无货，无法加入购物车");
                    } else {
                        addToCart(tcBeans.get(groupPosition).getId());
                    }
                }
            });

            // Opens the first set on entry.
            tcListView.expandGroupAnimated(0);
        }
    }

    private void addToCart(String id) {
        // Builds a body of the form {"goods":[{"type":"20","itemid":id,"buycount":"1"}]}, so each
        // selection adds exactly one of the chosen set.
        final JSONObject jsonObject = new JSONObject();
        try {
            JSONArray jsonArray = new JSONArray();

            final JSONObject object = new JSONObject();
            object.put("type", "20");
            object.put("itemid", id);
            object.put("buycount", "1");
            jsonArray.put(object);

            jsonObject.put("goods", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The dialog is shown before the request is queued, and both callbacks dismiss it, so it
        // closes on success, on error codes and on network failure.
        LoadingDialogUtils.show(context);
        ApiClient.getApiService().addGoodsToCart(jsonObject).enqueue(new Callback<JSONObject>() {
            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                LoadingDialogUtils.dismiss();
                // A null body only closes the dialog and shows nothing.
                if (response.body() != null) {
                    try {
                        int code = response.body().getInt("code");
                        String msg = response.body().getString("msg");

                        // Only code 1100 counts as success; any other code shows the server's msg,
                        // or nothing when msg is empty.
                        if (code == 1100) {
                            ToastUtils.showToast(context, "成功加入购物车~");
                        } else {
                            if (CommonUtils.isNotEmpty(msg)) {
                                ToastUtils.showToast(context, msg);
                            }
                        }
                    } catch (JSONException e) {
                        // If the body lacks "code" or "msg", no toast appears.
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<JSONObject> call, Throwable t) {
                // A network failure closes the dialog silently.
                LoadingDialogUtils.dismiss();
            }
        });
    }

    private void initListeners() {
        tcListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true consumes the click, so the list's default toggle does not also
                // run and only the animated one takes effect.
                if (tcListView.isGroupExpanded(groupPosition)) {
                    tcListView.collapseGroupAnimated(groupPosition);
                } else {
                    tcListView.expandGroupAnimated(groupPosition);
                }
                return true;
            }
        });

        tcListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                List<TCBean.TcListItemBean> list = tcBeans.get(groupPosition).getList();
                // The bounds check skips the tap when the set has no items or the position falls
                // outside the list.
                if (list != null && list.size() > 0 && childPosition < list.size()) {
                    Intent intent = new Intent(context, GoodsInfoActivity.class);
                    intent.putExtra("goodsinfo_goodsid", list.get(childPosition).getId());
                    startActivity(intent);
                }
                return true;
            }
        });

        tcListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                // Collapses every other expanded group so that opening one set closes the rest.
                for (int i = 0; i < adapter.getGroupCount(); i++) {
                    if (i != groupPosition && tcListView.isGroupExpanded(i)) {
                        tcListView.collapseGroupAnimated(i);
                    }
                }
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the screen and returns to the previous one.
                finish();
            }
        });
    }
}
