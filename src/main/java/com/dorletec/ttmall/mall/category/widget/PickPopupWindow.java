/*
 * Adapts the older PickVerifyBean into the VerifyPickBean that the PickVerifyPopup superclass
 * takes, copying the flag, the label and each goods line before the superclass constructor runs.
 * After construction it wires the choose-delivery-address view so that a tap dismisses the popup
 * and then notifies the optional listener. setBackgroundAlpha dims the activity's window for the
 * caller.
 */
package com.dorletec.ttmall.mall.category.widget;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;

import com.dorletec.goods.selectaddress.PickVerifyPopup;
import com.dorletec.goods.selectaddress.model.VerifyPickBean;
import com.dorletec.ttmall.R;
import com.dorletec.ttmall.mall.category.bean.PickVerifyBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The earlier pick-up check result: the current {@link PickVerifyPopup} on the earlier
 * {@link PickVerifyBean}; its button (choose a delivery address) closes it and tells the listener.
 */
public class PickPopupWindow extends PickVerifyPopup {

    public interface OnPopupActionListener {
        void onAction();
    }

    private final Activity activity;
    private OnPopupActionListener actionListener;

    /**
     * toVerifyPickBean is static because it must run inside the super call, before any field of
     * this instance is set.
     */
    public PickPopupWindow(Activity activity, PickVerifyBean verifyBean, int height) {
        super(activity, height, toVerifyPickBean(verifyBean));
        this.activity = activity;
        getContentView().findViewById(R.id.tv_select_send_address).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismisses before notifying, so the listener runs with the popup already closed;
                // with no listener the tap only closes it.
                dismiss();
                if (actionListener != null) {
                    actionListener.onAction();
                }
            }
        });
    }

    public void setOnPopupActionListener(OnPopupActionListener listener) {
        actionListener = listener;
    }

    public void setBackgroundAlpha(float alpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = alpha;
        activity.getWindow().setAttributes(lp);
    }

    private static VerifyPickBean toVerifyPickBean(PickVerifyBean bean) {
        // A null bean reaches the superclass as null.
        if (bean == null) {
            return null;
        }
        VerifyPickBean verifyPickBean = new VerifyPickBean();
        verifyPickBean.setIscollecting(bean.getIscollecting());
        verifyPickBean.setLabel(bean.getLabel());
        List<VerifyPickBean.GoodsBean> goods = new ArrayList<>();
        // A null goods list becomes an empty list, so a converted bean never holds null goods.
        if (bean.getGoods() != null) {
            for (PickVerifyBean.UnPickableGoodsBean item : bean.getGoods()) {
                VerifyPickBean.GoodsBean goodsBean = new VerifyPickBean.GoodsBean();
                goodsBean.setGid(item.getGid());
                goodsBean.setGn(item.getGn());
                goodsBean.setGp(item.getGp());
                goodsBean.setGpurl(item.getGpurl());
                goodsBean.setN(item.getN());
                goods.add(goodsBean);
            }
        }
        verifyPickBean.setGoods(goods);
        return verifyPickBean;
    }
}
