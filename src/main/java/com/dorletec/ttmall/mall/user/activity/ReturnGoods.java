/*
 * Submits one return-goods request covering several goods of an order, with a single reason chosen
 * from a list. onCreate reads the order id and the goods id array from the Intent, and initViews
 * binds the views and then calls loadReasons. Only after that request answers, on success or
 * failure, does setupViews attach the click listeners and the list adapter. The yes button runs
 * submitSelected, which finds the selected reason value and hands it to submitReturn to post the
 * JSON body. A success code opens a two-button dialog whose yes button closes the screen.
 */
package com.dorletec.ttmall.mall.user.activity;

import com.dorletec.common.utils.ToastUtils;
import com.dorletec.common.utils.LoadingDialogUtils;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dorletec.common.base.BaseActivity;
import com.dorletec.ttmall.R;
import com.dorletec.ttmall.api.ApiClient;
import com.dorletec.common.utils.CommonUtils;
import com.dorletec.common.utils.DialogHelper;
import com.dorletec.order.cancelorder.CancelReasonAdapter;
import com.dorletec.order.returnapply.model.CancelReasonBean;
import com.dorletec.ttmall.mall.user.bean.CommonBean;
import com.dorletec.common.widget.noscroll.NoScrollListView;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

// 这里是多个商品同时可以退一个单子的时候，做的退货操作
public class ReturnGoods extends BaseActivity implements OnClickListener {

    private Context context;

    private ScrollView scrollView;
    private LinearLayout bottomLayout;

    private ImageView backButton;
    private TextView titleView;
    private NoScrollListView reasonListView;
    private EditText noteEdit;
    private TextView noButton;
    private TextView yesButton;
    private TextView selectView;  // 选择服务

    /**
     * 商品的reason
     */
    private List<CancelReasonBean> goodsReasons;

    private String orderId;
    /**
     * Read from the goodsIDs extra; blank entries are skipped when the request body is built.
     */
    private String[] goodsIds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.return_others);
        context = this;
        if (null != getIntent()) {
            goodsIds = getIntent().getStringArrayExtra("goodsIDs");// 得到单号，和退款商品的id
            orderId = getIntent().getStringExtra("orderID");
        }
        initViews();
    }

    private void initViews() {
        scrollView = findViewById(R.id.scrollview_return_others);
        backButton = findViewById(R.id.imageview_return_others_back);
        titleView = findViewById(R.id.textview_return_others_title);
        titleView.setText(R.string.return_goods);
        noteEdit = findViewById(R.id.editview_return_others_edit);
        noteEdit.setHint(R.string.return_goods_write);
        noButton = findViewById(R.id.textview_return_others_no);
        yesButton = findViewById(R.id.textview_return_others_yes);
        reasonListView = findViewById(R.id.listview_return_others);
        bottomLayout = findViewById(R.id.linearlayout_return_others_bottom);
        selectView = findViewById(R.id.textview_return_other_select);
        selectView.setText(R.string.return_goods_select);
        // Started last, so the buttons get no listeners until setupViews runs in a reply callback.
        loadReasons();
    }

    private void setupViews() {
        CommonUtils.adjustScrollLayout(context, scrollView, bottomLayout);

        backButton.setOnClickListener(this);
        noButton.setOnClickListener(this);
        yesButton.setOnClickListener(this);

        // submitSelected later reads the isSelect flags of these same bean objects.
        reasonListView.setAdapter(new CancelReasonAdapter(goodsReasons, context));

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageview_return_others_back: // 返回
                finish();
                break;
            case R.id.textview_return_others_no: // no
                finish();
                break;
            case R.id.textview_return_others_yes: // yes
                submitSelected();
                break;
        }
    }

    private void submitSelected() {
        String selectedReason = "";
        if (goodsReasons != null) {
            // The last selected bean in list order wins; for example, with beans 1 and 3 selected,
            // bean 3's value is used, and with none selected the string stays empty and the hint
            // toast appears.
            for (CancelReasonBean bean : goodsReasons) {
                selectedReason = bean.isSelect() ? bean.getValue() : selectedReason;
            }
        }
        if (!TextUtils.equals("", selectedReason)) {
            submitReturn(selectedReason);
        } else {
            ToastUtils.showToast(context, context.getText(R.string.return_goods_select).toString());
        }
    }

    // 加载商品退货的所有原因
    private void loadReasons() {
        LoadingDialogUtils.show(context);
        ApiClient.getService().getReasonList("OrderRefundGoods")
                .enqueue(new Callback<CommonBean<List<CancelReasonBean>>>() {
                    @Override
                    public void onResponse(Call<CommonBean<List<CancelReasonBean>>> call, Response<CommonBean<List<CancelReasonBean>>> response) {
                        LoadingDialogUtils.dismiss();
                        // Only code 1100 stores data; setupViews runs in both callbacks, so the
                        // back and no buttons work even when loading fails.
                        if (response.body() != null && response.body().getCode() == 1100) {
                            goodsReasons = response.body().getData();
                        }
                        setupViews();
                    }

                    @Override
                    public void onFailure(Call<CommonBean<List<CancelReasonBean>>> call, Throwable t) {
                        LoadingDialogUtils.dismiss();
                        setupViews();
                    }
                });
    }

    /**
     * 展示退货成功的Dialog
     */
    private void showSuccessDialog() {
        // Two buttons: no only dismisses the shared dialog, and yes dismisses it and finishes the
        // screen.
        DialogHelper.getInstance().showConfirmDialog(context, context.getString(R.string.return_goods_pop),
                context.getString(R.string.no),
                new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DialogHelper.getInstance().getDialog().dismiss();
                    }
                }, context.getString(R.string.yes), new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DialogHelper.getInstance().getDialog().dismiss();
                        finish();
                    }
                });
    }

    /**
     * 退货
     */
    private void submitReturn(String reasonID) {
        try {
            JSONObject json = new JSONObject();

            // The body has the form {ordersettlementid, reason, rnote, goodsid: [id, ...]}; here
            // goodsid is a plain array of ids rather than objects.
            json.put("ordersettlementid", orderId);
            json.put("reason", reasonID);
            json.put("rnote", noteEdit.getText().toString());
            JSONArray info = new JSONArray();
            // Blank ids are dropped, e.g. goodsIds ["a", "", "b"] becomes ["a", "b"].
            for (int i = 0; i < goodsIds.length; i++) {
                if (CommonUtils.isNotEmpty(goodsIds[i])) {
                    info.put(goodsIds[i]);
                }
            }
            json.put("goodsid", info);

            // Shown only after the body is built, so a JSONException above skips both the request
            // and the loading dialog.
            LoadingDialogUtils.show(context);
            ApiClient.getJsonService().applyReturnGoods(json, orderId)
                    .enqueue(new Callback<JSONObject>() {
                        @Override
                        public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                            LoadingDialogUtils.dismiss();
                            // A null body only dismisses the loading dialog, with no message.
                            JSONObject result = response.body();
                            if (result != null) {
                                try {
                                    if (1100 == result.getInt("code")) {
                                        showSuccessDialog();
                                    } else {
                                        ToastUtils.showToast(context, result.getString("msg"));
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<JSONObject> call, Throwable t) {
                            // A network failure hides the loading indicator and shows a message.
                            LoadingDialogUtils.dismiss();
                            ToastUtils.showToast(context, "网络异常");
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
