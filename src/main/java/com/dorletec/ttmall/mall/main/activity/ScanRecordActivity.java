/*
 * Shows the user's scan history as a list, reading from the server when a login token is present
 * and from a local SQLite store otherwise. With a token, the server list is parsed with Gson and
 * saveRecords writes chosen record types into ScanRecordDb, then loadRecordsFromDb reads every
 * stored row back. That read merges rows into scanRecords and drops earlier duplicates, and
 * showRecords switches between the empty and data layouts and wires the adapter's click callbacks.
 * The header delete icon clears everything: logged-in records are sent to the server for deletion,
 * then the local table and list are emptied.
 */
package com.dorletec.ttmall.mall.main.activity;

import com.dorletec.common.utils.ToastUtils;
import com.dorletec.common.utils.LoadingDialogUtils;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.transition.ChangeImageTransform;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.dorletec.common.base.BaseActivity;
import com.dorletec.ttmall.R;
import com.dorletec.ttmall.TTApp;
import com.dorletec.ttmall.api.ApiClient;
import com.dorletec.common.utils.CommonUtils;
import com.dorletec.common.utils.DialogHelper;
import com.dorletec.common.utils.ImageLoader;
import com.dorletec.common.utils.LogUtils;
import com.dorletec.ttmall.mall.category.activity.GoodsInfoActivity;
import com.dorletec.common.base.BaseApplication;
import com.dorletec.ttmall.mall.category.widget.ColorDividerDecoration;
import com.dorletec.ttmall.mall.category.widget.GoodsPopupWindow;
import com.dorletec.ttmall.mall.main.adapter.ScanRecordAdapter;
import com.dorletec.ttmall.mall.main.db.ScanRecordDb;
import com.dorletec.ttmall.mall.main.bean.ScanRecordBean;

import java.util.ArrayList;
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
 * Handles clicks for the header back and delete icons itself; list item clicks come through
 * callbacks registered on ScanRecordAdapter.
 */
