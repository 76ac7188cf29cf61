/*
 * Shows a screen that either cancels an order or applies for a refund, chosen by the boolean
 * "returnMoneyApply" extra, for the order in the "orderId" extra. onCreate sets titles and hints
 * from that flag and asks CancelOrderPresenter to load the matching reasons, which come back
 * through showReasons. Selecting a row updates the selection flags on the shared CancelReasonBean
 * list and hands that list back to the presenter. Confirm sends the typed description to
 * presenter.submit, which reads the selected reason itself. The presenter reports success through
 * showLoading or hideLoading; both set result code 101, and showLoading also closes the screen.
 */
package com.dorletec.order.cancelorder;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorletec.common.base.BaseActivity;
import com.dorletec.common.utils.StatusBarUtils;
import com.dorletec.common.widget.noscroll.NoScrollListView;
import com.dorletec.order.R;
import com.dorletec.order.returnapply.ReturnApplyContract.ReturnDetailView;
import com.dorletec.order.returnapply.model.CancelReasonBean;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import java.util.List;

/**
 * 取消订单或申请退款界面
 */
public class CancelOrderActivity extends BaseActivity implements View.OnClickListener, ReturnDetailView {

    private NoScrollListView reasonListView;
    private EditText descEdit;
    private TextView leftWordsText;
    private TextView cancelButton;
    private TextView confirmButton;
    private ImageView backView;

    private String orderId;
    /**
     * Read once in onCreate and used for the UI texts, the reason query type and the submit call,
     * so all three always agree.
     */
    private boolean isReturnMoney;
    private Context mContext;
    private CancelOrderPresenter presenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cancel_order);
        mContext = this;
        orderId = getIntent().getStringExtra("orderId");
        // Defaults to false, so a missing extra opens the cancel-order variant.
        isReturnMoney = getIntent().getBooleanExtra("returnMoneyApply", false);

        // Views must be bound before loadReasons, because its callback calls showReasons, which
        // uses reasonListView.
        initViews();
        // The presenter's constructor calls getHostActivity() at once, which works here because it
        // only returns this activity.
        presenter = new CancelOrderPresenter(this);
        presenter.loadReasons(isReturnMoney);
        initListeners();
    }

    public void initViews() {
        StatusBarUtils.setStatusBarColor(this, 0xff646464);
        backView = (ImageView) findViewById(R.id.iv_header_back);
        TextView tvTitle = (TextView) findViewById(R.id.tv_header_title);
        reasonListView = (NoScrollListView) findViewById(R.id.lv_cancel_reason);
        descEdit = (EditText) findViewById(R.id.et_cancel_des);
        leftWordsText = (TextView) findViewById(R.id.tv_cancel_left_words);
        cancelButton = (TextView) findViewById(R.id.tv_cancel_order_cancel);
        confirmButton = (TextView) findViewById(R.id.tv_cancel_order_confirm);
        TextView tvReason = (TextView) findViewById(R.id.tv_cancel_type);

        //根据type设置UI
        if (isReturnMoney) {
            tvTitle.setText("申请退款");
            tvReason.setText("请选择退款原因");
            descEdit.setHint("请填写退款原因");
        } else {
            tvTitle.setText("取消订单");
            tvReason.setText("请选择取消原因");
            descEdit.setHint("请填写取消原因");
        }
    }

    private void initListeners() {
        backView.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        descEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // 监听输入的变化
                if (s.length() == 0) {
                    leftWordsText.setText("最多输入200个字");
                } else {
                    // Shows the characters left out of 200; for example, 15 typed characters give
                    // "185/200". An empty field shows the hint text instead.
                    leftWordsText.setText((200 - s.length()) + "/200");
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The back icon and the cancel button both close the screen without setting a result.
        if (v.getId() == R.id.iv_header_back || v.getId() == R.id.tv_cancel_order_cancel) {
            finish();
        } else if (v.getId() == R.id.tv_cancel_order_confirm) {
            String content = descEdit.getText().toString();

            // The description may be empty; submit only rejects the call when no reason is
            // selected.
            presenter.submit(orderId, content, isReturnMoney);
        }
    }

    /**
     * 显示从服务器获取到的取消、退款原因
     */
    @Override
    public void showReasons(final List<CancelReasonBean> reasons) {
        // The adapter and the presenter work on the same list instance the presenter built, so
        // selection flags set here are visible to both.
        final CancelReasonAdapter adapter = new CancelReasonAdapter(mContext, reasons);
        reasonListView.setAdapter(adapter);
        reasonListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //选中当前项，并刷新
                for (CancelReasonBean bean : reasons) {
                    bean.setSelect(false);
                }
                reasons.get(position).setSelect(true);
                adapter.setReasons(reasons);
                // Hands the list back so submit can read the flag just set.
                presenter.setReasons(reasons);
            }
        });
    }

    @Override
    public void showLoading() {
        // Called by the presenter after a successful cancel. It returns 101 with an empty intent
        // to the starting screen and closes this one.
        setResult(101, new Intent());
        finish();
    }

    @Override
    public void hideLoading() {
        // Called after a successful refund request. It only sets the result; the presenter's
        // dialog button closes the screen, so 101 is already set when it finishes.
        setResult(101, new Intent());
    }

    @Override
    public RxAppCompatActivity getHostActivity() {
        // The presenter uses this to build the model, show toasts and dialogs, and finish the
        // screen.
        return this;
    }
}
