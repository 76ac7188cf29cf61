/*
 * Shows one category of messages as a paged list, chosen by the "msg_type" extra ("wl", "cx", "zc"
 * or "sys"), with header text from the "title" extra. onCreate builds a MessageStore and reads the
 * user from TTApp.userBean. initRecyclerView runs the first loadData(false), and
 * setLoadMoreListener pages further on scroll. For the current type, loadData reads a page from
 * the store into that type's list, creates or refreshes one shared MsgAdapter, and installs a
 * click handler that opens a detail screen or follows a link. Both back paths return result code
 * 1000 carrying the message type.
 */
package com.dorletec.ttmall.mall.main.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorletec.common.base.BaseActivity;
import com.dorletec.ttmall.R;
import com.dorletec.ttmall.TTApp;
import com.dorletec.common.utils.CommonUtils;
import com.dorletec.ttmall.mall.category.widget.AutoLoadRecyclerView;
import com.dorletec.ttmall.mall.main.adapter.MsgAdapter;
import com.dorletec.ttmall.mall.main.data.MessageStore;
import com.dorletec.ttmall.mall.main.bean.AssetsInfo;
import com.dorletec.ttmall.mall.main.bean.CommonMsgInfo;
import com.dorletec.ttmall.mall.main.bean.LogisticsInfo;
import com.dorletec.ttmall.mall.main.router.LinkRouter;
import com.dorletec.ttmall.mall.user.activity.CommissionDetail;
import com.dorletec.ttmall.mall.user.activity.LogisticsTrace;
import com.dorletec.ttmall.mall.user.activity.WithdrawDetail;
import com.dorletec.ttmall.mall.user.bean.UserBean;

import java.lang.ref.WeakReference;
import java.util.List;

public class MsgItemActivity extends BaseActivity{
    private Activity activity;

    private TextView titleView;
    private LinearLayout emptyLayout; //NO Data View

    //Repository
    private MessageStore repository;

    private AutoLoadRecyclerView recyclerView;
    private MsgAdapter adapter;

    private UserBean user;

    /**
     * Selects the branch of loadData and so which of the four lists is used; it must be non-null,
     * because a switch on a null String throws NullPointerException.
     */
    private String msgType;

    /**
     * This is the 1-based page number sent to the store. Only onLoadMore increments it and nothing
     * resets it, so the first load always reads page 1.
     */
    private int pageIndex = 1;
    /**
     * A first page shorter than this marks the list as fully loaded at once; for example, 7 items
     * with pageSize 10 calls setLoadBottom(true).
     */
    private int pageSize = 10;

    /**
     * Only the list matching msgType is ever filled; the others stay null. The same list object is
     * passed to MsgAdapter and later pages are appended to it with addAll.
     */
    private List<LogisticsInfo> logisticsList;
    private List<CommonMsgInfo> commonMsgList;
    private List<AssetsInfo> assetsList;
    private List<CommonMsgInfo> sysMsgList; //系统消息与通用消息类型一样

