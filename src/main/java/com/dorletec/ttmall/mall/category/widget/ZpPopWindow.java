/*
 * Shows a popup listing the gifts for one promotion entry and lets the user pick one. The chosen
 * gift id is kept under the key selected_gift in the gift SharedPreferences file. It is read back
 * to mark the current choice when the list is built, and written before an add-to-cart request
 * that carries the entry id. The request's outcome is shown as a toast, a success code notifies
 * the OnGiftSelectedListener, and each callback path closes the popup. dismiss restores full
 * window opacity and releases the ButterKnife bindings.
 */
package com.dorletec.ttmall.mall.category.widget;

import com.dorletec.common.bean.ZPItemBean;
import com.dorletec.common.utils.ToastUtils;
import com.dorletec.common.utils.DisplayUtils;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dorletec.ttmall.R;
import com.dorletec.common.utils.CommonUtils;
import com.dorletec.ttmall.mall.category.adapter.GiftAdapter2;
import com.dorletec.ttmall.mall.category.activity.GoodsInfoActivity;
import com.dorletec.ttmall.mall.category.bean.PromotionBean;
import com.dorletec.ttmall.api.ApiClient;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ZpPopWindow extends PopupWindow {

    @BindView(R.id.tv_goods_num)
    TextView tvGoodsNum;
    @BindView(R.id.iv_zp_close)
    ImageView ivZpClose;
    @BindView(R.id.lv_zp_list)
    ListView lvZpList;
    @BindView(R.id.tv_back)
    TextView tvBack;
    private Activity activity;
    private Unbinder unbinder;
    private List<ZPItemBean> gifts; // 赠品列表
    private GiftAdapter2 adapter;
    private SharedPreferences prefs;
    private String entryId; // 活动id
    private OnGiftSelectedListener listener; // 选中监听器
    /**
     * Holds the stored id as it was just before the latest pick; onFailure writes it back.
     */
    private String previousGift = ""; // 本次选择前保存的赠品id

    /**
     * All setup, including bindings, prefs and the list, depends on the inflater lookup; if it
     * returns null, the window gets no content and prefs stays null.
     */
    public ZpPopWindow(Activity activity, List<ZPItemBean> gifts, String entryId) {

        this.activity = activity;
        this.gifts = gifts;
        this.entryId = entryId;

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (inflater != null) {
            View contentView = inflater.inflate(R.layout.pop_zp_list, null);
            setContentView(contentView);
            // 设置PopupWindow的窗口的大小
            setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            // Two thirds of the screen height, e.g. a 1920 px screen gives 1280 px.
            setHeight(2 * DisplayUtils.getScreenHeight(this.activity) / 3);
            setFocusable(true); // 设置弹出窗口可获取焦点
            setAnimationStyle(R.style.popWindow_animation);
            // 设置弹出窗体的背景
            setBackgroundDrawable(new ColorDrawable(0x00000000));
            setOutsideTouchable(true);

            // ButterKnife
            unbinder = ButterKnife.bind(this, contentView);

            prefs = activity.getSharedPreferences("gift", Context.MODE_PRIVATE);

            initList(); // 设置赠品列表
        }

    }

    /**
     * 设置列表
     */
    private void initList() {

        // 得到之前选中的赠品id
        String selectedGift = prefs.getString("selected_gift", "");

        // The first call creates the adapter with the stored selection; later calls only swap in
        // the gift list.
        if (adapter == null) {
            adapter = new GiftAdapter2(activity, gifts, selectedGift);
            lvZpList.setAdapter(adapter);
        } else {
            adapter.setData(gifts);
        }


        // 设置列表item点击事件
        lvZpList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Tapping the row itself opens the gift's goods detail page, separately from the
            // adapter's selection callback below.
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(activity, GoodsInfoActivity.class);
                intent.putExtra("goodsinfo_goodsid", gifts.get(i).getId());
                activity.startActivity(intent);
            }
        });


        // 选中赠品回调
        adapter.setOnItemClickListener(new GiftAdapter2.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                previousGift = prefs.getString("selected_gift", "");
                // 保存新选中的赠品id到shared preferences
                prefs.edit().putString("selected_gift", gifts.get(position).getId()).apply();
                // The id is saved before the request. If the request fails, the previous id is
                // restored.
                addGiftToCart(gifts.get(position).getId(), gifts.get(position).getCount()); // 添加赠品到购物车
            }
        });

    }

    /**
     * 添加赠品到购物车
     */
    private void addGiftToCart(String id, String stockCount) {
        // Builds a body shaped like {goods: [{type: 30, itemid: id, entryid: entryId, buycount:
        // count, operatetype: 1}]} for a single gift, with all values as strings.
        JSONObject object = new JSONObject();
        JSONArray array = new JSONArray();
        try {
            JSONObject obj = new JSONObject();
            obj.put("type", "30");
            obj.put("itemid", id);
            obj.put("entryid", entryId); // 活动id
            obj.put("buycount", stockCount); // 购买数量
            obj.put("operatetype", "1");

            array.put(obj);
            object.put("goods", array);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Callbacks arrive asynchronously, and both onResponse and onFailure end by calling
        // dismiss.
        ApiClient.getApi().addGoodsToCart(object)
                .enqueue(new Callback<JSONObject>() {
                    @Override
                    public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                        JSONObject jsonObject = response.body();
                        // A null body, as Retrofit returns for a non-2xx HTTP status, skips both
                        // toasts and the listener but still dismisses.
                        if (jsonObject != null) {
                            try {
                                int code = jsonObject.getInt("code");
                                if (code == 1100) { // 操作成功
                                    ToastUtils.showToast(activity, "已选择");
                                    if (listener != null) {
                                        listener.onGiftSelected();
                                    }
                                } else {
                                    // For any other code, the server's msg text is shown as it is.
                                    String msg = jsonObject.getString("msg");
                                    ToastUtils.showToast(activity, msg);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        dismiss();
                    }

                    @Override
                    public void onFailure(Call<JSONObject> call, Throwable t) {
                        prefs.edit().putString("selected_gift", previousGift).apply();
                        ToastUtils.showToast(activity, "添加失败");
                        dismiss();
                    }
                });
    }


    /**
     * Sets the host activity window's opacity, from 0 (transparent) to 1 (opaque); dismiss always
     * resets it to 1.
     */
    public void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = alpha;
        activity.getWindow().setAttributes(lp);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        setWindowAlpha(1f);

        // 解绑
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    @OnClick({R.id.iv_zp_close, R.id.tv_back})
    public void onViewClicked(View view) {
        // The close icon and the back text do the same thing: both dismiss the popup.
        switch (view.getId()) {
            case R.id.iv_zp_close:
            case R.id.tv_back:
                dismiss();
                break;
        }
    }


    /**
     * 选中赠品的回调接口
     */
    public interface OnGiftSelectedListener {
        void onGiftSelected();
    }

    public void setOnGiftSelectedListener(OnGiftSelectedListener listener) {
        this.listener = listener;
    }

}
