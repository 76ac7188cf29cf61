/*
 * A lazily loaded fragment that lists a goods item's detail pictures in a ListView, with a
 * go-to-top button that appears once the first row has scrolled out of view. lazyLoad asks the
 * presenter for the pictures, and the presenter calls back showDetailPics or showNoDetailPics.
 */
package com.dorletec.goods.goodsdetails.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dorletec.common.base.BaseFragment;
import com.dorletec.goods.R;
import com.dorletec.goods.goodsdetails.GoodsDetailsContract;
import com.dorletec.goods.goodsdetails.GoodsDetailsPresenter;
import com.dorletec.goods.goodsdetails.GoodsPicAdapter;
import com.dorletec.goods.goodsdetails.model.bean.GoodsPicItemBean;

import java.util.List;

/**
 * des: 商品页详情图片
 */

public class GoodsPicFrag extends BaseFragment implements AbsListView.OnScrollListener,
        GoodsDetailsContract.GoodsPicView {
    private GoodsDetailsPresenter presenter;
    private ListView picListView;
    private ImageView goTopView;
    private LinearLayout emptyLayout;
    /**
     * Created by the first showDetailPics call and reused after that.
     */
    private GoodsPicAdapter picAdapter;

    @Override
    public void accept(Object presenter) {
        // The cast in setPresenter throws if the object passed in is not a GoodsDetailsPresenter.
        setPresenter((GoodsDetailsContract.GoodsDetailsView) presenter);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_goods_pic, container, false);

        initViews(view);
        picListView.setOnScrollListener(this);

        goTopView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Smoothly scrolls the picture list back to its first row.
                picListView.smoothScrollToPosition(0);
            }
        });

        return view;
    }

    private void initViews(View view){
        picListView = (ListView) view.findViewById(R.id.lv_goods_pic_frag_pic);
        emptyLayout = (LinearLayout) view.findViewById(R.id.ll_empty);
        goTopView = (ImageView) view.findViewById(R.id.iv_goods_pic_frag_go_top);
    }


    @Override
    protected void lazyLoad() {
        // Does nothing when no presenter has been set yet.
        if (presenter != null) {
            //加载图片
            presenter.loadGoodsPics();
        }
    }

    @Override
    protected void stopLoad() {

    }

    public void setPresenter(GoodsDetailsContract.GoodsDetailsView presenter) {
        this.presenter = (GoodsDetailsPresenter) presenter;
    }

    @Override
    public void showNoDetailPics() {
        //显示空布局
        emptyLayout.setVisibility(View.VISIBLE);
        //隐藏图片列表和回到顶部布局
        picListView.setVisibility(View.GONE);
        // The go-to-top button is hidden as well, because there is no list to scroll.
        goTopView.setVisibility(View.GONE);
    }

    @Override
    public void showDetailPics(List<GoodsPicItemBean> picList) {
        //隐藏空布局
        emptyLayout.setVisibility(View.GONE);
        //显示图片列表
        picListView.setVisibility(View.VISIBLE);
        // The adapter keeps the list from the first call; later calls only call
        // notifyDataSetChanged and do not pass it picList.
        if (picAdapter == null) {
            picAdapter = new GoodsPicAdapter(getContext(), picList);
            picListView.setAdapter(picAdapter);
        } else {
            picAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {

    }

    /**
     * 图片列表的滚动事件
     */
    @Override
    public void onScroll(AbsListView absListView, int firstVisible, int i1, int i2) {
        // Shows the button once any row after the first is at the top, for example when
        // firstVisible is 1. At index 0 it is hidden and made unclickable and unfocusable, so it
        // cannot take taps while it is gone.
        if (firstVisible > 0) {
            goTopView.setFocusable(true);
            goTopView.setClickable(true);
            goTopView.setVisibility(View.VISIBLE);
        } else {
            goTopView.setVisibility(View.GONE);
            goTopView.setFocusable(false);
            goTopView.setClickable(false);
        }
    }
}
