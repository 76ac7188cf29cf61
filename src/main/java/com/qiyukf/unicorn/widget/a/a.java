/*
 * Builds a dialog that lists string choices and reports the tapped position. The constructor's
 * gravity picks both style and look. Gravity.CENTER gets the default style, a drawable background
 * and the ysf_dialog_width width. Any other gravity gets the popup style, a white background and
 * full width. onCreate then applies that width, wrap-content height and the gravity to the window.
 * Items can be set at any time before showing. Each tap cancels the dialog first, then calls the
 * listener, if one is set, with the item's index.
 */
package com.qiyukf.unicorn.widget.a;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qiyukf.unicorn.R;

public final class a extends Dialog implements View.OnClickListener {

    /**
     * The constructor's gravity, read again in onCreate to size and place the window.
     */
    private int f;
    private View a;
    private View b;
    private TextView c;
    private LinearLayout d;

    private g.a e;

    public a(@NonNull Context context, int gravity) {
        super(context, gravity == Gravity.CENTER ? R.style.ysf_dialog_default_style : R.style.ysf_popup_dialog_style);

        this.f = gravity;
        View rootView = LayoutInflater.from(context).inflate(R.layout.ysf_dialog_category, null);
        if (gravity == Gravity.CENTER) {
            rootView.setBackgroundResource(R.drawable.ysf_dialog_bg);
        } else {
            rootView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.ysf_white));
        }
        a = rootView.findViewById(R.id.ysf_dialog_category_title_layout);
        b = rootView.findViewById(R.id.ysf_dialog_category_close);
        c = (TextView) rootView.findViewById(R.id.ysf_dialog_category_title);
        d = (LinearLayout) rootView.findViewById(R.id.ysf_dialog_category_item_container);
        b.setOnClickListener(this);

        setContentView(rootView);
    }

    public final void a(g.a listener) {
        this.e = listener;
    }

    public final void a(String[] items) {
        d.removeAllViews();
        for (int i = 0; i < items.length; i++) {
            View itemView = LayoutInflater.from(getContext())
                    .inflate(R.layout.ysf_dialog_category_item, d, false);
            TextView textView = (TextView) itemView.findViewById(R.id.ysf_dialog_category_item_name);
            View divider = itemView.findViewById(R.id.ysf_dialog_category_item_divider);
            textView.setText(items[i]);
            // The last row hides its divider. For example, three items show dividers under rows 0
            // and 1 only.
            divider.setVisibility(i == items.length - 1 ? View.GONE : View.VISIBLE);

            // Copied to a final local so each click callback keeps its own index.
            final int index = i;
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    cancel();
                    if (e != null) {
                        e.a(index);
                    }
                }
            });
            d.addView(itemView);
        }
    }

    @Override
    public final void setTitle(CharSequence title) {
        // A null title hides the whole title bar, while an empty string still shows it.
        a.setVisibility(title == null ? View.GONE : View.VISIBLE);
        c.setText(title);
    }

    @Override
    public final void onClick(View v) {
        // Only the close view is wired to this listener, so this check ignores any other view.
        if (v == b) {
            cancel();
        }
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = f == Gravity.CENTER
                ? getContext().getResources().getDimensionPixelSize(R.dimen.ysf_dialog_width)
                : ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.gravity = f;
        getWindow().setAttributes(lp);
    }

}
