/*
 * Attaches a GBOrderListFragWaitReceive to its inflated layout. The constructor looks up the order
 * list, the group-buy-center button and the empty panel by id, stores them in the fragment's
 * fields and sends button clicks to onViewClicked. unbind clears these fields and the listener.
 * ButterKnife.bind in onCreateView creates it, and onDestroyView calls unbind.
 */
package com.dorletec.ttmall.mall.groupbuy.gborderlist;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorletec.ttmall.R;
import com.dorletec.common.widget.swipetoload.swipetoloadlist.AutoLoad.AutoLoadRecyclerView;

public class GBOrderListFragWaitReceive_ViewBinding implements Unbinder {
    private GBOrderListFragWaitReceive target;

    /**
     * Held so the listener can still be removed in unbind after the fragment's own field is
     * nulled.
     */
    private View goGbCenterView;

    @UiThread
    public GBOrderListFragWaitReceive_ViewBinding(final GBOrderListFragWaitReceive target, View source) {
        this.target = target;

        View view;
        // Throws if the layout lacks this id or the view has another type.
        target.lvGbOrderList = Utils.findRequiredViewAsType(source, R.id.lv_gb_order_list, "field 'lvGbOrderList'", AutoLoadRecyclerView.class);
        view = Utils.findRequiredView(source, R.id.tv_go_gb_center, "field 'tvGoGbCenter' and method 'onViewClicked'");
        target.tvGoGbCenter = Utils.castView(view, R.id.tv_go_gb_center, "field 'tvGoGbCenter'", TextView.class);
        goGbCenterView = view;
        // Repeated taps arriving before the first click is handled are dropped by the debouncing
        // listener.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked();
            }
        });
        target.llGbListEmpty = Utils.findRequiredViewAsType(source, R.id.ll_gb_list_empty, "field 'llGbListEmpty'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        GBOrderListFragWaitReceive target = this.target;
        // Calling unbind twice throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.lvGbOrderList = null;
        target.tvGoGbCenter = null;
        target.llGbListEmpty = null;

        // Removing the listener drops the button's reference to the fragment.
        goGbCenterView.setOnClickListener(null);
        goGbCenterView = null;
    }
}
