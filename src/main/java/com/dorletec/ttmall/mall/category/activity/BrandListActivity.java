/*
 * Lists brands from the server in pinyin first-letter order, with an A–Z index strip (visible only
 * when the all_brand extra is true) and a floating letter overlay. onCreate binds views, creates
 * the letter map, handler and hide task, then starts the async loadBrands, adds the overlay window
 * and attaches listeners. A successful load fills brands, and populateList sorts them and builds
 * BrandAdapter. The adapter's constructor maps each section letter to its first position and
 * passes the letters to the index strip. Touching the strip or scrolling the list shows the
 * overlay, and HideOverlayTask hides it 200 ms after the last such event; onDestroy removes the
 * window.
 */
package com.dorletec.ttmall.mall.category.activity;

import com.dorletec.common.utils.LoadingDialogUtils;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.dorletec.common.base.BaseActivity;
import com.dorletec.ttmall.R;
import com.dorletec.ttmall.api.ApiClient;
import com.dorletec.common.utils.CommonUtils;
import com.dorletec.common.utils.DisplayUtils;
import com.dorletec.common.utils.ValidateUtils;
import com.dorletec.ttmall.mall.category.bean.BrandBean;
import com.dorletec.ttmall.mall.category.widget.IndexListView;
import com.dorletec.common.widget.popwindow.TitleBarPopup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@Route(path = "/main/BrandListActivity")
public class BrandListActivity extends BaseActivity implements View.OnClickListener, AbsListView.OnScrollListener{
    private Activity activity;
    private String title;
    private String brandId;

    /**
     * Filled only by loadBrands and sorted in place by populateList. The adapter, the item click
     * handler and onScroll all index into this one list.
     */
    private List<BrandBean.DataBean> brands = new ArrayList<BrandBean.DataBean>();
    private Handler handler;
    private HideOverlayTask hideOverlayTask;
    /** 首字母集 */
    private List<String> letters = new ArrayList<String>();
    /**
     * Maps a section letter, for example "B", to the list position of the first brand in that
     * section. The adapter constructor rebuilds it.
     */
    private HashMap<String, Integer> letterPositions;

    /** A-Z listView */
    private IndexListView indexList;

    private TextView overlayView;
    private WindowManager windowManager;
    /**
     * Set by addOverlay. onScroll touches the overlay only after this is set.
     */
    private boolean overlayReady;
    /**
     * False while the list is being dragged or flung. onScroll shows the overlay only in that
     * state.
     */
    private boolean idle = true;

