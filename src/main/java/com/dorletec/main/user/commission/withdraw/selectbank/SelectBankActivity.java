/*
 * Lets the user pick a bank from a list. onCreate builds the presenter, binds the views and asks
 * the presenter to load banks. The presenter answers through showBanks, showEmpty or showError,
 * and each of these shows one of the list, empty or error layouts and hides the other two. Tapping
 * a bank returns its name to the caller in the bank extra with result code 101 and closes the
 * screen.
 */
package com.dorletec.main.user.commission.withdraw.selectbank;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorletec.common.base.BaseActivity;
import com.dorletec.common.utils.DisplayUtils;
import com.dorletec.common.utils.NetworkUtils;
import com.dorletec.common.utils.ToastUtils;
import com.dorletec.main.R;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import java.util.List;

public class SelectBankActivity extends BaseActivity implements SelectBankContract.SelectBankView {

    private Context mContext;
    private SelectBankPresenter presenter;
    private ImageView backView;
    private LinearLayout errorLayout;
    private TextView reloadView;
    private LinearLayout emptyLayout;
    private TextView emptyText;
    private ListView listView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_bank);
        // mContext must be set before initViews runs, because initViews passes it to the status
        // bar helper.
        mContext = this;
        // initViews must run before loadBanks so that the layouts exist when a result arrives;
        // passing this gives the presenter both its view and its activity.
        presenter = new SelectBankPresenter(this);
        initViews();
        presenter.loadBanks();
    }

    public void initViews() {
        View statusView = this.findViewById(R.id.top_status_bar);
        DisplayUtils.setStatusBarLayout(mContext, statusView);

        backView = (ImageView) findViewById(R.id.iv_header_back);
        ((TextView) findViewById(R.id.tv_header_title)).setText("选择银行");

        errorLayout = (LinearLayout) findViewById(R.id.ll_net_error_init_gone);
        reloadView = (TextView) findViewById(R.id.tv_net_reload);
        emptyLayout = (LinearLayout) findViewById(R.id.ll_empty);
        emptyText = (TextView) findViewById(R.id.tv_empty_des);
        listView = (ListView) findViewById(R.id.lv_bank);

        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void showError() {
        emptyLayout.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
        // The reload listener is attached when the error state is shown and replaced on each later
        // error. A reload is tried only when the network is available; otherwise a network-error
        // toast appears.
        reloadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkUtils.isNetworkAvailable(mContext)) {
                    presenter.loadBanks();
                } else {
                    ToastUtils.showToast(mContext, "网络异常");
                }
            }
        });
    }

    @Override
    public void showEmpty() {
        errorLayout.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
        emptyText.setText("空空如也");
    }

    @Override
    public void showBanks(final List<SelectBankBean> banks) {
        emptyLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        // A new adapter is built each time, but the presenter passes the same list object on every
        // load.
        listView.setAdapter(new SelectBankAdapter(mContext, banks));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // position indexes the same list the adapter displays, so the tapped row maps to
                // its bean.
                SelectBankBean bankBean = banks.get(position);

                Intent intent = new Intent();
                intent.putExtra("bank", bankBean.getName());
                // Only the bank's name, not its value, goes back to the starting activity, under
                // result code 101.
                setResult(101, intent);
                finish();
            }
        });
    }

    @Override
    public RxAppCompatActivity getActivity() {
        return this;
    }
}
