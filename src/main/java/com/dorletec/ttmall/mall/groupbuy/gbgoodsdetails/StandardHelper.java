/*
 * Marks the items of each spec group of a goods as "1", "2" or "3" by checking which spec
 * combinations (each GoodsStandardBean's contain list of ids) are on sale and in stock, and draws
 * a group into a FlowLayout. filterStandards builds marked copies for a first display.
 * collectSpecIds then gives the ids that combine with a chosen id, filterByIds re-marks the other
 * group from those ids, and resolveSpec looks up the spec holding the chosen ids. A spec counts as
 * available only when available() passes, and the whole class shares that rule. filterStandards
 * returns new objects, while resetStates, filterByIds and fillFlowLayoutSelected change the given
 * items in place.
 */
package com.dorletec.ttmall.mall.groupbuy.gbgoodsdetails;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorletec.common.utils.DisplayUtils;
import com.dorletec.common.utils.ImageLoader;
import com.dorletec.common.widget.flowlayout.FlowLayout;
import com.dorletec.goods.goodsdetails.model.bean.GoodsDetailsBean;
import com.dorletec.goods.goodsdetails.model.bean.GoodsStandardBean;
import com.dorletec.goods.goodsdetails.model.bean.GoodsStandardEleBean.StandardDataBean;
import com.dorletec.ttmall.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The spec rules of the group-buy spec popup, after the current spec selector's (goods.spec, whose
 * helpers are package-private there). An item's state is "1" chosen, "2" selectable, "3" not
 * available. Text specs are drawn as labels, picture specs as icons with a label.
 */
class StandardHelper {

    /**
     * Holds only static helpers, so it is never instantiated.
     */
    private StandardHelper() {
    }

    /** A spec group is a text group when its first item has no picture. */
    static boolean hasAvailable(List<StandardDataBean> items) {
        // A null or empty list does not count as a text group.
        return items != null && !items.isEmpty() && TextUtils.isEmpty(items.get(0).getUrl());
    }

    /** Copies of the items, marked against the current spec; isOnlyOne keeps only goods on sale and in stock. */
    static List<StandardDataBean> filterStandards(List<StandardDataBean> items, GoodsDetailsBean details,
                                                  GoodsStandardBean current, boolean isOnlyOne) {
        List<StandardDataBean> result = new ArrayList<>();
        // Missing input gives a new empty list, never null.
        if (items == null || details == null || current == null) {
            return result;
        }
        // Collected once, so each item's state needs only a contains check; ids may repeat, which
        // a contains check does not mind.
        List<String> ids = allIds(details);
        for (StandardDataBean item : items) {
            // With isOnlyOne, an item in no available spec is dropped instead of being marked "3".
            if (isOnlyOne && !onSale(details, item.getId())) {
                continue;
            }
            // Example: if current contains a and x, item a gets "1", item b in some available spec
            // gets "2", and item c in none gets "3".
            result.add(copy(item, state(item.getId(), current.getContain(), ids)));
        }
        return result;
    }

    /** Copies of the second group's items, marked against the current spec. */
    static List<StandardDataBean> filterStandards(List<StandardDataBean> items, GoodsDetailsBean details,
                                                  GoodsStandardBean current) {
        // Unavailable items are kept here and marked "3".
        return filterStandards(items, details, current, false);
    }

    static String getSelectedId(List<StandardDataBean> items) {
        // Returns the id of the first item in state "1", or "" when none is chosen.
        for (StandardDataBean item : items) {
            if (TextUtils.equals(item.getState(), "1")) {
                return item.getId();
            }
        }
        return "";
    }

    static List<StandardDataBean> resetStates(List<StandardDataBean> items) {
        for (StandardDataBean item : items) {
            // Items in state "3" keep it; the same list is returned.
            if (TextUtils.equals(item.getState(), "1")) {
                item.setState("2");
            }
        }
        return items;
    }

    /** The ids that make a spec on sale and in stock together with the chosen id. */
    static List<String> collectSpecIds(GoodsDetailsBean details, String selectedId) {
        List<String> ids = new ArrayList<>();
        for (GoodsStandardBean spec : details.getGoodsstandard()) {
            List<String> contain = spec.getContain();
            // Example: with {a,x} available, {a,y} at stock "0" and {b,x} available, selectedId a
            // gives [x], because y's spec is out of stock.
            if (contain != null && contain.contains(selectedId) && available(spec)) {
                for (String id : contain) {
                    // The chosen id itself is left out, and each other id is added once.
                    if (!TextUtils.equals(id, selectedId) && !ids.contains(id)) {
                        ids.add(id);
                    }
                }
            }
        }
        return ids;
    }

    /** Marks the other group: its chosen id stays chosen if it still combines, the rest by whether they combine. */
    static List<StandardDataBean> filterByIds(List<StandardDataBean> items, List<String> ids, String selectedId) {
        for (StandardDataBean item : items) {
            // This check runs first, so a chosen id that no longer combines becomes "3" rather
            // than staying chosen.
            if (!ids.contains(item.getId())) {
                item.setState("3");
            } else if (TextUtils.equals(item.getId(), selectedId)) {
                item.setState("1");
            } else {
                item.setState("2");
            }
        }
        return items;
    }

