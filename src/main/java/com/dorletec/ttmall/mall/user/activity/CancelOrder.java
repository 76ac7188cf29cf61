/*
 * Lets the user pick a reason and add an optional note, then cancels one order. onCreate reads the
 * order id and order bean from the launching intent. It then calls initViews, which wires the
 * clicks and starts loadReasons to fetch the "OrderCancel" dictionary. showReasons fills the list
 * when that request ends, whether or not it succeeded. Confirming scans the shared reasons list
 * for a selected entry, and postCancel sends it. On code 1100 the order bean is marked status "50"
 * and returned with result code 1112. Every onStop also refetches the user into AppCache.user.
 */
package com.dorletec.ttmall.mall.user.activity;

import com.dorletec.common.global.AppCache;
import com.dorletec.common.utils.ToastUtils;
import com.dorletec.common.utils.LoadingDialogUtils;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dorletec.common.base.BaseActivity;
import com.dorletec.ttmall.R;
import com.dorletec.ttmall.api.ApiClient;
import com.dorletec.common.utils.CommonUtils;
import com.dorletec.order.cancelorder.CancelReasonAdapter;
import com.dorletec.order.returnapply.model.CancelReasonBean;
import com.dorletec.ttmall.mall.user.bean.CommonBean;
import com.dorletec.ttmall.mall.user.bean.OrderBean;
import com.dorletec.common.user.UserBean;
import com.dorletec.common.widget.noscroll.NoScrollListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 取消订单页面
 */
public class CancelOrder extends BaseActivity implements View.OnClickListener {

    /**
     * Holds this activity, used as the Context for toasts, loading dialogs and the reason adapter.
     */
    private Context context;
    /**
     * Both come from intent extras and stay null if the intent lacks them; orderId is sent to the
     * server and order is returned to the caller.
     */
    private String orderId;
    private OrderBean order;

    private ImageView backImage;
    private TextView titleText;
    private ScrollView scrollView;
    private EditText noteEdit;
    private TextView noText;
    private TextView yesText;
    private NoScrollListView reasonList;
    private LinearLayout bottomLayout;
    private TextView selectTip;
    private TextView wordCount;

