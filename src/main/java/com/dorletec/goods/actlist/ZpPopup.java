/*
 * A PopupWindow, two thirds of the screen high, that lists activity gifts through ZpListAdapter
 * and sets the host activity window alpha to 0.7 until it is dismissed. The initial selection
 * comes from the "selected_gift" disk cache entry. Choosing a gift writes its id back to the cache
 * and asks the presenter to add it to the cart, while tapping a row opens that goods' detail page.
 * A presenter must be set, through setPresenter or accept, before any gift is chosen.
 */
package com.dorletec.goods.actlist;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dorletec.common.bean.ZPItemBean;
import com.dorletec.common.cache.DiskCache;
import com.dorletec.common.utils.DisplayUtils;
import com.dorletec.goods.R;

import java.util.List;

public class ZpPopup extends PopupWindow
        implements View.OnClickListener,
        ActListContract.ZpPopupView {
    private Context mContext;
    private List<ZPItemBean> zpItems;

    private ImageView dismissView;
    private ListView zpListView;
    private TextView backView;

    private ZpListAdapter adapter;
    private ActListPresenter presenter;

    /**
     * Views must be bound before setupList touches zpListView. The window alpha changes when the
     * popup is constructed, not when it is shown.
     */
    public ZpPopup(Context context, List<ZPItemBean> items) {
        this.mContext = context;
        this.zpItems = items;
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.layout_pop_zp_list, null);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(DisplayUtils.getScreenHeight(context) * 2 / 3);
        setFocusable(true);
        setAnimationStyle(R.style.popWindow_animation);
        // A background together with focusable and outside-touchable lets outside taps and the
        // back key close the popup, and those paths also go through dismiss().
        ColorDrawable dw = new ColorDrawable(0x00000000);
        setBackgroundDrawable(dw);
        setOutsideTouchable(true);
        setWindowAlpha(0.7f);
        bindViews(contentView);
        setupList();
        bindClickListeners();
    }

    /**
     * The argument must be an ActListPresenter; setPresenter ignores null.
     */
    @Override
    public void accept(Object o) {
        setPresenter((ActListContract.Presenter) o);
    }

    private void bindViews(View contentView) {
        dismissView = (ImageView) contentView.findViewById(R.id.iv_zp_pop_dismiss);
        zpListView = (ListView) contentView.findViewById(R.id.lv_zp_list);
        backView = (TextView) contentView.findViewById(R.id.tv_zp_pop_back);
    }

    private void setupList() {
        // Seeds the adapter's selection with whatever id was last cached.
        String selectedId = DiskCache.getDefault(mContext).getAsString("selected_gift");
        // At construction the adapter is always null; the else branch only covers a repeated call.
        if (adapter == null) {
            adapter = new ZpListAdapter(mContext, zpItems, selectedId);
            zpListView.setAdapter(adapter);
        } else {
            adapter.setItems(zpItems);
        }
        zpListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 跳转到商品详情
                ARouter.getInstance().build("/goods/GoodsDetailsActivity")
                        .withString("goodsId", zpItems.get(position).getId())
                        .navigation();
            }
        });
        adapter.setOnSelectListener(new ZpListAdapter.OnItemSelectListener() {
            @Override
            public void onItemSelected(int position) {
                // The id is cached before the cart request, so the cached choice stays even if
                // adding to the cart fails.
                DiskCache.getDefault(mContext).put("selected_gift", zpItems.get(position).getId());
                // 添加选中赠品到购物车
                presenter.addGiftToCart(zpItems.get(position).getId(),
                        zpItems.get(position).getCount());
            }
        });
    }

    private void bindClickListeners() {
        dismissView.setOnClickListener(this);
        backView.setOnClickListener(this);
    }

    /**
     * 设置窗口透明度
     */
    private void setWindowAlpha(float alpha) {
        // For a context that is not an Activity, the window keeps its alpha.
        if (mContext instanceof Activity) {
            WindowManager.LayoutParams params =
                    ((Activity) mContext).getWindow().getAttributes();
            params.alpha = alpha;
            ((Activity) mContext).getWindow().setAttributes(params);
        }
    }

    /**
     * Every dismissal, including the one after a gift is added, restores full alpha.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        setWindowAlpha(1f);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_zp_pop_dismiss
                || v.getId() == R.id.tv_zp_pop_back) {
            dismiss();
        }
    }

    /**
     * null is ignored; a Presenter that is not an ActListPresenter throws ClassCastException.
     */
    public void setPresenter(ActListContract.Presenter presenter) {
        if (presenter != null) {
            this.presenter = (ActListPresenter) presenter;
        }
    }
}