    private ImageView backButton;
    private TextView titleView;
    private ImageView rightIcon; // 右上角图标，点击弹出菜单
    private ListView brandListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brand_list);
        activity = this;
        title = getIntent().getStringExtra("title");
        // Sent with the title to the server to choose which brand list to return.
        brandId = getIntent().getStringExtra("id");
        initViews();
        initData();
        loadBrands();
        addOverlay();
        setListeners();
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.iv_header_back);
        titleView = (TextView) findViewById(R.id.tv_header_title);
        rightIcon = (ImageView) findViewById(R.id.iv_header_right_icon);
        indexList = (IndexListView) findViewById(R.id.right_list_index);
        brandListView = (ListView) findViewById(R.id.lv_brand_list);
    }

    private void initData() {
        if (CommonUtils.isNotEmpty(title)) {
            titleView.setText(title);
        }else {
            titleView.setText("全部品牌");
        }
        rightIcon.setVisibility(View.VISIBLE);
        rightIcon.setImageResource(R.mipmap.detail);
        letterPositions = new HashMap<>();
        handler = new Handler();
        hideOverlayTask = new HideOverlayTask();

        // Only the all-brands entry shows the A–Z strip; other entries get a plain sorted list.
        if(getIntent().getBooleanExtra("all_brand", false)) {
            indexList.setVisibility(View.VISIBLE);
        }else {
            indexList.setVisibility(View.GONE);
        }
    }

    private void loadBrands() {
        LoadingDialogUtils.show(activity);
        Map<String , String> params = new HashMap<>();
        // Null extras are sent as empty strings.
        params.put("title", title == null ? "" : title);
        params.put("titleid", brandId == null ? "" : brandId);

        ApiClient.getApi().getBrandList(params).enqueue(new Callback<JSONObject>() {
            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                LoadingDialogUtils.dismiss();
                if (response.body() != null) {
                    try {
                        // Any other response code leaves the list empty, and the only visible
                        // effect is the dismissed dialog.
                        if (response.body().getInt("code") == 1100) {
                            JSONObject json = response.body().getJSONObject("data");
                            if (json != null) {
                                JSONArray jsondata = json.getJSONArray("list");
                                // An empty or missing list skips populateList, so no adapter is
                                // set.
                                if (jsondata != null && jsondata.length() > 0) {
                                    for (int i = 0; i < jsondata.length(); i++) {
                                        JSONObject obj = jsondata.getJSONObject(i);
                                        BrandBean.DataBean data = new BrandBean.DataBean();
                                        data.setBrand(obj.optString("brand"));
                                        data.setBrandid(obj.optString("brandid"));
                                        data.setIconurl(obj.optString("iconurl"));
                                        // Pinyin is set only for a non-empty brand name. If the
                                        // name starts with a digit, only that one digit is
                                        // converted with CommonUtils.numberToChinese and its pinyin is
                                        // the sort key, so such brands sort among the letters.
                                        if (CommonUtils.isNotEmpty(obj.optString("brand"))) {

                                            // Only the first character is tested for a digit; all
                                            // later characters are ignored in that branch.
                                            String letter = obj.getString("brand");
                                            if(CommonUtils.isNumeric(letter.substring(0, 1))) {
                                                data.setPinyin(CommonUtils.toPinyin(CommonUtils.numberToChinese(Integer.parseInt(letter.substring(0, 1)))));
                                            }else {
                                                data.setPinyin(CommonUtils.toPinyin(obj.getString("brand")));
                                            }
                                        }
                                        // Brands without a pinyin are still listed.
                                        // getSectionLetter places them under "#".
                                        brands.add(data);
                                    }
                                    populateList();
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
                LoadingDialogUtils.dismiss();
            }
        });

    }

    /**
     * Sorts by section letter only. Collections.sort is stable, so brands in the same section keep
     * the server's order.
     */
    private void populateList() {
        //根据a-z进行排序
        Collections.sort(brands, pinyinComparator);

        BrandAdapter adapter = new BrandAdapter(activity, brands);
        brandListView.setAdapter(adapter);
        brandListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click is treated as the end of any scroll.
                idle = true;
                Intent intent = new Intent(activity, BaseGoodsListActivity.class);
                // position indexes the sorted list the adapter shows, so it picks the tapped
                // brand.
                intent.putExtra("brand_id", brands.get(position).getBrandid());
                startActivity(intent);
            }
        });

    }

    /**
     * Maps a pinyin to its section: null or blank gives "#", a first ASCII letter gives that
     * letter upper-cased (for example "nike" gives "N"), and any other first character gives "Z".
     */
    private String getSectionLetter(String sortStr) {
        if(sortStr == null) {
            return "#";
        }

        if(sortStr.trim().length() == 0) {
            return "#";
        }

        char ch = sortStr.trim().substring(0, 1).charAt(0);
        //正则表达式，判断首字母是否是英文字母
        Pattern pattern = Pattern.compile("^[A-Za-z]+$");
        if(pattern.matcher(ch + "").matches()) {
            return (ch + "").toUpperCase();
        }else {
            return "Z";
        }
    }


    /**
     * Posted with a 200 ms delay. Callers remove any pending copy before posting, so the overlay
     * hides 200 ms after the last trigger.
     */
    private class HideOverlayTask implements Runnable {
        @Override
        public void run() {
            overlayView.setVisibility(View.GONE);
        }
    }

    Comparator<BrandBean.DataBean> pinyinComparator = new Comparator<BrandBean.DataBean>() {
        @Override
        public int compare(BrandBean.DataBean o1, BrandBean.DataBean o2) {
            return compareBrands(o1, o2);
        }

        // Compares lower-cased section letters. "#" sorts before every letter because its code
        // point is lower than "a".
        public int compareBrands(BrandBean.DataBean o1, BrandBean.DataBean o2) {
            String py1 = getSectionLetter(o1.getPinyin()).toLowerCase();
            String py2 = getSectionLetter(o2.getPinyin()).toLowerCase();
            int flag = py1.compareTo(py2);
            return flag == 0 ? py1.compareTo(py2) : flag;
        }

    };

    /**
     * Set by drag or fling states and cleared when the index strip is touched. The onScroll calls
     * caused by setSelection then leave the overlay showing the touched letter.
     */
    private boolean scrolling = false;

    private void setListeners() {
        backButton.setOnClickListener(this);
        rightIcon.setOnClickListener(this);

        brandListView.setOnScrollListener(this);
        indexList.setOnTouchingLetterChangedListener(new IndexListView.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String letter) {
                scrolling = false;
                // Letters that have no brands are ignored, so the list does not move for them.
                if (letterPositions.get(letter) != null) {
                    int position = letterPositions.get(letter);
                    brandListView.setSelection(position);
                    overlayView.setText(letter);
                    overlayView.setVisibility(View.VISIBLE);
                    handler.removeCallbacks(hideOverlayTask);
                    handler.postDelayed(hideOverlayTask, 200);
                }
            }
        });
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Both drag and fling count as user scrolling. Any other state, idle included, sets idle
        // back to true.
        if(scrollState == SCROLL_STATE_FLING || scrollState == SCROLL_STATE_TOUCH_SCROLL) {
            scrolling = true;
            idle = false;
        }else {
            idle = true;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if(scrolling && overlayReady){
            // Uses the visible brand's raw pinyin initial rather than its section letter, so the
            // overlay shows what the first visible row starts with.
            String text = brands.get(firstVisibleItem).getPinyin();
            if(CommonUtils.isNotEmpty(text)) {
                if (text.length() > 0) {
                    String sortString = text.substring(0, 1).toUpperCase();
                    if (!idle) {
                        // 滚动中显示当前首字母浮层
                        overlayView.setText(sortString);
                        overlayView.setVisibility(View.VISIBLE);
                    }
                    // The hide is rescheduled even when idle and the text is not refreshed, so the
                    // overlay fades 200 ms after scrolling stops.
                    handler.removeCallbacks(hideOverlayTask);
                    handler.postDelayed(hideOverlayTask, 200);
                }
            }
        }
    }

    /**
     * Adds the overlay TextView as a separate application window that neither takes touches nor
     * focus. For example, a density of 2.0 gives a 320 × 320 px square.
     */
    private void addOverlay() {
        overlayReady = true;
        LayoutInflater inflate = LayoutInflater.from(this);
        overlayView = (TextView) inflate.inflate(R.layout.overlay, null);
        // Kept invisible until the index strip or a scroll first shows it.
        overlayView.setVisibility(View.INVISIBLE);

        int width = 160;
        int height = 160;

        width = (int) activity.getResources().getDisplayMetrics().density * width;
        height = (int) activity.getResources().getDisplayMetrics().density * height;

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(width, height,  WindowManager.LayoutParams.TYPE_APPLICATION,
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE  |  WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                        PixelFormat.TRANSLUCENT);
        windowManager = (WindowManager) this.getSystemService(WINDOW_SERVICE);
        // This window lives outside the activity's view tree, which is why onDestroy removes it
        // explicitly.
        windowManager.addView(overlayView, lp);
    }

    /**
     * ListView 配置
     */
    private class BrandAdapter extends BaseAdapter {
        private Context context;
        private List<BrandBean.DataBean> brands;

        /**
         * Rebuilds the letter map and letter list from the sorted brands, recording a position
         * wherever the section letter changes. For example, sections "#", "A", "A", "B" give {#:0,
         * A:1, B:3} and the strip list [#, A, B].
         */
        BrandAdapter(Context context, List<BrandBean.DataBean> brands) {
            this.context = context;
            this.brands = brands;
            BrandListActivity.this.letterPositions = new HashMap<>();
            BrandListActivity.this.letters.clear();
            for (int i = 0; i < this.brands.size(); i++) {
                String letter = getSectionLetter(this.brands.get(i).getPinyin()); // 得到i位置的首字母
                String preLetter;
                if ((i - 1) >= 0) {
                    preLetter = getSectionLetter(this.brands.get(i - 1).getPinyin()); // 得到i前一位置的首字母
                } else {
                    // A blank never equals a section letter, so position 0 always starts a
                    // section.
                    preLetter = " ";
                }
                if (!preLetter.equals(letter)) { // 两个首字母不等
                    String hanzi = getSectionLetter(this.brands.get(i).getPinyin());
                    BrandListActivity.this.letterPositions.put(hanzi, i);
                    BrandListActivity.this.letters.add(hanzi.toUpperCase());
                }
            }
            // The strip shows only sections that have brands, in list order.
            indexList.setAlphaList(BrandListActivity.this.letters);
        }

        @Override
        public int getCount() {
            return brands == null ? 0 : brands.size();
        }

        @Override
        public Object getItem(int position) {
            return brands.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.brand_list_item, null);
                holder.alphaView = (TextView) convertView.findViewById(R.id.alpha);
                holder.nameView = (TextView) convertView.findViewById(R.id.name);
                holder.dividerView = convertView.findViewById(R.id.divider_line);
                convertView.setTag(holder);
            }else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.nameView.setText(brands.get(position).getBrand());

            // 获取给定位置项的 数据信息
            String currentStr = getSectionLetter(brands.get(position).getPinyin());
            // 根据当前项的下标获取前一项数据信息，如果不是首位即用下标position-1
            String previousStr;
            if (position - 1 >= 0) {
                // 获取前一项的首字母
               previousStr = getSectionLetter(brands.get(position - 1).getPinyin());
            }else {
                // 首位项没有上一项，所以赋值空
                previousStr = " ";
            }
            String nextStr;
            if (position + 1 < getCount()) {
                // 获取后一项的首字母
                nextStr = getSectionLetter(brands.get(position + 1).getPinyin());
            }else {
                // 末尾项没有下一项，所以赋值空
                nextStr = " ";
            }

            // 判断当前项的首字母和其前一项的首字母是否相同，
            // 如果不同，则说明是新的组的开始
            // 第一条显示，a 相等的下一项都不显示
            if (!previousStr.equals(currentStr)) {
                holder.alphaView.setVisibility(View.VISIBLE);
                holder.alphaView.setText(currentStr);
            }else {
                holder.alphaView.setVisibility(View.GONE);
            }
            if (!currentStr.equals(nextStr)) {
                // 如果循环到了当前条目是最后一项，则显示下分割线
                if (position + 1 == getCount()) {
                    // 最后一项，显示全分割线
                    holder.dividerView.setVisibility(View.VISIBLE);
                }else {
                    // 非最后一项，分组末尾不显示分割线
                    holder.dividerView.setVisibility(View.GONE);
                }
            }else {
                holder.dividerView.setVisibility(View.VISIBLE);
            }
            return convertView;
        }

        private class ViewHolder {
            TextView alphaView; // 首字母
            TextView nameView;  // 品牌名
            View dividerView;   // 分割线
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_header_back:
                finish();
                break;
            // The top-right icon opens the title-bar menu.
            case R.id.iv_header_right_icon:
                showSortPopup();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the overlay window before the activity goes away. The null checks cover an
        // onCreate that never reached addOverlay.
        if (windowManager != null && overlayView != null) {
            windowManager.removeViewImmediate(overlayView);
        }
    }

    private void showSortPopup() {
        // Builds the title-bar popup with sharing turned off and drops it below the right icon,
        // shifted up by DisplayUtils.dip2px(activity, 5).
        TitleBarPopup popup = new TitleBarPopup.Builder().setContext(activity).setShowShare(false).build();
        popup.showAsDropDown(rightIcon, 0, -DisplayUtils.dip2px(activity, 5));
    }
}