    /**
     * Starts empty and is replaced as a whole by the dictionary response; submitCancel reads the
     * isSelect flag of these same beans, so selection state lives in them.
     */
    private List<CancelReasonBean> reasons = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.return_others);
        context = this;

        // Without an intent both extras stay null and the request still goes out with a null order
        // id.
        Intent i = getIntent();
        if (i != null) {
            orderId = i.getStringExtra("orderID");
            order = (OrderBean) i.getSerializableExtra("orderBean");
        }

        initViews();

        noteEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty field shows the limit hint instead of a count; otherwise it shows
                // remaining characters, e.g. 12 typed gives "188/200".
                if (s.length() == 0) {
                    wordCount.setText("最多输入200个字");
                } else {
                    wordCount.setText(200 - s.length() + "/200");
                }
            }
        });
    }

    private void initViews() {
        scrollView = (ScrollView) findViewById(R.id.scrollview_return_others);
        backImage = (ImageView) findViewById(R.id.imageview_return_others_back);
        titleText = (TextView) findViewById(R.id.textview_return_others_title);
        titleText.setText(R.string.cancel_order);
        noteEdit = (EditText) findViewById(R.id.editview_return_others_edit);
        noteEdit.setHint(R.string.cancel_order_write);
        noText = (TextView) findViewById(R.id.textview_return_others_no);
        yesText = (TextView) findViewById(R.id.textview_return_others_yes);
        reasonList = (NoScrollListView) findViewById(R.id.listview_return_others);
        bottomLayout = (LinearLayout) findViewById(R.id.linearlayout_return_others_bottom);
        selectTip = (TextView) findViewById(R.id.textview_return_other_select);
        wordCount = (TextView) findViewById(R.id.tv_input_left_words);

        selectTip.setText(R.string.cancel_order_select);

        backImage.setOnClickListener(this);
        noText.setOnClickListener(this);
        yesText.setOnClickListener(this);

        // The reasons arrive asynchronously, so the list is still empty when onCreate returns.
        loadReasons();
    }

    private void showReasons() {
        CommonUtils.adjustScrollLayout(context, scrollView, bottomLayout);

        // A new adapter is built on each call over whatever list reasons currently points to.
        reasonList.setAdapter(new CancelReasonAdapter(reasons, context));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Back arrow and the "no" button both close without setting a result.
            case R.id.imageview_return_others_back:
                this.finish();
                break;
            case R.id.textview_return_others_no:
                this.finish();
                break;
            case R.id.textview_return_others_yes:
                submitCancel();
                break;
            default:
                break;
        }
    }

    private void submitCancel() {
        // Stays "" when nothing is selected; if several beans report selected, the last one in
        // list order wins, since each selected entry overwrites value.
        String value = "";
        for (CancelReasonBean reason : reasons) {
            value = reason.isSelect() ? reason.getValue() : value;
        }

        // A selected reason whose value is "" is treated the same as no selection.
        if (TextUtils.equals("", value)) {
            ToastUtils.showToast(context, context.getText(R.string.cancel_order_select).toString());
        } else {
            postCancel(value);
        }
    }

    private void postCancel(String value) {
        try {
            // The body carries the order id, the chosen reason value and the note text, which may
            // be empty.
            JSONObject json = new JSONObject();
            json.put("ordersettlementid", orderId);
            json.put("reason", value);
            json.put("rnote", noteEdit.getText().toString());

            // Shown only after the body is built, so a JSONException above never leaves a dialog
            // open; both callbacks dismiss it.
            LoadingDialogUtils.show(context);

            ApiClient.getService().cancelOrder(json, orderId).enqueue(new Callback<JSONObject>() {
                @Override
                public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                    LoadingDialogUtils.dismiss();
                    // With a null body the dialog is gone but nothing else happens and the page
                    // stays open.
                    if (response.body() != null) {
                        try {
                            if (1100 == response.body().getInt("code")) {
                                // With a null order bean the caller still gets result 1112, but
                                // its extra is null.
                                if (order != null)
                                    order.setOrderstatus("50");
                                Intent i = new Intent();
                                i.putExtra("orderBean", order);
                                CancelOrder.this.setResult(1112, i);
                                CancelOrder.this.finish();
                            } else {
                                // Any code other than 1100 shows the server's msg and keeps the
                                // page open for another try.
                                ToastUtils.showToast(context, response.body().getString("msg"));
                            }
                        } catch (JSONException e) {
                            // A body missing "code" or "msg" ends here silently.
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<JSONObject> call, Throwable t) {
                    LoadingDialogUtils.dismiss();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void loadReasons() {
        LoadingDialogUtils.show(context);
        // "OrderCancel" is the dictionary key that selects the cancel reasons.
        ApiClient.getCommonService().getDictionary("OrderCancel").enqueue(new Callback<CommonBean<List<CancelReasonBean>>>() {
            @Override
            public void onResponse(Call<CommonBean<List<CancelReasonBean>>> call, Response<CommonBean<List<CancelReasonBean>>> response) {
                LoadingDialogUtils.dismiss();
                if (response.body() != null) {
                    if (1100 == response.body().getCode()) {
                        reasons = response.body().getData();
                    }
                }
                // Runs for any response, so a null body or a non-1100 code still renders the
                // current, possibly empty, list.
                showReasons();
            }

            @Override
            public void onFailure(Call<CommonBean<List<CancelReasonBean>>> call, Throwable t) {
                LoadingDialogUtils.dismiss();
                // Network failure also renders the list, which is then the initial empty one.
                showReasons();
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Runs on every stop, including after finish(). AppCache.user is replaced only when the
        // response code is 1100.
        refreshUser();
    }

    /**
     * 刷新用户的信息
     */
    private void refreshUser() {
        // Uses the cached access token; only the "data" object of a 1100 response is parsed by
        // Gson into a UserBean.
        ApiClient.getService().getUserInfo(AppCache.accessToken).enqueue(new Callback<JSONObject>() {
            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                if (null != response.body()) {
                    try {
                        if (1100 == response.body().getInt("code")) {
                            AppCache.user = new Gson()
                                    .fromJson(response.body().getJSONObject("data").toString(), UserBean.class);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Failures are ignored, so AppCache.user keeps its previous value.
            @Override
            public void onFailure(Call<JSONObject> call, Throwable t) {

            }
        });
    }
}
