/*
 * Lets the user withdraw commission to Alipay or to a bank account, with the choice taken from the
 * withdrawType intent extra. onCreate asks the presenter for the amount that can be withdrawn.
 * showCommission then picks which form to show, puts the maximum in the amount hint and asks for
 * the saved account details, which showAli or showBank copy into the fields. On submit, the input
 * is checked against that maximum, repeat taps within 500 ms are dropped, and the presenter's
 * popup is shown. getWithdrawParams then builds the request body from the fields and a
 * verification code.
 */
package com.dorletec.main.user.commission.withdraw;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.dorletec.common.base.BaseActivity;
import com.dorletec.common.bean.CommissionBean;
import com.dorletec.common.utils.CommonUtils;
import com.dorletec.common.utils.DisplayUtils;
import com.dorletec.common.utils.EmptyCheck;
import com.dorletec.common.utils.ToastUtils;
import com.dorletec.main.R;
import com.dorletec.main.user.commission.withdraw.selectbank.SelectBankActivity;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import java.text.DecimalFormat;

/**
 * 提现
 */

public class WithdrawActivity extends BaseActivity implements View.OnClickListener, WithdrawContract.WithdrawView {

    private Context mContext;

    private ImageView backImage;              // 返回按钮
    private TextView withdrawTypeText;        // 提现方式
    private LinearLayout aliLayout;           // 支付宝布局
    private EditText aliAccountEdit;          // 支付宝账号
    private EditText aliNameEdit;             // 支付宝姓名
    private EditText aliMoneyEdit;            // 支付宝提现金额

    private LinearLayout bankLayout;          // 银行转账布局
    private TextView chooseBankText;          // 选择银行
    private EditText bankReceiverEdit;        // 银行收款人姓名
    private EditText bankCardEdit;            // 银行卡号
    private EditText bankMoneyEdit;           // 银行转账提现金额
    private TextView submitText;              // 提交提现
    private LinearLayout parentLayout;        // 顶层布局

    private DecimalFormat moneyFormat = new DecimalFormat("0.00");
    /**
     * The raw amount string from the server, kept unformatted and parsed with Double.valueOf in
     * validateInput; it stays "0" until a commission result arrives, so any positive amount is
     * rejected before then.
     */
    private String maxWithdrawMoney = "0";

    private WithdrawPresenter presenter;
    private String withdrawType;              // 提现方式

    /**
     * Server ids of the prefilled Alipay and bank records, sent as "aid"; they stay null until
     * showAli or showBank runs.
     */
    private String aliId;
    private String bankId;

