/*
 * Shows a review already posted for one purchased item, next to that item's details. onCreate
 * takes the order id and the item bean from intent extras. initViews then binds the views and
 * starts loadComment, which requests the review by order id and item id. Both callbacks end in
 * bindData. It hides the whole scroll view when no review arrived. Otherwise it fills the rating,
 * reviewer, time, text, picture grid and the item row.
 */
package com.dorletec.ttmall.mall.user.activity;

import com.dorletec.common.utils.TimeUtils;
import com.dorletec.common.utils.ToastUtils;
import com.dorletec.common.utils.LoadingDialogUtils;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dorletec.common.base.BaseActivity;
import com.dorletec.ttmall.R;
import com.dorletec.ttmall.api.ApiClient;
import com.dorletec.common.utils.CommonUtils;
import com.dorletec.common.utils.ImageLoader;
import com.dorletec.ttmall.mall.user.adapter.CommentPicAdapter;
import com.dorletec.ttmall.mall.user.bean.CommentDoneBean;
import com.dorletec.ttmall.mall.user.bean.CommonBean;
import com.dorletec.ttmall.mall.user.bean.OrderGoodsBean2;
import com.dorletec.common.widget.noscroll.NoScrollGridView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 查看评论页面
 */
public class CommentDone extends BaseActivity implements View.OnClickListener {

    /**
     * Holds this activity as the Context for dialogs, toasts and the picture adapter.
     */
    private Context context;
    private String orderId;
    /**
     * Null until a 1100 response arrives; bindData uses null to mean no review.
     */
    private CommentDoneBean comment;
    /**
     * Read from the "orderGoods" extra; loadComment needs its item id and bindData its name, price
     * and count, so it must be supplied.
     */
    private OrderGoodsBean2.OrderDataItem goods;

    private ScrollView scrollView;
    private ImageView backImage;
    private TextView topText;
    private RatingBar ratingBar;
    private SimpleDraweeView userIcon;
    private TextView phoneText;
    private TextView timeText;
    private TextView contentText;
    private NoScrollGridView picGrid;
    private SimpleDraweeView goodsIcon;
    private TextView goodsTitle;
    private TextView goodsNotice;
    private TextView goodsPrice;
    private TextView goodsCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_done);
        context = this;

        orderId = getIntent().getStringExtra("orderID");
        Bundle b = getIntent().getExtras();
        if (b != null) {
            goods = (OrderGoodsBean2.OrderDataItem) b.getSerializable("orderGoods");
        }

        initViews();
    }

    private void initViews() {
        scrollView = (ScrollView) findViewById(R.id.scrollView_comment_done);
        backImage = (ImageView) findViewById(R.id.imageview_comment_done_back);
        backImage.setOnClickListener(this);
        topText = (TextView) findViewById(R.id.textview_comment_done_top);
        ratingBar = (RatingBar) findViewById(R.id.ratingbar_comment_done);
        phoneText = (TextView) findViewById(R.id.textview_comment_done_phone);
        timeText = (TextView) findViewById(R.id.textview_comment_done_time);
        contentText = (TextView) findViewById(R.id.textview_comment_done_content);
        picGrid = (NoScrollGridView) findViewById(R.id.gridview_comment_done);

        goodsIcon = (SimpleDraweeView) findViewById(R.id.imageview_order_goods_item_icon);
        goodsTitle = (TextView) findViewById(R.id.textview_order_goods_item_title);
        goodsNotice = (TextView) findViewById(R.id.textview_order_goods_item_notice);
        goodsPrice = (TextView) findViewById(R.id.textview_order_goods_item_price);
        goodsCount = (TextView) findViewById(R.id.textview_order_goods_item_count);

        userIcon = (SimpleDraweeView) findViewById(R.id.iv_user_icon);

        // The request starts here, so the page renders only after the callback runs bindData.
        loadComment();
    }

    private void bindData() {
        // Reached with null for a null body, a non-1100 code or a network failure, and the content
        // is then hidden.
        if (comment == null) {
            scrollView.setVisibility(View.GONE);
        } else {
            scrollView.setVisibility(View.VISIBLE);
            goodsCount.setVisibility(View.VISIBLE);
            topText.setText(comment.getBuytime() + "购买该商品");

            // Shows the purchase time through TimeUtils, wrapped in a sentence about buying the
            // item.
            topText.setText("您于" + TimeUtils.formatCompactDateTime(comment.getBuytime()) + "购买该商品");
            // The level arrives as a string and is parsed to whole stars, e.g. "4" gives four
            // stars; an empty level gives zero.
            if (CommonUtils.isNotEmpty(comment.getClevel())) {
                ratingBar.setRating(Integer.valueOf(comment.getClevel()));
            } else {
                ratingBar.setRating(0f);
            }

            ImageLoader.display(comment.getCimg(), userIcon);

            // Shows the reviewer and the review time, formatted the same way as the purchase time.
            phoneText.setText(comment.getCuser());
            timeText.setText(TimeUtils.formatCompactDateTime(comment.getCt()));
            contentText.setText(comment.getCc());

            // The grid is fed the review's picture list through CommentPicAdapter.
            picGrid.setAdapter(new CommentPicAdapter(context, comment.getCurls()));

            // Without a URL the item icon keeps whatever the layout shows.
            if (CommonUtils.isNotEmpty(goods.getGoodsurl()))
                ImageLoader.display(goods.getGoodsurl(), goodsIcon);
            goodsTitle.setText(goods.getGoodsname());
            goodsNotice.setText(goods.getGoodsdesc());
            // The price starts with the currency symbol sized 15, and the span built from the
            // selling price is appended after it.
            goodsPrice.setText(CommonUtils.sizedText(context, context.getString(R.string.rmb), 15));
            goodsPrice.append(CommonUtils.buildPriceSpan(context, 12, goods.getSellprice(), 15, 11));

            // Quantity is shown with an "x " prefix, e.g. 2 becomes "x 2".
            goodsCount.setText("x " + goods.getPurchasenum());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageview_comment_done_back:
                finish();
                break;
            default:
                break;
        }
    }

    private void loadComment() {
        LoadingDialogUtils.show(context);
        // The order id fills both the first and third arguments, with the item's id between them.
        ApiClient.getCommonService().getComment(orderId, goods.getItemid(), orderId).enqueue(new Callback<CommonBean<CommentDoneBean>>() {
            @Override
            public void onResponse(Call<CommonBean<CommentDoneBean>> call, Response<CommonBean<CommentDoneBean>> response) {
                LoadingDialogUtils.dismiss();
                if (response.body() != null) {
                    if (1100 == response.body().getCode()) {
                        comment = response.body().getData();
                    } else {
                        // A non-1100 response shows the server message, then bindData still runs
                        // and hides the content.
                        ToastUtils.showToast(context, response.body().getMsg());
                    }
                }
                bindData();
            }

            @Override
            public void onFailure(Call<CommonBean<CommentDoneBean>> call, Throwable t) {
                LoadingDialogUtils.dismiss();
                // Network failure leaves comment null, so bindData hides the content.
                bindData();
            }
        });
    }
}
