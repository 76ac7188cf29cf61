/*
 * A lazily loaded fragment that shows a goods item's comments in a load-more list, with a row of
 * type filter buttons above it. The presenter arrives through accept and setPresenter. lazyLoad
 * asks it for the first page of the current type mType, which starts as "1", and the presenter
 * answers through the CommentView callbacks to show buttons, the list, the empty state or the end
 * of the data. Tapping a button of a different type switches mType, scrolls to the top and reloads
 * from the first page, while reaching the list end asks for the next page of the same type.
 * stopLoad and onDestroyView both clear the presenter's comments.
 */
package com.dorletec.goods.goodsdetails.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorletec.common.base.BaseFragment;
import com.dorletec.common.bean.CommentItemBean;
import com.dorletec.common.utils.DisplayUtils;
import com.dorletec.common.widget.flowlayout.FlowLayout;
import com.dorletec.common.widget.swipetoload.swipetoloadlist.AutoLoad.AutoLoadRecyclerView;
import com.dorletec.common.widget.swipetoload.swipetoloadlist.LayoutManager.WZMLinearLayoutManager;
import com.dorletec.common.widget.swipetoload.swipetoloadlist.PullToLoad.OnLoadListener;
import com.dorletec.goods.R;
import com.dorletec.goods.goodsdetails.BigPicActivity;
import com.dorletec.goods.goodsdetails.GoodsCommentRecyclerAdapter;
import com.dorletec.goods.goodsdetails.GoodsDetailsContract;
import com.dorletec.goods.goodsdetails.GoodsDetailsPresenter;
import com.dorletec.goods.goodsdetails.model.bean.CommentButtonBean;

import java.util.ArrayList;
import java.util.List;

/**
 * des: 商品页评论
 */

