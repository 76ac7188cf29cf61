/*
 * Lets the user pick a gender code and passes it straight to the presenter. The checkmark icons
 * are first set from the code stored in AppCache.user. Each row tap then moves the checkmark and
 * calls presenter.setGender with "1" for man, "2" for woman or "0" for secret. There is no confirm
 * step: every tap, even on the row already checked, calls setGender again.
 */
package com.dorletec.account.accountinfo;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorletec.account.R;
import com.dorletec.common.base.BaseActivity;
import com.dorletec.common.global.AppCache;
import com.dorletec.common.utils.DisplayUtils;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

public class GenderSettingActivity extends BaseActivity implements View.OnClickListener, AccountInfoContract.GenderView {
    private ImageView backIcon;

    private LinearLayout manLayout;
    private LinearLayout womanLayout;
    private LinearLayout secretLayout;

    private ImageView manIcon;
    private ImageView womanIcon;
    private ImageView secretIcon;

    private AccountInfoPresenter presenter;
    /**
     * The last code chosen on this screen. It is only written here and is passed to the presenter
     * on each tap.
     */
    private String gender;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gender_setting);

        presenter = new AccountInfoPresenter(this);
        initViews();
        refreshGenderState();
        setListeners();
    }

    public void initViews() {
        DisplayUtils.setStatusBarLayout(this, findViewById(R.id.top_status_bar));

        backIcon = (ImageView) findViewById(R.id.iv_header_back);
        TextView headerTitle = (TextView) findViewById(R.id.tv_header_title);
        headerTitle.setText("性别设置");

        manLayout = (LinearLayout) findViewById(R.id.ll_man);
        womanLayout = (LinearLayout) findViewById(R.id.ll_woman);
        secretLayout = (LinearLayout) findViewById(R.id.ll_secret);

        manIcon = (ImageView) findViewById(R.id.iv_man);
        womanIcon = (ImageView) findViewById(R.id.iv_woman);
        secretIcon = (ImageView) findViewById(R.id.iv_secret);
    }

    /**
     * Maps the cached code onto the three checkmarks. Exactly one shows for "1", "2" or "0", and
     * none shows for null or any other value. With no cached user, the icons keep their layout
     * state.
     */
    private void refreshGenderState() {
        if (AppCache.user != null) {
            // This local shadows the field, so refreshing never changes the last chosen code.
            String gender = AppCache.user.getGender();

            if (TextUtils.equals(gender, "1")) {
                manIcon.setVisibility(View.VISIBLE);
                womanIcon.setVisibility(View.GONE);
                secretIcon.setVisibility(View.GONE);
            } else if (TextUtils.equals(gender, "2")) {
                manIcon.setVisibility(View.GONE);
                womanIcon.setVisibility(View.VISIBLE);
                secretIcon.setVisibility(View.GONE);
            } else if (TextUtils.equals(gender, "0")) {
                manIcon.setVisibility(View.GONE);
                womanIcon.setVisibility(View.GONE);
                secretIcon.setVisibility(View.VISIBLE);
            } else {
                manIcon.setVisibility(View.GONE);
                womanIcon.setVisibility(View.GONE);
                secretIcon.setVisibility(View.GONE);
            }
        }
    }

    private void setListeners() {
        backIcon.setOnClickListener(this);
        manLayout.setOnClickListener(this);
        womanLayout.setOnClickListener(this);
        secretLayout.setOnClickListener(this);
    }

    /**
     * The checkmark moves before setGender is called, so the screen shows the new choice whatever
     * the call's outcome; nothing here reverts it.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_header_back) {
            finish();
        } else if (view.getId() == R.id.ll_man) {
            manIcon.setVisibility(View.VISIBLE);
            womanIcon.setVisibility(View.GONE);
            secretIcon.setVisibility(View.GONE);

            gender = "1";
            presenter.setGender(gender);
        } else if (view.getId() == R.id.ll_woman) {
            manIcon.setVisibility(View.GONE);
            womanIcon.setVisibility(View.VISIBLE);
            secretIcon.setVisibility(View.GONE);

            gender = "2";
            presenter.setGender(gender);
        } else if (view.getId() == R.id.ll_secret) {
            manIcon.setVisibility(View.GONE);
            womanIcon.setVisibility(View.GONE);
            secretIcon.setVisibility(View.VISIBLE);

            gender = "0";
            presenter.setGender(gender);
        }
    }

    @Override
    public RxAppCompatActivity getActivity() {
        return this;
    }
}