    private long lastClickTime;               // 上次点击时间

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw);
        mContext = this;

        // Read before the presenter and views are set up, because showCommission, validateInput
        // and getWithdrawParams all branch on it.
        withdrawType = getIntent().getStringExtra("withdrawType");

        presenter = new WithdrawPresenter(this);
        // Views must be bound before loadCommission, since showCommission writes to them.
        initViews();
        presenter.loadCommission();
        initListeners();
    }

    public void initViews() {
        View statusBarLayout = findViewById(R.id.top_status_bar);
        DisplayUtils.setStatusBarLayout(mContext, statusBarLayout);

        backImage = (ImageView) findViewById(R.id.iv_header_back);
        TextView titleText = (TextView) findViewById(R.id.tv_header_title);
        titleText.setText("提现");

        withdrawTypeText = (TextView) findViewById(R.id.tv_withdraw_type);
        aliLayout = (LinearLayout) findViewById(R.id.ll_ali);
        aliAccountEdit = (EditText) findViewById(R.id.et_ali_account);
        aliNameEdit = (EditText) findViewById(R.id.et_ali_name);
        aliMoneyEdit = (EditText) findViewById(R.id.et_ali_money);

        bankLayout = (LinearLayout) findViewById(R.id.ll_bank);
        chooseBankText = (TextView) findViewById(R.id.tv_choose_bank);
        bankReceiverEdit = (EditText) findViewById(R.id.et_bank_receiver);
        bankCardEdit = (EditText) findViewById(R.id.et_bank_card_num);
        bankMoneyEdit = (EditText) findViewById(R.id.et_bank_money);

        submitText = (TextView) findViewById(R.id.tv_submit_withdraw);
        parentLayout = (LinearLayout) findViewById(R.id.ll_withdraw_parent);
    }

    @Override
    public void showCommission(CommissionBean commissionBean) {
        // Only the exact value "ali" shows the Alipay form; any other value shows the bank form.
        if (TextUtils.equals(withdrawType, "ali")) {
            withdrawTypeText.setText("支付宝");
            aliLayout.setVisibility(View.VISIBLE);
            bankLayout.setVisibility(View.GONE);
        } else {
            withdrawTypeText.setText("银行转账");
            aliLayout.setVisibility(View.GONE);
            bankLayout.setVisibility(View.VISIBLE);
        }
        if (commissionBean != null) {
            CharSequence price;
            if (EmptyCheck.isEmpty(commissionBean.getCan_withdraw_money())) {
                maxWithdrawMoney = "0";
                price = TextUtils.concat("最大提现", CommonUtils.buildPriceWithIcon(mContext, R.mipmap.icon_rmb_black, "0.00", 10, 14, 14));
            } else {
                maxWithdrawMoney = commissionBean.getCan_withdraw_money();
                // The hint is formatted to two decimals, e.g. "12.5" becomes "12.50", while
                // maxWithdrawMoney keeps the raw "12.5".
                String moneyNum = moneyFormat.format(Double.valueOf(commissionBean.getCan_withdraw_money()));
                price = TextUtils.concat("最大提现", CommonUtils.buildPriceWithIcon(mContext, R.mipmap.icon_rmb_black, moneyNum, 10, 14, 14));
            }
            aliMoneyEdit.setHint(price);
            bankMoneyEdit.setHint(price);
        } else {
            maxWithdrawMoney = "0";
        }

        // 获取账户信息
        presenter.loadWithdrawTypes();
    }

    @Override
    public void showAli(WithdrawTypedInfoBean.AliBean aliBean) {
        // Overwrites anything the user typed with the saved account; aliBean must not be null.
        aliAccountEdit.setText(aliBean.getIdnum());
        aliNameEdit.setText(aliBean.getName());
        // id
        aliId = aliBean.getId();
    }

    @Override
    public void showBank(WithdrawTypedInfoBean.BankBean bankBean) {
        // The bank name goes into the choose-bank text, and validateInput and getWithdrawParams
        // read the bank name back from it.
        chooseBankText.setText(bankBean.getBankname());
        bankReceiverEdit.setText(bankBean.getUsername());
        bankCardEdit.setText(bankBean.getIdnum());
        // id
        bankId = bankBean.getId();
    }

    @Override
    public JsonObject getWithdrawParams(String authCode) {
        JsonObject params = new JsonObject();
        JsonObject aliParams = new JsonObject();
        JsonObject bankParams = new JsonObject();

        // 10-支付宝
        // 20-银行
        String type = "";
        String money = "";

        // Only "ali" and "bank" fill a sub-object; both sub-objects are always added, so the
        // unused one is sent empty. The money value is the raw field text, not reformatted.
        switch (withdrawType) {
            case "ali":
                type = "10";
                money = aliMoneyEdit.getText().toString();
                aliParams.addProperty("aid", aliId);
                aliParams.addProperty("name", aliNameEdit.getText().toString());
                aliParams.addProperty("idnum", aliAccountEdit.getText().toString());
                break;
            case "bank":
                type = "20";
                money = bankMoneyEdit.getText().toString();
                bankParams.addProperty("aid", bankId);                                      // 银行信息ID
                bankParams.addProperty("username", bankReceiverEdit.getText().toString());  // 收款账户名
                bankParams.addProperty("bankname", chooseBankText.getText().toString());    // 银行名称
                bankParams.addProperty("idnum", bankCardEdit.getText().toString());         // 银行卡号
                break;
        }
        params.addProperty("type", type);
        params.addProperty("money", money);
        // authCode comes from the caller and is sent unchanged as "vcode".
        params.addProperty("vcode", authCode);
        params.add("ali", aliParams);
        params.add("bank", bankParams);
        return params;
    }

    @Override
    public RxAppCompatActivity getActivity() {
        return this;
    }

    private void initListeners() {
        backImage.setOnClickListener(this);
        submitText.setOnClickListener(this);
        chooseBankText.setOnClickListener(this);

        // 监听支付宝提现金额的输入，保留两位小数
        aliMoneyEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Cuts input to two decimals, e.g. "12.345": the dot is at 2, and 2+3=5 is less
                // than 6, so the text becomes "12.34". setText fires this watcher again, but 5 is
                // not less than 5, so it stops there; setSelection keeps the cursor at the end.
                String temp = s.toString();
                if (temp.contains(".")) {
                    int posDot = temp.indexOf(".");
                    if (posDot + 3 < temp.length()) {
                        // 只能显示到小数点后两位
                        temp = temp.substring(0, posDot + 3);
                        aliMoneyEdit.setText(temp);
                        aliMoneyEdit.setSelection(temp.length());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // 监听银行转账提现金额的输入，保留两位小数
        bankMoneyEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The same two-decimal cut as the Alipay field, applied to the bank amount.
                String temp = s.toString();
                if (temp.contains(".")) {
                    int posDot = temp.indexOf(".");
                    if (posDot + 3 < temp.length()) {
                        // 只能显示到小数点后两位
                        temp = temp.substring(0, posDot + 3);
                        bankMoneyEdit.setText(temp);
                        bankMoneyEdit.setSelection(temp.length());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_header_back) {
            finish();
        } else if (v.getId() == R.id.tv_choose_bank) {
            // 选择银行
            Intent intent = new Intent(mContext, SelectBankActivity.class);
            // Request code 100 is matched in onActivityResult together with result code 101.
            startActivityForResult(intent, 100);
        } else if (v.getId() == R.id.tv_submit_withdraw) {
            // 提交提现
            if (!validateInput()) {
                return;
            }
            // Validation runs first, so a rejected tap does not touch lastClickTime.
            long now = System.currentTimeMillis();
            // A tap within 500 ms of the previous tap is dropped but still resets the time, so
            // steady tapping faster than that opens the popup only once; e.g. taps at 0, 300 and
            // 600 ms open it only at 0.
            if (now - lastClickTime < 500) {
                lastClickTime = now;
                return;
            }
            lastClickTime = now;
            // The popup comes from the presenter and is anchored to the bottom of the top-level
            // layout.
            presenter.showPopup().showAtLocation(parentLayout, Gravity.BOTTOM, 0, 0);
        }
    }

    private boolean validateInput() {
        // Fields are checked in screen order, and the first failure shows a toast and returns
        // false. An amount must parse, be above zero and not exceed maxWithdrawMoney; e.g. with a
        // maximum of "100", "100" passes but "100.01", "0" and "abc" fail.
        switch (withdrawType) {
            case "ali":
                if (EmptyCheck.isEmpty(aliAccountEdit.getText().toString())) {
                    ToastUtils.showToast(mContext, "请输入支付宝账号");
                    return false;
                }
                if (EmptyCheck.isEmpty(aliNameEdit.getText().toString())) {
                    ToastUtils.showToast(mContext, "请输入姓名");
                    return false;
                }
                if (EmptyCheck.isEmpty(aliMoneyEdit.getText())) {
                    ToastUtils.showToast(mContext, "输入0.01元及以上金额");
                    return false;
                } else {
                    Double money;
                    try {
                        money = Double.valueOf(aliMoneyEdit.getText().toString());
                    } catch (NumberFormatException e) {
                        ToastUtils.showToast(mContext, "输入0.01元及以上金额");
                        return false;
                    }
                    if (money <= 0) {
                        ToastUtils.showToast(mContext, "输入0.01元及以上金额");
                        return false;
                    }
                    if (EmptyCheck.isEmpty(moneyFormat.format(money))) {
                        ToastUtils.showToast(mContext, "输入0.01元及以上金额");
                        return false;
                    }
                    // The text is parsed again here rather than reusing money; an amount equal to
                    // the maximum is allowed.
                    if (Double.valueOf(aliMoneyEdit.getText().toString()) > Double.valueOf(maxWithdrawMoney)) {
                        ToastUtils.showToast(mContext, "超出可提现金额");
                        return false;
                    }
                }
                break;
            case "bank":
                if (EmptyCheck.isEmpty(chooseBankText.getText().toString())) {
                    ToastUtils.showToast(mContext, "请选择银行");
                    return false;
                }
                if (EmptyCheck.isEmpty(bankReceiverEdit.getText().toString())) {
                    ToastUtils.showToast(mContext, "请输入收款人姓名");
                    return false;
                }
                if (EmptyCheck.isEmpty(bankCardEdit.getText().toString())) {
                    ToastUtils.showToast(mContext, "请输入银行卡号");
                    return false;
                }
                // Checks the Editable with TextUtils.isEmpty where the Alipay branch uses
                // EmptyCheck; the remaining checks match that branch.
                if (TextUtils.isEmpty(bankMoneyEdit.getText())) {
                    ToastUtils.showToast(mContext, "输入0.01元及以上金额");
                    return false;
                } else {
                    Double money;
                    try {
                        money = Double.valueOf(bankMoneyEdit.getText().toString());
                    } catch (NumberFormatException e) {
                        ToastUtils.showToast(mContext, "输入0.01元及以上金额");
                        return false;
                    }
                    if (money <= 0) {
                        ToastUtils.showToast(mContext, "输入0.01元及以上金额");
                        return false;
                    }
                    if (EmptyCheck.isEmpty(moneyFormat.format(money))) {
                        ToastUtils.showToast(mContext, "输入0.01元及以上金额");
                        return false;
                    }
                    if (Double.valueOf(bankMoneyEdit.getText().toString()) > Double.valueOf(maxWithdrawMoney)) {
                        ToastUtils.showToast(mContext, "超出可提现金额");
                        return false;
                    }
                }
                break;
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the bank name text is replaced; bankId keeps whatever id showBank set, if any.
        if (requestCode == 100 && resultCode == 101) {
            if (data != null) {
                String bankName = data.getStringExtra("bank");
                chooseBankText.setText(bankName);
            }
        }
    }
}
