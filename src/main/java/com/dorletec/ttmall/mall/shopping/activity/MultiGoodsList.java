/*
 * Lists the goods of an order grouped in an expandable list, with the amount to pay shown in the
 * header. The ConfirmOrderBean from the multiGoodsList extra supplies both the price and the
 * groups. Every group is expanded and group taps are consumed, so the groups never collapse, and
 * both back controls finish the screen.
 */
package com.dorletec.ttmall.mall.shopping.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorletec.common.base.BaseActivity;
import com.dorletec.ttmall.R;
import com.dorletec.common.utils.CommonUtils;
import com.dorletec.goods.confirmorder.CartExpandableAdapter;
import com.dorletec.goods.confirmorder.model.bean.ConfirmOrderBean;
import com.dorletec.ttmall.view.listview.CustomExpandableListView;

public class MultiGoodsList extends BaseActivity implements View.OnClickListener {
    private Context context;
    private ConfirmOrderBean confirmOrder;
    private ImageView backView;
    private CustomExpandableListView goodsListView;
    private TextView payView;
    private TextView backOrderView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi_goods_list);
        context = this;
        Intent intent = getIntent();
        if (intent != null) {
            Bundle extras = intent.getExtras();
            // setupViews reads confirmOrder, so the extras must contain multiGoodsList.
            confirmOrder = (ConfirmOrderBean) extras.getParcelable("multiGoodsList");
        }
        bindViews();
    }

    private void bindViews() {
        backView = (ImageView) findViewById(R.id.imageview_multi_goods_list_back);
        goodsListView = (CustomExpandableListView) findViewById(R.id.scrollview_multi_goods_list);
        payView = (TextView) findViewById(R.id.textview_multi_goods_list_pay);
        backOrderView = (TextView) findViewById(R.id.textview_multi_goods_list_back_order);
        // Views are set up right after they are found, with confirmOrder already read in onCreate.
        setupViews();
    }

    private void setupViews() {
        backView.setOnClickListener(this);
        backOrderView.setOnClickListener(this);
        // The pay text is the sized RMB sign, with the price span from getPay appended after it.
        payView.setText(CommonUtils.sizedText(context, context.getString(R.string.rmb), 17));
        payView.append(CommonUtils.buildPriceSpan(context, 12, confirmOrder.getPay(), 17, 13));
        CartExpandableAdapter groupAdapter = new CartExpandableAdapter(context, confirmOrder.getGoods());
        goodsListView.setAdapter(groupAdapter);
        // 分组始终展开，点击分组不收起
        goodsListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true consumes the click, so the group stays expanded.
                return true;
            }
        });
        // Expanding needs the adapter's group count, so it runs after setAdapter.
        for (int i = 0; i < groupAdapter.getGroupCount(); i++) {
            goodsListView.expandGroup(i);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both the back arrow and the back-to-order text just finish the screen.
            case R.id.imageview_multi_goods_list_back:
            case R.id.textview_multi_goods_list_back_order:
                finish();
                break;
            default:
                break;
        }
    }
}
