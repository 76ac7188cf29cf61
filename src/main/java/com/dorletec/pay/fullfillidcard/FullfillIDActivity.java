/*
 * Runs the screen where the user confirms the receiver name, phone and ID-card number for an
 * order; it is reached by its ARouter path. onCreate binds the views, then creates the presenter,
 * which reads the launch intent, and asks it to load the address. The loaded address comes back
 * through showAddress and prefills the inputs. Submit checks the input on the device before
 * handing it to the presenter, and every back action is delegated to the presenter, which picks
 * the next screen from how the page was opened.
 */
package com.dorletec.pay.fullfillidcard;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.dorletec.common.base.BaseActivity;
import com.dorletec.common.bean.AddressBean;
import com.dorletec.common.utils.EmptyCheck;
import com.dorletec.common.utils.IdCardUtils;
import com.dorletec.common.utils.StatusBarUtils;
import com.dorletec.common.utils.ToastUtils;
import com.dorletec.common.utils.ValidateUtils;
import com.dorletec.pay.R;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

@Route(path = "/pay/FullfillIDActivity")
public class FullfillIDActivity extends BaseActivity implements View.OnClickListener, FullfillIDContract.FullfillIDView {

    private ImageView backButton;
    private TextView submitButton;
    private TextView orderIdView;
    private EditText receiverNameInput;
    private EditText receiverPhoneInput;
    private EditText receiverIdInput;

    private Context mContext;
    private FullfillIDPresenter presenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fullfill_id_card);
        mContext = this;
        // initViews has to run before loadAddress so that showAddress, reached from the load
        // callback, finds the text views already assigned.
        initViews();
        // The presenter constructor calls getActivity().getIntent(), so it must be built after
        // super.onCreate has set up this activity.
        presenter = new FullfillIDPresenter(this);
        presenter.loadAddress();
        bindListeners();
    }

    public void initViews() {
        StatusBarUtils.setColor(this, 0xff646464);
        backButton = findViewById(R.id.iv_header_back);
        TextView headerTitle = findViewById(R.id.tv_header_title);
        headerTitle.setText("身份验证");

        orderIdView = findViewById(R.id.tv_id_card_order_id);
        receiverNameInput = findViewById(R.id.et_id_card_receiver);
        receiverPhoneInput = findViewById(R.id.et_id_card_receiver_phone);
        receiverIdInput = findViewById(R.id.et_id_card_receiver_id);
        submitButton = findViewById(R.id.tv_id_card_submit);
    }

    /**
     * Receives only non-null beans, because the presenter's load callback drops a null result.
     */
    @Override
    public void showAddress(AddressBean address) {
        orderIdView.setText(address.getOrderidshow());
        receiverNameInput.setText(address.getName());
        receiverPhoneInput.setText(address.getPhone());
        receiverIdInput.setText(address.getIdcard());
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_header_back) {
            presenter.goBack();
        } else if (v.getId() == R.id.tv_id_card_submit) {
            String receiver = receiverNameInput.getText().toString();
            String phone = receiverPhoneInput.getText().toString();
            String id = receiverIdInput.getText().toString();

            // The three emptiness checks run before the two format checks, and only the first
            // failure shows a toast. For example, an empty phone together with a malformed ID
            // shows only the phone prompt.
            if (EmptyCheck.isEmpty(receiver)) {
                ToastUtils.showToast(mContext, "请输入收货人");
                return;
            } else if (EmptyCheck.isEmpty(phone)) {
                ToastUtils.showToast(mContext, "请输入手机号");
                return;
            } else if (EmptyCheck.isEmpty(id)) {
                ToastUtils.showToast(mContext, "请输入身份证");
                return;
            } else if (!ValidateUtils.isValidPhone(phone)) {
                ToastUtils.showToast(mContext, "请输入正确的电话号");
                return;
            } else if (!IdCardUtils.isValidIdCard(id)) {
                ToastUtils.showToast(mContext, "请输入正确的身份证号");
                return;
            }
            // Reached only when all five checks pass.
            presenter.submitIdCard(receiver, phone, id);
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed runs first, then goBack decides whether to open the pay result page
        // or just finish.
        super.onBackPressed();
        presenter.goBack();
    }

    /**
     * Gives the presenter and requester the RxAppCompatActivity they need to start activities and
     * to build requests.
     */
    @Override
    public RxAppCompatActivity getActivity() {
        return this;
    }
}
