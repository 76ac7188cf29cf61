/*
 * Shows the bundles passed in the "taozhuang" intent extra in an animated expandable list. Each
 * group is a TCBean and its children are the bundle's items. Tapping a group's add control checks
 * every item's stock against its count, then either shows an out-of-stock toast or sends one
 * add-to-cart request. The reply is shown as a toast. Tapping a child opens GoodsDetailsActivity
 * for that item. onCreate must run initViews first, because setupAdapter and setupListeners use
 * the list view found there.
 */
package com.dorletec.goods.taozhuang;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorletec.common.base.BaseActivity;
import com.dorletec.common.request.AddCartRequest;
import com.dorletec.common.utils.DisplayUtils;
import com.dorletec.common.utils.ToastUtils;
import com.dorletec.common.widget.AnimatedExpandableListView;
import com.dorletec.goods.R;
import com.dorletec.goods.goodsdetails.GoodsDetailsActivity;
import com.dorletec.goods.goodsdetails.model.bean.TCBean;
import com.dorletec.rxretrofitlib.http.RequestManager2;
import com.dorletec.rxretrofitlib.subscriber.ResultCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TaoZhuangActivity extends BaseActivity {
    private Context mContext;
    /**
     * Cleared at each add click, then set by that bundle's items alone. An item with a stock but
     * no count leaves it unchanged.
     */
    private boolean outOfStock;//套装是否缺货
    /**
     * Stays null when no bundles were passed, because setupAdapter creates it only for a non-empty
     * list.
     */
    private TaozhuangAdapter adapter;
    private AnimatedExpandableListView tcListView;
    private ArrayList<TCBean> tcList;
    /**
     * Only onNext is overridden, so the result reaches handleAddCartResult on the success path
     * alone.
     */
    private ResultCallback<JSONObject> addCartCallback = new ResultCallback<JSONObject>() {
        @Override
        public void onNext(JSONObject jsonResult) {
            handleAddCartResult(jsonResult);
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tao_zhuang);
        this.mContext = this;
        // Returns null when the extra is absent, and setupAdapter guards against that.
        this.tcList = getIntent().getParcelableArrayListExtra("taozhuang");
        initViews();
        setupAdapter();
        setupListeners();
    }

    public void initViews() {
        DisplayUtils.setStatusBarLayout(this, findViewById(R.id.top_status_bar));
        ImageView backIv = (ImageView) findViewById(R.id.iv_header_back);
        TextView headerTitleTv = (TextView) findViewById(R.id.tv_header_title);
        tcListView = (AnimatedExpandableListView) findViewById(R.id.lv_tc_list);
        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        headerTitleTv.setText("选择套装");
    }

    private void setupAdapter() {
        // With a null or empty list, no adapter is set and no group is expanded, so the list stays
        // blank.
        if (tcList != null && tcList.size() > 0) {
            adapter = new TaozhuangAdapter(mContext, tcList);
            tcListView.setAdapter(adapter);
            adapter.setOnAddClickListener(new TaozhuangAdapter.OnAddClickListener() {
                @Override
                public void onAddClick(int groupPosition) {
                    // The flag is cleared so that an earlier bundle's result cannot block this
                    // one.
                    outOfStock = false;
                    List<TCBean.TcListItemBean> itemBeans = tcList.get(groupPosition).getList();
                    if (itemBeans != null && itemBeans.size() > 0) {
                        for (int i = 0; i < itemBeans.size(); i++) {
                            String count = itemBeans.get(i).getCount();
                            String stock = itemBeans.get(i).getStock();
                            // An item with empty stock counts as out of stock and stops the scan
                            // at once.
                            if (TextUtils.isEmpty(stock)) {
                                outOfStock = true;
                                break;
                            } else if (!TextUtils.isEmpty(count)) {
                                // For example, stock "3" and count "5" gives 3 < 5, so the bundle
                                // is out of stock. Stock "5" and count "2" passes. A non-numeric
                                // string makes Integer.parseInt throw NumberFormatException, which
                                // is not caught here.
                                if (Integer.parseInt(stock) < Integer.parseInt(count)) {
                                    outOfStock = true;
                                    break;
                                } else {
                                    outOfStock = false;
                                }
                            }
                        }
                    }
                    if (outOfStock) {
                        ToastUtils.showToast(mContext, "套装无货，无法加入购物车");
                    } else {
                        addToCart(tcList.get(groupPosition).getId());
                    }
                }
            });
            // Opens the first bundle on entry; this is reached only when at least one group
            // exists.
            tcListView.expandGroupAnimated(0);
        }
    }

    private void setupListeners() {
        tcListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                if (tcListView.isGroupExpanded(groupPosition)) {
                    tcListView.collapseGroupAnimated(groupPosition);
                } else {
                    tcListView.expandGroupAnimated(groupPosition);
                }
                // Returning true consumes the click, so the list's default toggle does not run on
                // top of the animated one.
                return true;
            }
        });
        tcListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                List<TCBean.TcListItemBean> itemBeans = tcList.get(groupPosition).getList();
                if (itemBeans != null && itemBeans.size() > 0) {
                    // The bound check keeps a click on a position past the item list from indexing
                    // out of range.
                    if (childPosition < itemBeans.size()) {
                        Intent detailIntent = new Intent(mContext, GoodsDetailsActivity.class);
                        detailIntent.putExtra("goodsId", itemBeans.get(childPosition).getId());
                        startActivity(detailIntent);
                    }
                }
                return true;
            }
        });
        tcListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                // Runs after a group expands: while the expanded group reports itself expanded,
                // every other group index is collapsed with animation.
                for (int i = 0; i < adapter.getGroupCount(); i++) {
                    if (i != groupPosition) {
                        if (tcListView.isGroupExpanded(groupPosition)) {
                            tcListView.collapseGroupAnimated(i);
                        }
                    }
                }
            }
        });
    }

    /**
     * Always adds exactly one of the bundle, sent with the fixed type "20" and buy count "1".
     */
    private void addToCart(String itemId) {
        AddCartRequest request = new AddCartRequest(this, addCartCallback);
        request.setType("20");
        request.setItemId(itemId);
        request.setBuyCount("1");
        RequestManager2.getInstance().execute(request);
    }

    private void handleAddCartResult(JSONObject jsonResult) {
        if (jsonResult != null) {
            try {
                // Code 1100 shows the success toast; any other code shows the server's msg. If
                // "code" or "msg" is missing, a JSONException is caught and printed, and no toast
                // appears.
                int resultCode = jsonResult.getInt("code");
                String resultMsg = jsonResult.getString("msg");
                if (resultCode == 1100) {
                    ToastUtils.showToast(mContext, "成功加入购物车~");
                } else {
                    ToastUtils.showToast(mContext, resultMsg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
