/*
 * Shows the pick-up addresses and a form for the picker's name and phone, and hands confirm,
 * selection and popup dismissal to the presenter. The list and the preselected pickId come from
 * the fragment arguments; if no list is given, the presenter is asked to load one. The entry whose
 * id matches pickId is marked default and fills the form, or the first entry does. The name and
 * phone fields follow the two edit texts so that confirm is enabled only when both are non-empty.
 * Choosing an entry sets pickId and calls presenter.loadVerifyResult(); the presenter's callbacks
 * showPickPopup and refreshConfirmButton then open the verify popup or re-mark the list.
 */
package com.dorletec.goods.selectaddress;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorletec.common.bean.PickAddressBean;
import com.dorletec.common.utils.EmptyCheck;
import com.dorletec.common.utils.ToastUtils;
import com.dorletec.common.utils.ValidateUtils;
import com.dorletec.goods.R;

import java.util.ArrayList;
import java.util.List;

public class PickAddressFragment extends Fragment implements AddressContract.PickAddressView {

    private RelativeLayout parentLayout;
    private LinearLayout emptyLayout;
    private TextView emptyText;
    private LinearLayout bottomUserInfoLayout;
    private ListView listView;

    private EditText nameEdit;
    private EditText numEdit;
    private TextView confirmButton;

    /**
     * Cached copies of the two edit texts, set by the text watchers and by fillUserInfo, and read
     * to decide whether confirm is enabled.
     */
    private String name;
    private String phone;

    private PickAddressAdapter adapter;
    /**
     * Id of the chosen pick-up address; it starts from the "pickId" argument and is replaced on
     * each selection in the list.
     */
    private String pickId;
    private SelectAddressPresenterImpl presenter;

    /**
     * Copy of the last list shown. Since addAll copies references, it holds the same bean objects
     * as the adapter's list, so re-marking here changes the rows too.
     */
    private List<PickAddressBean> pickList = new ArrayList<>();

