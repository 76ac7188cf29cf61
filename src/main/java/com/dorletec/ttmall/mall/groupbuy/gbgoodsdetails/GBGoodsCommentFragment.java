/*
 * Shows the comments of a group-buy goods detail page as a paged list, filtered by a comment type
 * chosen from a row of tag buttons. The presenter, set through setPresenter, is asked for comments
 * of currentType. The view methods showComments, showEmpty, showNoMore, showButtons and
 * hideButtons then update the screen. Picking a tag with a different type scrolls to the top and
 * requests the first page again, while reaching the list's end asks for the next page of the same
 * type. The adapter is built on the first comments shown and is reused until onDestroyView drops
 * it with the views.
 */
package com.dorletec.ttmall.mall.groupbuy.gbgoodsdetails;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dorletec.ttmall.R;
import com.dorletec.ttmall.base.BasePresenter;
import com.dorletec.common.utils.DisplayUtils;
import com.dorletec.common.utils.NetworkUtils;
import com.dorletec.goods.goodsdetails.GoodsCommentRecyclerAdapter;
import com.dorletec.ttmall.mall.category.activity.NewPicActivity;
import com.dorletec.ttmall.mall.category.widget.LazyFragment;
import com.dorletec.ttmall.mall.groupbuy.gbgoodsdetails.contract.GBGoodsCommentView;
import com.dorletec.goods.goodsdetails.model.bean.CommentButtonBean;
import com.dorletec.common.bean.CommentItemBean;
import com.dorletec.common.widget.swipetoload.swipetoloadlist.AutoLoad.AutoLoadRecyclerView;
import com.dorletec.common.widget.swipetoload.swipetoloadlist.LayoutManager.WZMLinearLayoutManager;
import com.dorletec.common.widget.swipetoload.swipetoloadlist.PullToLoad.OnLoadListener;
import com.dorletec.common.widget.flowlayout.FlowLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 拼团商品详情->评论Fragment
 */

public class GBGoodsCommentFragment extends LazyFragment implements GBGoodsCommentView, OnLoadListener, FlowLayout.OnItemClickListener
{
    @BindView(R.id.fl_gb_button_layout)
    FlowLayout flGbButtonLayout;
    @BindView(R.id.ll_gb_button_layout)
    LinearLayout llGbButtonLayout;
    @BindView(R.id.lv_gb_comment)
    AutoLoadRecyclerView lvGbComment;
    /**
     * Null until setPresenter runs, which loadData and releaseData check but onLoadMore and
     * onItemClick do not.
     */
    private GBGoodsCommentPresenter presenter;
    @BindView(R.id.ll_gb_comment)
    LinearLayout llGbComment;
    @BindView(R.id.tv_empty_des)
    TextView tvEmptyDes;
    @BindView(R.id.ll_no_pic)
    LinearLayout llNoPic;
    /**
     * Created on the first showComments and set back to null in onDestroyView; null here means no
     * list has been attached yet, so load state on lvGbComment is left alone.
     */
    private GoodsCommentRecyclerAdapter commentAdapter;

    /**
     * Type of comments being requested; starts as "1" and is compared with each button's type to
     * pick the highlighted tag.
     */
    private String currentType = "1";
    /**
     * Appended to every picture URL passed to the picture viewer, so a burl ending in "a.jpg"
     * becomes "a.jpg/w/480/h/320".
     */
    private static final String imageSizeSuffix = "/w/480/h/320";

