/*
 * Runs a search screen that offers a text box with live suggestions, hot words, local search
 * history and an ad strip. onCreate reads the intent extras, builds the views, restores any
 * passed-in text, fires requests for the default label, hot words and ads, and only then attaches
 * listeners; onResume reloads the label and the local history each time the screen returns. While
 * the box has text, a throttled suggestion request fills a list that takes the place of the scroll
 * view. Searches from the keyboard action, the search button, a history chip or a suggestion first
 * record the word through saveKeyword, then open SearchResultActivity with the same three extras
 * and finish. The fields historyWords, suggestWords, defaultLabel and suppressSuggest are shared
 * between those paths.
 */
package com.dorletec.ttmall.mall.category.activity;

import com.dorletec.common.utils.ToastUtils;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.dorletec.common.base.BaseActivity;
import com.dorletec.ttmall.R;
import com.dorletec.ttmall.TTApp;
import com.dorletec.ttmall.api.ApiClient;
import com.dorletec.common.utils.CommonUtils;
import com.dorletec.common.utils.DisplayUtils;
import com.dorletec.common.utils.DialogHelper;
import com.dorletec.common.utils.ImageLoader;
import com.dorletec.common.utils.LogUtils;
import com.dorletec.ttmall.mall.category.adapter.SuggestAdapter;
import com.dorletec.ttmall.mall.main.activity.ThemeActivity;
import com.dorletec.ttmall.mall.main.adapter.MainCacheHolder;
import com.dorletec.ttmall.mall.main.db.SearchHistoryDb;
import com.dorletec.ttmall.mall.main.router.LinkRouter;
import com.dorletec.goods.search.model.HistorySearchBean;
import com.dorletec.goods.search.model.HotSearchBean;
import com.dorletec.ttmall.mall.shopping.adapter.AdAdapter;
import com.dorletec.ttmall.mall.shopping.bean.AdBean;
import com.dorletec.ttmall.view.gallery.GallerySnapHelper;
import com.dorletec.ttmall.view.gallery.SpeedRecyclerView;
import com.dorletec.common.widget.flowlayout.FlowLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 搜索页
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener {

    private ImageView goBackButton, searchButton, clearButton, deleteHistoryButton;
    private AutoCompleteTextView searchInput;
    private FlowLayout hotSearchLayout, historyFlow;
    private LinearLayout historySection, hotSearchSection, adContainer;
    /**
     * Holds this activity so the anonymous callbacks below can use it as a Context without
     * qualifying the outer class.
     */
    private SearchActivity activityContext;
    private LinearLayout rootLayout, searchTitleLayout;
    private ScrollView scrollView;

    private MainCacheHolder mainCache;
    /**
     * Labels built by parseHotSearch; a hot-word chip's position indexes both this list and the
     * bean list passed to showHotWords.
     */
    private List<String> hotWords;
    /**
     * Deduplicated history words read from historyDb by loadHistory; showHistory reverses it in
     * place, so chip positions index straight into it.
     */
    private List<String> historyWords = new ArrayList<>();  //历史记录
    private SearchHistoryDb historyDb;
    /**
     * Cursor from the last loadHistory call; it is closed there and closed again in onDestroy when
     * non-null.
     */
    private Cursor historyCursor;

    //广告
    private SpeedRecyclerView adRecycler;
    private SimpleDraweeView adImage;
    private GallerySnapHelper recyclerHelper = null;
    private List<AdBean> adList = new ArrayList<>();

    //联想搜索
    private ListView suggestList;
    /**
     * Time of the last suggestion request that passed the 500 ms throttle in afterTextChanged; it
     * starts at 0, so the first change always passes.
     */
    private long lastInputTime = 0;
    /**
     * The same list object is handed to SuggestAdapter and is cleared and refilled in place before
     * notifyDataSetChanged, so the field must not be reassigned.
     */
    private List<String> suggestWords = new ArrayList<>();
    private SuggestAdapter suggestAdapter;
    /**
     * When true, the next afterTextChanged sends no suggestion request; that handler resets it to
     * false after every change.
     */
    private boolean suppressSuggest = false; //标记是否禁用联想

    /**
     * Value of the "searchText" extra; when non-empty it is put back into the box by
     * restoreSearchText and loadDefaultLabel.
     */
    private String initialSearchText;
    private String defaultLabel;
    /**
     * When false, every intent to SearchResultActivity gets FLAG_ACTIVITY_CLEAR_TOP.
     */
    private boolean fromGoodsInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        TTApp.getInstance().register(this);

        activityContext = this;

        // The history store is created once and is used by loadHistory, saveKeyword and the
        // clear-history dialog.
        if (historyDb == null) {
            historyDb = new SearchHistoryDb(activityContext, "his_search", null, 1);
        }

        // Extras are read before restoreSearchText, which depends on initialSearchText.
        fromGoodsInfo = getIntent().getBooleanExtra("goodsinfo", false);
        initialSearchText = getIntent().getStringExtra("searchText");

        // Views come first because every later step touches them. Listeners are bound last, so the
        // setText in restoreSearchText runs before the TextWatcher exists and sends no suggestion
        // request for the initial text.
        initViews();
        restoreSearchText();
        initData();
        bindListeners();
    }

    protected void initViews() {
        goBackButton = (ImageView) findViewById(R.id.goback);
        searchButton = (ImageView) findViewById(R.id.search_btn);
        searchInput = (AutoCompleteTextView) findViewById(R.id.search);//搜索框
        hotSearchLayout = (FlowLayout) findViewById(R.id.layout_hot_search);
        historySection = (LinearLayout) findViewById(R.id.ll_new_his_layout);
        rootLayout = (LinearLayout) findViewById(R.id.ll_parent);
        searchTitleLayout = (LinearLayout) findViewById(R.id.ll_search_title);
        hotSearchSection = (LinearLayout) findViewById(R.id.ll_hot_search);
        scrollView = (ScrollView) findViewById(R.id.search_scrollview);
        suggestList = (ListView) findViewById(R.id.lv_search_word);
        clearButton = (ImageView) findViewById(R.id.icon_delete);
        historyFlow = (FlowLayout) findViewById(R.id.layout_his_search);
        deleteHistoryButton = (ImageView) findViewById(R.id.iv_delete_his);
        adContainer = (LinearLayout) findViewById(R.id.ll_search_add_container);
        adImage = (SimpleDraweeView) findViewById(R.id.iv_search_single_add);
        adRecycler = (SpeedRecyclerView) findViewById(R.id.search_recycler_addview);
        // The horizontal layout manager is set up front so that showAds only has to attach an
        // adapter and snap helper once two or more ads arrive.
        adRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
    }

    /**
     * Fires three independent requests whose callbacks can arrive in any order; each one updates
     * only its own part of the screen.
     */
    private void initData() {
        loadDefaultLabel();

        //热词
        loadHotSearch();

        //广告
        loadAds();
    }

    /**
     * Turns each entry of data.list into an AdBean holding the image url and the action's type,
     * link and parameter, appends it to adList, then lets showAds pick the layout.
     */
    private void loadAds() {
        Call<JSONObject> call = ApiClient.getInstance().getAdList();
        call.enqueue(new Callback<JSONObject>() {
            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                if (response.body() != null) {
                    LogUtils.debug("广告位", response.body().toString());
                    // getInt, getJSONObject and getString throw JSONException for a missing key. A
                    // bad entry therefore stops the loop, but ads added before it stay in adList.
                    try {
                        // 1100 is the success code checked by each request in this activity.
                        if (response.body().getInt("code") == 1100) {
                            JSONObject data = response.body().getJSONObject("data");
                            if (data != null) {
                                JSONArray mArray = data.getJSONArray("list");
                                if (mArray != null && mArray.length() > 0) {
                                    for (int i = 0; i < mArray.length(); i++) {
                                        JSONObject temp = mArray.getJSONObject(i);
                                        AdBean adBean = new AdBean();
                                        adBean.setUrl(temp.getString("adurl"));
                                        JSONObject action = temp.getJSONObject("action");
                                        if (action != null) {
                                            adBean.setType(action.getString("type"));
                                            adBean.setLink(action.getString("link"));
                                            adBean.setParameter(action.getString("parameter"));
                                        }
                                        adList.add(adBean);
                                    }
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Reached even when the body is null, the code is not 1100 or parsing failed; with
                // an empty adList this hides the ad container.
                showAds();
            }

            @Override
            public void onFailure(Call<JSONObject> call, Throwable t) {
                // A network failure goes through the same path, so the container ends up hidden.
                showAds();
            }
        });
    }

    /**
     * One ad shows as a single clickable image, handled by the iv_search_single_add case in
     * onClick; two or more go into the snapping horizontal recycler. For example, three parsed ads
     * give the recycler with AdAdapter, and zero ads hide adContainer.
     */
    private void showAds() {
        if (adList != null && adList.size() > 0) {
            adContainer.setVisibility(View.VISIBLE);

            if (adList.size() == 1) {
                adImage.setVisibility(View.VISIBLE);
                adRecycler.setVisibility(View.GONE);
                ImageLoader.display(activityContext, adList.get(0).getUrl(), adImage);
                adImage.setOnClickListener(this);
            } else {
                adImage.setVisibility(View.GONE);
                adRecycler.setVisibility(View.VISIBLE);
                adRecycler.setAdapter(new AdAdapter(activityContext, adList));
                recyclerHelper = new GallerySnapHelper();
                recyclerHelper.setSnapPosition(0);
                recyclerHelper.attachToRecyclerView(adRecycler);
            }
        } else {
            adContainer.setVisibility(View.GONE);
        }
    }

    //默认搜索词
    private void loadDefaultLabel() {
        // Called from initData and again from every onResume, so it runs twice on first start. It
        // stores the label in defaultLabel and in TTApp.defaultLabel, then fills the box unless
        // the user has typed something.
        Call<JSONObject> call = ApiClient.getInstance().getDefaultLabel();
        call.enqueue(new Callback<JSONObject>() {
            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                if (response.body() != null) {
                    try {
                        JSONObject dataObj = response.body().getJSONObject("data");
                        if (dataObj != null) {
                            String label = dataObj.getString("label");
                            defaultLabel = label;
                            TTApp.defaultLabel = label;
                            // Text typed in the meantime stays; once the box is emptied, the text
                            // watcher shows the label as the hint.
                            if (searchInput.length() > 0 && !TextUtils.equals(searchInput.getText(), initialSearchText)) {
                                return;
                            }
                            // 存入搜索框
                            if (CommonUtils.isNotEmpty(initialSearchText)) {
                                searchInput.setText(initialSearchText);
                                searchInput.setSelection(initialSearchText.length());
                            } else {
                                if (CommonUtils.isNotEmpty(label)) {
                                    // Once listeners are bound, this empty setText runs the
                                    // watcher's empty branch, which restores the scroll view and
                                    // also sets the hint.
                                    searchInput.setText("");
                                    searchInput.setHint(label);
                                } else {
                                    searchInput.setText("");
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<JSONObject> call, Throwable t) {
            }
        });
    }

    //恢复搜索布局
    protected void restoreSearchText() {
        // Returns to the history and hot-word layout with the suggestion list hidden. Called from
        // onCreate and from each onResume.
        scrollView.setVisibility(View.VISIBLE);
        suggestList.setVisibility(View.GONE);

        if (CommonUtils.isNotEmpty(initialSearchText)) {
            searchInput.setText(initialSearchText);
            searchInput.setSelection(initialSearchText.length());
        }
    }

    /**
     * Reads every row and takes column 1 as the word. Any earlier equal entry is removed before
     * the word is appended, so each word appears once, at its last cursor position. Starting from
     * an empty list, rows a, b, a give [a], then [a, b], then [b, a].
     */
    private void loadHistory() {
        historyCursor = historyDb.query();
        while (historyCursor.moveToNext()) {
            String historyWord = historyCursor.getString(1);
            for (int y = 0; y < historyWords.size(); y++) {
                if (historyWords.get(y).equals(historyWord)) {
                    historyWords.remove(y);
                }
            }
            historyWords.add(historyWord);
        }

        if (!historyCursor.isClosed()) {
            historyCursor.close();
        }

        // The section is hidden when nothing was read, so no empty history header shows.
        if (historyWords == null || historyWords.size() == 0) {
            historySection.setVisibility(View.GONE);
        } else {
            historySection.setVisibility(View.VISIBLE);
            showHistory();
        }
    }

    //展示历史
    private void showHistory() {
        // Draws at most ten chips for historyWords, reversing the list first so the last row read
        // from the cursor is shown first.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // The reversal is done on the field itself, so the click handler below can use the chip
        // position directly as an index.
        Collections.reverse(historyWords);
        // For example, 14 stored words give 10 chips for indices 0 to 9; the rest stay in the list
        // but are not shown.
        int count = historyWords.size() > 10 ? 10 : historyWords.size();
        // Old chips are removed first, so a repeated call redraws the section instead of appending
        // to it.
        historyFlow.removeAllViews();
        for (int i = 0; i < count; i++) {
            View itemView = LayoutInflater.from(activityContext).inflate(R.layout.layout_name_item, null);
            TextView itemText = (TextView) itemView.findViewById(R.id.tv_item_name);
            itemText.setMaxEms(8);
            itemText.setEllipsize(TextUtils.TruncateAt.END);
            itemText.setText(historyWords.get(i));
            // One LayoutParams instance is reused for every chip, so all chips get the same 10 dp
            // right and bottom margins.
            lp.rightMargin = DisplayUtils.dip2px(activityContext, 10.0F);
            lp.bottomMargin = DisplayUtils.dip2px(activityContext, 10.0F);
            historyFlow.addView(itemView, lp);
            // Each pass installs an equivalent listener on the flow layout; only the last one
            // stays.
            historyFlow.setIOnItemClickListener(new FlowLayout.OnItemClickListener() {
                @Override
                public void onItemClick(View parent, int position) {
                    String clickedWord = historyWords.get(position);
                    if (CommonUtils.isNotEmpty(clickedWord)) {
                        // The word is stored again, so the dedup in loadHistory moves it to the
                        // latest position on the next read.
                        saveKeyword(historyWords.get(position));
                    }

                    Intent it02 = new Intent(activityContext, SearchResultActivity.class);
                    // Same launch rule and extras as the other search paths; the activity finishes
                    // right after starting the results screen.
                    if (!fromGoodsInfo) {
                        it02.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    }
                    it02.putExtra("search_word", historyWords.get(position));
                    it02.putExtra("deafult_label", defaultLabel);
                    it02.putExtra("from_search", true);//标记 是用户手动去商品列表页
                    startActivity(it02);
                    finish();
                }
            });
        }
    }

    private void bindListeners() {
        goBackButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        // Touching the scroll area, the title bar or the root only hides the keyboard; see
        // onTouch.
        scrollView.setOnTouchListener(this);
        searchTitleLayout.setOnTouchListener(this);
        rootLayout.setOnTouchListener(this);
        deleteHistoryButton.setOnClickListener(this);

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                //联想搜索
                if (s.length() > 0) {
                    //有数据
                    scrollView.setVisibility(View.GONE);
                    suggestList.setVisibility(View.VISIBLE);
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    //无数据
                    scrollView.setVisibility(View.VISIBLE);
                    suggestList.setVisibility(View.GONE);
                    clearButton.setVisibility(View.GONE);
                    suggestWords.clear();
                    if (suggestAdapter != null)
                        suggestAdapter.notifyDataSetChanged();
                    if (CommonUtils.isNotEmpty(defaultLabel)) {
                        searchInput.setHint(defaultLabel);
                    }
                }
                // Throttles requests to one per 500 ms, and a change inside that window is not
                // sent later. For keystrokes at 1000, 1200 and 1700 ms, requests go out at 1000
                // and 1700, since 1200 - 1000 = 200 is too soon. An empty box also sends a request
                // when the throttle allows it.
                if (System.currentTimeMillis() - lastInputTime > 500) {//启动联想adapter
                    lastInputTime = System.currentTimeMillis();
                    // lastInputTime is updated even when suppressSuggest blocks the request.
                    if (!suppressSuggest) {
                        loadSuggestions(s.toString());
                        searchInput.setFocusable(true);
                    }
                }
                // Resetting after every change means the flag skips at most one change.
                suppressSuggest = false;    //重置标志
            }
        });

        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is handled; other actions return false, so the
                // default handling still happens.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }

                    //判断输入框
                    String searchText;

                    // Unlike the search button, this path does not trim, so whitespace-only text
                    // is searched as typed. An empty box falls back to defaultLabel, which may
                    // still be null if the label request has not returned.
                    if (searchInput.getText() != null) {
                        if (!TextUtils.isEmpty(searchInput.getText().toString())) {
                            searchText = searchInput.getText().toString();
                        } else {
                            searchText = defaultLabel;
                        }
                    } else {
                        searchText = defaultLabel;
                    }
                    if (CommonUtils.isNotEmpty(searchText)) {
                        // Empty or null words are not stored, but the search still starts.
                        saveKeyword(searchText);
                    }

                    Intent it02 = new Intent(activityContext, SearchResultActivity.class);
                    if (!fromGoodsInfo) {
                        it02.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    }
                    // A null word is sent as an empty string, so the result screen always gets a
                    // non-null search_word.
                    it02.putExtra("search_word", searchText == null ? "" : searchText);
                    it02.putExtra("deafult_label", defaultLabel);
                    it02.putExtra("from_search", true);//标记 是用户手动去商品列表页
                    startActivity(it02);
                    finish();
                    // Returning true consumes the action once the search has been started.
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Sends the keyword as the "keyword" parameter and hands a code-1100 body to parseSuggestions.
     * Each response replaces the whole list, so whichever response arrives last decides what is
     * shown, even if it was for an older keyword.
     */
    private void loadSuggestions(String keyword) {
        Map<String, String> params = new HashMap<>();
        params.put("keyword", keyword);
        Call<JSONObject> call = ApiClient.getInstance().searchSuggest(params);
        call.enqueue(new Callback<JSONObject>() {
            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                if (response.body() == null)
                    return;
                try {
                    int code = response.body().getInt("code");
                    if (code == 1100) {
                        parseSuggestions(response.body());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<JSONObject> call, Throwable t) {

            }
        });
    }

    /**
     * Rebuilds suggestWords from data.list, removing any earlier equal label before appending so
     * each label appears once. A missing key throws JSONException; that is caught, and the list
     * keeps whatever was added before the error.
     */
    private void parseSuggestions(JSONObject object) {
        suggestWords.clear();
        try {
            JSONObject data = (JSONObject) object.get("data");
            if (data != null) {
                JSONArray list = (JSONArray) data.get("list");
                if (list != null) {
                    for (int i = 0; i < list.length(); i++) {
                        JSONObject tempObj = (JSONObject) list.get(i);
                        String label = tempObj.getString("label");
                        if (suggestWords != null) {
                            for (int y = 0; y < suggestWords.size(); y++) {
                                if (suggestWords.get(y).equals(label)) {
                                    suggestWords.remove(label);
                                }
                            }
                        }
                        suggestWords.add(label);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        //刷新adapter
        if (this.suggestWords.size() > 0) {
            if (suggestAdapter == null) {
                suggestAdapter = new SuggestAdapter(activityContext, this.suggestWords);
                suggestList.setAdapter(suggestAdapter);
            } else {
                suggestAdapter.notifyDataSetChanged();
            }
            //设置联想监听
            suggestList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                    // Makes the next text change skip its suggestion request.
                    suppressSuggest = true;

                    Intent it02 = new Intent(activityContext, SearchResultActivity.class);
                    if (!fromGoodsInfo) {
                        it02.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    }
                    it02.putExtra("search_word", suggestWords.get(position));
                    it02.putExtra("deafult_label", defaultLabel);
                    it02.putExtra("from_search", true);//标记 是用户手动去商品列表页
                    startActivity(it02);
                    finish();
                    // finish() does not stop this method, so the chosen suggestion is still
                    // recorded after the results screen is started.
                    saveKeyword(suggestWords.get(position));
                }
            });

        } else {
            // An empty result still notifies the adapter, so rows from an earlier response
            // disappear.
            if (suggestAdapter != null)
                suggestAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Adds one chip per hotWords entry and reads the clicked position from both hotWords and
     * hotList. The two lists line up only while hotList holds no null entries, since
     * parseHotSearch skips nulls for hotWords. Chips are appended without removing older ones.
     */
    private void showHotWords(final List<HotSearchBean.DataBean.ListBean> hotList) {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        for (int i = 0; i < hotWords.size(); i++) {
            View itemView = LayoutInflater.from(activityContext).inflate(R.layout.layout_name_item, null);
            TextView itemText = (TextView) itemView.findViewById(R.id.tv_item_name);
            itemText.setTag(i);
            itemText.setText(hotWords.get(i));
            lp.rightMargin = DisplayUtils.dip2px(activityContext, 10.0F);
            lp.bottomMargin = DisplayUtils.dip2px(activityContext, 10.0F);
            hotSearchLayout.addView(itemView, lp);

            hotSearchLayout.setIOnItemClickListener(new FlowLayout.OnItemClickListener() {
                @Override
                public void onItemClick(View parent, int position) {
                    //保存到本地
                    saveKeyword(hotWords.get(position));

                    //根据type值跳转
                    if (CommonUtils.isNotEmpty(hotList.get(position).getType())) {
                        // Type "1" goes to LinkRouter with the link and parameter. Any other
                        // non-empty type opens ThemeActivity with the link as "ad_url", and an
                        // empty type opens nothing. This screen is not finished in any of these
                        // cases.
                        if (hotList.get(position).getType().equals("1")) {
                            LinkRouter.open(activityContext, hotList.get(position).getLink().getLink(), hotList.get(position).getLink().getParameter());
                        } else {
                            Intent intent = new Intent(activityContext, ThemeActivity.class);
                            intent.putExtra("ad_url", hotList.get(position).getLink().getLink());
                            activityContext.startActivity(intent);
                        }
                    }
                }
            });
        }
    }

    /**
     * Requests hot words and parses the body only when code is 1100 and data is a JSON object; any
     * other code shows the server message as a toast.
     */
    private void loadHotSearch() {
        Call<JSONObject> call = ApiClient.getInstance().getHotSearch();
        call.enqueue(new Callback<JSONObject>() {
            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                if (response.body() != null) {
                    try {
                        int code = response.body().getInt("code");
                        // msg is read before code is checked, so a body without msg throws and is
                        // dropped even when code is 1100.
                        String msg = response.body().getString("msg");
                        if (code == 1100) {
                            if (response.body().get("data") != null
                                    && response.body().get("data") instanceof JSONObject) {
                                parseHotSearch(response.body());
                            }
                        } else {
                            if (CommonUtils.isNotEmpty(msg))
                                ToastUtils.showToast(activityContext, msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<JSONObject> call, Throwable t) {

            }
        });
    }

    /**
     * Parses the whole body again with Gson into HotSearchBean and rebuilds hotWords from the
     * non-null entries. The section is shown when the list is non-empty and hidden when it is
     * empty.
     */
    private void parseHotSearch(JSONObject object) {
        hotWords = new ArrayList<>();
        HotSearchBean hotSearchBean = new Gson().fromJson(object.toString(), HotSearchBean.class);
        if (hotSearchBean.getData() != null) {
            List<HotSearchBean.DataBean.ListBean> hotList = hotSearchBean.getData().getList();
            if (hotList != null && hotList.size() > 0) {
                if (hotSearchSection.getVisibility() == View.GONE || !hotSearchSection.isShown())
                    hotSearchSection.setVisibility(View.VISIBLE);
                for (int i = 0; i < hotList.size(); i++) {
                    HotSearchBean.DataBean.ListBean temp = hotList.get(i);
                    if (temp != null) {
                        String mLabel = temp.getLabel();
                        hotWords.add(mLabel);
                    }
                }
                showHotWords(hotList);
            } else {
                if (hotSearchSection.getVisibility() == View.VISIBLE || hotSearchSection.isShown())
                    hotSearchSection.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Requests the server-side history; when data is present, parseServerHistory stores each label
     * locally. A null body shows the HTTP message as a toast.
     */
    private void loadServerHistory() {
        Call<JSONObject> call = ApiClient.getInstance().getHistorySearch();
        call.enqueue(new Callback<JSONObject>() {
            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                if (response.body() != null) {
                    try {
                        JSONObject dataObj = (JSONObject) response.body().get("data");
                        if ((dataObj != null)) {
                            parseServerHistory(response.body());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    ToastUtils.showToast(activityContext, response.message());
                }
            }

            @Override
            public void onFailure(Call<JSONObject> call, Throwable t) {

            }
        });
    }

    /**
     * Each label goes into historyDb through saveKeyword. Nothing is redrawn here, so the words
     * appear on the next loadHistory. A code other than 1100 shows the bean's message instead.
     */
    private void parseServerHistory(JSONObject object) {
        HistorySearchBean historySearchBean = new Gson().fromJson(object.toString(), HistorySearchBean.class);
        if (historySearchBean.getCode() == 1100) {
            if (historySearchBean.getData() != null && historySearchBean.getData().getList() != null) {
                for (int i = 0; i < historySearchBean.getData().getList().size(); i++) {
                    saveKeyword(historySearchBean.getData().getList().get(i).getLabel());
                }
            }
        } else {
            ToastUtils.showToast(activityContext, historySearchBean.getMsg());
        }
    }

    /**
     * Same storing rule as parseServerHistory, but takes a bean that has already been parsed.
     */
    private void saveHistoryBeans(HistorySearchBean historySearchBean) {
        if (historySearchBean.getCode() == 1100) {
            if (historySearchBean.getData() != null && historySearchBean.getData().getList() != null) {
                for (int i = 0; i < historySearchBean.getData().getList().size(); i++) {
                    saveKeyword(historySearchBean.getData().getList().get(i).getLabel());
                }
            }
        } else {
            ToastUtils.showToast(activityContext, historySearchBean.getMsg());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.goback:
                CommonUtils.hideKeyboard(v);
                setResult(RESULT_CANCELED, new Intent());
                finish();
                break;
            case R.id.icon_delete:
                // Clearing the text also runs the watcher's empty branch, which hides the clear
                // button as well.
                searchInput.setText("");
                if (clearButton.getVisibility() == View.VISIBLE) {
                    clearButton.setVisibility(View.GONE);
                }
                break;
            case R.id.search_btn:
                suppressSuggest = false;

                //当输入框为空时，显示当前默认搜索词做搜索

                String typedWord = searchInput.getText().toString().trim();
                // The hint holds the default label once loadDefaultLabel or the empty-text watcher
                // has set it.
                final String hintWord = searchInput.getHint().toString().trim();

                // Typed text is trimmed first, so whitespace-only input falls back to the hint:
                // for example "  " becomes "" and the hint word is searched.
                if (!TextUtils.isEmpty(typedWord) && !typedWord.equals("")) {
                    saveKeyword(typedWord);
                    Intent i = new Intent(activityContext, SearchResultActivity.class);
                    if (!fromGoodsInfo) {
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    }
                    i.putExtra("search_word", typedWord);
                    i.putExtra("deafult_label", defaultLabel);
                    i.putExtra("from_search", true);//标记 是用户手动去商品列表页
                    startActivity(i);
                    finish();
                } else {
                    //保存到本地内
                    saveKeyword(hintWord);

                    Intent i = new Intent(activityContext, SearchResultActivity.class);
                    if (!fromGoodsInfo) {
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    }
                    i.putExtra("search_word", hintWord);
                    i.putExtra("deafult_label", defaultLabel);
                    i.putExtra("from_search", true);//标记 是用户手动去商品列表页
                    startActivity(i);
                    finish();
                }
                break;
            case R.id.iv_delete_his:
                //清除记录
                DialogHelper.getInstance().showConfirmDialog(activityContext, "确定清空搜索记录？", activityContext.getString(R.string.no), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogHelper.getInstance().getDialog(activityContext).dismiss();
                    }
                }, activityContext.getString(R.string.yes), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        historyDb.clearAll();

                        historyWords.clear();
                        historyFlow.removeAllViews();
                        ToastUtils.showToast(activityContext, "清除成功");
                        historySection.setVisibility(View.GONE);
                        DialogHelper.getInstance().getDialog(activityContext).dismiss();
                    }
                });
                break;
            case R.id.iv_search_single_add:
                // This image only gets its click listener when exactly one ad was loaded, so index
                // 0 is the only ad.
                AdBean adBean = adList.get(0);
                String type = adBean.getType();
                if (CommonUtils.isNotEmpty(type)) {
                    if (type.equals("1")) {
                        LinkRouter.open(activityContext, adBean.getLink(), adBean.getParameter());
                    } else {
                        Intent intent = new Intent(activityContext, ThemeActivity.class);
                        intent.putExtra("ad_url", adBean.getLink());
                        startActivity(intent);
                    }
                }
                break;
        }
    }

    /**
     * Stores only words that CommonUtils.isNotEmpty accepts. Duplicates are inserted as given and
     * are merged only when loadHistory reads them back.
     */
    private void saveKeyword(String word) {
        if (CommonUtils.isNotEmpty(word)) {
            historyDb.insert(word);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On every return the text is reset to initialSearchText when that is non-empty, and the
        // label and history are loaded again.
        restoreSearchText();
        loadDefaultLabel();
        loadHistory();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the cursor left by the last loadHistory call, if there was one.
        if (historyCursor != null) {
            historyCursor.close();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back sets RESULT_CANCELED and finishes, and the key is still passed on to the
        // superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(RESULT_CANCELED, new Intent());
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Returning false lets the touch go on to the view's normal handling, such as scrolling,
        // after the keyboard is hidden.
        if (manager.isActive()) {
            manager.hideSoftInputFromWindow(scrollView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        return false;
    }
}
