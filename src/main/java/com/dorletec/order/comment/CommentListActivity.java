/*
 * Lists the items of one order for review. It reads "orderId" and "orderIdShow" from the intent
 * and asks CommentListPresenter to load them. The presenter answers with showEmpty or showGoods,
 * and showGoods lists the first parent group's items through CommentGoodsAdapter. When a screen
 * started with request code 100 returns result 101, the activity marks that a review was made and
 * reloads the list. If the reloaded items are then all reviewed, it sets result 101 for its own
 * caller.
 */
package com.dorletec.order.comment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorletec.common.base.BaseActivity;
import com.dorletec.common.bean.OrderGoodsChildItemBean;
import com.dorletec.common.bean.OrderGoodsParentItemBean;
import com.dorletec.common.utils.DisplayUtils;
import com.dorletec.order.R;
import com.dorletec.order.action.OrderActionUtils;
import com.dorletec.order.comment.CommentContract.CommentListView;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import java.util.List;

public class CommentListActivity extends BaseActivity implements CommentListView {

    private TextView orderIdText;
    private ListView listView;
    private LinearLayout contentLayout;

    private Context mContext;
    private String orderId;
    private String orderIdShow;
    /**
     * False at start, so opening an order whose items are already all reviewed does not set result
     * 101; only a review made from this screen does.
     */
    private boolean hasCommented = false;
    private CommentListPresenter presenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_list);
        mContext = this;

        orderId = getIntent().getStringExtra("orderId");
        // The id shown in the header, kept apart from orderId, which is used for loading and
        // passed to the adapter.
        orderIdShow = getIntent().getStringExtra("orderIdShow");

        initViews();
        presenter = new CommentListPresenter(this);
        // Views are bound first because the presenter's callbacks write to them.
        presenter.loadComments(orderId);
    }

    public void initViews() {
        //透明状态栏
        View topStatusbar = findViewById(R.id.top_status_bar);
        DisplayUtils.setStatusBarLayout(mContext, topStatusbar);

        ImageView backView = (ImageView) findViewById(R.id.iv_header_back);
        TextView tvTitle = (TextView) findViewById(R.id.tv_header_title);
        tvTitle.setText("评价");
        contentLayout = (LinearLayout) findViewById(R.id.ll_comment_list);
        orderIdText = (TextView) findViewById(R.id.tv_comment_list_order_id);
        listView = (ListView) findViewById(R.id.lv_comment_list);

        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void showEmpty() {
        // Hides the order header and the list together.
        contentLayout.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
    }

    @Override
    public void showGoods(List<OrderGoodsParentItemBean> parentList) {
        contentLayout.setVisibility(View.VISIBLE);
        orderIdText.setText(orderIdShow);
        // Only the first parent group is shown; an empty parentList would throw
        // IndexOutOfBoundsException here.
        List<OrderGoodsChildItemBean> data = parentList.get(0).getData();
        // A new adapter is built on each load, so a reload after a review shows the refreshed
        // data.
        CommentGoodsAdapter adapter = new CommentGoodsAdapter(mContext, data, orderId);
        listView.setAdapter(adapter);
        // For example, after one review the reload reports every item reviewed, so the result is
        // set. On the first load hasCommented is still false, so no result is set.
        if (OrderActionUtils.isAllChildCommented(data) && hasCommented) {
            // Sets the result without finishing; the caller gets it when the user leaves.
            setResult(101, new Intent());
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the request code and the result code must match; any other return does not reload.
        if (requestCode == 100 && resultCode == 101) {
            hasCommented = true;
            presenter.loadComments(orderId);
        }
    }

    @Override
    public RxAppCompatActivity provideActivity() {
        return this;
    }
}