    /** The spec made of the chosen ids (the first alone when the goods has one spec group). */
    static GoodsStandardBean resolveSpec(GoodsDetailsBean details, String firstId, String secondId, boolean onlyFirst) {
        // The first spec in list order wins; null means no spec matches. Stock and state are not
        // checked here.
        for (GoodsStandardBean spec : details.getGoodsstandard()) {
            List<String> contain = spec.getContain();
            if (contain != null && contain.contains(firstId) && (onlyFirst || contain.contains(secondId))) {
                return spec;
            }
        }
        return null;
    }

    /** Redraws the group with only the given id chosen (none when it is empty). */
    static void fillFlowLayoutSelected(Context context, List<StandardDataBean> items, String selectedId, FlowLayout layout) {
        for (StandardDataBean item : items) {
            // Any earlier "3" is cleared, so every item ends as chosen or selectable.
            item.setState(!TextUtils.isEmpty(selectedId) && TextUtils.equals(item.getId(), selectedId) ? "1" : "2");
        }
        // The first item's url decides between the label layout and the picture layout.
        if (hasAvailable(items)) {
            fillFlowLayout(context, items, layout);
        } else {
            fillFlowLayoutDisabled(context, items, layout);
        }
    }

    /** Draws a text group. */
    static void fillFlowLayout(Context context, List<StandardDataBean> items, FlowLayout layout) {
        // Clearing first makes a redraw replace the old views instead of adding to them.
        layout.removeAllViews();
        for (StandardDataBean item : items) {
            // Inflated without a parent; addView gives it the margins from params().
            View view = LayoutInflater.from(context).inflate(R.layout.layout_standard_name, null);
            TextView name = view.findViewById(R.id.tv_standard_item_name);
            name.setText(item.getDesc());
            // State "3" disables the label, and only state "1" gets the red border.
            name.setEnabled(!TextUtils.equals(item.getState(), "3"));
            name.setBackgroundResource(TextUtils.equals(item.getState(), "1") ? R.drawable.shape_spec_red_side : R.drawable.shape_spec_gray_side);
            name.setTextColor(context.getResources().getColor(color(item.getState())));
            layout.addView(view, params(context));
        }
    }

    /** Draws a picture group. */
    static void fillFlowLayoutDisabled(Context context, List<StandardDataBean> items, FlowLayout layout) {
        layout.removeAllViews();
        for (StandardDataBean item : items) {
            View view = LayoutInflater.from(context).inflate(R.layout.layout_goods_standard_name_item, null);
            ImageView icon = view.findViewById(R.id.iv_standard_icon);
            TextView name = view.findViewById(R.id.tv_standard_name);
            // Here the whole item view is enabled or disabled, while the text group does this on
            // its label alone.
            view.setEnabled(!TextUtils.equals(item.getState(), "3"));
            icon.setBackgroundResource(TextUtils.equals(item.getState(), "1") ? R.drawable.shape_spec_red_side : R.drawable.selector_goods_details_pop_stand);
            ImageLoader.display(item.getUrl(), icon);
            name.setText(item.getDesc());
            name.setTextColor(context.getResources().getColor(color(item.getState())));
            layout.addView(view, params(context));
        }
    }

    private static int color(String state) {
        // "1" gives dark red and "3" light gray; "2", null or any other value gives light black.
        if (TextUtils.equals(state, "1")) {
            return R.color.color_dark_red;
        }
        return TextUtils.equals(state, "3") ? R.color.color_light_gray : R.color.color_light_black;
    }

    private static LinearLayout.LayoutParams params(Context context) {
        // Each child gets its own params: 10dp right and 7dp bottom, converted to pixels.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.rightMargin = DisplayUtils.dip2px(context, 10);
        params.bottomMargin = DisplayUtils.dip2px(context, 7);
        return params;
    }

    private static List<String> allIds(GoodsDetailsBean details) {
        List<String> ids = new ArrayList<>();
        for (GoodsStandardBean spec : details.getGoodsstandard()) {
            // Specs with a null contain list are skipped.
            if (spec.getContain() != null && available(spec)) {
                ids.addAll(spec.getContain());
            }
        }
        return ids;
    }

    private static boolean onSale(GoodsDetailsBean details, String id) {
        for (GoodsStandardBean spec : details.getGoodsstandard()) {
            // Returns true at the first available spec that holds the id.
            if (spec.getContain() != null && spec.getContain().contains(id) && available(spec)) {
                return true;
            }
        }
        return false;
    }

    private static boolean available(GoodsStandardBean spec) {
        // A null or empty stock and a stock of "0" both count as out of stock.
        return TextUtils.equals(spec.getGoodsstate(), "1") && !TextUtils.isEmpty(spec.getStock())
                && !TextUtils.equals(spec.getStock(), "0");
    }

    private static String state(String id, List<String> chosen, List<String> ids) {
        // A chosen id is marked "1" even if no available spec holds it.
        if (chosen != null && chosen.contains(id)) {
            return "1";
        }
        return ids.contains(id) ? "2" : "3";
    }

    private static StandardDataBean copy(StandardDataBean item, String state) {
        // Only desc, id and url are copied over; the state is the computed one.
        StandardDataBean copy = new StandardDataBean();
        copy.setDesc(item.getDesc());
        copy.setId(item.getId());
        copy.setUrl(item.getUrl());
        copy.setState(state);
        return copy;
    }
}
