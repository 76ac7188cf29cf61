/*
 * Shows one goods item's saved comment. onCreate reads the goods bean and order id from the
 * launching intent and binds the views. It then asks a CommentResultPresenter for the comment by
 * order id and the item's id, and the presenter answers through showComment or showEmpty. Goods
 * details come from the intent bean, while buyer, rating, text and pictures come from the loaded
 * comment.
 */
package com.dorletec.order.comment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dorletec.common.base.BaseActivity;
import com.dorletec.common.bean.CommentItemBean;
import com.dorletec.common.bean.OrderGoodsChildItemBean;
import com.dorletec.common.utils.CommonUtils;
import com.dorletec.common.utils.DisplayUtils;
import com.dorletec.common.utils.EmptyCheck;
import com.dorletec.common.utils.GlideUtil;
import com.dorletec.common.utils.TimeUtils;
import com.dorletec.common.widget.imageview.RoundAngleImageView;
import com.dorletec.common.widget.noscroll.NoScrollGridView;
import com.dorletec.order.R;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

public class CommentResultActivity extends BaseActivity implements CommentContract.CommentResultView {

    private Context mContext;
    /**
     * Read from the intent extras; it supplies the goods row and the item id used for the request.
     */
    private OrderGoodsChildItemBean goodsBean;
    private String orderId;

    private ImageView goodsPic;
    private TextView resultText;
    private TextView goodsName;
    private TextView goodsDesc;
    private TextView goodsPrice;
    private TextView goodsCount;

    private RoundAngleImageView userIcon;
    private TextView commenterName;
    private TextView commentTime;
    private RatingBar ratingBar;
    private TextView commentContent;
    private NoScrollGridView picGrid;
    private ScrollView resultScroll;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_comment_result);
        mContext = this;

        Bundle bundle = getIntent().getExtras();
        if (bundle!=null){
            goodsBean = bundle.getParcelable("commentGoods");
            // A missing order id becomes an empty string rather than null.
            orderId = bundle.getString("orderId","");
        }

        // Without a goods bean the screen stops here: no views are bound and no request is made.
        if (goodsBean==null){
            return;
        }

        initResultViews();

        // Created after initResultViews because its callbacks write into the views bound there.
        CommentResultPresenter presenter = new CommentResultPresenter(this);
        presenter.loadResult(orderId,goodsBean.getItemid());
    }

    /**
     * Looks up every view that showComment and showEmpty write to, and wires the back button to
     * close the screen.
     */
    public void initResultViews() {

        View statusView = findViewById(R.id.top_status_bar);
        DisplayUtils.setStatusBarLayout(mContext,statusView);

        ImageView backButton = (ImageView) findViewById(R.id.iv_header_back);
        TextView titleText = (TextView) findViewById(R.id.tv_header_title);
        resultText = (TextView) findViewById(R.id.tv_comment_result_top);
        goodsPic = (ImageView) findViewById(R.id.iv_comment_goods_pic);
        goodsName = (TextView) findViewById(R.id.tv_comment_goods_name);
        goodsDesc = (TextView) findViewById(R.id.tv_comment_goods_des);
        goodsPrice = (TextView) findViewById(R.id.tv_comment_goods_price);
        goodsCount = (TextView) findViewById(R.id.tv_comment_goods_count);

        userIcon = (RoundAngleImageView) findViewById(R.id.iv_comment_user_icon);
        commenterName = (TextView) findViewById(R.id.tv_commenter);
        commentTime = (TextView) findViewById(R.id.tv_comment_time);
        ratingBar = (RatingBar) findViewById(R.id.rb_praise_level);
        commentContent = (TextView) findViewById(R.id.tv_comment_content);
        picGrid = (NoScrollGridView) findViewById(R.id.gv_comment_pic);
        resultScroll = (ScrollView) findViewById(R.id.sv_comment_result);

        titleText.setText("评价");

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    public void showEmpty() {
        // Hides the scrolling comment area when there is nothing to show.
        resultScroll.setVisibility(View.GONE);
    }

    @Override
    public void showComment(CommentItemBean bean) {

        // Made visible again here since an earlier empty state may have hidden it.
        resultScroll.setVisibility(View.VISIBLE);
        resultText.setText("您于"+ TimeUtils.formatCompactDateTime(bean.getBuytime())+"购买该商品");

        // The level text is parsed as a whole number for the rating bar, so a level of 4 sets a
        // rating of 4. An empty level sets 0.
        if (!EmptyCheck.isEmpty(bean.getClevel())){
            ratingBar.setRating(Integer.valueOf(bean.getClevel()));
        } else {
            ratingBar.setRating(0);
        }

        GlideUtil.with(mContext).load(bean.getCimg()).placeholder(R.mipmap.icon_user_header_red).error(R.mipmap.icon_user_header_red).into(userIcon);
        commenterName.setText(bean.getCuser());
        commentTime.setText(TimeUtils.formatCompactDateTime(bean.getCt()));
        commentContent.setText(bean.getCc());

        // Pictures are shown read-only, with no add cell.
        picGrid.setAdapter(new CommentPicAdapter(mContext,bean.getCurls(),false));
        picGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Any tapped picture opens the big-picture route with the whole comment bean as
                // the listBean extra.
                ARouter.getInstance().build("/goods/BigPicActivity").withParcelable("listBean",bean).navigation();
            }
        });

        GlideUtil.with(mContext).load(goodsBean.getGoodsurl()).placeholder(R.drawable.default_image).error(R.drawable.default_image).into(goodsPic);
        goodsName.setText(goodsBean.getGoodsname());
        goodsDesc.setText(goodsBean.getGoodsdesc());
        // The price is built from the intent bean's sell price, with different size arguments than
        // the list row uses.
        goodsPrice.setText(CommonUtils.buildPriceWithIcon(mContext,R.mipmap.icon_rmb_red,goodsBean.getSellprice(),10,15,11));
        // The purchase count follows an x, so a count of 2 reads as x 2.
        goodsCount.setText("x " + goodsBean.getPurchasenum());

    }


    @Override
    public RxAppCompatActivity provideActivity() {
        return this;
    }

}
