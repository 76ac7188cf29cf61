/*
 * Wires a fragment's views from an inflated layout. The constructor looks up a list view, a go-top
 * image and a fallback linear layout by id, stores them in the fragment's fields, and routes
 * go-top clicks to the fragment's onViewClicked(). unbind later clears those fields and the
 * listener. The constructor must finish before the fragment reads the fields, and unbind can
 * succeed once.
 */
package com.dorletec.ttmall.mall.groupbuy.gbgoodsdetails;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorletec.ttmall.R;

// 团购商品详情图文介绍ViewBinding
public class GBGoodsPicFragment_ViewBinding implements Unbinder {
    private GBGoodsPicFragment target;
    /**
     * Kept apart from target.ivGbGoTop because unbind nulls the fragment's fields before it
     * removes the listener.
     */
    private View goTopView;

    @UiThread
    public GBGoodsPicFragment_ViewBinding(final GBGoodsPicFragment target, View source) {
        this.target = target;

        target.lvGbGoodsPic = Utils.findRequiredViewAsType(source, R.id.lv_gb_goods_pic, "field 'lvGbGoodsPic'", ListView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.iv_gb_go_top, "field 'ivGbGoTop' and method 'onViewClicked'");
        target.ivGbGoTop = Utils.castView(view, R.id.iv_gb_go_top, "field 'ivGbGoTop'", ImageView.class);
        goTopView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked();
            }
        });
        target.llNoPic = Utils.findRequiredViewAsType(source, R.id.ll_no_pic, "field 'llNoPic'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        GBGoodsPicFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.lvGbGoodsPic = null;
        target.ivGbGoTop = null;
        target.llNoPic = null;

        // The anonymous listener captures target, so detaching it ends the chain from the view
        // back to the fragment.
        goTopView.setOnClickListener(null);
        goTopView = null;
    }
}
