/*
 * Shows the full split-order goods list for a confirmed order, read once from a Parcelable intent
 * extra. onCreate loads the ConfirmOrderBean, binds the views, then fills in the total price and
 * an ExpandableListView whose groups are all expanded and kept open. The back arrow and the back
 * text both close the screen. The adapter's tariff callback opens a taxes popup anchored to the
 * root layout.
 */
package com.dorletec.goods.confirmorder;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorletec.common.base.BaseActivity;
import com.dorletec.common.utils.CommonUtils;
import com.dorletec.common.utils.DisplayUtils;
import com.dorletec.common.widget.popwindow.TaxesDetailsPopup;
import com.dorletec.goods.R;
import com.dorletec.goods.confirmorder.model.bean.ConfirmOrderBean;

/**
 * @描述 确认订单落地后的 多品的全部商品列表
 * 约定：拆单的参数，在进入该页面的时候，通过parcelable对象保存
 */
public class MultiGoodsListActivity extends BaseActivity implements View.OnClickListener, CartExpandableAdapter.OnTariffClickListener {

    private Context mContext;
    private ImageView backIcon;
    private TextView priceText;
    private TextView goBackText;
    private ExpandableListView goodsListView;
    private LinearLayout parentLayout;
    private ConfirmOrderBean confirmOrder;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi_goods);
        mContext = this;
        // The launching intent must carry this extra, since initGoodsList reads pay and goods from
        // it without a null check.
        confirmOrder = getIntent().getParcelableExtra("multiGoodsList");
        initViews();
        // Must follow initViews, which assigns the priceText and goodsListView that this call
        // uses.
        initGoodsList();
        backIcon.setOnClickListener(this);
        goBackText.setOnClickListener(this);
    }

    public void initViews() {
        View statusBarView = findViewById(R.id.top_status_bar);
        DisplayUtils.setStatusBarLayout(mContext, statusBarView);
        backIcon = (ImageView) findViewById(R.id.iv_header_back);
        ((TextView) findViewById(R.id.tv_header_title)).setText("订单商品");
        priceText = (TextView) findViewById(R.id.tv_multi_goods_price);
        goBackText = (TextView) findViewById(R.id.tv_multi_goods_back);
        goodsListView = (ExpandableListView) findViewById(R.id.lv_multi_list);
        parentLayout = (LinearLayout) findViewById(R.id.ll_multi_goods_parent);
    }

    /**
     * @描述 初始化商品列表
     */
    private void initGoodsList() {
        // 勾选商品的实付款金额
        priceText.setText(CommonUtils.buildPriceWithIcon(mContext, R.mipmap.icon_rmb_red, confirmOrder.getPay(), 12, 17, 13));
        // 全部拆单后的商品列表
        CartExpandableAdapter adapter = new CartExpandableAdapter(mContext, confirmOrder.getGoods());
        goodsListView.setAdapter(adapter);
        adapter.setTariffClickListener(this);
        // Returning true consumes group clicks, so a tap never collapses a group; together with
        // the loop below, every group stays expanded.
        goodsListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {
                return true;
            }
        });
        // Runs after setAdapter so that getGroupCount reflects the adapter's groups.
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            goodsListView.expandGroup(i);
        }
    }

    @Override
    public void onClick(View view) {
        // Both controls share this listener, and both just finish the screen.
        if (view.getId() == R.id.iv_header_back
                || view.getId() == R.id.tv_multi_goods_back) {
            finish();
        }
    }

    @Override
    public void onTariffClick() {
        TaxesDetailsPopup tariffPopup = new TaxesDetailsPopup(mContext);
        // Anchored to parentLayout at the bottom, centred horizontally, with no offset.
        tariffPopup.showAtLocation(parentLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }
}
