/*
 * Collects a payee's name and ID card number for a withdrawal and passes them to
 * WithdrawInfoPresenter for submission. Two text watchers keep the commit button disabled and grey
 * until both fields hold text, then enable it and turn it dark red. Tapping commit rereads both
 * fields and checks the ID number with IdCardUtils. Only a valid number reaches the presenter;
 * otherwise a toast is shown. The activity is also the contract view, handing itself over so the
 * presenter can reach the network model and start the next screen.
 */
package com.dorletec.main.user.commission.withdraw.withdrawinfo;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorletec.common.base.BaseActivity;
import com.dorletec.common.utils.DisplayUtils;
import com.dorletec.common.utils.EmptyCheck;
import com.dorletec.common.utils.IdCardUtils;
import com.dorletec.common.utils.ToastUtils;
import com.dorletec.main.R;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

/**
 * 收款信息提交界面
 */

public class WithdrawInfoActivity extends BaseActivity implements View.OnClickListener, WithdrawInfoContract.View {

    private Context mContext;

    private WithdrawInfoPresenter presenter;

    private EditText nameInput;
    private EditText idCardInput;
    private ImageView backButton;
    private TextView commitButton;

    /**
     * Latest text of each field, updated by the watchers. Both start null, so typing into only one
     * field never enables the button.
     */
    private String name;
    private String idCard;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_info);
        mContext = this;
        // Created before the views are looked up, because the presenter's constructor only needs
        // getActivity, which returns this instance.
        presenter = new WithdrawInfoPresenter(this);
        // Must run before bindListeners, which attaches listeners to the views found here.
        initViews();
        bindListeners();
    }

    public void initViews() {
        View topStatusBar = findViewById(R.id.top_status_bar);
        DisplayUtils.setStatusBarLayout(mContext, topStatusBar);
        backButton = (ImageView) findViewById(R.id.iv_header_back);
        TextView titleText = (TextView) findViewById(R.id.tv_header_title);
        titleText.setText("提现");
        nameInput = (EditText) findViewById(R.id.et_withdraw_info_name);
        idCardInput = (EditText) findViewById(R.id.et_withdraw_info_idCard);
        commitButton = (TextView) findViewById(R.id.tv_withdraw_info_commit);
        // Starts disabled, so an untouched form cannot be submitted before either watcher has
        // fired.
        commitButton.setEnabled(false);
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
        commitButton.setOnClickListener(this);

        nameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The check reads the cached value of the other field, so the button enables only
                // after both watchers have seen non-empty text.
                name = s.toString();
                if (!EmptyCheck.isEmpty(idCard) && !EmptyCheck.isEmpty(name)) {
                    commitButton.setEnabled(true);
                    commitButton.setBackgroundColor(getResources().getColor(R.color.color_dark_red));
                } else {
                    commitButton.setEnabled(false);
                    commitButton.setBackgroundColor(getResources().getColor(R.color.color_remind_bg));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        idCardInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same rule as the name watcher, evaluated from the ID field's side.
                idCard = s.toString();
                if (!EmptyCheck.isEmpty(idCard) && !EmptyCheck.isEmpty(name)) {
                    commitButton.setEnabled(true);
                    commitButton.setBackgroundColor(getResources().getColor(R.color.color_dark_red));
                } else {
                    commitButton.setEnabled(false);
                    commitButton.setBackgroundColor(getResources().getColor(R.color.color_remind_bg));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public RxAppCompatActivity getActivity() {
        return this;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_header_back) {
            finish();
        } else if (v.getId() == R.id.tv_withdraw_info_commit) {
            // Reads the inputs directly rather than the cached fields; these locals shadow the
            // fields of the same names.
            String name = nameInput.getText().toString();
            String idCard = idCardInput.getText().toString();
            // The button state only guarantees non-empty text, so the ID format is checked here
            // and a malformed number never reaches the presenter.
            if (IdCardUtils.isValidIdCard(idCard)) {
                presenter.submit(name, idCard);
            } else {
                ToastUtils.showToast(mContext, "请输入正确的身份证号");
            }
        }
    }
}
