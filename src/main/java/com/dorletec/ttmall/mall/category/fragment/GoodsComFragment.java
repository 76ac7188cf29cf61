/*
 * Shows paged comments for the goods id held by GoodsInfoActivity, with load-more paging and a
 * picture viewer for each comment's images. LazyFragment calls loadData to fetch and releaseData
 * to store the current id. loadData fetches page 1 only once the view exists and the fragment is
 * visible, and only if the last load failed or the goods id changed since releaseData recorded it.
 * Load-more moves page forward and moves it back on failure. parseComments replaces or appends the
 * comment list and showComments pushes it into the adapter and the empty view.
 */
package com.dorletec.ttmall.mall.category.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.dorletec.ttmall.R;
import com.dorletec.ttmall.api.ApiClient;
import com.dorletec.ttmall.mall.category.adapter.CommentAdapter;
import com.dorletec.ttmall.mall.category.activity.GoodsInfoActivity;
import com.dorletec.ttmall.mall.category.activity.PicActivity;
import com.dorletec.ttmall.mall.category.widget.LazyFragment;
import com.dorletec.common.bean.CommentItemBean;
import com.dorletec.goods.goodsdetails.model.bean.GoodsCommentBean;
import com.dorletec.common.widget.noscroll.NoScrollListView;
import com.dorletec.ttmall.view.swipetoloadlayout.OnLoadMoreListener;
import com.dorletec.ttmall.view.swipetoloadlayout.SwipeLoadMoreFooterView;
import com.dorletec.common.widget.swipetoload.swipetoloadlayout.SwipeToLoadLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GoodsComFragment extends LazyFragment {

    private LinearLayout emptyView;
    private LinearLayout bottomView;
    private SwipeLoadMoreFooterView footerView;

    private SwipeToLoadLayout swipeLayout;
    /**
     * Static, so the list view outlives this instance; onDestroyView clears it only when it still
     * points at this fragment's own view.
     */
    public static NoScrollListView commentList;

    /**
     * Set in onCreateView; loadData does nothing until it is true, because it touches views.
     */
    private boolean viewCreated;
    private String goodsId;
    /**
     * The goods id whose comments were last shown; compared in loadData to decide whether page 1
     * must be fetched again.
     */
    private String lastGoodsId;
    /**
     * Starts true so the first visible loadData fetches; a parsed 1100 response sets it false, and
     * failures or other codes set it true again.
     */
    private boolean needReload=true;

    private CommentAdapter commentAdapter;

    /**
     * The one-based page of the most recent request; always sent as "curpage" with a page size of
     * 10.
     */
    private int page=1;

    private List<CommentItemBean> comments=new ArrayList<>();

    private ArrayList<String> picUrls=new ArrayList<>();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_goods_common, container,false);
        commentList=(NoScrollListView)view.findViewById(R.id.lv_comment_list);
        if (commentAdapter!=null){
            commentList.setAdapter(commentAdapter);
        }
        swipeLayout=(SwipeToLoadLayout)view.findViewById(R.id.comment_swipeToLoadLayout);
        emptyView=(LinearLayout)view.findViewById(R.id.ll_no_comment);
        bottomView=(LinearLayout)view.findViewById(R.id.ll_load_bottom);
        footerView=(SwipeLoadMoreFooterView)view.findViewById(R.id.swipe_load_more_footer);
        viewCreated=true;
        // Recording the current id first means a first creation loads only because needReload is
        // still true, not because the id changed.
        lastGoodsId=((GoodsInfoActivity)getActivity()).getGoodsId();
        loadData();
        initSwipeLayout();
        return view;
    }

    private void initSwipeLayout(){
        //启动加载更多功能
        swipeLayout.setLoadMoreEnabled(true);
        //关闭刷新功能
        swipeLayout.setRefreshEnabled(false);
        bottomView.setVisibility(View.GONE);
        footerView.setLoadBottom(false);
    }

    // 绑定加载更多
    private void bindLoadMore(){
        swipeLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadComments(true);
                swipeLayout.setLoadingMore(false);
            }
        });
    }

    private void loadComments(final boolean loadMore){

        // Load-more asks for the next page and a fresh load resets to 1; for example, page 2
        // becomes 3, and a failed request puts it back to 2.
        if (loadMore){
            page=page+1;
        }else {
            page=1;
        }

        Map<String,String> map=new HashMap<>();
        map.put("goodsid",goodsId);
        map.put("pagesize","10");
        map.put("curpage",String.valueOf(page));
        map.put("type","1");
        ApiClient.getService().getGoodsComments(map).enqueue(new Callback<JSONObject>() {
            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                if(response.body()!=null){
                    parseComments(response.body(),loadMore);
                }else if (loadMore){
                    page=page-1;
                }
            }

            @Override
            public void onFailure(Call<JSONObject> call, Throwable t) {
                // Any network failure marks the data for reload, so the next visible loadData
                // fetches page 1 again.
                needReload = true;
                if (loadMore){
                    page=page-1;
                }
            }
        });
    }

    private void parseComments(JSONObject jsonObject,boolean isLoadMore){
        try{
            int code=jsonObject.getInt("code");
            // "data" is read before the code is checked, so a reply without it goes to the catch
            // even when the code is not 1100 and the empty view is not shown.
            JSONObject object=jsonObject.getJSONObject("data");
            if (code==1100){
                needReload=false;
                if (object!=null){
                    Gson gson=new Gson();
                    GoodsCommentBean commentBean=gson.fromJson(object.toString(),GoodsCommentBean.class);
                    // A first page replaces the whole list, and a null list from Gson is passed on
                    // so showComments shows the empty state.
                    if (!isLoadMore){
                        comments=commentBean.getList();
                    } else {
                        if (comments==null){
                            comments=new ArrayList<>();
                        }
                        if (commentBean.getList()!=null){
                            comments.addAll(commentBean.getList());

                            // An empty page on load-more means no more comments, so the bottom
                            // view and footer show the end; a non-empty page hides them again.
                            if (commentBean.getList().size()==0){
                                bottomView.setVisibility(View.VISIBLE);
                                footerView.setLoadBottom(true);
                                swipeLayout.setLoadingMore(false);
                            }else {
                                bottomView.setVisibility(View.GONE);
                                footerView.setLoadBottom(false);
                            }
                        }

                    }
                    showComments(comments);
                }
            }else {
                needReload=true;
                emptyView.setVisibility(View.VISIBLE);
            }
        }catch (JSONException e){
            needReload=true;
            if (isLoadMore){
                page=page-1;
            }
            e.printStackTrace();
        }
    }

    /**
     * Null or empty input shows the empty view and clears the adapter. Otherwise it creates the
     * adapter on first use or swaps in the data, then sets a new click listener each time.
     */
    private void showComments(final List<CommentItemBean> comments){
        if (comments!=null){
            if (comments.size()==0){
                emptyView.setVisibility(View.VISIBLE);
                if (commentAdapter!=null){
                    commentAdapter.setData(comments);
                }
            } else {
                emptyView.setVisibility(View.GONE);
                if (commentAdapter==null){
                    commentAdapter=new CommentAdapter(getContext(),comments);
                    commentList.setAdapter(commentAdapter);
                }else{
                    commentAdapter.setData(comments);
                }
                // The listener indexes into the list passed in, which is the list the adapter now
                // shows, so positions match rows.
                commentAdapter.setOnCommentClickListener(new CommentAdapter.OnCommentClickListener() {
                    @Override
                    public void onCommentClick(View v,int position) {
                        // Clicking a comment opens PicActivity with that comment's large image
                        // URLs; a comment without images does nothing.
                        picUrls.clear();
                        List<CommentItemBean.CurlsBean> urls=comments.get(position).getCurls();
                        if (urls!=null&&urls.size()>0){
                            for (int i = 0; i < urls.size(); i++) {
                                picUrls.add(urls.get(i).getBurl());
                            }
                            Intent intent=new Intent(getContext(), PicActivity.class);
                            intent.putExtra("picList",picUrls);
                            getContext().startActivity(intent);
                        }
                    }
                });
            }
        }else {
            emptyView.setVisibility(View.VISIBLE);
            if (commentAdapter!=null){
                commentAdapter.setData(new ArrayList<CommentItemBean>());
            }
        }
    }

    @Override
    protected void loadData() {
        goodsId=((GoodsInfoActivity)getActivity()).getGoodsId();
        if (viewCreated&&visibleToUser){
            if (needReload){
                loadComments(false);
            }else {
                if (!goodsId.equals(lastGoodsId)){
                    loadComments(false);
                }
            }
            bindLoadMore();
        }
    }

    @Override
    protected void releaseData() {
        // Records the id that was on screen, so returning to a different goods id forces a fresh
        // page 1.
        lastGoodsId=goodsId;
    }

    @Override
    public void onDestroyView() {
        // Clears the static reference only if it still points at this view's list, so a newer
        // instance's list is not dropped.
        if (getView()!=null&&commentList==getView().findViewById(R.id.lv_comment_list)){
            commentList=null;
        }
        super.onDestroyView();
    }
}
