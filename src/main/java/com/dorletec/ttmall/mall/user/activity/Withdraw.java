/*
 * Drives a withdrawal request screen for one of two payout channels, chosen by the WithdrawType
 * intent extra: 1 shows the Alipay form and 2 the bank transfer form. onCreate starts a chain of
 * calls: loadCommission fills commissionAccount, then initViews binds the views and calls
 * loadWithdrawInfo, whose fillAccounts prefills the form from the first saved account of each
 * kind. The views are bound only after the first response or failure arrives, so the view fields
 * are null until then. Submitting validates the input and opens a bottom popup for an SMS code.
 * Only after a code is entered is the application sent, and on success WithdrawSuccess is started
 * with the returned orderid.
 */
package com.dorletec.ttmall.mall.user.activity;

import com.dorletec.common.global.AppCache;
import com.dorletec.common.utils.ToastUtils;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dorletec.common.base.BaseActivity;
import com.dorletec.ttmall.R;
import com.dorletec.ttmall.api.ApiClient;
import com.dorletec.common.utils.CommonUtils;
import com.dorletec.ttmall.mall.user.CountDownHelper;
import com.dorletec.ttmall.mall.user.bean.CommissionAccountBean;
import com.dorletec.ttmall.mall.user.bean.SelectBankBean;
import com.dorletec.ttmall.mall.user.bean.WithdrawShowBean;
import com.dorletec.ttmall.view.popup.BottomPopupWindow;

