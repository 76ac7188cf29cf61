/*
 * Fills a chat message item from its attachment. e() supplies the layout, f() looks up its four
 * views, and s() fills them on every bind. The state icon is marked selected only when the state's
 * a() equals "success". The item list is rebuilt with one inflated text row per string.
 */
package com.qiyukf.unicorn.ui.b.a;

import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qiyukf.unicorn.R;

/**
 * 退货进度元素消息的ViewHolder
 */
public class p extends e {

    private TextView l;
    private ImageView m;
    private TextView n;
    private LinearLayout o;


    @Override
    protected final int e() {
        return R.layout.ysf_message_item_refund;
    }

    @Override
    protected final void f() {
        l = (TextView) c(R.id.ysf_tv_refund_label);
        m = (ImageView) c(R.id.ysf_iv_refund_state_icon);
        n = (TextView) c(R.id.ysf_tv_refund_state);
        o = (LinearLayout) c(R.id.ysf_ll_refund_item_container);
    }

    @Override
    protected final void s() {
        com.qiyukf.unicorn.e.a.a.a.m attachment = (com.qiyukf.unicorn.e.a.a.a.m) e.getAttachment();

        l.setText(attachment.c());

        n.setText(attachment.d().b());
        m.setSelected(TextUtils.equals(attachment.d().a(), "success"));

        // Cleared first because holders are reused, so rows from a previously bound message never
        // pile up.
        o.removeAllViews();
        for (String item : attachment.e()) {
            TextView textView
                    = (TextView) LayoutInflater.from(a).inflate(R.layout.ysf_message_item_bot_text, o, false);
            textView.setTextSize(14f);
            textView.setTextColor(ContextCompat.getColor(a, R.color.ysf_grey_666666));
            textView.setText(item);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) textView.getLayoutParams();
            // The top margin is whatever a(10f) returns. The params are LinearLayout ones because
            // inflate was given o as parent without attaching.
            lp.topMargin = com.qiyukf.basesdk.c.d.d.a(10f);
            o.addView(textView, lp);
        }
    }

}
