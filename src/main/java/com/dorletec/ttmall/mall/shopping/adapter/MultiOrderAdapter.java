/*
 * Lists the orders of a split checkout and gives each unpaid one its own Alipay and WeChat
 * buttons. A tap disables the tapped button, then hands the order id and that button to AliPayTask
 * or WxPayTask. Only the Alipay task also gets the handler that the adapter was built with. Both
 * taps cast the context to Activity, so the adapter must be built with an Activity.
 */
package com.dorletec.ttmall.mall.shopping.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorletec.ttmall.R;
import com.dorletec.ttmall.mall.shopping.bean.CheckOutBean2;
import com.dorletec.ttmall.pay.AliPayTask;
import com.dorletec.ttmall.pay.WxPayTask;

import java.util.List;

/**
 * The orders of a split checkout, one row each: its name and total, and its own Alipay and WeChat
 * buttons while it is unpaid (status "20" is paid). Alipay answers through the checkout's handler.
 */
public class MultiOrderAdapter extends BaseAdapter {

    private final Context context;
    private final List<CheckOutBean2> orders;
    /**
     * Handed to every AliPayTask, so that Alipay results reach whoever owns this handler, normally
     * the checkout screen.
     */
    private final Handler handler;

    public MultiOrderAdapter(Context context, List<CheckOutBean2> orders, Handler handler) {
        this.context = context;
        this.orders = orders;
        this.handler = handler;
    }

    @Override
    public int getCount() {
        // A null list shows an empty list instead of throwing.
        return orders == null ? 0 : orders.size();
    }

    @Override
    public Object getItem(int position) {
        return orders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused, so every view below that depends on the order is set again on
        // each bind.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_multi_order, parent, false);
        }
        final CheckOutBean2 order = orders.get(position);
        ((TextView) convertView.findViewById(R.id.tv_multi_order_name)).setText(order.getOrdername());
        ((TextView) convertView.findViewById(R.id.tv_multi_order_total)).setText(
                context.getString(R.string.rmb) + order.getTotal());
        // Paid only when the status is exactly "20"; null or any other status counts as unpaid.
        boolean paid = "20".equals(order.getOrderstatus());
        final View aliPay = convertView.findViewById(R.id.tv_multi_order_alipay);
        final View wxPay = convertView.findViewById(R.id.tv_multi_order_wxpay);
        // Both the buttons and the paid label are set on every bind, so a recycled row that last
        // showed another order's state is corrected.
        aliPay.setVisibility(paid ? View.GONE : View.VISIBLE);
        wxPay.setVisibility(paid ? View.GONE : View.VISIBLE);
        convertView.findViewById(R.id.tv_multi_order_paid).setVisibility(paid ? View.VISIBLE : View.GONE);
        aliPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is disabled before the task starts, so a second tap cannot start a
                // second payment for the same order; the button itself goes to the task with the
                // id.
                aliPay.setEnabled(false);
                new AliPayTask((Activity) context, handler).pay(order.getOrderid(), aliPay);
            }
        });
        wxPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wxPay.setEnabled(false);
                new WxPayTask((Activity) context).pay(order.getOrderid(), wxPay);
            }
        });
        return convertView;
    }
}