    /**
     * Latest list from showButtons; onItemClick indexes it by tag position, so the tags must keep
     * this list's order.
     */
    private List<CommentButtonBean> buttonBeans;
    Unbinder unbinder;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_gb_goods_comment, container, false);
        // Binding fills the @BindView fields, so it has to run before the setup calls below touch
        // them.
        unbinder = ButterKnife.bind(this, view);
        lvGbComment.setLayoutManager(new WZMLinearLayoutManager());
        // Pull-to-refresh is off; only loading at the bottom, which calls onLoadMore, fetches
        // more.
        lvGbComment.setRefreshEnable(false);
        lvGbComment.setOnLoadListener(this);
        flGbButtonLayout.setIOnItemClickListener(this);
        return view;
    }

    @Override
    public void setPresenter(BasePresenter presenter)
    {
        this.presenter = (GBGoodsCommentPresenter) presenter;
    }

    @Override
    protected void loadData()
    {
        if (presenter != null)
        {
            // Requests the first page (loadMore false) for the current type.
            presenter.loadComments(currentType, false);
        }
    }

    @Override
    protected void releaseData()
    {
        if (presenter != null)
        {
            presenter.unsubscribe();
        }
    }

    @Override
    public void onDestroyView()
    {
        // Unbinding nulls the view fields, and clearing the adapter makes the next showComments
        // build one for the new list.
        super.onDestroyView();
        unbinder.unbind();
        commentAdapter = null;
        if (presenter != null)
        {
            presenter.unsubscribe();
        }
    }

    @Override
    public void onLoadMore(int currentCount)
    {
        // Offline, no request is made and loadMoreComplete is not called either.
        if (NetworkUtils.isConnected(getActivity()))
        {
            presenter.loadComments(currentType, true);
            if (commentAdapter != null)
            {
                // Called right after the request is issued, not when its results arrive.
                lvGbComment.loadMoreComplete();
            }
        }
    }

    @Override
    public void showEmpty()
    {
        llGbComment.setVisibility(View.GONE);
        llNoPic.setVisibility(View.VISIBLE);
        tvEmptyDes.setText("暂无评论");
    }

    @Override
    public void showNoMore()
    {
        if (commentAdapter != null)
        {
            lvGbComment.setNoMore(true);
        }
    }

    /**
     * Each call shows the list and hides the empty panel, then swaps in the new comments and sets
     * a fresh click listener bound to this call's list.
     */
    @Override
    public void showComments(final List<CommentItemBean> comments)
    {
        llGbComment.setVisibility(View.VISIBLE);
        llNoPic.setVisibility(View.GONE);
        // Shared by all clicks on this listener and emptied at the start of each one.
        final ArrayList<String> picUrls = new ArrayList<>();
        if (commentAdapter == null)
        {
            commentAdapter = new GoodsCommentRecyclerAdapter(getActivity(), comments);
            lvGbComment.setAdapter(commentAdapter);
        } else
        {
            commentAdapter.setComments(comments);
        }
        commentAdapter.setOnItemClickListener(new GoodsCommentRecyclerAdapter.OnItemClickListener()
        {
            @Override
            public void onItemClick(View view, int position)
            {
                picUrls.clear();
                List<CommentItemBean.CurlsBean> curls = comments.get(position).getCurls();
                // A comment with null curls opens nothing; an empty list opens the viewer with no
                // pictures.
                if (curls != null)
                {
                    for (int i = 0; i < curls.size(); i++)
                    {
                        picUrls.add(curls.get(i).getBurl().concat(imageSizeSuffix));
                    }
                    Intent intent = new Intent(getContext(), NewPicActivity.class);
                    // The viewer gets the URLs under "picList" and the clicked comment under
                    // "listBean".
                    intent.putExtra("picList", picUrls);    //图片链接
                    intent.putExtra("listBean", comments.get(position));    //列表数据
                    getContext().startActivity(intent);
                }
            }
        });
    }

    @Override
    public void hideButtons()
    {
        llGbButtonLayout.setVisibility(View.GONE);
    }

    /**
     * Rebuilds all tags from scratch; with currentType "1" and button types "1" and "2", the first
     * tag is red and the second gray.
     */
    @Override
    public void showButtons(List<CommentButtonBean> buttonBeans)
    {
        this.buttonBeans = buttonBeans;
        llGbButtonLayout.setVisibility(View.VISIBLE);
        if (flGbButtonLayout.getChildCount() > 0)
        {
            flGbButtonLayout.removeAllViews();
        }
        // One LayoutParams object is shared by all tags, each getting 10dp right and bottom
        // margins.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.
                LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        for (int i = 0; i < buttonBeans.size(); i++)
        {
            View tagView = LayoutInflater.from(getContext()).inflate(R.layout.item_comment_button,
                    null);
            TextView tvTag = (TextView) tagView.findViewById(R.id.tv_btn_label);
            if (TextUtils.equals(buttonBeans.get(i).getType(), currentType))
            {
                tvTag.setTextColor(getContext().getResources().getColor(R.color.main_color_red));
                tvTag.setBackgroundResource(R.drawable.shape_solid_light_red_bg);
            } else
            {
                tvTag.setTextColor(getContext().getResources().getColor(R.color.goods_details_service));
                tvTag.setBackgroundResource(R.drawable.shape_solid_light_gray_bg);
            }
            tvTag.setText(buttonBeans.get(i).getName());
            layoutParams.rightMargin = DisplayUtils.dip2px(getContext(), 10.0F);
            layoutParams.bottomMargin = DisplayUtils.dip2px(getContext(), 10.0F);
            flGbButtonLayout.addView(tagView, layoutParams);
        }
    }

    @Override
    public void onItemClick(View view, int position)
    {
        // Tapping the already selected type does nothing; tag colours are not redrawn here, only
        // when showButtons runs again.
        if (!TextUtils.equals(buttonBeans.get(position).getType(), currentType))
        {
            lvGbComment.scrollToPosition(0);  //切换类型，列表回到顶部
            currentType = buttonBeans.get(position).getType();
            presenter.loadComments(currentType, false); //请求该类型的评论
            if (commentAdapter != null)
            {
                // Clears the no-more state left by the previous type so loading at the bottom
                // works again.
                lvGbComment.setNoMore(false);   //重置没有更多的状态
            }
        }
    }

}
