/*
 * Connects a group-buy payment result screen's layout to its activity by looking up each view by
 * id, storing it in the activity's fields, and sending clicks on nine of those views to the
 * activity's single onViewClicked method. The constructor does all lookups at once and fails if
 * any id is absent from the given root. unbind reverses this: it empties the activity's view
 * fields, detaches the click listeners, and drops its own references. The two methods must be
 * called in that order, and unbind only once.
 */
package com.dorletec.ttmall.mall.groupbuy.gbpaysuccess;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dorletec.ttmall.R;
import com.dorletec.ttmall.view.gallery.SpeedRecyclerView;
import com.dorletec.common.widget.noscroll.NoScrollGridView;
import com.dorletec.common.widget.timerview.SimpleTimerView;

/**
 * One instance serves one activity. Its fields are the only way to reach the clickable views once
 * unbind has nulled the activity's own fields.
 */
public class GBPaySuccessActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until the first unbind. Null afterwards marks the bindings as
     * cleared.
     */
    private GBPaySuccessActivity target;
    /**
     * This and the eight fields below hold the views that got click listeners, so unbind can
     * detach those listeners later.
     */
    private View simpleHeaderBackView;
    private View leftButtonView;
    private View rightButtonView;
    private View paySuccessExtraView;
    private View gbLeftButtonView;
    private View gbRightButtonView;
    private View reGbView;
    private View reloadView;
    private View gbReloadView;

    /**
     * Searches the window's decor view, so ids anywhere in the activity's window are found. The
     * activity's content view must already be set, or the required lookups fail.
     */
    @UiThread
    public GBPaySuccessActivity_ViewBinding(GBPaySuccessActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * The source view must contain every id looked up below. target is final because each
     * anonymous click listener captures it.
     */
    @UiThread
    public GBPaySuccessActivity_ViewBinding(final GBPaySuccessActivity target, View source) {
        this.target = target;

        View view;
        // The quoted description names the field and method tied to this id. Butter Knife uses it
        // in the error it raises when the view is missing.
        view = Utils.findRequiredView(source, R.id.iv_simple_header_back, "field 'ivSimpleHeaderBack' and method 'onViewClicked'");
        // castView checks that the found view is an ImageView before it is stored, and raises an
        // error naming the field if it is not.
        target.ivSimpleHeaderBack = Utils.castView(view, R.id.iv_simple_header_back, "field 'ivSimpleHeaderBack'", ImageView.class);
        // The raw view is kept here as well as in the activity, because unbind clears the
        // activity's field before removing the listener.
        simpleHeaderBackView = view;
        // DebouncingOnClickListener ignores clicks that arrive in quick succession, so a double
        // tap on back or a button fires onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Every clickable view calls the same method with itself as argument. The activity
                // has to tell them apart, for example by v.getId().
                target.onViewClicked(v);
            }
        });
        // Views that only need to be read or updated use a single lookup and cast. Since no
        // listener is attached, no extra reference is kept.
        target.tvSimpleTitle = Utils.findRequiredViewAsType(source, R.id.tv_simple_title, "field 'tvSimpleTitle'", TextView.class);
        target.tvRemind = Utils.findRequiredViewAsType(source, R.id.tv_remind, "field 'tvRemind'", TextView.class);
        target.ivPayStatus = Utils.findRequiredViewAsType(source, R.id.iv_pay_status, "field 'ivPayStatus'", ImageView.class);
        target.tvPayStatus = Utils.findRequiredViewAsType(source, R.id.tv_pay_status, "field 'tvPayStatus'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_left_button, "field 'tvLeftButton' and method 'onViewClicked'");
        target.tvLeftButton = Utils.castView(view, R.id.tv_left_button, "field 'tvLeftButton'", TextView.class);
        leftButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_right_button, "field 'tvRightButton' and method 'onViewClicked'");
        target.tvRightButton = Utils.castView(view, R.id.tv_right_button, "field 'tvRightButton'", TextView.class);
        rightButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.tvPayNotice = Utils.findRequiredViewAsType(source, R.id.tv_pay_notice, "field 'tvPayNotice'", TextView.class);
        target.paySuccessLabel = Utils.findRequiredViewAsType(source, R.id.pay_success_label, "field 'paySuccessLabel'", TextView.class);
        target.paySuccessTitle = Utils.findRequiredViewAsType(source, R.id.pay_success_title, "field 'paySuccessTitle'", TextView.class);
        // This LinearLayout container is clickable as a whole, so taps on any of its children that
        // do not consume them also reach onViewClicked.
        view = Utils.findRequiredView(source, R.id.pay_success_extra, "field 'paySuccessExtra' and method 'onViewClicked'");
        target.paySuccessExtra = Utils.castView(view, R.id.pay_success_extra, "field 'paySuccessExtra'", LinearLayout.class);
        paySuccessExtraView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.paySuccessYh = Utils.findRequiredViewAsType(source, R.id.pay_success_yh, "field 'paySuccessYh'", LinearLayout.class);
        target.tvVcode = Utils.findRequiredViewAsType(source, R.id.tv_vcode, "field 'tvVcode'", TextView.class);
        target.ivVcodeQr = Utils.findRequiredViewAsType(source, R.id.iv_vcode_qr, "field 'ivVcodeQr'", ImageView.class);
        target.llVcode = Utils.findRequiredViewAsType(source, R.id.ll_vcode, "field 'llVcode'", LinearLayout.class);
        target.ivSingleAdd = Utils.findRequiredViewAsType(source, R.id.iv_single_add, "field 'ivSingleAdd'", SimpleDraweeView.class);
        // The layout must declare this id as SpeedRecyclerView or a subclass; a plain RecyclerView
        // here fails the type check.
        target.recyclerAddview = Utils.findRequiredViewAsType(source, R.id.recycler_addview, "field 'recyclerAddview'", SpeedRecyclerView.class);
        target.llAddContainer = Utils.findRequiredViewAsType(source, R.id.ll_add_container, "field 'llAddContainer'", LinearLayout.class);
        target.tvRecommendGoods = Utils.findRequiredViewAsType(source, R.id.tv_recommend_goods, "field 'tvRecommendGoods'", TextView.class);
        target.gvRecommendGoods = Utils.findRequiredViewAsType(source, R.id.gv_recommend_goods, "field 'gvRecommendGoods'", NoScrollGridView.class);
        target.svCommentLayout = Utils.findRequiredViewAsType(source, R.id.sv_comment_layout, "field 'svCommentLayout'", ScrollView.class);
        // A second set of status, button and recommendation views starts here. Both sets are
        // required lookups, so the layout must contain all of them even if only one is shown at a
        // time.
        target.ivGbPayStatus = Utils.findRequiredViewAsType(source, R.id.iv_gb_pay_status, "field 'ivGbPayStatus'", ImageView.class);
        target.tvGbPayStatus = Utils.findRequiredViewAsType(source, R.id.tv_gb_pay_status, "field 'tvGbPayStatus'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_gb_left_button, "field 'tvGbLeftButton' and method 'onViewClicked'");
        target.tvGbLeftButton = Utils.castView(view, R.id.tv_gb_left_button, "field 'tvGbLeftButton'", TextView.class);
        gbLeftButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_gb_right_button, "field 'tvGbRightButton' and method 'onViewClicked'");
        target.tvGbRightButton = Utils.castView(view, R.id.tv_gb_right_button, "field 'tvGbRightButton'", TextView.class);
        gbRightButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.lvRecommendGoods = Utils.findRequiredViewAsType(source, R.id.lv_recommend_goods, "field 'lvRecommendGoods'", RecyclerView.class);
        target.llGbRecommendGoods = Utils.findRequiredViewAsType(source, R.id.ll_gb_recommend_goods, "field 'llGbRecommendGoods'", LinearLayout.class);
        target.svGbLayout = Utils.findRequiredViewAsType(source, R.id.sv_gb_layout, "field 'svGbLayout'", ScrollView.class);
        target.tvGbError = Utils.findRequiredViewAsType(source, R.id.tv_gb_error, "field 'tvGbError'", TextView.class);
        // The timer view is bound like any other view; starting or stopping it is left to the
        // activity.
        target.stTimer = Utils.findRequiredViewAsType(source, R.id.st_timer, "field 'stTimer'", SimpleTimerView.class);
        target.llGbError = Utils.findRequiredViewAsType(source, R.id.ll_gb_error, "field 'llGbError'", LinearLayout.class);
        target.tvGbNotice = Utils.findRequiredViewAsType(source, R.id.tv_gb_notice, "field 'tvGbNotice'", TextView.class);
        target.tvGbRemind = Utils.findRequiredViewAsType(source, R.id.tv_gb_remind, "field 'tvGbRemind'", TextView.class);
        target.tvReturnTime = Utils.findRequiredViewAsType(source, R.id.tv_return_time, "field 'tvReturnTime'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_re_gb, "field 'tvReGb' and method 'onViewClicked'");
        target.tvReGb = Utils.castView(view, R.id.tv_re_gb, "field 'tvReGb'", TextView.class);
        reGbView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_reload, "field 'tvReload' and method 'onViewClicked'");
        target.tvReload = Utils.castView(view, R.id.tv_reload, "field 'tvReload'", TextView.class);
        reloadView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // llUnnormal is not clickable itself; only tvReload and tvGbReload inside the reload areas
        // receive listeners.
        target.llUnnormal = Utils.findRequiredViewAsType(source, R.id.ll_unnormal, "field 'llUnnormal'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.tv_gb_reload, "field 'tvGbReload' and method 'onViewClicked'");
        target.tvGbReload = Utils.castView(view, R.id.tv_gb_reload, "field 'tvGbReload'", TextView.class);
        gbReloadView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.llGbReload = Utils.findRequiredViewAsType(source, R.id.ll_gb_reload, "field 'llGbReload'", LinearLayout.class);
        // Bound as a plain View with no cast, so the divider may be any view type in the layout.
        target.payResultTopDivider = Utils.findRequiredView(source, R.id.pay_result_top_divider, "field 'payResultTopDivider'");
        // This is the last lookup. A failure in any earlier lookup stops the constructor, leaving
        // the later fields unset and some listeners already attached.
        target.tvUnnormalIcon = Utils.findRequiredViewAsType(source, R.id.tv_unnormal_icon, "field 'tvUnnormalIcon'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        GBPaySuccessActivity target = this.target;
        // A second call throws instead of silently doing nothing. This also guards the listener
        // fields below, which would be null by then.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // target is cleared before the work below, so the local copy is used for the rest of the
        // method.
        this.target = null;

        // After these assignments, any activity code that still reads these fields gets null, so
        // view access after unbind needs its own null checks.
        target.ivSimpleHeaderBack = null;
        target.tvSimpleTitle = null;
        target.tvRemind = null;
        target.ivPayStatus = null;
        target.tvPayStatus = null;
        target.tvLeftButton = null;
        target.tvRightButton = null;
        target.tvPayNotice = null;
        target.paySuccessLabel = null;
        target.paySuccessTitle = null;
        target.paySuccessExtra = null;
        target.paySuccessYh = null;
        target.tvVcode = null;
        target.ivVcodeQr = null;
        target.llVcode = null;
        target.ivSingleAdd = null;
        target.recyclerAddview = null;
        target.llAddContainer = null;
        target.tvRecommendGoods = null;
        target.gvRecommendGoods = null;
        target.svCommentLayout = null;
        target.ivGbPayStatus = null;
        target.tvGbPayStatus = null;
        target.tvGbLeftButton = null;
        target.tvGbRightButton = null;
        target.lvRecommendGoods = null;
        target.llGbRecommendGoods = null;
        target.svGbLayout = null;
        target.tvGbError = null;
        target.stTimer = null;
        target.llGbError = null;
        target.tvGbNotice = null;
        target.tvGbRemind = null;
        target.tvReturnTime = null;
        target.tvReGb = null;
        target.tvReload = null;
        target.llUnnormal = null;
        target.tvGbReload = null;
        target.llGbReload = null;
        target.payResultTopDivider = null;
        target.tvUnnormalIcon = null;

        // Detaching each listener removes the anonymous object that captured the activity, so the
        // views no longer reference it. The fields are then nulled so this binding holds no views
        // either.
        simpleHeaderBackView.setOnClickListener(null);
        simpleHeaderBackView = null;
        leftButtonView.setOnClickListener(null);
        leftButtonView = null;
        rightButtonView.setOnClickListener(null);
        rightButtonView = null;
        paySuccessExtraView.setOnClickListener(null);
        paySuccessExtraView = null;
        gbLeftButtonView.setOnClickListener(null);
        gbLeftButtonView = null;
        gbRightButtonView.setOnClickListener(null);
        gbRightButtonView = null;
        reGbView.setOnClickListener(null);
        reGbView = null;
        reloadView.setOnClickListener(null);
        reloadView = null;
        // All nine views given listeners in the constructor are cleared here; a newly added
        // clickable view needs a matching pair of lines.
        gbReloadView.setOnClickListener(null);
        gbReloadView = null;
    }
}
