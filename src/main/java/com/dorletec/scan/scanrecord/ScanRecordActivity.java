/*
 * Screen listing scan history, driven by ScanRecordPresenter through the ScanRecordView callbacks.
 * onCreate binds the views before presenter.loadRecords, because the presenter answers with
 * showEmpty, hideEmpty and showRecords, which touch those views. Row actions open goods pages,
 * pass deletions to the presenter, or request an arrival notice. The presenter can ask for a phone
 * number through a bottom popup, and the trash icon in the header clears every record after a
 * confirmation dialog.
 */
package com.dorletec.scan.scanrecord;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dorletec.common.base.BaseActivity;
import com.dorletec.common.utils.DialogHelper;
import com.dorletec.common.utils.DisplayUtils;
import com.dorletec.common.utils.EmptyCheck;
import com.dorletec.common.widget.popwindow.PhoneInputPopWindow;
import com.dorletec.common.widget.swipetoload.swipetoloadlist.LayoutManager.WZMLinearLayoutManager;
import com.dorletec.scan.R;
import com.dorletec.scan.util.ScanRecordItemBean;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import java.util.List;

public class ScanRecordActivity extends BaseActivity implements View.OnClickListener, ScanRecordContract.ScanRecordView
{
    private ImageView backIcon;
    private TextView titleText;
    private ImageView rightIcon;
    private FrameLayout rightContainer;
    private RecyclerView recyclerView;
    private LinearLayout emptyLayout;
    private ImageView emptyIcon;
    private TextView emptyText;
    private LinearLayout rootLayout;
    /**
     * Created on the first showRecords call and reused afterwards, so a null adapter means no list
     * has been shown yet.
     */
    private ScanRecordListAdapter adapter;
    private Context mContext;
    private ScanRecordPresenter presenter;
    /**
     * The current phone popup, if any; kept so later calls, onNoticeSent and onDestroy can dismiss
     * it.
     */
    private PhoneInputPopWindow inputPopWindow;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_record);
        mContext = this;
        presenter = new ScanRecordPresenter(this);
        initViews();
        initTitleAndList();
        presenter.loadRecords();
        bindClickListeners();
    }

    public void initViews()
    {

        View topStatusBar = findViewById(R.id.top_status_bar);
        DisplayUtils.setStatusBarLayout(mContext, topStatusBar);

        //header
        backIcon = findViewById(R.id.iv_header_back);
        titleText = findViewById(R.id.tv_header_title);
        rightIcon = findViewById(R.id.iv_header_right);
        rightContainer = findViewById(R.id.fl_header_right);

        //record
        recyclerView = findViewById(R.id.lv_scan_record);

        //empty
        emptyLayout = findViewById(R.id.ll_empty);
        emptyIcon = findViewById(R.id.iv_empty);
        emptyText = findViewById(R.id.tv_empty_des);

        rootLayout = findViewById(R.id.ll_scan_record_parent);
    }

    private void initTitleAndList()
    {

        titleText.setText("扫码记录");

        recyclerView.setLayoutManager(new WZMLinearLayoutManager());
    }

    @Override
    public void showEmpty()
    {
        recyclerView.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
        emptyIcon.setImageResource(R.mipmap.icon_scan_record_empty);
        emptyText.setText("暂无扫码记录");

        // With no records the clear-all icon is hidden and the title loses its count.
        rightContainer.setVisibility(View.GONE);
        titleText.setText("扫码记录");
    }

    @Override
    public void showRecords(final List<ScanRecordItemBean> records)
    {
        // The title carries the list size, e.g. three records give "3个扫码记录".
        titleText.setText(new StringBuilder().append(records.size()).append("个扫码记录"));
        if (adapter == null)
        {
            adapter = new ScanRecordListAdapter(mContext, records);
            recyclerView.setAdapter(adapter);
        }
        else
        {
            adapter.setRecords(records);
        }
        // The listener is replaced on every call so positions index the list passed in here.
        // showReversedRecords also goes through here, so positions follow the list shown.
        adapter.setItemActionListener(new ScanRecordListAdapter.OnItemActionListener()
        {
            @Override
            public void onGoodsClick(int position)
            {
                // Rows without a goods id ignore the click.
                String goodsId = records.get(position).getGoodsid();
                if (EmptyCheck.isEmpty(goodsId))
                {
                    return;
                }
                ARouter.getInstance().build("/goods/GoodsDetailsActivity")
                        .withString("goodsId", goodsId).navigation();
            }

            @Override
            public void onItemDelete(ScanRecordItemBean itemBean)
            {
                if (itemBean == null)
                {
                    return;
                }
                String recordId = itemBean.getRecordid();
                String title = itemBean.getTitle();
                String content = itemBean.getContent();
                // Deletion is skipped only when id, title and content are all empty; otherwise all
                // three go to presenter.addRecord.
                if (EmptyCheck.isEmpty(recordId) && EmptyCheck.isEmpty(title) && EmptyCheck.isEmpty(content))
                {
                    return;
                }
                presenter.addRecord(recordId, title, content);
            }

            @Override
            public void onArrivalNotice(int position)
            {
                // The tapped row's goods id goes to the presenter without the empty check used in
                // onGoodsClick.
                presenter.requestArrivalNotice(records.get(position).getGoodsid());
            }
        });
    }

    @Override
    public void hideEmpty()
    {
        emptyLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);

        // Reverses showEmpty: restores the list and the clear-all icon.
        rightContainer.setVisibility(View.VISIBLE);
        rightIcon.setImageResource(R.mipmap.icon_garbage_dark_gray);
        rightIcon.setVisibility(View.VISIBLE);
    }

    @Override
    public void showReversedRecords(List<ScanRecordItemBean> records)
    {
        titleText.setText(new StringBuilder().append(records.size()).append("个扫码记录"));
        // Before the first showRecords call only the title changes.
        if (adapter != null)
        {
            showRecords(records);
        }
    }

    @Override
    public void navigateToLogin(final String goodsId)
    {
        // Each call replaces any earlier popup, which is dismissed first.
        if (inputPopWindow != null)
        {
            inputPopWindow.dismiss();
        }
        inputPopWindow = new PhoneInputPopWindow(mContext);
        inputPopWindow.showAtLocation(rootLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        inputPopWindow.setOnPhoneConfirmListener(new PhoneInputPopWindow.OnPhoneConfirmListener()
        {
            @Override
            public void onPhoneConfirm(String phone)
            {
                Bundle bundle = new Bundle();
                bundle.putString("goodsid", goodsId);
                bundle.putString("name", "");
                bundle.putString("phone", phone);
                bundle.putString("type", "0");
                // The request combines the goods id captured when the popup opened with the typed
                // phone, an empty name and type "0".
                presenter.submitRequest(bundle, true);
            }
        });
    }

    @Override
    public void onNoticeSent()
    {
        if (inputPopWindow != null)
        {
            // The popup is dismissed but the reference is kept.
            inputPopWindow.dismiss();
        }
    }

    @Override
    protected void onDestroy()
    {
        // Dismissed before super.onDestroy so the popup window is not left attached to a finished
        // activity.
        if (inputPopWindow != null)
        {
            inputPopWindow.dismiss();
        }
        super.onDestroy();
    }

    private void bindClickListeners()
    {
        rightIcon.setOnClickListener(this);
        backIcon.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.iv_header_back)
        {
            finish();
        }
        else if (v.getId() == R.id.iv_header_right)
        {
            // Records are deleted only from the dialog's confirm listener, which closes the dialog
            // before calling deleteRecords.
            DialogHelper.getInstance().showDismissableDialog(mContext,
                    "清除所有扫码记录?", "确定", new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            DialogHelper.getInstance().dismissDialog(mContext);
                            presenter.deleteRecords();
                        }
                    });
        }
    }

    @Override
    public RxAppCompatActivity getActivity()
    {
        // Satisfies the view contract by returning this activity.
        return this;
    }
}
