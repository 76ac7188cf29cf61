/*
 * Runs the refund application form. The user picks a service type, a cargo state for
 * return-and-refund, and a reason, each through a CancelReasonPopup, and may add a remark of up to
 * 200 characters. The service and cargo fields open the popup with its built-in options. The
 * reason field asks the presenter, which fetches or reuses the list for the current service type
 * and then calls showReasonPicker back. The popup callback updates the labels and the stored cargo
 * and reason values. Submit checks these values before handing them to the presenter, which
 * reports success through onReturnSubmitted.
 */
package com.dorletec.order.returnapply;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.dorletec.common.base.BaseActivity;
import com.dorletec.common.utils.DisplayUtils;
import com.dorletec.common.utils.EmptyCheck;
import com.dorletec.common.utils.ToastUtils;
import com.dorletec.order.IntroductionDialog;
import com.dorletec.order.R;
import com.dorletec.order.returnapply.model.CancelReasonBean;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import java.util.List;

@Route(path = "/order/ReturnApplyActivity")
public class ReturnApplyActivity extends BaseActivity implements View.OnClickListener,
        ReturnApplyContract.ReturnApplyView {
    private ImageView headerBackView;
    private TextView headerRightView;

    private TextView supplyTypeView;
    private LinearLayout cargoStateLayout;
    private TextView blankCargoStateView;

    private View cargoDividerView;

    private TextView returnReasonTitleView;
    private TextView returnReasonView;

    private TextView returnMoneyView;
    private TextView returnMoneyDesView;

    private EditText returnDesEdit;
    private TextView leftWordsView;

    private TextView submitView;
    private LinearLayout returnParentLayout;

    private Context mContext;
    private ReturnApplyPresenter presenter;

    /**
     * True after picking an option containing "退货" (the return-and-refund type); it shows the
     * cargo-state row, decides which reason list the presenter loads, and decides what submit
     * checks.
     */
    private boolean hasReturnGoods = false;
    /**
     * Value of the chosen cargo state, "1" or "2" from the popup, sent as the cargo field.
     */
    private String cargoStateValue;
    /**
     * Value of the chosen reason; reset to null when the service type changes, so a reason from
     * the other list is not submitted.
     */
    private String returnReasonValue;
    /**
     * Set by any popup confirmation, before any field-specific handling, and used by submit as its
     * first check.
     */
    private boolean reasonSelected = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_return_apply);
        mContext = this;
        // The presenter reads the order extras from this Activity's intent in its constructor, so
        // it must be created before any presenter call.
        presenter = new ReturnApplyPresenter(this);
        initViews();
        // Runs after initViews because the presenter immediately calls showReturnMoney, which
        // writes to the money views.
        presenter.showReturnMoney();
        bindListeners();
    }

    public void initViews() {
        View topStatusBarView = findViewById(R.id.top_status_bar);
        DisplayUtils.setStatusBarLayout(mContext, topStatusBarView);
        headerBackView = (ImageView) findViewById(R.id.iv_header_back);
        ((TextView) findViewById(R.id.tv_header_title)).setText("申请退款");

        FrameLayout headerRightLayout = (FrameLayout) findViewById(R.id.fl_header_right);
        headerRightView = (TextView) findViewById(R.id.tv_header_right);
        headerRightLayout.setVisibility(View.VISIBLE);
        headerRightView.setVisibility(View.VISIBLE);
        headerRightView.setText("说明");

        supplyTypeView = (TextView) findViewById(R.id.tv_supply_type);
        cargoStateLayout = (LinearLayout) findViewById(R.id.ll_cargo_state);
        blankCargoStateView = (TextView) findViewById(R.id.tv_blank_cargo_state);
        cargoDividerView = findViewById(R.id.cargo_divider);

        returnReasonTitleView = (TextView) findViewById(R.id.tv_return_reason_title);
        returnReasonView = (TextView) findViewById(R.id.tv_return_reason);

        returnMoneyView = (TextView) findViewById(R.id.tv_return_money);
        returnMoneyDesView = (TextView) findViewById(R.id.tv_return_money_des);
        returnDesEdit = (EditText) findViewById(R.id.et_return_des);
        leftWordsView = (TextView) findViewById(R.id.tv_left_words);
        submitView = (TextView) findViewById(R.id.tv_submit);
        returnParentLayout = (LinearLayout) findViewById(R.id.ll_return_parent);
    }


    @Override
    public void showReturnMoney(String maxStr) {
        // An empty amount, for example when the intent had no returnMoney extra and the presenter
        // defaulted to "", leaves both money labels as laid out.
        if (!EmptyCheck.isEmpty(maxStr)) {
            returnMoneyView.setText(getResources().getString(R.string.rmb).concat(maxStr));
            returnMoneyDesView.setText("（最多" + maxStr + "元，退款时，本单享有的优惠可能会一并取消）");
        }
    }

    @Override
    public void showReasonPicker(int viewId, List<CancelReasonBean> reasons) {
        // A new popup is built for every request, so its items always reflect the list passed in.
        CancelReasonPopup popup = new CancelReasonPopup(mContext, viewId, reasons);
        popup.showAtLocation(returnParentLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        // The listener is attached right after showing, which works because the popup only calls
        // it when confirm is tapped.
        popup.setOnReasonSelectedListener(new CancelReasonPopup.OnReasonSelectedListener() {
            @Override
            public void onReasonSelected(CancelReasonBean bean, int viewID) {
                reasonSelected = true;
                // Names are trimmed; a blank name ends handling after reasonSelected has already
                // been set.
                String beanName = bean.getName().trim();
                if (EmptyCheck.isEmpty(beanName)) {
                    return;
                }
                if (viewID == R.id.tv_supply_type) {
                    supplyTypeView.setText(beanName);
                    returnReasonValue = null;
                    // The service type is detected by text because the fixed service beans have no
                    // value: "退货退款" contains "退货" and selects return-and-refund, while "仅退款" does
                    // not.
                    if (beanName.contains("退货")) {
                        hasReturnGoods = true;
                        cargoStateLayout.setVisibility(View.VISIBLE);
                        cargoDividerView.setVisibility(View.VISIBLE);
                        returnReasonTitleView.setText("退货原因");
                        // Resetting the prompt together with returnReasonValue above makes submit
                        // treat the reason as unchosen until the user picks from the new list.
                        returnReasonView.setText("请选择退货原因");
                    } else {
                        hasReturnGoods = false;
                        cargoStateLayout.setVisibility(View.GONE);
                        cargoDividerView.setVisibility(View.GONE);
                        returnReasonTitleView.setText("退款原因");
                        returnReasonView.setText("请选择退款原因");
                    }
                } else if (viewID == R.id.tv_blank_cargo_state) {
                    cargoStateValue = bean.getValue();
                    blankCargoStateView.setText(beanName);
                } else if (viewID == R.id.tv_return_reason) {
                    returnReasonValue = bean.getValue();
                    returnReasonView.setText(beanName);
                }
            }
        });
    }

    @Override
    public void onReturnSubmitted() {
        // Result code 101 with an empty intent is set for the caller; the Activity itself is
        // finished by the button on the presenter's success dialog.
        setResult(101, new Intent());
    }

    private void bindListeners() {
        headerBackView.setOnClickListener(this);
        headerRightView.setOnClickListener(this);
        supplyTypeView.setOnClickListener(this);
        blankCargoStateView.setOnClickListener(this);
        returnReasonView.setOnClickListener(this);
        submitView.setOnClickListener(this);

        returnDesEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 0) {
                    leftWordsView.setText("最多输入200字");
                } else {
                    leftWordsView.setText(200 - s.length() + "/200");
                }
                if (s.length() > 200) {
                    ToastUtils.showToast(mContext, getResources().getString(R.string.comment_edit));
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_header_back) {
            finish();
        } else if (v.getId() == R.id.tv_header_right) {
            startActivity(new Intent(mContext, IntroductionDialog.class));
        } else if (v.getId() == R.id.tv_supply_type) {
            showReasonPicker(R.id.tv_supply_type, null);
        } else if (v.getId() == R.id.tv_blank_cargo_state) {
            showReasonPicker(R.id.tv_blank_cargo_state, null);
        } else if (v.getId() == R.id.tv_return_reason) {
            // The reason list depends on the current service type; the presenter opens the picker
            // itself, possibly after a network request.
            presenter.loadReasonList(hasReturnGoods);
        } else if (v.getId() == R.id.tv_submit) {
            // Submit checks in this order: some popup confirmation, then the service type, then
            // the cargo state for return-and-refund, then the reason.
            if (reasonSelected) {
                String serviceStr = supplyTypeView.getText().toString().trim();
                String cargoStateStr = blankCargoStateView.getText().toString().trim();
                // The reason label is used only while returnReasonValue is set, so the placeholder
                // prompt counts as empty.
                String returnReasonStr = returnReasonValue == null ? "" : returnReasonView.getText().toString().trim();
                String returnEditStr = returnDesEdit.getText().toString().trim();
                // Return-and-refund also needs a cargo state; refund-only ignores it, and the
                // presenter then sends an empty cargo field.
                if (hasReturnGoods) {
                    if (!EmptyCheck.isEmpty(serviceStr) && !EmptyCheck.isEmpty(cargoStateStr) && !EmptyCheck.isEmpty(returnReasonStr)) {
                        presenter.submitApply(returnEditStr, hasReturnGoods, cargoStateValue, returnReasonValue);
                    } else {
                        if (EmptyCheck.isEmpty(serviceStr)) {
                            ToastUtils.showToast(mContext, "请选择申请服务");
                        } else if (EmptyCheck.isEmpty(cargoStateStr)) {
                            ToastUtils.showToast(mContext, "请选择货物状态");
                        } else {
                            ToastUtils.showToast(mContext, "请选择退货原因");
                        }
                    }
                } else {
                    if (!EmptyCheck.isEmpty(serviceStr) && !EmptyCheck.isEmpty(returnReasonStr)) {
                        presenter.submitApply(returnEditStr, hasReturnGoods, cargoStateValue, returnReasonValue);
                    } else {
                        if (EmptyCheck.isEmpty(serviceStr)) {
                            ToastUtils.showToast(mContext, "请选择申请服务");
                        } else {
                            ToastUtils.showToast(mContext, "请选择退款原因");
                        }
                    }
                }
            } else {
                ToastUtils.showToast(mContext, "请选择退款原因");
            }
        }
    }

    @Override
    public RxAppCompatActivity getHostActivity() {
        return this;
    }
}