    @Override
    public void accept(AddressContract.AddressPresenterBase presenter) {
        bindPresenter(presenter);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pick_address, container, false);
        // Views must exist first, because loadArguments may call showPickAddresses, which touches
        // them.
        initViews(view);
        loadArguments();
        // The watchers are added only after the arguments are shown, so the first fill does not
        // pass through them; this is why fillUserInfo sets name and phone itself.
        bindListeners();
        return view;
    }

    private void initViews(View view) {
        emptyLayout = (LinearLayout) view.findViewById(R.id.ll_empty);
        emptyText = (TextView) view.findViewById(R.id.tv_empty_des);
        listView = (ListView) view.findViewById(R.id.lv_pick_address);

        nameEdit = (EditText) view.findViewById(R.id.et_picker_name);
        numEdit = (EditText) view.findViewById(R.id.et_picker_num);
        confirmButton = (TextView) view.findViewById(R.id.tv_picker_info_confirm);
        // Stays disabled until both name and phone hold text.
        confirmButton.setEnabled(false);

        bottomUserInfoLayout = (LinearLayout) view.findViewById(R.id.ll_bottom_user_info);
        parentLayout = (RelativeLayout) view.findViewById(R.id.rl_pick_address_parent);
    }

    private void loadArguments() {
        ArrayList<PickAddressBean> temList = null;
        Bundle bundle = getArguments();
        if (bundle != null) {
            temList = bundle.getParcelableArrayList("pickList");
            pickId = bundle.getString("pickId");
        }
        // A missing bundle or a missing list both end here, and presenter must already be bound by
        // then, or this call has no target.
        if (temList != null) {
            showPickAddresses(temList);
        } else {
            presenter.loadPickAddresses(true);
        }
    }

    private void bindListeners() {
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the edit texts at click time, not the cached fields. The phone must pass
                // one of the two ValidateUtils checks; otherwise a toast is shown and nothing is
                // sent.
                String name = nameEdit.getText().toString();
                String phone = numEdit.getText().toString();
                if (ValidateUtils.isMobileNumber(phone) || ValidateUtils.isPhoneNumber(phone)) {
                    presenter.updatePickInfo(name, phone, pickId);
                } else {
                    ToastUtils.showToast(getContext(), "请正确填写提货人信息");
                }
            }
        });

        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each watcher updates only its own cache but checks both, so clearing either
                // field disables confirm again.
                name = s.toString();
                if (!EmptyCheck.isEmpty(name) && !EmptyCheck.isEmpty(phone)) {
                    confirmButton.setEnabled(true);
                    confirmButton.setBackgroundColor(getResources().getColor(R.color.color_dark_red));
                } else {
                    confirmButton.setEnabled(false);
                    confirmButton.setBackgroundColor(getResources().getColor(R.color.color_remind_bg));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        numEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                phone = s.toString();
                if (!EmptyCheck.isEmpty(name) && !EmptyCheck.isEmpty(phone)) {
                    confirmButton.setEnabled(true);
                    confirmButton.setBackgroundColor(getResources().getColor(R.color.color_dark_red));
                } else {
                    confirmButton.setEnabled(false);
                    confirmButton.setBackgroundColor(getResources().getColor(R.color.color_remind_bg));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * A null presenter is ignored and the previous one is kept; any other type than
     * SelectAddressPresenterImpl fails the cast.
     */
    public void bindPresenter(AddressContract.AddressPresenterBase presenter) {
        if (presenter != null) {
            this.presenter = (SelectAddressPresenterImpl) presenter;
        }
    }

    @Override
    public void showEmptyView() {
        // Hides both the list and the name and phone form, so confirm cannot be reached.
        emptyLayout.setVisibility(View.VISIBLE);
        emptyText.setText("无自提地址");
        listView.setVisibility(View.GONE);
        bottomUserInfoLayout.setVisibility(View.GONE);
    }

    @Override
    public void showPickAddresses(List<PickAddressBean> addressList) {
        pickList.clear();
        pickList.addAll(addressList);
        emptyLayout.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        bottomUserInfoLayout.setVisibility(View.VISIBLE);
        PickAddressBean.PickUserBean userBean = null;
        // Marks exactly the entries whose id equals pickId as default. Example: with pickId ""
        // (what the activity passes when it has none), no id matches, so every entry gets "0" and
        // userBean stays null.
        for (PickAddressBean pickBean : addressList) {
            if (TextUtils.equals(pickId, pickBean.getPickid())) {
                pickBean.setIsdefault("1");
                userBean = pickBean.getUser();
            } else {
                pickBean.setIsdefault("0");
            }
        }
        // The adapter is given the argument list, not the pickList copy; both hold the same beans.
        adapter = new PickAddressAdapter(getContext(), addressList);
        listView.setAdapter(adapter);
        // Without a matching entry, the first entry's user fills the form, if that entry has a
        // user.
        if (userBean != null) {
            fillUserInfo(userBean);
        } else {
            PickAddressBean.PickUserBean temUser = addressList.get(0).getUser();
            if (temUser != null) {
                fillUserInfo(temUser);
            }
        }
        adapter.setOnPickSelectListener(new PickAddressAdapter.OnPickSelectListener() {
            @Override
            public void onPickSelected(int position, PickAddressBean address) {
                // Only records the new id; re-marking the rows happens later, in
                // refreshConfirmButton.
                pickId = address.getPickid();
                presenter.loadVerifyResult();
            }
        });
    }

    @Override
    public void showPickPopup(int position) {
        // The form stays hidden while the popup is up; refreshConfirmButton shows it again.
        bottomUserInfoLayout.setVisibility(View.GONE);
        showPopupWindow(position);
    }

    @Override
    public void refreshConfirmButton() {
        // Moves the default mark to whichever entry matches the pickId set by the last selection.
        for (PickAddressBean pickBean : pickList) {
            if (TextUtils.equals(pickId, pickBean.getPickid())) {
                pickBean.setIsdefault("1");
            } else {
                pickBean.setIsdefault("0");
            }
        }
        // The adapter is null if no list has been shown yet, and then only the form is refreshed.
        if (adapter != null) {
            adapter.setPickAddressList(pickList);
        }

        bottomUserInfoLayout.setVisibility(View.VISIBLE);
        // Reads the edit texts directly, so text typed while the form was hidden counts.
        String name = nameEdit.getText().toString();
        String phone = numEdit.getText().toString();
        if (EmptyCheck.isEmpty(name) || EmptyCheck.isEmpty(phone)) {
            confirmButton.setEnabled(false);
            confirmButton.setBackgroundColor(getResources().getColor(R.color.color_remind_bg));
        } else {
            confirmButton.setEnabled(true);
            confirmButton.setBackgroundColor(getResources().getColor(R.color.color_dark_red));
        }
    }

    private void showPopupWindow(int position) {
        PickVerifyPopup popup = presenter.createVerifyPopup(position);
        popup.showAtLocation(parentLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        // Closing the popup in any way hands off to presenter.finishView().
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                presenter.finishView();
            }
        });
    }

    private void fillUserInfo(PickAddressBean.PickUserBean userBean) {
        String userName = userBean.getName();
        String userPhone = userBean.getPhone();
        // Confirm is enabled only when both values exist. If only one exists, that field alone is
        // filled and cached (name first), and confirm stays disabled.
        if (!EmptyCheck.isEmpty(userName) && !EmptyCheck.isEmpty(userPhone)) {
            this.name = userName;
            this.phone = userPhone;
            // setText fires the watchers once they are attached; the explicit enable below decides
            // the final state either way.
            nameEdit.setText(userName);
            numEdit.setText(userPhone);
            confirmButton.setEnabled(true);
            confirmButton.setBackgroundColor(getResources().getColor(R.color.color_dark_red));
        } else {
            if (!EmptyCheck.isEmpty(userName)) {
                this.name = userName;
                nameEdit.setText(userName);
            } else if (!EmptyCheck.isEmpty(userPhone)) {
                this.phone = userPhone;
                numEdit.setText(userPhone);
            }
            confirmButton.setEnabled(false);
            confirmButton.setBackgroundColor(getResources().getColor(R.color.color_remind_bg));
        }
    }
}
