/*
 * Shows the result of checking a scanned order and lets the user confirm it. onCreate builds a
 * VerifyOrderPresenter, finds the views, then asks the presenter to read the order from the
 * launching intent. The presenter answers through showOrder or showEmpty, which switch between the
 * content block and the empty block. The submit button calls presenter.submitVerify, and a reply
 * with code 1100 comes back through showVerifyStatus(true), which hides the button.
 */
package com.dorletec.scan.verifyorder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorletec.common.adapter.OrderGoodsAdapter;
import com.dorletec.common.base.BaseActivity;
import com.dorletec.common.bean.AddressBean;
import com.dorletec.common.bean.OrderDetailsBean;
import com.dorletec.common.bean.OrderGoodsParentItemBean;
import com.dorletec.common.bean.PickAddressBean;
import com.dorletec.common.utils.DisplayUtils;
import com.dorletec.common.utils.EmptyCheck;
import com.dorletec.common.widget.noscroll.NoScrollListView;
import com.dorletec.scan.R;
import com.dorletec.scan.verifyorder.VerifyOrderContract.VerifyOrderView;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import java.util.List;

public class VerifyOrderActivity extends BaseActivity implements View.OnClickListener, VerifyOrderView {
    private Context mContext;
    private VerifyOrderPresenter presenter;
    private ImageView backButton;
    private LinearLayout contentLayout;
    private TextView statusText;
    private LinearLayout pickerLayout;
    private TextView pickerName;
    private TextView pickerPhone;
    private TextView pickPlace;
    private NoScrollListView goodsList;
    private TextView submitButton;
    private LinearLayout emptyLayout;
    private ImageView emptyImage;
    private TextView emptyText;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_order);
        mContext = this;
        // The presenter constructor calls getHostActivity to build its model, which works here
        // because that method only returns this.
        presenter = new VerifyOrderPresenter(this);
        initViews();
        // Must run after initViews: showOrder and showEmpty write to the view fields, which stay
        // null until initViews has filled them.
        presenter.loadOrderFromIntent();
        bindListeners();
    }

    public void initViews() {
        View statusBarLayout = findViewById(R.id.top_status_bar);
        // The back button lookup shares this line with the status bar setup; it must stay, since
        // bindListeners sets a listener on backButton.
        DisplayUtils.setStatusBarLayout(mContext,statusBarLayout);        backButton = (ImageView) findViewById(R.id.iv_header_back);
        TextView titleText = (TextView) findViewById(R.id.tv_header_title);
        titleText.setText("验证结果");

        contentLayout = (LinearLayout) findViewById(R.id.ll_verify_order_common);
        statusText = (TextView) findViewById(R.id.tv_order_verify_status);

        pickerLayout = (LinearLayout) findViewById(R.id.ll_picker_layout);
        pickerName = (TextView) findViewById(R.id.tv_picker);
        pickerPhone = (TextView) findViewById(R.id.tv_picker_phone);
        pickPlace = (TextView) findViewById(R.id.tv_pick_place);

        goodsList = (NoScrollListView) findViewById(R.id.lv_verify_order_list);
        submitButton = (TextView) findViewById(R.id.tv_verify_order_submit);
        emptyLayout = (LinearLayout) findViewById(R.id.ll_empty);
        emptyImage = (ImageView) findViewById(R.id.iv_empty);
        emptyText = (TextView) findViewById(R.id.tv_empty_des);
    }

    @Override
    public void showEmpty(String message) {
        // Each failed check in the presenter's loadOrderFromIntent ends here, so the same failure
        // icon is shown with whatever message it passes.
        contentLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
        emptyImage.setImageResource(R.mipmap.icon_verify_failed);
        emptyText.setText(message);
    }

    @Override
    public void showOrder(OrderDetailsBean orderInfo) {
        emptyLayout.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);
        // Only a vstatus of exactly "1" counts as verified; any other value, null included, shows
        // the unverified state with the submit button.
        if (TextUtils.equals(orderInfo.getVerification().getVstatus(), "1")) {
            showVerifyStatus(true);
        } else {
            showVerifyStatus(false);
        }
        //收货人信息：当pick表中的收货人信息存在时，默认显示pick表中的
        AddressBean addressBean = orderInfo.getAddobj();
        PickAddressBean pickAddressBean = orderInfo.getPick();
        // The name comes from the pick record first and falls back to the address record; for
        // example an empty pick name and an address name of "A" shows "A". With neither, the whole
        // picker row is hidden.
        String mCache = null;
        if (!EmptyCheck.isEmpty(pickAddressBean.getName())) {
            mCache = pickAddressBean.getName();
        } else if(!EmptyCheck.isEmpty(addressBean.getName())){
            mCache = addressBean.getName();
        }
        if (!EmptyCheck.isEmpty(mCache)) {
            pickerLayout.setVisibility(View.VISIBLE);
            pickerName.setText(mCache);
        } else {
            pickerLayout.setVisibility(View.GONE);
        }
        // The phone uses the same fallback, but the row's visibility depends on the name alone, so
        // a phone without a name stays hidden.
        if (!EmptyCheck.isEmpty(pickAddressBean.getPhone())) {
            mCache = pickAddressBean.getPhone();
        } else if(!EmptyCheck.isEmpty(addressBean.getPhone())) {
            mCache = addressBean.getPhone();
        } else {
            // This reset is needed because mCache still holds the name; without it the name would
            // be shown as the phone when neither record has one.
            mCache = null;
        }
        pickerPhone.setText(mCache == null ? "" : mCache);

        mCache = pickAddressBean.getPickname();
        pickPlace.setText(mCache == null ? "" : mCache);

        List<OrderGoodsParentItemBean> data = orderInfo.getGoods();
        // Only the first goods group is listed; with a null or empty list no adapter is set and
        // the list stays empty.
        if (data != null && data.size() > 0) {
            OrderGoodsParentItemBean parent = data.get(0);
            OrderGoodsAdapter adapter = new OrderGoodsAdapter(mContext, parent.getData(), orderInfo, true);
            goodsList.setAdapter(adapter);
            statusText.requestFocus();
            statusText.setFocusableInTouchMode(true);
            statusText.setFocusable(true);
        }
    }

    @Override
    public void showVerifyStatus(boolean isVerified) {
        if (isVerified) {
            statusText.setText("已验证");
            // Hiding submit once verified keeps a verified order from being sent again from this
            // screen.
            submitButton.setVisibility(View.GONE);
            // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
            // minimum size first; without setBounds it would have no size to draw in.
            Drawable drawable= getResources().getDrawable(R.mipmap.icon_order_verified);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            statusText.setCompoundDrawables(null, drawable, null, null);
            statusText.setTextColor(getResources().getColor(R.color.black));
        } else {
            statusText.setText("未验证");
            submitButton.setVisibility(View.VISIBLE);
            Drawable drawable = getResources().getDrawable(R.mipmap.icon_order_unverified);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            statusText.setCompoundDrawables(null, drawable, null, null);
            statusText.setTextColor(getResources().getColor(R.color.color_dark_red));
        }
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Clicks are told apart by view id; only the two buttons registered in bindListeners reach
        // here.
        if (v.getId() == R.id.iv_header_back) {
            finish();
        } else if (v.getId() == R.id.tv_verify_order_submit) {
            presenter.submitVerify();
        }
    }

    @Override
    public RxAppCompatActivity getHostActivity() {
        return this;
    }

}
