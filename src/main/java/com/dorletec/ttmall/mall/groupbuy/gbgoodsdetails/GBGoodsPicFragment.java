/*
 * Lazily loaded fragment that shows a list of product pictures, or an empty placeholder, fed by a
 * GBGoodsDetailsPresenter. The presenter arrives through setPresenter. loadData asks it to load
 * the pictures, and it answers through showEmpty or showPicList. The fragment also acts as the
 * list's scroll listener and shows a back-to-top button once the list has scrolled past its first
 * row. setPresenter must come before loadData, or the load is skipped silently.
 */
package com.dorletec.ttmall.mall.groupbuy.gbgoodsdetails;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dorletec.ttmall.R;
import com.dorletec.ttmall.base.BasePresenter;
import com.dorletec.goods.goodsdetails.GoodsPicAdapter;
import com.dorletec.goods.goodsdetails.model.bean.GoodsPicItemBean;
import com.dorletec.ttmall.mall.category.widget.LazyFragment;
import com.dorletec.ttmall.mall.groupbuy.gbgoodsdetails.contract.GBGoodsPicView;

import java.util.List;

public class GBGoodsPicFragment extends LazyFragment implements AbsListView.OnScrollListener, GBGoodsPicView {
    /**
     * These view fields are usable only between ButterKnife.bind in onCreateView and
     * unbinder.unbind in onDestroyView.
     */
    @BindView(R.id.lv_gb_goods_pic)
    ListView lvGbGoodsPic;
    @BindView(R.id.ll_no_pic)
    LinearLayout llNoPic;
    @BindView(R.id.iv_gb_go_top)
    ImageView ivGbGoTop;
    Unbinder unbinder;
    private GBGoodsDetailsPresenter presenter;
    private GoodsPicAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gb_goods_pic, container, false);
        // unbinder is kept so onDestroyView can release these bindings; the scroll listener is set
        // after bind because lvGbGoodsPic is null until then.
        unbinder = ButterKnife.bind(this, view);
        // 监听listview的滚动
        lvGbGoodsPic.setOnScrollListener(this);
        return view;
    }

    @Override
    public void setPresenter(BasePresenter presenter) {
        // The cast throws ClassCastException if a presenter of any other type is passed in.
        this.presenter = (GBGoodsDetailsPresenter) presenter;
    }

    @Override
    protected void loadData() {
        // With no presenter yet, nothing loads and no view callback follows.
        if (presenter != null) {
            presenter.loadGoodsPic();
        }
    }

    @Override
    protected void releaseData() {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        // Dropping the adapter makes the next showPicList build a new one and attach it to the
        // ListView inflated by the next onCreateView.
        adapter = null;
    }

    @OnClick(R.id.iv_gb_go_top)
    public void onViewClicked() {
        lvGbGoodsPic.smoothScrollToPosition(0);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // firstVisibleItem is the index of the topmost row on screen. It is 0 while any part of
        // the first picture shows, so the button stays hidden. Once row 1 or later is on top, for
        // example firstVisibleItem 2, the button appears.
        if (firstVisibleItem > 0) {
            //回滚到顶部按钮显示
            ivGbGoTop.setFocusable(true);
            ivGbGoTop.setClickable(true);
            ivGbGoTop.setVisibility(View.VISIBLE);
        } else {
            ivGbGoTop.setVisibility(View.GONE);
            ivGbGoTop.setFocusable(false);
            ivGbGoTop.setClickable(false);
        }
    }

    @Override
    public void showEmpty() {
        // The back-to-top button is hidden as well, since no list is shown to scroll.
        llNoPic.setVisibility(View.VISIBLE);
        lvGbGoodsPic.setVisibility(View.GONE);
        ivGbGoTop.setVisibility(View.GONE);
    }

    @Override
    public void showPicList(List<GoodsPicItemBean> dataList) {
        llNoPic.setVisibility(View.GONE);
        lvGbGoodsPic.setVisibility(View.VISIBLE);
        // The first call creates the adapter from dataList and attaches it to the list; later
        // calls reuse that adapter and only notify it.
        if (adapter == null) {
            adapter = new GoodsPicAdapter(getActivity(), dataList);
            lvGbGoodsPic.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }
}
