/*
 * Works out and draws the selectable state of goods specification options. Each option is a
 * StandardDataBean whose state string is "1" for the chosen option, "2" for a selectable one and
 * "3" for a disabled one. States are judged against the combinations in the details bean's
 * goodsstandard list, each giving option ids in getContain plus a shelf state and a stock. The
 * mark methods build or update option lists, the render methods inflate one view per option into a
 * FlowLayout, and the find methods look up the chosen id and its matching combination. Two static
 * lists pass results between calls and are shared by all callers, so each writer must run before
 * its reader.
 */
package com.dorletec.goods.spec;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorletec.common.utils.EmptyCheck;
import com.dorletec.common.utils.DisplayUtils;
import com.dorletec.common.utils.GlideUtil;
import com.dorletec.common.widget.flowlayout.FlowLayout;
import com.dorletec.goods.R;
import com.dorletec.goods.goodsdetails.model.bean.GoodsDetailsBean;
import com.dorletec.goods.goodsdetails.model.bean.GoodsStandardBean;
import com.dorletec.goods.goodsdetails.model.bean.GoodsStandardEleBean;

import java.util.ArrayList;
import java.util.List;

public class StandardSelector {
    /**
     * Combinations containing the id given to collectRelatedIds that are off shelf (goodsstate
     * other than "1") or have empty stock; rebuilt by that method and read by markStatesByIds.
     */
    private static List<GoodsStandardBean> unavailableStandards = new ArrayList<>(); // 记录不可选择库存
    /**
     * Off-shelf or out-of-stock combinations containing an option of the current combination;
     * rebuilt by markStatesForSelection when singleSelected is false, and read but never cleared
     * by markStatesForDefault.
     */
    private static List<GoodsStandardBean> selectedUnavailable = new ArrayList<>();