import java.text.DecimalFormat;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Withdraw extends BaseActivity implements View.OnClickListener {

    /**
     * Saved payout accounts from loadWithdrawInfo; it stays null if that request fails or returns
     * another code, and fillAccounts then leaves the form empty.
     */
    private WithdrawShowBean withdrawShow;
    /**
     * Balance info from loadCommission; when it is null the amount hint is not set and checkInput
     * compares amounts against a limit of 0.
     */
    private CommissionAccountBean commissionAccount;
    private LayoutInflater inflater;
    private Context context;
    private LinearLayout parentLayout;

    /**
     * 1 selects Alipay and 2 selects bank; any other value shows neither form and skips every
     * check in checkInput.
     */
    private int withdrawType;
    private EditText aliAccount;
    private EditText aliName;
    private EditText aliPrice;
    private TextView bankSelect;
    private EditText bankName;
    private EditText bankCardNum;
    private EditText bankPrice;

    /**
     * Both are bound from popupView each time showPopup runs, so they are null until the first
     * popup opens.
     */
    private EditText popCode;
    private TextView codeMsg;

    private View popupView;
    /**
     * Recreated with each popup; onDestroy cancels the most recent one.
     */
    private CountDownHelper countDown;
    private BottomPopupWindow popupWindow;

    /**
     * Server ids of the prefilled accounts, sent back as aid; they stay empty when no saved
     * account exists.
     */
    private String aliAid = "";
    private String bankAid = "";

    /**
     * Always two decimals, e.g. 12.5 formats as 12.50; used for the hint amount and as a format
     * check in checkInput.
     */
    DecimalFormat moneyFormat = new DecimalFormat("0.00");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.earlier_user_withdraw);
        this.context = this;
        inflater = LayoutInflater.from(context);
        // Defaults to 0 when the extra is missing, which selects neither form.
        withdrawType = getIntent().getIntExtra("WithdrawType", 0);
        // Views are not bound here; initViews runs from the callback, so the amount hint can use
        // the fetched balance.
        loadCommission();
    }

    // 财务账户查询
    public void loadCommission() {
        // initViews runs after a success, an error code or a network failure, so the screen is
        // built whether or not the balance loaded.
        ApiClient.getService().getCommissionAccount("3").enqueue(new Callback<JSONObject>() {
            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                JSONObject responseObj = response.body();
                if (responseObj != null) {
                    try {
                        // Only code 1100 parses data; other codes toast the server message and
                        // leave commissionAccount null.
                        if (1100 == responseObj.getInt("code")) {
                            JSONObject jsonObj = responseObj.getJSONObject("data");
                            commissionAccount = new Gson().fromJson(jsonObj.toString(), CommissionAccountBean.class);
                        } else {
                            ToastUtils.showToast(context, responseObj.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                initViews();
            }

            @Override
            public void onFailure(Call<JSONObject> call, Throwable t) {
                initViews();
            }
        });
    }

    private void initViews() {
        parentLayout = (LinearLayout) findViewById(R.id.activity_withdraw_parent);

        findViewById(R.id.withdraw_back).setOnClickListener(this);
        findViewById(R.id.withdraw_commit).setOnClickListener(this);

        TextView tv_title = (TextView) findViewById(R.id.withdraw_type);
        LinearLayout layoutAli = (LinearLayout) findViewById(R.id.withdraw_ali_parent);
        aliAccount = (EditText) findViewById(R.id.withdraw_ali_account);
        aliName = (EditText) findViewById(R.id.withdraw_ali_name);
        aliPrice = (EditText) findViewById(R.id.withdraw_ali_price);

        LinearLayout layoutBank = (LinearLayout) findViewById(R.id.withdraw_bank_parent);
        bankSelect = (TextView) findViewById(R.id.withdraw_bank_select);
        bankSelect.setOnClickListener(this);
        bankName = (EditText) findViewById(R.id.withdraw_bank_name);
        bankCardNum = (EditText) findViewById(R.id.withdraw_bank_cardNum);
        bankPrice = (EditText) findViewById(R.id.withdraw_bank_price);

        aliPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                String content = charSequence.toString();
                if (content.contains(".")) {
                    int p = content.indexOf(".");
                    // Cuts anything beyond two digits after the first dot. E.g. typing 3.456: the
                    // dot is at index 1 and 1+3=4 < length 5, so the text becomes 3.45 and the
                    // cursor moves to the end. setText fires this watcher again, but the shortened
                    // text fails the length test, so it stops.
                    if (p + 3 < content.length()) {
                        content = content.substring(0, p + 3);
                        aliPrice.setText(content);
                        aliPrice.setSelection(content.length());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        // Same two-decimal cut as the Alipay amount field.
        bankPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                String content = charSequence.toString();
                if (content.contains(".")) {
                    int p = content.indexOf(".");
                    if (p + 3 < content.length()) {
                        content = content.substring(0, p + 3);
                        bankPrice.setText(content);
                        bankPrice.setSelection(content.length());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        // Skipped when the balance lookup produced nothing, leaving the layout's own hint.
        if (commissionAccount != null) {
            String canWithdrawMoney = commissionAccount.getCan_withdraw_money();
            // An empty or missing balance becomes 0.00 so Double.valueOf gets a number; a balance
            // of 88.5 is shown in the hint as 88.50.
            if (!CommonUtils.isNotEmpty(canWithdrawMoney)) {
                canWithdrawMoney = "0.00";
            }
            final String hintAmount = moneyFormat.format(Double.valueOf(canWithdrawMoney));
            aliPrice.setHint(CommonUtils.buildLabeledMoneyText(context, "最大提现 ", R.mipmap.icon_money_gray, 11, hintAmount, 14, 14));
            bankPrice.setHint(CommonUtils.buildLabeledMoneyText(context, "最大提现 ", R.mipmap.icon_money_gray, 11, hintAmount, 14, 14));
        }

        // Only the form for the chosen type is made visible here.
        switch (withdrawType) {
            case 1:
                tv_title.setText("支付宝");
                layoutAli.setVisibility(View.VISIBLE);
                break;
            case 2:
                tv_title.setText("银行转账");
                layoutBank.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }

        // Runs after the views are bound, because fillAccounts writes into them.
        loadWithdrawInfo();
    }

    /**
     * 查询提现账户信息
     */
    private void loadWithdrawInfo() {
        ApiClient.getService().getWithdrawAccounts().enqueue(new Callback<JSONObject>() {
            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                JSONObject responseObj = response.body();
                if (responseObj != null) {
                    try {
                        // Codes other than 1100 are dropped without a message here, unlike in
                        // loadCommission.
                        if (1100 == responseObj.getInt("code")) {
                            JSONObject jsonObj = responseObj.getJSONObject("data");
                            withdrawShow = new Gson().fromJson(jsonObj.toString(), WithdrawShowBean.class);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                fillAccounts();
            }

            @Override
            public void onFailure(Call<JSONObject> call, Throwable t) {
                fillAccounts();
            }
        });
    }

    private void fillAccounts() {
        // With no saved accounts, the user types every field.
        if (withdrawShow == null) {
            return;
        }
        List<WithdrawShowBean.Ali> listAliAccount = withdrawShow.getAli();
        List<WithdrawShowBean.Bank> listBankAccount = withdrawShow.getBank();
        WithdrawShowBean.Ali aliAccount = null;
        WithdrawShowBean.Bank bankAccount = null;
        // Only the first saved account of each kind is used; the rest of each list is ignored.
        if (listAliAccount != null && listAliAccount.size() != 0) {
            aliAccount = listAliAccount.get(0);
        }
        if (listBankAccount != null && listBankAccount.size() != 0) {
            bankAccount = listBankAccount.get(0);
        }
        if (aliAccount != null) {
            // The local aliAccount shadows the EditText field, so this. is needed to reach the
            // view.
            this.aliAccount.setText(aliAccount.getIdnum());
            this.aliName.setText(aliAccount.getName());
            this.aliAid = aliAccount.getAid();
        }
        if (bankAccount != null) {
            this.bankSelect.setText(bankAccount.getBankname());
            this.bankName.setText(bankAccount.getUsername());
            this.bankCardNum.setText(bankAccount.getIdnum());
            this.bankAid = bankAccount.getAid();
        }
    }


    @Override
    public void onClick(View view) {
        // Also handles clicks from the popup's views, which register this activity as their
        // listener in showPopup.
        switch (view.getId()) {
            case R.id.withdraw_back:
                finish();
                break;
            case R.id.withdraw_commit:
                // Validation runs before the popup, so a code is only requested for a form that
                // passed checkInput.
                if (checkInput()) {
                    showPopup();
                }
                break;
            case R.id.withdraw_pop_close:
                popupWindow.dismiss();
                break;

            case R.id.withdraw_pop_code_msg:
                sendCode();
                break;

            case R.id.withdraw_pop_commit:
                // The popup stays open on an empty code; otherwise it closes before the request,
                // so a failed submit needs a new popup from the commit button.
                if (!CommonUtils.isNotEmpty(popCode.getText().toString())) {
                    ToastUtils.showToast(context, "请输入短信验证码");
                    return;
                }
                String code = popCode.getText().toString();
                popupWindow.dismiss();
                submitWithdraw(code);
                break;
            case R.id.withdraw_bank_select:
                // Request code 1 is the one matched in onActivityResult.
                startActivityForResult(new Intent(this, SelectBank.class), 1);
                break;
            default:
                break;
        }
    }

    private void showPopup() {
        // The popup view is inflated once and reused, but its listeners, CountDownHelper and
        // BottomPopupWindow are built anew on every call.
        if (popupView == null) {
            popupView = inflater.inflate(R.layout.earlier_user_withdraw_pop, null);
        }

        popupView.findViewById(R.id.withdraw_pop_close).setOnClickListener(this);
        this.popCode = (EditText) popupView.findViewById(R.id.withdraw_pop_code);
        this.codeMsg = (TextView) popupView.findViewById(R.id.withdraw_pop_code_msg);
        codeMsg.setOnClickListener(this);
        TextView tvCommit = (TextView) popupView.findViewById(R.id.withdraw_pop_commit);
        tvCommit.setOnClickListener(this);

        countDown = new CountDownHelper(codeMsg, R.string.send_again);

        popupWindow = new BottomPopupWindow(context, popupView);
        // Anchored to parentLayout, which initViews sets, so the popup can only open after the
        // views are bound.
        popupWindow.showAtLocation(parentLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        popupWindow.setBackgroundAlpha(0.7f);
    }

    /**
     * Builds a body with both ali and bank objects; only the one for the current type is filled
     * and the other is sent empty. E.g. type 1 sends type 10, money from aliPrice, and ali with
     * aid, name and idnum.
     */
    private void submitWithdraw(String code) {
        String type = "";
        String price = "";
        JSONObject aliJson = new JSONObject();
        JSONObject bankJson = new JSONObject();
        try {
            switch (withdrawType) {
                case 1:
                    type = "10";
                    price = aliPrice.getText().toString();
                    aliJson.put("aid", aliAid);
                    aliJson.put("name", this.aliName.getText().toString());
                    aliJson.put("idnum", this.aliAccount.getText().toString());
                    break;
                case 2:
                    type = "20";
                    price = bankPrice.getText().toString();
                    bankJson.put("aid", bankAid);
                    bankJson.put("username", this.bankName.getText().toString());
                    bankJson.put("bankname", this.bankSelect.getText().toString());
                    bankJson.put("idnum", this.bankCardNum.getText().toString());
                    break;
                default:
                    break;
            }

            JSONObject jsonObjSend = new JSONObject();
            jsonObjSend.put("type", type);
            // The amount goes as the typed string, not the formatted value, so 5.1 is sent as 5.1
            // rather than 5.10.
            jsonObjSend.put("money", price);
            jsonObjSend.put("vcode", code);
            jsonObjSend.put("ali", aliJson);
            jsonObjSend.put("bank", bankJson);

            ApiClient.getService().applyWithdraw(jsonObjSend).enqueue(new Callback<JSONObject>() {
                // 提现申请发布
                @Override
                public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                    JSONObject resultObj = response.body();
                    if (resultObj != null) {
                        try {
                            // On code 1100 the returned orderid is passed to WithdrawSuccess and
                            // this screen closes; other codes toast the server message.
                            if (1100 == resultObj.getInt("code")) {
                                JSONObject jsonObj = resultObj.getJSONObject("data");
                                String orderId = jsonObj.getString("orderid");
                                Intent intent = new Intent(context, WithdrawSuccess.class);
                                intent.putExtra("orderId", orderId);
                                startActivity(intent);
                                finish();
                            } else {
                                ToastUtils.showToast(context, resultObj.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<JSONObject> call, Throwable t) {
                    ToastUtils.showToast(context, "提现申请失败，请重试");
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void sendCode() {
        // Does nothing unless AppCache holds a user with a non-empty phone.
        if (AppCache.user != null && CommonUtils.isNotEmpty(AppCache.user.getPhone())) {
            try {
                JSONObject requestParams = new JSONObject();
                // 手机号
                requestParams.put("phonenum", "");
                // 发送类型
                requestParams.put("type", "5");
                ApiClient.getService().sendSmsCode(requestParams).enqueue(new Callback<JSONObject>() {
                    @Override
                    public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                        if (response.body() != null) {
                            try {
                                if (1100 == response.body().getInt("code")) {
                                    // The countdown on codeMsg starts only when the server answers
                                    // with code 1100.
                                    countDown.start();
                                } else {
                                    ToastUtils.showToast(context, response.body().getString("msg"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    // A network failure here shows no message.
                    @Override
                    public void onFailure(Call<JSONObject> call, Throwable t) {

                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns false at the first failed check, after a toast for it, checking in the order of the
     * form fields. The limit defaults to 0 when the balance is missing, so any positive amount is
     * then rejected as too large. E.g. with a balance of 100.00, 100.01 fails and 100 passes.
     */
    private Boolean checkInput() {
        String canWithdrawMoneyStr = "0";
        if (commissionAccount != null && CommonUtils.isNotEmpty(commissionAccount.getCan_withdraw_money())) {
            canWithdrawMoneyStr = commissionAccount.getCan_withdraw_money();
        }
        switch (withdrawType) {
            case 1:
                if (!CommonUtils.isNotEmpty(this.aliAccount.getText().toString())) {
                    ToastUtils.showToast(context, "请输入支付宝账号");
                    return false;
                }
                if (!CommonUtils.isNotEmpty(this.aliName.getText().toString())) {
                    ToastUtils.showToast(context, "请输入姓名");
                    return false;
                }
                // Empty text, text that Double.valueOf rejects such as a lone dot, and amounts of
                // 0 or less all get the same minimum-amount message.
                if (TextUtils.isEmpty(aliPrice.getText())) {
                    ToastUtils.showToast(context, "输入0.01元及以上金额");
                    return false;
                }
                Double aliMoney;
                try {
                    aliMoney = Double.valueOf(aliPrice.getText().toString());
                } catch (NumberFormatException e) {
                    ToastUtils.showToast(context, "输入0.01元及以上金额");
                    return false;
                }
                if (aliMoney <= 0.0) {
                    ToastUtils.showToast(context, "输入0.01元及以上金额");
                    return false;
                }
                if (!CommonUtils.isNotEmpty(moneyFormat.format(aliMoney))) {
                    ToastUtils.showToast(context, "输入0.01元及以上金额");
                    return false;
                }
                // Parses the same text again for the balance comparison; the result equals
                // aliMoney.
                if (Double.valueOf(aliPrice.getText().toString()) > Double.valueOf(canWithdrawMoneyStr)) {
                    ToastUtils.showToast(context, "超出可提现金额");
                    return false;
                }
                break;
            case 2:
                // The bank name comes from the selector or the prefill, not from typing.
                if (!CommonUtils.isNotEmpty(bankSelect.getText().toString())) {
                    ToastUtils.showToast(context, "请选择银行");
                    return false;
                }
                if (!CommonUtils.isNotEmpty(bankName.getText().toString())) {
                    ToastUtils.showToast(context, "请输入收款人姓名");
                    return false;
                }
                if (!CommonUtils.isNotEmpty(bankCardNum.getText().toString())) {
                    ToastUtils.showToast(context, "请输入银行卡号");
                    return false;
                }
                if (TextUtils.isEmpty(bankPrice.getText())) {
                    ToastUtils.showToast(context, "输入0.01元及以上金额");
                    return false;
                }
                Double bankMoney;
                try {
                    bankMoney = Double.valueOf(bankPrice.getText().toString());
                } catch (NumberFormatException e) {
                    ToastUtils.showToast(context, "输入0.01元及以上金额");
                    return false;
                }
                if (bankMoney <= 0.0) {
                    ToastUtils.showToast(context, "输入0.01元及以上金额");
                    return false;
                }
                if (!CommonUtils.isNotEmpty(moneyFormat.format(bankMoney))) {
                    ToastUtils.showToast(context, "输入0.01元及以上金额");
                    return false;
                }
                // Same balance comparison as the Alipay branch, using the bank amount text.
                if (Double.valueOf(bankPrice.getText().toString()) > Double.valueOf(canWithdrawMoneyStr)) {
                    ToastUtils.showToast(context, "超出可提现金额");
                    return false;
                }
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the SelectBank result replaces the bank name; bankAid and the other prefilled
        // fields keep their values.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            SelectBankBean.Data bean = (SelectBankBean.Data) bundle.getSerializable("whichBank");
            bankSelect.setText(bean.getName());
        }
    }

    @Override
    protected void onDestroy() {
        // Null when no popup was ever opened.
        if (countDown != null) {
            countDown.cancel();
        }
        super.onDestroy();
    }
}