public class ScanRecordActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Kept as a field so anonymous callbacks can use this activity as a Context without qualifying
     * the outer class.
     */
    private Activity activity;

    private ImageView backButton;
    private TextView titleView;
    private ImageView rightIcon;

    private RecyclerView recyclerView;
    private LinearLayout noDataLayout;
    private LinearLayout dataLayout;
    private LinearLayout parentLayout;
    private ScanRecordAdapter adapter;

    /**
     * A single helper is shared by the load, save and clear-all paths and is also passed to the
     * adapter, so all of them work on the same store.
     */
    private ScanRecordDb dbHelper;
    /**
     * Held in a field rather than a local so onDestroy can close it if it is still open.
     */
    private Cursor cursor;

    /**
     * The same list object is filled by loadRecordsFromDb, handed to showRecords and emptied by
     * clear-all, so these paths all see one shared state.
     */
    List<ScanRecordBean.DataBean.ListBean> scanRecords = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_record);
        TTApp.getInstance().addActivity(this);
        activity = this;

        if (dbHelper == null) {
            // Opens the store named "scanrecord" at schema version 2; it must exist before
            // loadRecords runs, because both branches of that method reach it.
            dbHelper = new ScanRecordDb(activity, "scanrecord", null, 2);
		}

		// Order matters: the later steps dereference view fields that initViews assigns, and
		// loadRecords comes last because its results write into those views.
		initViews();
		setupRecyclerView();
		bindListeners();
		loadRecords();

	}

	protected void initViews() {
		backButton = (ImageView) findViewById(R.id.iv_header_back);
		titleView = (TextView) findViewById(R.id.tv_header_title);
		rightIcon = (ImageView) findViewById(R.id.iv_header_right_icon);
		recyclerView = (RecyclerView) findViewById(R.id.scan_record_swipeMenuRecyclerView);
		noDataLayout = (LinearLayout) findViewById(R.id.ll_scan_no_data);
		dataLayout = (LinearLayout) findViewById(R.id.ll_scan_data);
		parentLayout = (LinearLayout) findViewById(R.id.scan_parent);
	}

	protected void setupRecyclerView() {
        // Shows the default title at first; loadRecordsFromDb replaces it with a count once
        // records exist.
        titleView.setText(R.string.scan_record_title);
		LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
		recyclerView.setLayoutManager(layoutManager);

		recyclerView.addItemDecoration(new ColorDividerDecoration(this, 0, 1, getResources()
				.getColor(R.color.main_bg)));
	}

	private void bindListeners() {
		backButton.setOnClickListener(this);
		rightIcon.setOnClickListener(this);
	}

	/**
	 * A non-empty token picks the server path, which ends by reading the database anyway. Without
	 * a token, only rows already stored on the device are shown.
	 */
	private void loadRecords() {
		if (CommonUtils.isNotEmpty(TTApp.token)) {
			LoadingDialogUtils.show(activity);
			// The request runs asynchronously; Retrofit on Android delivers these callbacks on the
			// main thread, which the view updates reached from them rely on.
			Call<JSONObject> call = ApiClient.getService().getScanRecords();
			call.enqueue(new Callback<JSONObject>() {

				@Override
				public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                    // Dismissed before any checks, so every outcome, including a null body or a
                    // parse error, closes the loading dialog.
                    LoadingDialogUtils.dismiss();
					// With a null body nothing is shown or stored, and the screen keeps whatever
					// layout it already had.
					if (response.body() != null) {
                        LogUtils.debug("扫码记录", response.body().toString());
						try {
							// getInt, getString and getJSONObject throw JSONException when a key
							// is missing; that lands in the catch, which only logs it.
							int code = response.body().getInt("code");
							String msg = response.body().getString("msg");

							JSONObject data = response.body().getJSONObject("data");
							// Only code 1100 leads to parsing; any other code shows the server's
							// msg as a toast when it is non-empty.
							if (code == 1100) {
								if (data != null) {
									JSONArray list = (JSONArray) data.get("list");
									if (list != null) {
										// The whole body is passed on rather than the extracted
										// array, because parseRecords maps the full response onto
										// ScanRecordBean with Gson.
										parseRecords(response.body());
									}
								}
							} else {
								if (CommonUtils.isNotEmpty(msg)) {
									ToastUtils.showToast(activity, msg);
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
					// Network failures only show a toast; the local database is not consulted on
					// this path.
					ToastUtils.showToast(activity, "网络异常！");
				}
			});
		} else {
           loadRecordsFromDb();
		}
	}

    /**
     * Walks every row returned by queryAll, copies each column into a new bean, removes matching
     * older entries from scanRecords and appends the new bean. It then closes the cursor, sets the
     * title to the record count and hands the list to showRecords.
     */
    private void loadRecordsFromDb() {
        cursor = dbHelper.queryAll();
        while (cursor.moveToNext()) {
            String recordid = cursor.getString(cursor.getColumnIndex("recordid"));
            String type = cursor.getString(cursor.getColumnIndex("type"));
            String title = cursor.getString(cursor.getColumnIndex("title"));
            String url = cursor.getString(cursor.getColumnIndex("url"));

            String goodsid = cursor.getString(cursor.getColumnIndex("goodsid"));
            String goodsurl = cursor.getString(cursor.getColumnIndex("goodsurl"));
            String goodsname = cursor.getString(cursor.getColumnIndex("goodsname"));
            String goodsdesc = cursor.getString(cursor.getColumnIndex("goodsdesc"));

            String sellprice = cursor.getString(cursor.getColumnIndex("sellprice"));
            String orignprice = cursor.getString(cursor.getColumnIndex("orignprice"));
            String purchasenum = cursor.getString(cursor.getColumnIndex("purchasenum"));
            String praiserate = cursor.getString(cursor.getColumnIndex("praiserate"));
            String placedelivery = cursor.getString(cursor.getColumnIndex("placedelivery"));
            String stock = cursor.getString(cursor.getColumnIndex("stock"));
            String goodstradestate = cursor.getString(cursor.getColumnIndex("goodstradestate"));
            String islogin = cursor.getString(cursor.getColumnIndex("islogin"));


            // Columns that a record type never wrote come back null, e.g. url for type "3" goods
            // rows, so beans carry nulls in those fields.
            ScanRecordBean.DataBean.ListBean bean = new ScanRecordBean.DataBean.ListBean();

            bean.setRecordid(recordid);
            bean.setType(type);
            bean.setTitle(title);
            bean.setUrl(url);

            bean.setGoodsid(goodsid);
            bean.setGoodsurl(goodsurl);
            bean.setGoodsname(goodsname);
            bean.setGoodsdesc(goodsdesc);

            bean.setSellprice(sellprice);
            bean.setOrignprice(orignprice);
            bean.setPurchasenum(purchasenum);
            bean.setPraiserate(praiserate);
            bean.setPlacedelivery(placedelivery);
            bean.setStock(stock);
            bean.setGoodstradestate(goodstradestate);
            bean.setIslogin(islogin);
            // 去掉列表中与当前记录重复的项
            if (CommonUtils.isNotEmpty(title)) {
                // When the row has a title, the loop runs backwards so that remove(i) never shifts
                // an index still to be visited. An older entry with the same title is removed if
                // its url matches, or, when its url is empty, if its recordid matches. It is also
                // removed when both its url and recordid are empty. Example: the list holds a
                // record titled "Tea" with url "x"; a new row "Tea"/"x" removes it, and the new
                // bean is appended at the end.
                for (int i = scanRecords.size() - 1; i >= 0; i--) {
                    if (CommonUtils.isNotEmpty(scanRecords.get(i).getTitle())) {
                        if (scanRecords.get(i).getTitle().equals(title)) {
                            if (CommonUtils.isNotEmpty(scanRecords.get(i).getUrl())) {
                                if (scanRecords.get(i).getUrl().equals(url)) {
                                    scanRecords.remove(i);
                                }
                            } else {
                                if (CommonUtils.isNotEmpty(scanRecords.get(i).getRecordid())) {
                                    if (scanRecords.get(i).getRecordid().equals(recordid)) {
                                        scanRecords.remove(i);
                                    }
                                } else {
                                    scanRecords.remove(i);
                                }
                            }
                        }
                    }
                }
            } else {
                // With an empty title, any older entry with the same recordid is removed, and so
                // is every entry whose recordid is empty, whatever its title.
                for (int i = scanRecords.size() - 1; i >= 0; i--) {
                    if (CommonUtils.isNotEmpty(scanRecords.get(i).getRecordid())) {
                        if (scanRecords.get(i).getRecordid().equals(recordid)) {
                            scanRecords.remove(i);
                        }
                    } else {
                        scanRecords.remove(i);
                    }
                }
            }
            // Appended after the removals, so a repeated record keeps only its latest row and
            // moves to the tail of the list.
            scanRecords.add(bean);
        }

        // Closed as soon as the rows are consumed; onDestroy only closes it again if this point
        // was never reached.
        if (!cursor.isClosed()) {
            cursor.close();
        }

        // 扫码记录个数
        String title = scanRecords.size() + "个扫码记录";
        // An empty list shows the plain title resource; otherwise the count is prefixed to the
        // suffix text, e.g. 3 records gives "3" followed by the suffix.
        if (scanRecords.size() == 0) {
            titleView.setText(R.string.scan_record_title);
        } else {
            titleView.setText(title);
        }
        showRecords(scanRecords);
    }

	/**
	 * Gson re-reads the body's string form into typed beans. A null data object skips saving
	 * entirely, so the database is not re-read in that case either.
	 */
	private void parseRecords(JSONObject jsonObject) {
		Gson gson = new Gson();
		ScanRecordBean bean = gson.fromJson(jsonObject.toString(), ScanRecordBean.class);
		if (bean != null && bean.getData() != null) {
			saveRecords(bean.getData().getList());
		}

	}

    /**
     * Stores server records by type. Type "3" stores goods fields with goodsname as title, types
     * "1" and "2" store title and url, and other types are stored only when codetype is "4" or
     * "5". Anything else is skipped. After the loop the whole table is read back, so rows saved
     * earlier offline are shown alongside server rows.
     */
    private void saveRecords(List<ScanRecordBean.DataBean.ListBean> recordList) {
        if (recordList != null) {
            for (int i = 0; i < recordList.size(); i++) {
                if (recordList.get(i).getType().equals("3")) {
                    Map<String, String> map = new HashMap<>();
                    map.put("type", recordList.get(i).getType());
                    // Goods rows reuse goodsname as title, so the title-based duplicate check in
                    // loadRecordsFromDb applies to them too.
                    map.put("title", recordList.get(i).getGoodsname());

                    map.put("goodsid", recordList.get(i).getGoodsid());
                    map.put("goodsurl", recordList.get(i).getGoodsurl());
                    map.put("goodsname", recordList.get(i).getGoodsname());
                    map.put("goodsdesc", recordList.get(i).getGoodsdesc());

                    map.put("sellprice", recordList.get(i).getSellprice());
                    map.put("orignprice", recordList.get(i).getOrignprice());
                    map.put("purchasenum", recordList.get(i).getPurchasenum());
                    map.put("praiserate", recordList.get(i).getPraiserate());
                    map.put("placedelivery", recordList.get(i).getPlacedelivery());
                    map.put("stock", recordList.get(i).getStock());
                    map.put("recordid", recordList.get(i).getRecordid());
                    map.put("goodstradestate", recordList.get(i).getGoodstradestate());
                    // The islogin flag records whether a token existed at save time; clear-all
                    // sends only records flagged "1" to the server.
                    if (CommonUtils.isNotEmpty(TTApp.token)) {
                        map.put("islogin", "1");
                    } else {
                        map.put("islogin", "0");
                    }
                    dbHelper.insert(map);
                } else if (recordList.get(i).getType().equals("2") || recordList.get(i).getType().equals("1")) {
                    Map<String, String> map = new HashMap<>();
                    map.put("recordid", recordList.get(i).getRecordid());
                    map.put("type", recordList.get(i).getType());
                    map.put("title", recordList.get(i).getTitle());
                    map.put("url", recordList.get(i).getUrl());
                    if (CommonUtils.isNotEmpty(TTApp.token)) {
                        map.put("islogin", "1");
                    } else {
                        map.put("islogin", "0");
                    }
                    dbHelper.insert(map);
                } else {
                    // A null codetype skips the record without storing it.
                    if (recordList.get(i).getCodetype() != null) {
                        if (recordList.get(i).getCodetype().equals("4")) {
                            Map<String, String> map = new HashMap<>();
                            map.put("recordid", recordList.get(i).getRecordid());
                            map.put("type", recordList.get(i).getType());
                            map.put("title", recordList.get(i).getTitle());
                            if (CommonUtils.isNotEmpty(TTApp.token)) {
                                map.put("islogin", "1");
                            } else {
                                map.put("islogin", "0");
                            }
                            dbHelper.insert(map);
                        } else if (recordList.get(i).getCodetype().equals("5")) {
                            Map<String, String> map = new HashMap<>();
                            map.put("recordid", recordList.get(i).getRecordid());
                            map.put("type", recordList.get(i).getType());
                            map.put("title", recordList.get(i).getTitle());
                            if (CommonUtils.isNotEmpty(TTApp.token)) {
                                map.put("islogin", "1");
                            } else {
                                map.put("islogin", "0");
                            }
                            dbHelper.insert(map);
                        }
                    }
                }
            }
            // Called only when a list arrived, so the display is rebuilt from everything the table
            // now holds, not just this response.
            loadRecordsFromDb();
        }

    }

    /**
     * An empty list shows the no-data layout and hides the delete icon. Otherwise the adapter is
     * created on first use, or given new data on later calls, and its three callbacks are set
     * against the records passed in.
     */
    private void showRecords(final List<ScanRecordBean.DataBean.ListBean> records) {
        if (records.size() == 0) {
            noDataLayout.setVisibility(View.VISIBLE);
            dataLayout.setVisibility(View.GONE);
            rightIcon.setVisibility(View.INVISIBLE);

        } else {
            rightIcon.setImageResource(R.mipmap.ic_delete_black);
            rightIcon.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.GONE);
            dataLayout.setVisibility(View.VISIBLE);
            if (adapter == null) {
                // The adapter receives dbHelper, so deletions it performs can reach the same store
                // this activity reads.
                adapter = new ScanRecordAdapter(activity, records, dbHelper);
                recyclerView.setAdapter(adapter);
            } else {
                adapter.setData(records);
            }

            // Registered on every call, capturing this call's records list for the item callbacks
            // below.
            adapter.setOnDataChangedListener(new ScanRecordAdapter.OnDataChangedListener() {
                @Override
                public void onDataChanged(List<ScanRecordBean.DataBean.ListBean> records) {
                    adapter.notifyDataSetChanged();
                    // Reached when the adapter reports a changed list. At zero the count title is
                    // overwritten with the default and the empty layout returns. When rows remain,
                    // this callback does not touch the delete icon's visibility.
                    String title = records.size() + "个扫码记录";
                    titleView.setText(title);
                    if (records.size() == 0) {
                        titleView.setText(R.string.scan_record_title);
                        noDataLayout.setVisibility(View.VISIBLE);
                        dataLayout.setVisibility(View.GONE);
                        rightIcon.setVisibility(View.INVISIBLE);
                    } else {
                        noDataLayout.setVisibility(View.GONE);
                        dataLayout.setVisibility(View.VISIBLE);
                    }
                }
            });

            adapter.setOnItemClickListener(new ScanRecordAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View itemView, int position) {
                    // Only goods records (type "3") open a detail screen; taps on other types do
                    // nothing here.
                    if (records.get(position).getType() != null && records.get(position).getType().equals("3")) {
                        ScanRecordBean.DataBean.ListBean bean = records.get(position);

                        // Clearing first and then adding only this item's cached bitmap leaves at
                        // most one image in the shared cache when the detail screen starts.
                        BaseApplication.bitmapCache.clear();
                        Intent goodsinfoIntent = new Intent(activity, GoodsInfoActivity.class);

                        SimpleDraweeView iconView = (SimpleDraweeView) itemView.findViewById(R.id.icon);
                        if (iconView != null) {

                            Bitmap bitmap = ImageLoader.getCachedBitmap(bean.getGoodsurl());
                            if (bitmap != null) {
                                BaseApplication.bitmapCache.add(bitmap);
                            }

                            // Lollipop and later use a 300 ms ChangeImageTransform exit transition
                            // and a shared-element animation on the icon named "big_image". Older
                            // versions start plainly with the same two extras.
                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                                ChangeImageTransform transform = new ChangeImageTransform();
                                transform.setDuration(300);
                                activity.getWindow().setExitTransition(transform);
                                Bundle options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, iconView, "big_image").toBundle();
                                goodsinfoIntent.putExtra("goodsinfo_goodsid", bean.getGoodsid());
                                goodsinfoIntent.putExtra("from_list", true);
                                startActivity(goodsinfoIntent, options);
                            } else {
                                goodsinfoIntent.putExtra("goodsinfo_goodsid", bean.getGoodsid());
                                goodsinfoIntent.putExtra("from_list", true);
                                startActivity(goodsinfoIntent);
                            }

                        } else {
                            goodsinfoIntent.putExtra("goodsinfo_goodsid", bean.getGoodsid());
                            goodsinfoIntent.putExtra("from_list", true);
                            startActivity(goodsinfoIntent);
                        }
                    }
                }
            });

            adapter.setOnItemLongClickListener(new ScanRecordAdapter.OnItemLongClickListener() {
                @Override
                public void onItemLongClick(View itemView, int position) {
                    // Long press also applies only to type "3" records and passes just the goods
                    // id to the popup.
                    if (records.get(position).getType() != null && records.get(position).getType().equals("3")) {
                        ScanRecordBean.DataBean.ListBean bean = records.get(position);

                        showGoodsPopup(bean.getGoodsid());
                    }
                }
            });
        }

    }

    /**
     * With a token, submit("", "") is called on the popup without showing it. Without a token, the
     * popup is shown at the bottom centre of parentLayout with the background dimmed to 0.7 alpha.
     */
    private void showGoodsPopup(String goodsid) {
        GoodsPopupWindow popup = new GoodsPopupWindow(activity, goodsid);
        if (CommonUtils.isNotEmpty(TTApp.token)) {
            popup.submit("", "");
        } else {
            popup.showAtLocation(parentLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            popup.setBackgroundAlpha(0.7f);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_header_back:
                finish();
                break;
            case R.id.iv_header_right_icon:
                // isShown is true only while the no-data layout is visible, so an empty screen
                // gets a toast instead of the confirm dialog.
                if (noDataLayout.isShown()) {
                    // 暂无记录
                    Toast.makeText(ScanRecordActivity.this, "暂无记录", Toast.LENGTH_SHORT).show();
                } else {
                    DialogHelper.getInstance().showConfirmDialog(activity, "清除所有扫码记录", "取消",
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    DialogHelper.getInstance().getDialog().dismiss();

                                }
                            }, "确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Only records stored while logged in (islogin "1") carry
                                    // server ids worth deleting; rows saved with "0" are removed
                                    // locally only.
                                    if (CommonUtils.isNotEmpty(TTApp.token)) {
                                        // 登录了删除网络记录
                                        List<ScanRecordBean.DataBean.ListBean> deleteList = new ArrayList<>();
                                        for (int i = 0; i < scanRecords.size(); i++) {
                                            ScanRecordBean.DataBean.ListBean bean = scanRecords.get(i);
                                            String islogin = bean.getIslogin();
                                            if (CommonUtils.isNotEmpty(islogin) && islogin.equals("1")) {
                                                deleteList.add(bean);
                                            }
                                        }
                                        // The request is skipped when no logged-in records exist,
                                        // avoiding a call with an empty list.
                                        if (deleteList.size() > 0)
                                            deleteRecordsOnServer(deleteList);
                                    }
                                    // 清空本地数据库
                                    dbHelper.deleteAll();
                                    // After the table is wiped, the in-memory list and header are
                                    // reset to the empty view at once, without waiting for the
                                    // server reply.
                                    scanRecords.clear();
                                    titleView.setText(R.string.scan_record_title);
                                    noDataLayout.setVisibility(View.VISIBLE);
                                    rightIcon.setVisibility(View.INVISIBLE);
                                    dataLayout.setVisibility(View.GONE);

                                    DialogHelper.getInstance().getDialog().dismiss();

                                }
                            });

                }
                break;
        }
    }

    /**
     * Builds a body of the form {"list":[{"recordid":...}]}, skipping empty ids. Example: records
     * with ids "7" and "" give {"list":[{"recordid":"7"}]}. Both callbacks are empty, so the
     * server's result is ignored, and local data is already gone by then.
     */
    private void deleteRecordsOnServer(List<ScanRecordBean.DataBean.ListBean> records) {
        JSONObject json = new JSONObject();
        JSONArray listArray = new JSONArray();

        try {
            for (int i = 0; i < records.size() ; i++) {
                String recordId = records.get(i).getRecordid();
                if (CommonUtils.isNotEmpty(recordId)) {
                    JSONObject obj = new JSONObject();
                    obj.put("recordid", recordId);
                    listArray.put(obj);
                }
            }

            json.put("list", listArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The request is sent even if building the JSON threw, using whatever was added before the
        // exception.
        Call<JSONObject> call = ApiClient.getService().deleteScanRecords(json);
        call.enqueue(new Callback<JSONObject>() {

            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
            }

            @Override
            public void onFailure(Call<JSONObject> call, Throwable t) {
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Covers the case where the activity is destroyed while the cursor from queryAll is still
        // open.
        super.onDestroy();
        if (cursor != null)
            cursor.close();
    }
}
