/*
 * ButterKnife binding for GBGoodsCommentFragment: the constructor looks up six views by id in the
 * inflated layout and stores them in the fragment's fields, and unbind sets the same fields back
 * to null. ButterKnife.bind in onCreateView creates it, and onDestroyView calls unbind.
 */
package com.dorletec.ttmall.mall.groupbuy.gbgoodsdetails;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorletec.ttmall.R;
import com.dorletec.common.widget.swipetoload.swipetoloadlist.AutoLoad.AutoLoadRecyclerView;
import com.dorletec.common.widget.flowlayout.FlowLayout;

public class GBGoodsCommentFragment_ViewBinding implements Unbinder {
    /**
     * Null after unbind, which is how a second unbind is detected.
     */
    private GBGoodsCommentFragment target;

    @UiThread
    public GBGoodsCommentFragment_ViewBinding(GBGoodsCommentFragment target, View source) {
        this.target = target;

        // A missing view or one of another type throws; the quoted field name goes into that error
        // message.
        target.flGbButtonLayout = Utils.findRequiredViewAsType(source, R.id.fl_gb_button_layout, "field 'flGbButtonLayout'", FlowLayout.class);
        target.llGbButtonLayout = Utils.findRequiredViewAsType(source, R.id.ll_gb_button_layout, "field 'llGbButtonLayout'", LinearLayout.class);
        target.lvGbComment = Utils.findRequiredViewAsType(source, R.id.lv_gb_comment, "field 'lvGbComment'", AutoLoadRecyclerView.class);
        target.llGbComment = Utils.findRequiredViewAsType(source, R.id.ll_gb_comment, "field 'llGbComment'", LinearLayout.class);
        target.tvEmptyDes = Utils.findRequiredViewAsType(source, R.id.tv_empty_des, "field 'tvEmptyDes'", TextView.class);
        target.llNoPic = Utils.findRequiredViewAsType(source, R.id.ll_no_pic, "field 'llNoPic'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        GBGoodsCommentFragment target = this.target;
        // A second unbind throws IllegalStateException instead of clearing the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.flGbButtonLayout = null;
        target.llGbButtonLayout = null;
        target.lvGbComment = null;
        target.llGbComment = null;
        target.tvEmptyDes = null;
        target.llNoPic = null;
    }
}
