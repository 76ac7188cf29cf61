/*
 * Carries out the shop actions that the web page forwards through the bridge: adding an item to
 * the cart, claiming a coupon and opening order confirmation. Network calls go through a
 * JsRequester built once from the host's activity. Each response arrives as a JSONObject whose
 * "code" field picks the toast. A code of 1100 shows a fixed success text, and any other code
 * shows the server's "msg". Order confirmation makes no request; it wraps the goods in a
 * SaveListBean and opens a screen by ARouter path.
 */
package com.dorletec.main.jsbridge;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dorletec.common.bean.CartChildItemBean;
import com.dorletec.common.bean.SaveListBean;
import com.dorletec.common.utils.EmptyCheck;
import com.dorletec.common.utils.ToastUtils;
import com.dorletec.main.jsbridge.request.JsRequester;
import com.dorletec.main.jsbridge.request.JsRequesterImpl;
import com.dorletec.rxretrofitlib.subscriber.ResultCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JsActionDelegate {

    /**
     * Supplies the activity for the requester and for every toast; JsInterface passes itself here.
     */
    private ActivityHolder.ActivityProvider host;
    private JsRequester requester;

    public JsActionDelegate(ActivityHolder.ActivityProvider host) {
        this.host = host;
        // The activity is read once here, so the requester keeps the activity the host returned at
        // construction.
        requester = new JsRequesterImpl(this.host.getActivity());
    }

    /**
     * 添加到购物车
     * @param itemId
     * @param buyCount
     * */
    public void addToCart(String itemId , String buyCount) {
        // The keys goodsId and count are the ones JsRequesterImpl reads back when it fills the
        // add-cart request.
        Map<String , String> map = new HashMap<>();
        map.put("goodsId" , itemId);
        map.put("count" , buyCount);
        requester.requestAddToCart(map, new ResultCallback() {
            @Override
            public void onNext(Object o) {
                // The cast relies on the requester delivering a JSONObject, as JsRequester's
                // ResultCallback<JSONObject> parameter declares.
                handleAddCartResult((JSONObject) o);
            }

            public void handleAddCartResult(JSONObject jsonObject){
                // A null body is ignored and no toast appears.
                if (jsonObject != null){
                    try {
                        // getInt throws JSONException when code is missing or not numeric, and the
                        // catch then only logs it. Example: {"code":1100} shows the success toast,
                        // while {"code":2001,"msg":"x"} shows x.
                        int result = jsonObject.getInt("code");
                        if (result == 1100){
                            ToastUtils.showToast(host.getActivity(), "成功加入购物车");
                        } else{
                            ToastUtils.showToast(host.getActivity(),jsonObject.getString("msg"));
                        }
                    } catch ( JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

        });
    }

    /**
     * 确认订单
     * @param buyGoodsList
     * */
    public void confirmOrder(List<CartChildItemBean> buyGoodsList) {
        SaveListBean saveListBean = new SaveListBean();
        // The list travels to the confirm-order route as a Parcelable extra named saveListBean.
        saveListBean.setGoodsList(buyGoodsList);
        ARouter.getInstance()
                .build("/goods/ConfirmOrderActivity")
                .withParcelable("saveListBean", saveListBean)
                .navigation();
    }

    /**
     * 领取优惠券
     * @param couponId
     * */
    public void receiveCoupon(String couponId) {
        // An empty coupon id returns before any request, so the user sees nothing.
        if (EmptyCheck.isEmpty(couponId)){
            return;
        }
        requester.requestCoupon(couponId, new ResultCallback() {
            @Override
            public void onNext(Object o) {
                handleCouponResult((JSONObject) o);
            }

            public void handleCouponResult(JSONObject jsonObject){
                if (jsonObject != null){
                    try {
                        // The same code check as add-to-cart: 1100 means claimed, and any other
                        // code shows the server's msg.
                        int code = jsonObject.getInt("code");
                        if (code == 1100){
                            ToastUtils.showToast(host.getActivity(), "领取成功");
                        } else{
                            ToastUtils.showToast(host.getActivity(),jsonObject.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

        });
    }

}
