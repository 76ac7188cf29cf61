/*
 * Hosts the address list screen and implements the view side of the contract. On creation it
 * registers on the event bus, builds the presenter, binds the views and starts a load. The
 * presenter answers through showNetError, showEmpty, showAddressList and updateAddressList, which
 * switch between the error, empty and list layouts. The header's right text toggles edit mode,
 * which is tracked in editState and pushed to the presenter. Any FlagEvent posted on the bus
 * triggers a fresh load, and registration is undone in onDestroy.
 */
package com.dorletec.main.user.address;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorletec.common.base.BaseActivity;
import com.dorletec.common.bean.AddressBean;
import com.dorletec.common.event.FlagEvent;
import com.dorletec.common.utils.DisplayUtils;
import com.dorletec.common.utils.NetworkUtils;
import com.dorletec.common.utils.ToastUtils;
import com.dorletec.main.R;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @Description: 地址管理
 */
public class AddressManageActivity extends BaseActivity implements View.OnClickListener,
        AddressContract.AddressView {
    private Context mContext;
    private ImageView backIcon;                 //返回
    private TextView titleText;                 //标题
    private FrameLayout rightLayout;            //编辑区域
    private TextView rightText;                 //编辑
    /**
     * Kept in step with the header text, where 1 pairs with "编辑" and 2 with "完成". showAddressList
     * resets it from each load's edit flag.
     */
    private int editState=1;                    //编辑状态 1 默认编辑图标显示  2 完成状态
    private ListView addressListView;           //地址列表
    private LinearLayout emptyLayout;           //空布局
    private TextView emptyDescText;             //空描述
    private TextView addNewText;                //空的时候添加地址按钮
    private LinearLayout contentLayout;         //地址列表整个布局区域
    private LinearLayout netErrorLayout;        //网络异常
    private TextView netReloadText;             //重试
    private AddressPresenter presenter;         //地址管理presenter
    private AddressListAdapter adapter;         //地址管理adapter
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_manage);
        mContext=this;
        // Registered before any load so a FlagEvent posted later is delivered; the registration is
        // released in onDestroy.
        EventBus.getDefault().register(this);
        // The presenter's constructor calls getActivity, which only returns this activity, so it
        // can run before the views are bound.
        presenter=new AddressPresenter(this);
        initViews();
        initTitle();
        // The views must be bound before the first load, because each result callback writes into
        // them.
        presenter.loadAddresses(false);
        initListeners();
    }

    public void initViews() {
        View topStatusBarView = findViewById(R.id.top_status_bar);
        DisplayUtils.setStatusBarLayout(mContext, topStatusBarView);
        backIcon=findViewById(R.id.iv_header_back);
        titleText=findViewById(R.id.tv_header_title);
        rightLayout=findViewById(R.id.fl_header_right);
        rightText=findViewById(R.id.tv_header_right);
        addressListView=findViewById(R.id.lv_send_add);
        emptyLayout=findViewById(R.id.ll_empty);
        emptyDescText=findViewById(R.id.tv_empty_des);
        addNewText=findViewById(R.id.tv_add_new_add);
        contentLayout=findViewById(R.id.ll_address_common_layout);
        netErrorLayout=findViewById(R.id.ll_net_error_init_gone);
        netReloadText=findViewById(R.id.tv_net_reload);
    }
    /**
     * 初始化header
     */
    private void initTitle() {
        titleText.setText("我的收货地址");
        // The right area stays visible; only its text is shown or hidden, depending on the list
        // state.
        rightLayout.setVisibility(View.VISIBLE);
    }
    /**
     * 单击事件
     */
    private void initListeners() {
        backIcon.setOnClickListener(this);
        rightText.setOnClickListener(this);
        addNewText.setOnClickListener(this);
    }

    @Override
    public void showNetError() {
        contentLayout.setVisibility(View.GONE);
        netErrorLayout.setVisibility(View.VISIBLE);
        // The retry listener is attached here, each time the error layout is shown, rather than in
        // initListeners.
        netReloadText.setOnClickListener(this);
    }

    @Override
    public void showEmpty() {
        contentLayout.setVisibility(View.VISIBLE);
        netErrorLayout.setVisibility(View.GONE);
        addressListView.setVisibility(View.GONE);
        // The edit toggle is hidden because there is nothing to edit.
        rightText.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
        emptyDescText.setText("无收货地址");
    }

    @Override
    public void showAddressList(List<AddressBean> addressBeans, boolean isEditStatus) {
        contentLayout.setVisibility(View.VISIBLE);
        addressListView.setVisibility(View.VISIBLE);
        // The header text and editState follow the mode the presenter loaded in. A reload after a
        // delete therefore stays in edit mode, and every other reload returns to normal mode.
        if (isEditStatus){
            rightText.setText("完成");
            editState=2;
        }else{
            rightText.setText("编辑");
            editState=1;
        }
        rightText.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
        netErrorLayout.setVisibility(View.GONE);
        //adapter为空的时候说明第一次显示
        if (adapter==null) {
            // The first list passed becomes the adapter's list; later loads and mode changes
            // replace it through setAddressList.
            adapter = new AddressListAdapter(mContext,presenter,addressBeans);
            addressListView.setAdapter(adapter);
        }else{
            adapter.setAddressList(addressBeans);
        }
    }

    @Override
    public void updateAddressList(List<AddressBean> addressBeans) {
        // Ignored until the first list has been shown, because only showAddressList creates the
        // adapter.
        if (adapter!=null){
            adapter.setAddressList(addressBeans);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_header_back) {//返回
            finish();
        }else if(v.getId() == R.id.tv_net_reload){//重新加载
            // With no network only a toast shows, and the error layout stays until a load
            // succeeds.
            if (NetworkUtils.isNetworkAvailable(mContext)){
                presenter.loadAddresses(false);
            }else
                ToastUtils.showToast(mContext,"网络异常");
        }else if (v.getId() == R.id.tv_header_right) {//编辑
            //编辑状态 1 默认编辑图标显示  2 完成状态(同上)
            if (editState == 1){
                rightText.setText("完成");
                presenter.setEditMode(true);
                editState=2;
            }else{
                rightText.setText("编辑");
                presenter.setEditMode(false);
                editState=1;
            }
        }else if (v.getId() == R.id.tv_add_new_add) {//添加新地址
            // Passes the type "add" and no address to the editor route.
            presenter.openEditor("add",null);
        }
    }

    /**
     * 刷新地址的广播
     */
    @Subscribe (threadMode = ThreadMode.MAIN)
    public void refreshList(FlagEvent event){
        // Any FlagEvent triggers a reload in normal mode, whatever the event carries.
        presenter.loadAddresses(false);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the registration made in onCreate, so the bus stops delivering to this screen.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public RxAppCompatActivity getActivity() {
        return this;
    }
}
