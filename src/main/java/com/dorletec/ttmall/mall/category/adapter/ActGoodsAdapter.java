/*
 * Wraps the shared activity-goods adapter so that screens written against OnGoodsClickListener
 * keep working. Setting the listener also installs an item listener on the parent. A tap on a
 * goods forwards its position, and a tap on its cart button posts an add-to-cart request for one
 * unit of that goods. The goods field must hold the same list the parent shows, and setData keeps
 * it so by updating both.
 */
package com.dorletec.ttmall.mall.category.adapter;

import android.content.Context;
import android.view.View;

import com.dorletec.common.bean.GoodsListItemBean;
import com.dorletec.common.request.AddCartRequest;
import com.dorletec.common.utils.ToastUtils;
import com.dorletec.goods.actlist.ActGoodsListAdapter;
import com.dorletec.rxretrofitlib.http.RequestManager2;
import com.dorletec.rxretrofitlib.subscriber.ResultCallback;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * An activity's goods ({@link ActGoodsListAdapter}) under the earlier version's names: a tap opens
 * a goods, its cart button puts one in the cart and reports the cart changed.
 */
public class ActGoodsAdapter extends ActGoodsListAdapter {
    private final Context context;
    /**
     * Kept alongside the parent's copy so that a cart tap can look up a goods id by position.
     */
    private List<GoodsListItemBean> goods;
    private OnGoodsClickListener listener;

    public interface OnGoodsClickListener {
        void onGoodsClick(View view, int index);

        void onCartChanged();
    }

    public ActGoodsAdapter(Context context, List<GoodsListItemBean> goods, boolean noMore) {
        super(context, goods);
        this.context = context;
        this.goods = goods;
    }

    /**
     * Both this field and the parent's list are swapped, so cart taps read from the list on
     * screen.
     */
    public void setData(List<GoodsListItemBean> goods) {
        this.goods = goods;
        setDataList(goods);
    }

    /**
     * The item listener is installed only here, so taps do nothing until a listener is set.
     */
    public void setOnGoodsClickListener(OnGoodsClickListener listener) {
        this.listener = listener;
        setItemListener(new OnItemActionListener() {
            @Override
            public void onItemClick(int position) {
                // The view handed on is always null; only the position is useful.
                ActGoodsAdapter.this.listener.onGoodsClick(null, position);
            }

            @Override
            public void onAddToCartClick(int position) {
                // The position indexes the current goods list, so this list must match the
                // parent's rows.
                addToCart(goods.get(position).getGoodsid());
            }
        });
    }

    private void addToCart(String goodsId) {
        // The request is tied to the screen's lifecycle through an RxAppCompatActivity; any other
        // context passes null instead.
        RxAppCompatActivity activity = context instanceof RxAppCompatActivity ? (RxAppCompatActivity) context : null;
        AddCartRequest request = new AddCartRequest(activity, new ResultCallback<JSONObject>() {
            @Override
            public void onNext(JSONObject response) {
                try {
                    // 1100 is the success code; any other code shows the server's msg text. A
                    // reply missing code or msg lands in the catch and is only logged.
                    if (response.getInt("code") == 1100) {
                        ToastUtils.showToast(context, "已加入购物车");
                        listener.onCartChanged();
                    } else {
                        ToastUtils.showToast(context, response.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        // Type 10 is sent with the goods id as item id and a count of 1, so each tap adds a single
        // unit.
        request.setType("10");
        request.setItemId(goodsId);
        request.setBuyCount("1");
        RequestManager2.getInstance().execute(request);
    }
}