    /**
     * loadData(true) sets this when the store returns an empty page and clears it when items
     * arrive; a null page leaves it unchanged. The load-more callback reads it two seconds later.
     */
    private boolean noMoreData; //没有更多数据了

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_item);
        activity = this;

        repository = new MessageStore(activity);

        // The user may be null. loadData then skips the store for "wl", "zc" and "sys", leaving
        // their list null so the empty view shows, and reads the "public" key for "cx".
        user = TTApp.userBean;
        msgType = getIntent().getStringExtra("msg_type");

        // Order matters: initViews assigns the views that initRecyclerView uses, and the first
        // loadData runs before the load-more listener is attached.
        initViews();
        initRecyclerView();
        setLoadMoreListener();
    }

    private void initViews(){
        ImageView backBtn = (ImageView) findViewById(R.id.iv_header_back);
        titleView = (TextView) findViewById(R.id.tv_header_title);
        recyclerView = (AutoLoadRecyclerView) findViewById(R.id.msg_list);
        emptyLayout = (LinearLayout) findViewById(R.id.ll_no_msg);

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              //将返回结果告知上一个页面
                Intent resultData = new Intent();
                // Echoes the incoming msg_type back under the same key with result code 1000;
                // onKeyDown sends the identical result for the hardware back key.
                resultData.putExtra("msg_type", getIntent().getStringExtra("msg_type"));
                MsgItemActivity.this.setResult(1000, resultData);
                finish();
            }
        });
    }

    private void initRecyclerView(){
        titleView.setText(getIntent().getStringExtra("title"));
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, OrientationHelper.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAutoLoadMoreEnable(true); //Auto Load Data
        loadData(false);
    }

    /**
     * 加载数据
     * @param loadMore   是否加载更多数据默认否
     */
    private void loadData(final boolean loadMore){
        // A msgType that matches no case leaves the list without an adapter and without the empty
        // view.
        switch (msgType){
            case "wl":
                if(user!=null && user.getPhone()!=null){
                    if(loadMore){
                        // On load more, the store is asked for page pageIndex, already advanced by
                        // onLoadMore. The page is appended only when it is non-empty; for example,
                        // with pageSize 10, a page 2 of 4 items grows a 10-item list to 14, and an
                        // empty page sets noMoreData instead.
                        if(repository.getLogisticsMsgs(user.getPhone(),pageIndex,pageSize)!=null){
                            if (repository.getLogisticsMsgs(user.getPhone(), pageIndex,pageSize).size() > 0) {
                                noMoreData = false;
                                logisticsList.addAll(repository.getLogisticsMsgs(user.getPhone(), pageIndex,pageSize));
                            } else {
                                noMoreData = true;
                            }
                        }
                    }else{
                        // The first load replaces the list reference outright with what the store
                        // returns.
                        logisticsList = repository.getLogisticsMsgs(user.getPhone(), pageIndex,pageSize);
                    }
                }

               // A null list shows the empty view through the else branch, and a size of 0 shows
               // it here. A first page of 1 to 9 items with pageSize 10 also means no further page
               // exists.
               if(logisticsList!=null){
                   if(logisticsList.size() == 0){
                       showEmptyView();
                   }else if(logisticsList.size() < pageSize){
                       recyclerView.setLoadBottom(true);
                   }

                   // One adapter is created on the first non-null result and bound to the view;
                   // later calls only refresh it so that appended items are drawn.
                   if(adapter == null) {
                       // Each case passes its own list in a different argument position of
                       // MsgAdapter and null in the other three.
                       adapter = new MsgAdapter(activity, logisticsList, null, null, null);
                       recyclerView.setAdapter(adapter);
                   }else{
                       adapter.refresh();
                   }
                   // The listener is installed again on every load. It reads logisticsList when
                   // clicked, so the position indexes the current, possibly appended, list.
                   adapter.setOnItemClickListener(new MsgAdapter.OnItemClickListener() {
                       @Override
                       public void onItemClick(View view, int position) {
                           String orderno = logisticsList.get(position).getOrderno();
                           // The tapped item's order number and order id are both handed to
                           // LogisticsTrace.
                           LogisticsTrace.start(activity, orderno, logisticsList.get(position).getOrderid());
                       }
                   });
               }else{
                   showEmptyView();
               }

               break;
            case "cx":
                if(user!=null && user.getPhone()!=null){
                    if(loadMore){
                        if(repository.getCommonMsgs(user.getPhone(),pageIndex,pageSize)!=null){
                            if (repository.getCommonMsgs(user.getPhone(), pageIndex,pageSize).size() > 0) {
                                noMoreData = false;
                                commonMsgList.addAll(repository.getCommonMsgs(user.getPhone(), pageIndex,pageSize));
                            } else {
                                noMoreData = true;
                            }
                        }
                    }else{
                        commonMsgList = repository.getCommonMsgs(user.getPhone(), pageIndex,pageSize);
                    }
                }else{
                    // Without a user or phone, common messages are read under the store key
                    // "public" with the same paging rules.
                    if(loadMore){
                        if(repository.getCommonMsgs("public",pageIndex,pageSize)!=null){
                            if (repository.getCommonMsgs("public", pageIndex,pageSize).size() > 0) {
                                noMoreData = false;
                                commonMsgList.addAll(repository.getCommonMsgs("public", pageIndex,pageSize));
                            } else {
                                noMoreData = true;
                            }
                        }
                    }else{
                        commonMsgList = repository.getCommonMsgs("public", pageIndex,pageSize);
                    }
                }

                if(commonMsgList!=null){
                    if(commonMsgList.size() == 0){
                        showEmptyView();
                    }else if(commonMsgList.size() < pageSize){
                        recyclerView.setLoadBottom(true);
                    }

                    if(adapter == null) {
                        adapter = new MsgAdapter(activity, null, commonMsgList, null, null);
                        recyclerView.setAdapter(adapter);
                    }else{
                        adapter.refresh();
                    }

                    adapter.setOnItemClickListener(new MsgAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            // An empty type, or any type other than "1" or "2", makes the tap do
                            // nothing.
                            String type = commonMsgList.get(position).getType();
                            if(CommonUtils.isNotEmpty(type)){
                                if(type.equals("1")){ //打开消息详情
                                    Intent intent = new Intent(activity, MsgDetailsActivity.class);
                                    intent.putExtra("mid", commonMsgList.get(position).getMid());
                                    startActivity(intent);
                                }else if(type.equals("2")){ //跳转链接
                                    CommonMsgInfo.MsgLinkBean linkBean = commonMsgList.get(position).getLinkBean();
                                    if(linkBean != null){
                                        String link = linkBean.getLink();
                                        String linkType = linkBean.getType();
                                        String params = linkBean.getParameter();
                                        // Link type "1" routes inside the app through LinkRouter,
                                        // and "2" opens ThemeActivity with the link as "ad_url";
                                        // other values are ignored.
                                        if(CommonUtils.isNotEmpty(linkType)){
                                            if(linkType.equals("1")){
                                                // Before routing to "main", each activity still
                                                // referenced in TTApp's weak-reference list is
                                                // finished, and cleared references are skipped;
                                                // LinkRouter runs afterwards either way.
                                                if("main".equals(link) && TTApp.getInstance().activityList != null && TTApp.getInstance().activityList.size() > 0){
                                                    for(WeakReference<Activity> reference : TTApp.getInstance().activityList){
                                                        if(reference != null) {
                                                            Activity act = reference.get();
                                                            if(act != null)
                                                                act.finish();
                                                        }
                                                    }
                                                }
                                                LinkRouter.route(activity, link, params);
                                            }else if(linkType.equals("2")){
                                                Intent intent = new Intent(activity, ThemeActivity.class);
                                                intent.putExtra("ad_url", link);
                                                startActivity(intent);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    });

                }else{
                    showEmptyView();
                }
                break;
            case "zc":
                // Asset messages need a phone number and use the same paging as logistics: append
                // on load more, replace on the first load.
                if(user!=null && user.getPhone()!=null){
                    if(loadMore){
                        if(repository.getAssetsMsgs(user.getPhone(),pageIndex,pageSize)!=null){
                            if (repository.getAssetsMsgs(user.getPhone(), pageIndex,pageSize).size() > 0) {
                                noMoreData = false;
                                assetsList.addAll(repository.getAssetsMsgs(user.getPhone(), pageIndex,pageSize));
                            } else {
                                noMoreData = true;
                            }
                        }
                    }else{
                        assetsList = repository.getAssetsMsgs(user.getPhone(), pageIndex,pageSize);
                    }
                }

                if(assetsList!=null){
                    if(assetsList.size() == 0){
                        showEmptyView();
                    }else if(assetsList.size() < pageSize){
                        recyclerView.setLoadBottom(true);
                    }

                    if(adapter == null) {
                        adapter = new MsgAdapter(activity, null, null, assetsList, null);
                        recyclerView.setAdapter(adapter);
                    }else{
                        adapter.refresh();
                    }

                    adapter.setOnItemClickListener(new MsgAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                              // The item type picks the detail screen, and both screens receive
                              // the item's order id; other types are ignored.
                              String type = assetsList.get(position).getType();
                              if(CommonUtils.isNotEmpty(type)){
                                  if(type.equals("1")){ //资产类型为佣金
                                      CommissionDetail.start(activity, assetsList.get(position).getOrderid());
                                  }else if(type.equals("2")){ //资产类型为提现
                                      WithdrawDetail.start(activity, assetsList.get(position).getOrderid());
                                  }
                              }
                        }
                    });

                }else{
                    showEmptyView();
                }
                break;
            case "sys":
                // System messages use the CommonMsgInfo shape and the same type 1 and 2 handling
                // as "cx". They have no "public" fallback, and a "main" link is routed without
                // finishing other activities.
                if(user!=null && user.getPhone()!=null){
                    if(loadMore){
                        if(repository.getSystemMsgs(user.getPhone(),pageIndex,pageSize)!=null){
                            if (repository.getSystemMsgs(user.getPhone(), pageIndex,pageSize).size() > 0) {
                                noMoreData = false;
                                sysMsgList.addAll(repository.getSystemMsgs(user.getPhone(), pageIndex,pageSize));
                            } else {
                                noMoreData = true;
                            }
                        }
                    }else{
                        sysMsgList = repository.getSystemMsgs(user.getPhone(), pageIndex,pageSize);
                    }
                }

                if(sysMsgList!=null){
                    if(sysMsgList.size() == 0){
                        showEmptyView();
                    }else if(sysMsgList.size() < pageSize){
                        recyclerView.setLoadBottom(true);
                    }

                    if(adapter == null) {
                        adapter = new MsgAdapter(activity, null, null, null, sysMsgList);
                        recyclerView.setAdapter(adapter);
                    }else{
                        adapter.refresh();
                    }

                    adapter.setOnItemClickListener(new MsgAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            String type = sysMsgList.get(position).getType();
                            if(CommonUtils.isNotEmpty(type)){
                                if(type.equals("1")){
                                    Intent intent = new Intent(activity, MsgDetailsActivity.class);
                                    intent.putExtra("mid", sysMsgList.get(position).getMid());
                                    startActivity(intent);
                                }else if(type.equals("2")){
                                    CommonMsgInfo.MsgLinkBean linkBean = sysMsgList.get(position).getLinkBean();
                                    if(linkBean != null){
                                        String link = linkBean.getLink();
                                        String linkType = linkBean.getType();
                                        String params = linkBean.getParameter();
                                        if(CommonUtils.isNotEmpty(linkType)){
                                            if(linkType.equals("1")){
                                                LinkRouter.route(activity, link, params);
                                            }else if(linkType.equals("2")){
                                                Intent intent = new Intent(activity, ThemeActivity.class);
                                                intent.putExtra("ad_url", link);
                                                startActivity(intent);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    });
                }else{
                    showEmptyView();
                }
                break;
        }

    }

    /**
     * Hides the list and shows the no-data layout; loadData calls it when a type's list is null or
     * empty.
     */
    private void showEmptyView(){
        recyclerView.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 设置加载更多监听，数据加载分页进行处理
     */
    private void setLoadMoreListener() {
        recyclerView.setIOnLoadMoreListener(new AutoLoadRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // pageIndex is advanced before loading so that loadData(true) requests the next
                // page; for example, the first scroll to the bottom asks for page 2.
                pageIndex++;
                loadData(true);

                // loadData above calls the store directly, so noMoreData already reflects this
                // page. After the fixed two-second delay, the flag decides between ending bottom
                // loading and re-arming it for another page.
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (noMoreData) {
                            recyclerView.setLoadBottom(true);
                        } else {
                            recyclerView.refreshLoadMore(true);
                        }
                    }
                }, 2000);
            }
        });
    }

    /**
     * 处理点击系统返回按键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key sets the same result as the header back button and finishes before
        // the event is passed on to super.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            //将返回结果告知上一个页面
            Intent resultData = new Intent();
            resultData.putExtra("msg_type", getIntent().getStringExtra("msg_type"));
            MsgItemActivity.this.setResult(1000, resultData);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
