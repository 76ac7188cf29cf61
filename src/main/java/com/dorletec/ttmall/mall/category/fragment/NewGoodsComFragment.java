/*
 * Shows paged comments for the goods whose id comes from the host GoodsInfoActivity. Type filter
 * buttons sit in a FlowLayout, and the comments sit in an auto-loading RecyclerView. loadData runs
 * only after onCreateView sets initialized and while visibleToUser is true. It fetches page 1
 * again when needRefresh is set or when the goods id differs from lastGoodsId, which releaseData
 * saves. loadComments keeps the page counter and steps it back when a load-more fails.
 * handleCommentResponse replaces or appends to commentList, then refreshes the buttons and list.
 * Shared state (page, commentType, needRefresh, commentList) links these steps.
 */
package com.dorletec.ttmall.mall.category.fragment;

import com.dorletec.common.utils.NetworkUtils;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dorletec.ttmall.R;
import com.dorletec.ttmall.api.ApiClient;
import com.dorletec.common.utils.CommonUtils;
import com.dorletec.common.utils.DisplayUtils;
import com.dorletec.common.utils.LogUtils;
import com.dorletec.ttmall.mall.category.adapter.CommentListAdapter;
import com.dorletec.ttmall.mall.category.activity.GoodsInfoActivity;
import com.dorletec.ttmall.mall.category.activity.NewPicActivity;
import com.dorletec.ttmall.mall.category.widget.LazyFragment;
import com.dorletec.goods.goodsdetails.model.bean.CommentButtonBean;
import com.dorletec.common.bean.CommentItemBean;
import com.dorletec.goods.goodsdetails.model.bean.GoodsCommentBean;
import com.dorletec.common.widget.swipetoload.swipetoloadlist.AutoLoad.AutoLoadRecyclerView;
import com.dorletec.common.widget.swipetoload.swipetoloadlist.LayoutManager.WZMLinearLayoutManager;
import com.dorletec.common.widget.swipetoload.swipetoloadlist.PullToLoad.OnLoadListener;
import com.dorletec.common.widget.flowlayout.FlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 新商品评论Fragment；
 */

public class NewGoodsComFragment extends LazyFragment {
    /**
     * Appended to every big-image URL before the list goes to the picture viewer, e.g. ".../a.jpg"
     * becomes ".../a.jpg/w/480/h/320".
     */
    private static final String IMAGE_SUFFIX = "/w/480/h/320";
    /**
     * The first activity seen, from onAttach or else onCreate, is kept.
     */
    private Activity activity;
    private FlowLayout flowLayout;
    // 评论数据为空布局；
    private LinearLayout noCommentLayout;
    // 可展示界面布局层；
    private LinearLayout commentContainer;
    /**
     * Replaced only on a page-1 load, then read by showButtons and by the filter click handler.
     */
    private List<CommentButtonBean> buttonList;
    private CommentListAdapter commentAdapter;
    /**
     * Replaced on a page-1 load and extended on load-more. The item click handler indexes into it.
     */
    private List<CommentItemBean> commentList = new ArrayList<>();
    private LinearLayout buttonContainer;
    /**
     * Cleared and refilled on each item click, then passed to NewPicActivity.
     */
    private ArrayList<String> picUrls = new ArrayList<>();


    // 分页操作
    private int page = 1;

    /**
     * 评论type
     */
    private String commentType;

    /**
     * Its no-more flag is set by the paging checks and cleared when the filter type changes.
     */
    private AutoLoadRecyclerView commentRecyclerView;

    // 上次商品Id;
    private String lastGoodsId;

    // 当前商品id；
    private String goodsId;

