/*
 * Edits the user name on a single screen. A text watcher enables the submit button and gives it
 * the active color while the field has text. On click, the text is checked with
 * ValidateUtils.isValidUserName and passed to AccountInfoPresenter.setUserName if it passes;
 * otherwise a toast shows the expected format. The activity serves as the presenter's
 * NicknameView.
 */
package com.dorletec.account.accountinfo;

import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorletec.account.R;
import com.dorletec.common.base.BaseActivity;
import com.dorletec.common.utils.DisplayUtils;
import com.dorletec.common.utils.EmptyCheck;
import com.dorletec.common.utils.GradientBackground;
import com.dorletec.common.utils.ToastUtils;
import com.dorletec.common.utils.ValidateUtils;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

/**
 * Description: 编辑用户名
 */

public class UserNameSettingActivity extends BaseActivity implements View.OnClickListener, AccountInfoContract.NicknameView {

    private EditText usernameInput;
    private ImageView backButton;
    private TextView submitButton;

    private GradientBackground buttonBackground;
    private AccountInfoPresenter presenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_username_setting);
        // This activity is handed to the presenter as its NicknameView.
        presenter = new AccountInfoPresenter(this);

        initViews();
        // Submit starts with the pale empty-input color.
        setButtonColor(0xFFFDDEDE);
        bindListeners();
    }

    public void initViews() {
        /* status bar*/
        DisplayUtils.setStatusBarLayout(this, findViewById(R.id.top_status_bar));

        backButton = (ImageView) findViewById(R.id.iv_header_back);

        TextView title = (TextView) findViewById(R.id.tv_header_title);
        title.setText("用户名设置");

        usernameInput = (EditText) findViewById(R.id.et_username_setting);
        submitButton = (TextView) findViewById(R.id.tv_username_setting);
    }

    /**
     * Unlike the other setting screens, this helper always targets submitButton. It applies a
     * radius-3 background and releases it at once, so buttonBackground ends as null.
     */
    private void setButtonColor(@ColorInt int color) {
        buttonBackground = new GradientBackground.Builder().setContext(this)
                .setView(submitButton)
                .setBackgroundColor(color)
                .setRadius(3)
                .build();
        buttonBackground.apply();
        buttonBackground.release();
        buttonBackground = null;
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        // Empty text disables submit with the pale color; any text enables it with the active
        // color 0xFFE32525.
        usernameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (EmptyCheck.isEmpty(charSequence)) {
                    submitButton.setEnabled(false);
                    setButtonColor(0xFFFDDEDE);
                } else {
                    submitButton.setEnabled(true);
                    setButtonColor(0xFFE32525);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        // A disabled submit button delivers no click, so the submit branch only runs with
        // non-empty text.
        if (view.getId() == R.id.iv_header_back) {
            // 返回箭头
            finish();
        } else if (view.getId() == R.id.tv_username_setting) {
            // 确认提交
            String nickName = usernameInput.getText().toString();
            // The raw text, not trimmed, goes to validation, and only text that passes reaches the
            // presenter; otherwise the toast states the required format.
            if (ValidateUtils.isValidUserName(nickName)) {
                presenter.setUserName(nickName);
            } else {
                ToastUtils.showToast(this, "用户名为4-8位数字和字母的组合");
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // setButtonColor leaves buttonBackground null after each call, so this check normally
        // finds nothing.
        if (null != buttonBackground) {
            buttonBackground.release();
            buttonBackground = null;
        }
    }

    /**
     * Returns this activity as the RxAppCompatActivity that the view contract asks for.
     */
    @Override
    public RxAppCompatActivity getActivity() {
        return this;
    }
}