public class GoodsCommentFrag extends BaseFragment implements FlowLayout.OnItemClickListener,
        OnLoadListener, GoodsDetailsContract.CommentView {
    /**
     * Stored as the concrete GoodsDetailsPresenter, so setPresenter throws ClassCastException for
     * any other implementation.
     */
    private GoodsDetailsPresenter presenter;
    private LinearLayout commentLayout;
    private LinearLayout emptyLayout;
    private LinearLayout buttonLayout;
    private TextView emptyDesView;
    private FlowLayout buttonFlowLayout;
    private AutoLoadRecyclerView commentRecycler;
    /**
     * Kept so that onItemClick can map a tapped button position back to its comment type.
     */
    private List<CommentButtonBean> buttonList;
    /**
     * Created by the first showCommentList call and reset to null in onDestroyView, so a recreated
     * view builds a new adapter for its new RecyclerView.
     */
    private GoodsCommentRecyclerAdapter commentAdapter;
    /**
     * The selected comment type; it is sent with every page request and compared against each
     * button's type to pick its highlight.
     */
    private String mType = "1";

    @Override
    public void accept(Object presenter) {
        setPresenter((GoodsDetailsContract.GoodsDetailsView) presenter);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_goods_comment, container, false);

        initViews(view);

        //设置线性布局管理器
        commentRecycler.setLayoutManager(new WZMLinearLayoutManager());
        // Pull-to-refresh is turned off; only loading more at the list end is active.
        commentRecycler.setRefreshEnable(false);
        commentRecycler.setOnLoadListener(this);
        buttonFlowLayout.setIOnItemClickListener(this);

        return view;
    }

    private void initViews(View view){
        commentLayout = (LinearLayout) view.findViewById(R.id.ll_goods_comment);
        emptyLayout = (LinearLayout) view.findViewById(R.id.ll_empty);
        buttonLayout = (LinearLayout) view.findViewById(R.id.ll_goods_comment_button_layout);
        buttonFlowLayout = (FlowLayout) view.findViewById(R.id.fl_goods_comment_button_layout);
        commentRecycler = (AutoLoadRecyclerView) view.findViewById(R.id.lv_goods_comment);
        emptyDesView = (TextView) view.findViewById(R.id.tv_empty_des);
    }


    @Override
    protected void lazyLoad() {
        // Does nothing when no presenter has been set yet.
        if (presenter != null) {
            //加载评论第一页
            presenter.loadCommentPage(mType,false);
        }
    }

    @Override
    protected void stopLoad() {
        if (presenter != null) {
            presenter.clearComments();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The old adapter belongs to the destroyed RecyclerView, so it is dropped here.
        commentAdapter = null;
        if (presenter != null) {
            presenter.clearComments();
        }
    }

    public void setPresenter(GoodsDetailsContract.GoodsDetailsView presenter) {
        this.presenter = (GoodsDetailsPresenter) presenter;
    }

    @Override
    public void showNoComments() {
        //隐藏评论布局
        commentLayout.setVisibility(View.GONE);
        //显示空布局
        emptyLayout.setVisibility(View.VISIBLE);
        emptyDesView.setText("暂无评论");
    }

    @Override
    public void hideCommentButtons() {
        buttonLayout.setVisibility(View.GONE);
    }

    @Override
    public void showCommentButtons(List<CommentButtonBean> buttons) {
        buttonLayout.setVisibility(View.VISIBLE);

        buttonList = buttons;
        // Clears the previous buttons so that calling this method again does not append
        // duplicates.
        if (buttonFlowLayout.getChildCount() > 0) {
            buttonFlowLayout.removeAllViews();
        }
        LinearLayout.LayoutParams lp;

        // One LayoutParams object is shared by every button, and each one gets a 10 dp right and
        // bottom margin.
        lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        for (int i = 0; i < buttons.size(); i++) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_comment_button_item, null);
            TextView labelView = (TextView) view.findViewById(R.id.tv_btn_label);
            // The button matching mType is drawn dark red on pink; all the others are drawn gray.
            if (TextUtils.equals(buttons.get(i).getType(), mType)) {
                labelView.setTextColor(getResources().getColor(R.color.color_dark_red));
                labelView.setBackgroundResource(R.drawable.shape_solid_pink);
            } else {
                labelView.setTextColor(getResources().getColor(R.color.color_gray));
                labelView.setBackgroundResource(R.drawable.shape_solid_gray);
            }

            labelView.setText(buttons.get(i).getName());
            lp.rightMargin = DisplayUtils.dip2px(getContext(), 10.0F);
            lp.bottomMargin = DisplayUtils.dip2px(getContext(), 10.0F);
            buttonFlowLayout.addView(view, lp);
        }
    }

    @Override
    public void showNoMoreComments() {
        // Only marks the list as finished once an adapter exists, that is, after at least one list
        // was shown.
        if (commentAdapter != null) {
            commentRecycler.setNoMore(true);
        }
    }

    @Override
    public void showCommentList(final List<CommentItemBean> comments) {
        //显示评论布局
        commentLayout.setVisibility(View.VISIBLE);
        //隐藏空布局
        emptyLayout.setVisibility(View.GONE);

        final List<String> picUrls = new ArrayList<>();
        // The first list creates and attaches the adapter; later lists reuse it and replace its
        // data.
        if (commentAdapter == null) {
            commentAdapter = new GoodsCommentRecyclerAdapter(getContext(), comments);
            commentRecycler.setAdapter(commentAdapter);
        } else {
            commentAdapter.setComments(comments);
        }

        // A list of fewer than 10 comments hides the load-more view. For example, 7 comments hide
        // it and 10 show it.
        if (comments.size() < 10) {
            //评论数量小于10，则直接隐藏加载更多控件
            commentRecycler.setLoadViewGone();
        } else {
            commentRecycler.setLoadViewVisible();
        }

        // The listener is set again on every call so that it reads the comments list from the
        // latest call.
        commentAdapter.setOnItemClickListener(new GoodsCommentRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                picUrls.clear();
                List<CommentItemBean.CurlsBean> pics = comments.get(position).getCurls();
                // Only a comment with a non-null picture list opens BigPicActivity; the comment
                // itself travels as the "listBean" parcelable.
                if (pics != null) {
                    for (int i = 0; i < pics.size(); i++) {
                        picUrls.add(pics.get(i).getBurl() == null ? null : pics.get(i).getBurl().concat("/w/480/h/320"));
                    }

                    Intent intent = new Intent(getContext(), BigPicActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("listBean", (Parcelable) comments.get(position));
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * 评论列表的加载更多监听
     */
    @Override
    public void onLoadMore(int i) {
        // Asks for the next page of the current type, then ends the loading state right away if an
        // adapter exists.
        presenter.loadCommentPage(mType,true);
        if (commentAdapter != null) {
            commentRecycler.loadMoreComplete();
        }
    }

    /**
     * 评论分类按钮的点击监听
     */
    @Override
    public void onItemClick(View view, int position) {
        // Tapping the button that is already selected does nothing.
        if (!TextUtils.equals(buttonList.get(position).getType(), mType)) {
            //点击了另一个类型的按钮
            commentRecycler.smoothScrollToPosition(0);
            // Switches the type before the request, so the reload and later button highlighting
            // both use the new type.
            mType = buttonList.get(position).getType();
            //刷新评论列表
            presenter.loadCommentPage(mType,false);
            if (commentAdapter != null) {
                //当前评论是第一页，更新加载更多控件为未读完的状态
                commentRecycler.setNoMore(false);
            }
        }
    }
}