    /**
     * Set only in onCreateView, so a loadData call before the views exist does nothing.
     */
    private boolean initialized;
    // 刷新标识；true刷新；false不刷新；
    private boolean needRefresh = true;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (this.activity == null) {
            this.activity = activity;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (activity == null) {
            activity = getActivity();
        }
        // The first request asks for type "1", and the button with that type is highlighted.
        commentType = "1";
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_goods_common_new, container, false);
        initViews(contentView);
        // The adapter lives on the fragment, so after the view is rebuilt the old adapter is
        // attached to the new RecyclerView.
        if (commentAdapter != null) {
            commentRecyclerView.setAdapter(commentAdapter);
        }
        initialized = true;
        // Recorded before loadData, so the first call loads because needRefresh starts true, not
        // because the id changed.
        lastGoodsId = ((GoodsInfoActivity) getActivity()).getGoodsId();
        loadData();
        // Runs after loadData has only enqueued the request. Retrofit delivers the reply later on
        // the main thread, so the layout manager is set before any data arrives.
        initRecyclerView();
        return contentView;
    }

    private void initViews(View contentView) {
        commentContainer = (LinearLayout) contentView.findViewById(R.id.ll_comment);
        noCommentLayout = (LinearLayout) contentView.findViewById(R.id.ll_no_comment);
        commentRecyclerView = (AutoLoadRecyclerView) contentView.findViewById(R.id.lv_comment);
        buttonContainer = (LinearLayout) contentView.findViewById(R.id.ll_botton_layout);
        flowLayout = (FlowLayout) contentView.findViewById(R.id.fl_button_layout);
    }

    private void initRecyclerView() {
        commentRecyclerView.setLayoutManager(new WZMLinearLayoutManager());
        commentRecyclerView.setRefreshEnable(false);
    }

    /**
     * 拉取网络数据的地方；
     */
    @Override
    protected void loadData() {
        // Read again on each call. The host must be GoodsInfoActivity or the cast throws.
        goodsId = ((GoodsInfoActivity) getActivity()).getGoodsId();
        // 判断页面是否隐藏对用户可见
        if (initialized && visibleToUser) {
            // Example: needRefresh false, lastGoodsId "A", current id "B" loads page 1 again. If
            // both ids are "A", nothing is requested.
            if (needRefresh) {
                loadComments(false);
            } else {
                if (!goodsId.equals(lastGoodsId)) {
                    loadComments(false);
                }
            }
            // Listeners are bound again on every visible call, even when no load was sent.
            bindListeners();
        }

    }

    private void bindListeners() {
        commentRecyclerView.setOnLoadListener(new OnLoadListener() {
            @Override
            public void onLoadMore(int currentPage) {
                // When offline, load-more sends nothing. When online, loadMoreComplete is called
                // right after enqueuing, before the reply.
                if (NetworkUtils.isNetworkAvailable(activity)) {
                    loadComments(true);
                    commentRecyclerView.loadMoreComplete();
                }
            }
        });

        flowLayout.setIOnItemClickListener(new FlowLayout.OnItemClickListener() {
            @Override
            public void onItemClick(View v, final int position) {
                // Tapping the type already selected does nothing. Otherwise the list scrolls to
                // the top and page 1 of the new type is requested, and the reply rebuilds the
                // buttons with the new highlight.
                if (!TextUtils.equals(buttonList.get(position).getType(), commentType)) {
                    commentRecyclerView.scrollToPosition(0);
                    commentType = buttonList.get(position).getType();
                    loadComments(false);
                    if (commentAdapter != null) {
                        // Clears the no-more flag so the new type can page again. This is skipped
                        // before any adapter exists.
                        commentRecyclerView.setNoMore(false);
                    }
                }
            }
        });
    }

    /**
     * 分页拉取服务器评论数据；
     *
     * @param isLoadMore true为加载更多数据，false刷新数据；
     */
    private void loadComments(final boolean isLoadMore) {
        // Load-more increments before sending: with page 2, curpage "3" is requested, and any
        // failure steps the counter back to 2. A refresh always requests page 1.
        if (isLoadMore) {
            page++;
        } else {
            page = 1;
        }
        Map<String, String> params = new HashMap<>();
        params.put("goodsid", goodsId);
        // The page size of 10 is the same value showCommentList uses to decide there is no more.
        params.put("pagesize", "10");
        params.put("curpage", String.valueOf(page));
        params.put("type", commentType);
        ApiClient.getJsonService().getGoodsComments(params).enqueue(new Callback<JSONObject>() {
            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                if (response.body() != null) {
                    LogUtils.debug("评论", response.body().toString());
                    handleCommentResponse(response.body(), isLoadMore);
                } else if (isLoadMore) {
                    page--;
                }
            }

            @Override
            public void onFailure(Call<JSONObject> call, Throwable t) {
                // A failure marks needRefresh, and a failed load more gives its page back. The
                // list on screen is left unchanged.
                needRefresh = true;
                if (isLoadMore) {
                    page--;
                }
            }
        });
    }

    /**
     * 对服务器返回的内容进行拆解；
     */
    private void handleCommentResponse(JSONObject response, boolean isLoadMore) {
        try {
            int code = response.getInt("code");
            // "data" is read before the code check, so a reply without it throws into the catch
            // even when code is not 1100.
            JSONObject dataObject = response.getJSONObject("data");
            if (code == 1100) {
                // Cleared on success, so showing the fragment again for the same goods does not
                // reload.
                needRefresh = false;
                if (dataObject != null) {
                    GoodsCommentBean commentBean = new Gson().fromJson(dataObject.toString(), GoodsCommentBean.class);
                    if (!isLoadMore) {
                        // A refresh replaces the list reference and the buttons. showCommentList
                        // then passes the new list to the adapter.
                        commentList = commentBean.getList();
                        buttonList = commentBean.getButtonlist();
                        showButtons();
                    } else {
                        // An empty page on load-more sets no-more, and the current list is still
                        // shown again.
                        if (commentBean.getList() != null && commentBean.getList().size() > 0) {
                            commentList.addAll(commentBean.getList());
                        } else {
                            commentRecyclerView.setNoMore(true);
                        }
                    }
                    showCommentList();
                }
            } else {
                // Any other code marks a reload and shows the empty layout. The comment
                // container's visibility is not changed here.
                needRefresh = true;
                noCommentLayout.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            // Any exception, including Gson errors, marks a reload and returns a load-more page.
            needRefresh = true;
            if (isLoadMore) {
                page--;
            }
            e.printStackTrace();
        }
    }

    /**
     * 显示评论类型button;
     */
    private void showButtons() {
        // With no buttons the whole row is hidden and the old chips are left in the FlowLayout.
        if (buttonList != null && buttonList.size() > 0) {
            buttonContainer.setVisibility(View.VISIBLE);
        } else {
            buttonContainer.setVisibility(View.GONE);
            return;
        }
        // Old chips are removed so rebuilding on each refresh does not duplicate them.
        if (flowLayout.getChildCount() > 0) {
            flowLayout.removeAllViews();
        }
        // One LayoutParams object is shared by every chip, and its margins are set to 10dp inside
        // the loop.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,  LinearLayout.LayoutParams.WRAP_CONTENT);
        for (int i = 0; i < buttonList.size(); i++) {
            View embedView = LayoutInflater.from(activity).inflate(R.layout.item_comment_button, null);
            TextView buttonLabelView = (TextView) embedView.findViewById(R.id.tv_btn_label);
            // 根据类型设置默认选中项；
            if (TextUtils.equals(buttonList.get(i).getType(), commentType)) {
                buttonLabelView.setTextColor(activity.getResources().getColor(R.color.main_color_red));
                buttonLabelView.setBackgroundResource(R.drawable.shape_solid_light_red_bg);
            } else {
                buttonLabelView.setTextColor(activity.getResources().getColor(R.color.goods_details_service));
                buttonLabelView.setBackgroundResource(R.drawable.shape_solid_light_gray_bg);
            }

            buttonLabelView.setText(buttonList.get(i).getName());
            layoutParams.rightMargin = DisplayUtils.dip2px(activity, 10.0F);
            layoutParams.bottomMargin = DisplayUtils.dip2px(activity, 10.0F);
            flowLayout.addView(embedView, layoutParams);
        }
    }

    /**
     * 显示评论列表；
     */
    private void showCommentList() {
        if (commentList != null && commentList.size() > 0) {
            // Only a list shorter than one page with an existing adapter sets no-more. On a first
            // load the adapter is still null, so a short first page leaves paging enabled.
            if (commentList.size() < 10 && commentAdapter != null) {
                commentRecyclerView.setNoMore(true);
            }
            noCommentLayout.setVisibility(View.GONE);
            commentContainer.setVisibility(View.VISIBLE);
            if (commentAdapter == null) {
                commentAdapter = new CommentListAdapter(activity, commentList);
                commentRecyclerView.setAdapter(commentAdapter);
            } else {
                commentAdapter.setData(commentList);
            }
            // The listener is set again on every refresh and reads commentList at click time, so
            // appended items are included.
            commentAdapter.setOnItemClickListener(new CommentListAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    //将点击位置上的评论图片路径，添加到picUrls中，等下传给图片浏览页面
                    picUrls.clear();
                    List<CommentItemBean.CurlsBean> urlsBeans = commentList.get(position).getCurls();
                    CommentItemBean itemBean = commentList.get(position);
                    // Only comments that have images open the viewer, which receives the URLs and
                    // the whole comment item.
                    if (urlsBeans != null && urlsBeans.size() > 0) {
                        for (int j = 0; j < urlsBeans.size(); j++) {
                            picUrls.add(urlsBeans.get(j).getBurl().concat(IMAGE_SUFFIX));
                        }
                        Intent intent = new Intent(getContext(), NewPicActivity.class);
                        intent.putExtra("picList", picUrls);
                        intent.putExtra("listBean", itemBean);
                        getContext().startActivity(intent);
                    }
                }
            });
        } else {
            // A null or empty list hides the container and shows the empty layout.
            noCommentLayout.setVisibility(View.VISIBLE);
            commentContainer.setVisibility(View.GONE);
        }
    }

    /**
     * 释放数据；
     */
    @Override
    protected void releaseData() {
        // Saving the current id means the next loadData for the same goods sends no request unless
        // needRefresh was set by a failure.
        lastGoodsId = goodsId;
    }
}
