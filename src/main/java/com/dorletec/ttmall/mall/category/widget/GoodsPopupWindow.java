package com.dorletec.ttmall.mall.category.widget;

import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;

import com.dorletec.common.request.ArrivalNoticeRequest;
import com.dorletec.common.utils.ToastUtils;
import com.dorletec.common.widget.popwindow.PhoneInputPopWindow;
import com.dorletec.rxretrofitlib.http.RequestManager2;
import com.dorletec.rxretrofitlib.subscriber.ResultCallback;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A goods' arrival notice: a signed-in user's is sent at once ({@link #submitNotice}); shown, the
 * popup ({@link PhoneInputPopWindow}) asks a visitor for the phone to send it to.
 */
public class GoodsPopupWindow extends PhoneInputPopWindow {
    private final Context context;
    private final String goodsId;

    public GoodsPopupWindow(Context context, String goodsId) {
        super(context);
        this.context = context;
        this.goodsId = goodsId;
        setOnPhoneConfirmListener(new OnPhoneConfirmListener() {
            @Override
            public void onPhoneConfirm(String phone) {
                submitNotice("", phone);
            }
        });
    }

    /** Sends the arrival notice of the goods with the contact's name and phone (empty for the signed-in user). */
    public void submitNotice(String name, String phone) {
        RxAppCompatActivity activity = context instanceof RxAppCompatActivity ? (RxAppCompatActivity) context : null;
        ArrivalNoticeRequest request = new ArrivalNoticeRequest(activity, new ResultCallback<JSONObject>() {
            @Override
            public void onNext(JSONObject response) {
                try {
                    int code = response.getInt("code");
                    if (code == 1100 || code == 10013) {
                        ToastUtils.showToast(context, "商品到货后会短信通知您");
                    } else {
                        ToastUtils.showToast(context, response.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (isShowing()) {
                    dismiss();
                }
            }
        });
        request.setGoodsid(goodsId);
        request.setName(name);
        request.setTel(phone);
        request.setType("0");
        RequestManager2.getInstance().execute(request);
    }

    /** Dims the screen behind the popup while it shows. */
    public void setBackgroundAlpha(float alpha) {
        if (context instanceof Activity) {
            WindowManager.LayoutParams params = ((Activity) context).getWindow().getAttributes();
            params.alpha = alpha;
            ((Activity) context).getWindow().setAttributes(params);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        setBackgroundAlpha(1.0f);
    }
}