    /**
     * 判断规格是文字还是图片
     */
    static boolean isTextStandard(List<GoodsStandardEleBean.StandardDataBean> clickDataBeans) {
        if (clickDataBeans != null && clickDataBeans.size() > 0) {
            // Only the first option is checked, so a null or empty list counts as image options.
            if (EmptyCheck.isEmpty(clickDataBeans.get(0).getUrl())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 筛选单品可用标识状态
     *
     * @param dataBeans           单品源数据
     * @param detailsBean         商品详情源数据
     * @param currentSelectedBean 选中后的记录
     * @param singleSelected      true 时只保留上架且有库存的单品
     */
    static List<GoodsStandardEleBean.StandardDataBean> markStatesForSelection(List<GoodsStandardEleBean.StandardDataBean>
                                                                                      dataBeans, GoodsDetailsBean detailsBean,
                                                                              GoodsStandardBean currentSelectedBean, boolean singleSelected) {
        // Returns null rather than an empty list when any input is missing or there are no
        // options.
        if (dataBeans == null || dataBeans.isEmpty() || detailsBean == null || currentSelectedBean == null) {
            return null;
        }
        List<GoodsStandardBean> originBeans = detailsBean.getGoodsstandard();
        // Option ids of the current combination; an option listed here gets state "1".
        List<String> tempRecord = currentSelectedBean.getContain();
        // 记录每个单品在所在套别是否可用
        List<GoodsStandardEleBean.StandardDataBean> resultData = new ArrayList<>();
        // Union of option ids over all combinations without duplicates; an option outside it gets
        // state "3".
        List<String> ids = new ArrayList<>();
        for (GoodsStandardBean standardBean : originBeans) {
            for (String id : standardBean.getContain()) {
                if (!ids.contains(id)) {
                    ids.add(id);
                }
            }
        }
        // Keeps only options whose first containing combination is on shelf with stock, so the
        // result can be shorter than dataBeans; it holds new copies and the input list is not
        // changed.
        if (singleSelected) {
            for (GoodsStandardEleBean.StandardDataBean dataBean : dataBeans) {
                String id = dataBean.getId();
                // 只看第一个包含该单品的套别
                for (GoodsStandardBean standardBean : originBeans) {
                    // Example: with [red, XL] on shelf and [red, M] off shelf, in that order, red
                    // is decided by [red, XL] and kept, while an option found in no combination is
                    // dropped.
                    if (standardBean.getContain().contains(id)) {
                        if (TextUtils.equals(standardBean.getGoodsstate(), "1") && !EmptyCheck.isEmpty(standardBean.getStock())) {
                            GoodsStandardEleBean.StandardDataBean temp = new GoodsStandardEleBean.StandardDataBean();
                            temp.setDesc(dataBean.getDesc());
                            temp.setId(dataBean.getId());
                            temp.setUrl(dataBean.getUrl());
                            // When the current combination lists no ids, the copy is added with
                            // its state left unset.
                            if (tempRecord != null && !tempRecord.isEmpty()) {
                                if (tempRecord.contains(dataBean.getId())) {
                                    temp.setState("1");
                                } else if (ids.contains(dataBean.getId())) {
                                    temp.setState("2");
                                } else {
                                    temp.setState("3");
                                }
                            }
                            resultData.add(temp);
                        }
                        // The break ends the search at the first combination containing the id,
                        // whether or not the option was kept.
                        break;
                    }
                }
            }
            return resultData;
        } else {
            // Cleared on each call in this branch so entries from an earlier selection do not
            // disable options for the new one.
            if (!selectedUnavailable.isEmpty()) {
                selectedUnavailable.clear();
            }
            // Every option is copied here, available or not, so the result has the same length and
            // order as dataBeans.
            for (GoodsStandardEleBean.StandardDataBean dataBean : dataBeans) {
                GoodsStandardEleBean.StandardDataBean temp = new GoodsStandardEleBean.StandardDataBean();
                temp.setDesc(dataBean.getDesc());
                temp.setId(dataBean.getId());
                temp.setUrl(dataBean.getUrl());
                if (tempRecord != null && !tempRecord.isEmpty()) {
                    if (tempRecord.contains(dataBean.getId())) {
                        temp.setState("1");
                        // 筛选状态不为上架或库存为空的单品
                        for (GoodsStandardBean goodsStandardBean : originBeans) {
                            if (goodsStandardBean.getContain().contains(dataBean.getId())) {
                                if (!TextUtils.equals(goodsStandardBean.getGoodsstate(),"1") || EmptyCheck.isEmpty(goodsStandardBean.getStock())) {
                                    selectedUnavailable.add(goodsStandardBean);
                                }
                            }
                        }
                    } else if (ids.contains(dataBean.getId())) {
                        temp.setState("2");
                    } else {
                        temp.setState("3");
                    }
                }
                resultData.add(temp);
            }
            return resultData;
        }

    }

    /**
     * 初始化规格选择后的状态
     *
     * @param dataBeans           单品源数据
     * @param detailsBean         商品详情源数据
     * @param currentSelectedBean 选中后的记录
     */
    static List<GoodsStandardEleBean.StandardDataBean> markStatesForDefault(List<GoodsStandardEleBean.StandardDataBean>
                                                                                    dataBeans, GoodsDetailsBean detailsBean,
                                                                            GoodsStandardBean currentSelectedBean) {
        if (dataBeans == null || dataBeans.isEmpty() || detailsBean == null || currentSelectedBean == null) {
            return null;
        }
        List<GoodsStandardBean> originBeans = detailsBean.getGoodsstandard();
        List<String> tempRecord = currentSelectedBean.getContain();
        // 记录每个单品在所在套别是否可用
        List<GoodsStandardEleBean.StandardDataBean> resultData = new ArrayList<>();
        List<String> ids = new ArrayList<>();
        for (GoodsStandardBean standardBean : originBeans) {
            for (String id : standardBean.getContain()) {
                if (!ids.contains(id)) {
                    ids.add(id);
                }
            }
        }
        // Fresh copies are built, so the caller's options keep their own states.
        for (GoodsStandardEleBean.StandardDataBean dataBean : dataBeans) {
            GoodsStandardEleBean.StandardDataBean temp = new GoodsStandardEleBean.StandardDataBean();
            temp.setDesc(dataBean.getDesc());
            temp.setId(dataBean.getId());
            temp.setUrl(dataBean.getUrl());
            if (tempRecord != null && !tempRecord.isEmpty()) {
                if (tempRecord.contains(dataBean.getId())) {
                    temp.setState("1");
                } else if (ids.contains(dataBean.getId())) {
                    // A known option becomes "3" if any combination in selectedUnavailable
                    // contains it, otherwise "2": the break keeps "3" once found, and a later miss
                    // cannot overwrite it. Example: with only [red, M] recorded, M becomes "3" and
                    // XL "2".
                    if (selectedUnavailable.isEmpty()) {
                        temp.setState("2");
                    } else {
                        for (GoodsStandardBean standardBean : selectedUnavailable) {
                            if (standardBean.getContain().contains(dataBean.getId())) {
                                temp.setState("3");
                                break;
                            } else {
                                temp.setState("2");
                            }
                        }
                    }
                } else {
                    temp.setState("3");
                }
            }
            resultData.add(temp);
        }
        return resultData;
    }

    /**
     * 渲染文字规格布局
     *
     * @param activity   上下文
     * @param dataBeans  单品数据
     * @param flowLayout 瀑布流布局
     */
    static void renderTextStandards(Context activity, List<GoodsStandardEleBean.StandardDataBean> dataBeans, FlowLayout flowLayout) {
        // A null context returns with the old views left in place; flowLayout and dataBeans must
        // be non-null.
        if (activity == null) {
            return;
        }
        if (flowLayout.getChildCount() > 0) {
            // Clearing first makes each call redraw the whole group from dataBeans.
            flowLayout.removeAllViews();
        }
        // One params object is shared by all added children; its margins are set to the same
        // values on each pass.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup
                .LayoutParams.WRAP_CONTENT);
        for (int i = 0; i < dataBeans.size(); i++) {
            // With a null parent, the inflated root's own layout params are replaced by params
            // when the view is added.
            View contentView = LayoutInflater.from(activity).inflate(R.layout.layout_standard_name, null);
            TextView textView = contentView.findViewById(R.id.tv_standard_item_name);
            // The tag is the option's index in dataBeans.
            textView.setTag(i);
            // Each option needs a non-null state, since a switch on a null String throws
            // NullPointerException; unknown values are styled like "2".
            switch (dataBeans.get(i).getState()) {
                case "1":
                    textView.setEnabled(true);
                    textView.setBackgroundResource(R.drawable.shape_spec_red_side); // 规格
                    textView.setTextColor(activity.getResources().getColor(R.color.color_dark_red));
                    break;
                case "2":
                    textView.setEnabled(true);
                    textView.setBackgroundResource(R.drawable.shape_spec_gray_side);
                    textView.setTextColor(activity.getResources().getColor(R.color.color_light_black));
                    break;
                case "3":
                    // A disabled view does not respond to clicks, so state "3" is the only one
                    // that blocks taps; "1" and "2" differ only in background and text color.
                    textView.setEnabled(false);
                    textView.setBackgroundResource(R.drawable.shape_spec_gray_side);
                    textView.setTextColor(activity.getResources().getColor(R.color.color_light_gray));
                    break;
                default:
                    textView.setEnabled(true);
                    textView.setBackgroundResource(R.drawable.shape_spec_gray_side);
                    textView.setTextColor(activity.getResources().getColor(R.color.color_light_black));
                    break;
            }
            textView.setText(dataBeans.get(i).getDesc());
            // dip2px turns dp into pixels for the screen density, giving 10 dp right and 7 dp
            // bottom spacing.
            params.rightMargin = DisplayUtils.dip2px(activity, 10);
            params.bottomMargin = DisplayUtils.dip2px(activity, 7);
            flowLayout.addView(contentView, params);
        }
    }

    /**
     * 渲染图片规格布局
     *
     * @param activity   上下文
     * @param dataBeans  图片数据
     * @param flowLayout 瀑布流布局
     */
    static void renderImageStandards(Context activity, List<GoodsStandardEleBean.StandardDataBean> dataBeans, FlowLayout
            flowLayout) {
        if (activity == null) {
            return;
        }
        if (flowLayout.getChildCount() > 0) {
            flowLayout.removeAllViews();
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup
                .LayoutParams.WRAP_CONTENT);
        for (int i = 0; i < dataBeans.size(); i++) {
            View contentView = LayoutInflater.from(activity).inflate(R.layout.layout_goods_standard_name_item, null);
            ImageView imageView = contentView.findViewById(R.id.iv_standard_icon);
            TextView textView = contentView.findViewById(R.id.tv_standard_name);
            // Unlike the text variant, the enabled flag goes on the whole inflated item, while the
            // background goes on the image only.
            switch (dataBeans.get(i).getState()) {
                case "1":
                    contentView.setEnabled(true);
                    imageView.setBackgroundResource(R.drawable.shape_spec_red_side); // 规格
                    textView.setTextColor(activity.getResources().getColor(R.color.color_dark_red));
                    break;
                case "2":
                    contentView.setEnabled(true);
                    imageView.setBackgroundResource(R.drawable.selector_goods_details_pop_stand);
                    textView.setTextColor(activity.getResources().getColor(R.color.color_light_black));
                    break;
                case "3":
                    contentView.setEnabled(false);
                    imageView.setBackgroundResource(R.drawable.selector_goods_details_pop_stand);
                    textView.setTextColor(activity.getResources().getColor(R.color.color_light_gray));
                    break;
                default:
                    contentView.setEnabled(true);
                    imageView.setBackgroundResource(R.drawable.selector_goods_details_pop_stand);
                    textView.setTextColor(activity.getResources().getColor(R.color.color_light_black));
                    break;
            }
            // Glide shows default_image while loading and again if the url fails to load.
            GlideUtil.with(activity).load(dataBeans.get(i).getUrl())
                    .placeholder(R.drawable.default_image)
                    .error(R.drawable.default_image)
                    .into(imageView);
            textView.setText(dataBeans.get(i).getDesc());
            // Image items use 7 dp right spacing instead of the 10 dp used for text.
            params.rightMargin = DisplayUtils.dip2px(activity, 7);
            params.bottomMargin = DisplayUtils.dip2px(activity, 7);
            flowLayout.addView(contentView, params);
        }
    }

    /***
     * 重置规格选中状态
     * @param contentList 规格数据
     */
    static List<GoodsStandardEleBean.StandardDataBean> resetSelectedStates(List<GoodsStandardEleBean.StandardDataBean> contentList) {
        // Changes states in place and returns the same list: each "1" becomes "2" and "3" stays;
        // every state must be non-null because equals is called on it.
        if (contentList != null) {
            for (int i = 0; i < contentList.size(); i++) {
                if (contentList.get(i).getState().equals("1")) {
                    contentList.get(i).setState("2");
                }
            }
        }
        return contentList;
    }

    /**
     * 按选中的规格id设置状态并重新渲染
     *
     * @param clickDataBeans 点击的规格
     * @param selectedId     选中规格id
     * @param flowLayout     瀑布流布局
     */
    static void selectStandard(Context activity, List<GoodsStandardEleBean.StandardDataBean> clickDataBeans, String selectedId,
                               FlowLayout flowLayout) {
        // An empty selectedId sets every option to "2"; otherwise only the matching id becomes
        // "1". Both branches overwrite "3", so disabled options become selectable again.
        if (EmptyCheck.isEmpty(selectedId)) {
            for (GoodsStandardEleBean.StandardDataBean dataBean : clickDataBeans) {
                dataBean.setState("2");
            }
        } else {
            for (GoodsStandardEleBean.StandardDataBean dataBean : clickDataBeans) {
                if (TextUtils.equals(dataBean.getId(), selectedId)) {
                    dataBean.setState("1");
                } else {
                    dataBean.setState("2");
                }
            }
        }

        // 两种渲染方式
        if (isTextStandard(clickDataBeans)) {
            renderTextStandards(activity, clickDataBeans, flowLayout);
        } else {
            renderImageStandards(activity, clickDataBeans, flowLayout);
        }
    }

    /***
     * 取已选中的ID
     *@param startStandardList 规格数据
     */
    static String findSelectedId(List<GoodsStandardEleBean.StandardDataBean> startStandardList) {
        // Returns the id of the first option in state "1", or null if none; the list must be
        // non-null.
        for (GoodsStandardEleBean.StandardDataBean dataBean : startStandardList) {
            if (TextUtils.equals(dataBean.getState(), "1")) {
                return dataBean.getId();
            }
        }
        return null;
    }

    /***
     * 收集相关ID
     *@param mDetailsBean 商品详情
     *@param selectedId 选中该ID，需要找出哪些ID需要标记为不可用
     */
    static List<String> collectRelatedIds(GoodsDetailsBean mDetailsBean, String selectedId) {
        // Example: combinations [red, XL], [red, M], [green, XL] with selectedId red give [XL, M];
        // ids follow combination order and repeat when several combinations share a partner.
        List<String> oppositeList = new ArrayList<>();
        List<GoodsStandardBean> originBeans = mDetailsBean.getGoodsstandard();
        if (originBeans != null && !originBeans.isEmpty()) {
            // The clear runs only when combinations exist, so a details bean with none leaves the
            // earlier contents in place.
            if (!unavailableStandards.isEmpty()) {
                unavailableStandards.clear();
            }
            for (GoodsStandardBean originBean : originBeans) {
                List<String> relatedIds = originBean.getContain();
                if (relatedIds != null && !relatedIds.isEmpty()) {
                    for (int i = 0; i < relatedIds.size(); i++) {
                        // 规格 A
                        if (TextUtils.equals(selectedId, relatedIds.get(i))) {
                            for (int j = 0; j < relatedIds.size(); j++) {
                                if (j != i) {
                                    // 记录对应 B
                                    oppositeList.add(relatedIds.get(j));
                                }
                            }
                        }
                    }
                    // This check runs once per combination, however often selectedId appears in
                    // it.
                    if (relatedIds.contains(selectedId)) {
                        // 筛选状态不为上架或库存为空的单品
                        if (!TextUtils.equals(originBean.getGoodsstate(), "1") || EmptyCheck.isEmpty(originBean.getStock())) {
                            unavailableStandards.add(originBean);
                        }
                    }
                }
            }
        }
        return oppositeList;
    }

    /***
     * 第一选中状态联动变化，标识规格 B 是否可选
     *@param clickDataBeans 点击的规格
     *@param oppositeList B 相关 id
     *@param selectedId 规格 A id
     */
    static List<GoodsStandardEleBean.StandardDataBean> markStatesByIds(List<GoodsStandardEleBean.StandardDataBean> clickDataBeans,
                                                                       List<String> oppositeList, String selectedId) {
        // 水平方向联动比对，如 红色/XL/乳白色/M/绿色/F 在 红色 和 XL 时看 乳白和绿色是否可用
        List<GoodsStandardEleBean.StandardDataBean> temp = new ArrayList<>();
        // States are written onto the caller's objects; the returned list is new but holds those
        // same objects.
        for (GoodsStandardEleBean.StandardDataBean dataBean : clickDataBeans) {
            String id = dataBean.getId();
            // With no related ids every option is disabled.
            if (oppositeList == null || oppositeList.isEmpty()) {
                dataBean.setState("3");
            } else {
                // Each miss sets "3" and the first match breaks out, so the final state is "3"
                // only when the id is absent from oppositeList. Example: oppositeList [XL, M]
                // moves M from "3" to its real state on the second pass, while S ends at "3".
                for (String oppositeId : oppositeList) {
                    if (TextUtils.equals(id, oppositeId)) {
                        // An id equal to selectedId itself is marked as chosen.
                        if (TextUtils.equals(selectedId, oppositeId)) {
                            dataBean.setState("1");
                        } else {
                            // A related option becomes "3" if any unavailable combination for the
                            // selected id contains it, otherwise "2". Example: with [red, M] out
                            // of stock and red selected, M becomes "3" and XL "2".
                            if (unavailableStandards.isEmpty()) {
                                dataBean.setState("2");
                            } else {
                                for (GoodsStandardBean bean : unavailableStandards) {
                                    if (bean.getContain().contains(id)) {
                                        dataBean.setState("3");
                                        break;
                                    } else {
                                        dataBean.setState("2");
                                    }
                                }
                            }
                        }
                        break;
                    } else {
                        dataBean.setState("3");
                    }
                }
            }
            temp.add(dataBean);
        }
        return temp;
    }

    /***
     * 匹配合适的单品
     *@param detailsBean 商品详情
     *@param selectedId 选中规格1
     *@param firstId 选中规格2
     *@param isFirstSelected 售卖规格一种或者是两种
     */
    static GoodsStandardBean findMatchingStandard(GoodsDetailsBean detailsBean, String selectedId, String firstId,
                                                  boolean isFirstSelected) {
        // Scans combinations in list order and returns the first hit, or null; detailsBean and its
        // list must be non-null.
        List<GoodsStandardBean> goodsSizeList = detailsBean.getGoodsstandard();
        for (GoodsStandardBean sizeBean : goodsSizeList) {
            // With isFirstSelected true, firstId is ignored and any combination containing
            // selectedId matches; otherwise it must contain both. Example: [red, XL] then [red, M]
            // with selectedId red and firstId M give [red, M], or [red, XL] when isFirstSelected
            // is true.
            if (isFirstSelected) {
                // 仅有一种售卖规格
                List<String> sizeContain = sizeBean.getContain();
                if (sizeContain.contains(selectedId)) {
                    return sizeBean;
                }
            } else {
                // 有两种售卖规格
                List<String> sizeContain = sizeBean.getContain();
                if (sizeContain.contains(selectedId) && sizeContain.contains(firstId)) {
                    return sizeBean;
                }

            }
        }
        return null;
    }
}
