/*
 * A popup window, full width and three fifths of the screen tall, that lists a goods item's
 * promotions from a PromotionBean. The mjz entries are split by type into manJian, manZeng and mjz
 * rows, each zp group's items become zengPin rows, and the tc list fills a horizontal taoZhuang
 * strip. The constructor sets the window up, dims the host Activity, then runs initViews, fillData
 * and bindListeners in that order, because fillData and bindListeners use the views that initViews
 * finds. Rows open ActListActivity by ARouter path, GoodsDetailsActivity for a gift, or
 * TaoZhuangActivity for suits. The overridden dismiss puts the host window alpha back to 1.0.
 */
package com.dorletec.goods.goodsdetails;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Parcelable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dorletec.common.bean.ZPItemBean;
import com.dorletec.common.utils.DisplayUtils;
import com.dorletec.goods.R;
import com.dorletec.goods.goodsdetails.model.bean.MJZBean;
import com.dorletec.goods.goodsdetails.model.bean.PromotionBean;
import com.dorletec.goods.goodsdetails.model.bean.TCBean;
import com.dorletec.goods.goodsdetails.model.bean.ZPBean;
import com.dorletec.goods.taozhuang.TaoZhuangActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * des: 促销信息
 */

public class PromotionPopWindow extends PopupWindow implements View.OnClickListener {
    /**
     * Used to inflate rows and start activities, and also to dim the host window, which only
     * happens when it is an Activity.
     */
    private Context mContext;
    private PromotionBean promotionBean;
    private ScrollView scrollView;
    private ImageView dismissView;
    private LinearLayout manJianLayout;
    private LinearLayout zengPinLayout;
    private LinearLayout manZengLayout;
    private LinearLayout mjzLayout;
    private LinearLayout taoZhuangLayout;
    private TextView taoZhuangDesView;
    private TextView taoZhuangNumView;
    private RecyclerView taoZhuangRecycler;
    /**
     * Set by fillData and read later by gotoTaoZhuang; it stays null when promotionBean is null.
     */
    private List<TCBean> tcList;

    public PromotionPopWindow(Context context, PromotionBean promotionBean) {
        this.mContext = context;
        this.promotionBean = promotionBean;
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.layout_pop_goods_promotion, null);
        setContentView(contentView);

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Integer math, so a 1920 px tall screen gives 1920 * 3 / 5 = 1152 px.
        setHeight(DisplayUtils.getScreenHeight(mContext) * 3 / 5);
        // Focus plus a background drawable and outside touches let the popup take key events and
        // close when the user taps outside it; the color 0 is fully transparent, so nothing is
        // drawn behind the content.
        setFocusable(true);
        setAnimationStyle(R.style.popWindow_animation);
        setBackgroundDrawable(new ColorDrawable(0x0000000));
        setOutsideTouchable(true);

        // Dims the host Activity while the popup is open; dismiss undoes this by setting the alpha
        // back to 1.0.
        setWindowAlpha(0.7f);

        initViews(contentView);
        fillData();
        bindListeners();
    }

    /**
     * 初始化控件
     */
    private void initViews(View contentView) {
        scrollView = (ScrollView) contentView.findViewById(R.id.sv_promotion_pop);
        dismissView = (ImageView) contentView.findViewById(R.id.iv_promotion_pop_dismiss);
        manJianLayout = (LinearLayout) contentView.findViewById(R.id.ll_manjian);
        zengPinLayout = (LinearLayout) contentView.findViewById(R.id.ll_zengpin);
        manZengLayout = (LinearLayout) contentView.findViewById(R.id.ll_manzeng);
        mjzLayout = (LinearLayout) contentView.findViewById(R.id.ll_mjz);
        taoZhuangLayout = (LinearLayout) contentView.findViewById(R.id.ll_taozhuang);
        taoZhuangDesView = (TextView) contentView.findViewById(R.id.tv_taozhuang_des);
        taoZhuangNumView = (TextView) contentView.findViewById(R.id.tv_taozhuang_num);
        taoZhuangRecycler = (RecyclerView) contentView.findViewById(R.id.lv_taozhuang);
    }

    /**
     * 填充数据
     */
    private void fillData() {
        // Scrolls the content back to the top before the rows are built.
        scrollView.smoothScrollTo(0, 0);
        // With a null bean no rows are built, and every layout keeps the state it was inflated
        // with.
        if (promotionBean != null) {
            final List<MJZBean> mjz = promotionBean.getMjz();
            final List<ZPBean> zp = promotionBean.getZp();
            tcList = promotionBean.getTc();
            final List<MJZBean> manJianList = new ArrayList<>();
            final List<MJZBean> manZengList = new ArrayList<>();
            final List<MJZBean> mjzList = new ArrayList<>();

            //对满减、满赠、满件组进行分类
            if (mjz != null && mjz.size() > 0) {
                manJianList.clear();
                manZengList.clear();
                mjzList.clear();

                // Sorts entries by their type string: "1" goes to manJian, "2" to manZeng and "3"
                // to mjz. An entry with a null, empty or other type is dropped. For example, the
                // types "1", "3", "" and "2" give one row in each of the three lists.
                for (int i = 0; i < mjz.size(); i++) {
                    String type = mjz.get(i).getType();
                    if (!TextUtils.isEmpty(type)) {
                        if (type.equals("1")) {
                            manJianList.add(mjz.get(i));
                        } else if (type.equals("2")) {
                            manZengList.add(mjz.get(i));
                        } else if (type.equals("3")) {
                            mjzList.add(mjz.get(i));
                        }
                    }
                }
            }

            // Each section is only touched when it has entries; removeAllViews makes the rows
            // below replace whatever the layout held before.
            if (manJianList.size() > 0) {
                //有满减活动
                manJianLayout.removeAllViews();
                for (int i = 0; i < manJianList.size(); i++) {
                    View view = LayoutInflater.from(mContext).inflate(R.layout.layout_cu_item, null);
                    TextView nameView = (TextView) view.findViewById(R.id.tv_cu_name);
                    TextView contentView = (TextView) view.findViewById(R.id.tv_cu_content);
                    nameView.setText(R.string.manjian);
                    contentView.setText(manJianList.get(i).getName());
                    manJianLayout.addView(view);

                    // Copies the loop index into a final local so each click listener reads its
                    // own entry and not the loop's last value.
                    final int position = i;
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Opens the activity list for this entry's id, flagged as coming from
                            // goods details, then closes the popup.
                            ARouter.getInstance()
                                    .build("/goods/ActListActivity")
                                    .withString("entryId", manJianList.get(position).getId())
                                    .withBoolean("fromGoodsDetails", true)
                                    .navigation();
                            dismiss();
                        }
                    });
                }
            }

            // Flattens all zp groups into one section, one row per gift item. Two groups holding 2
            // and 3 items give 5 rows; a group with a null or empty list adds nothing.
            if (zp != null && zp.size() > 0) {
                //有赠品活动
                zengPinLayout.removeAllViews();
                for (int i = 0; i < zp.size(); i++) {
                    final List<ZPItemBean> zpItems = zp.get(i).getList();
                    if (zpItems != null && zpItems.size() > 0) {
                        for (int j = 0; j < zpItems.size(); j++) {
                            View view = LayoutInflater.from(mContext).inflate(R.layout.layout_cu_item, null);
                            TextView nameView = (TextView) view.findViewById(R.id.tv_cu_name);
                            TextView contentView = (TextView) view.findViewById(R.id.tv_cu_content);
                            nameView.setText(R.string.zengpin);
                            contentView.setText(zpItems.get(j).getName());
                            zengPinLayout.addView(view);

                            final int position = j;
                            view.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Opens the details page of the gift goods by its id. This
                                    // click does not call dismiss, so the popup stays open.
                                    Intent intent=new Intent(mContext, GoodsDetailsActivity.class);
                                    intent.putExtra("goodsId",zpItems.get(position).getId());
                                    mContext.startActivity(intent);
                                }
                            });
                        }
                    }
                }
            }

            if (manZengList.size() > 0) {
                //有满赠活动
                manZengLayout.removeAllViews();
                for (int i = 0; i < manZengList.size(); i++) {
                    View view = LayoutInflater.from(mContext).inflate(R.layout.layout_cu_item, null);
                    TextView nameView = (TextView) view.findViewById(R.id.tv_cu_name);
                    TextView contentView = (TextView) view.findViewById(R.id.tv_cu_content);
                    nameView.setText(R.string.manzeng);
                    contentView.setText(manZengList.get(i).getName());
                    // The entry's own item list decides which click behavior the row gets.
                    final List<ZPItemBean> zpList = manZengList.get(i).getList();
                    final int position = i;
                    if (zpList != null && !zpList.isEmpty()) {
                        // When the entry has items, the click also sets showZpBtn and passes the
                        // list as a parcelable ArrayList. The cast is checked only at click time
                        // and needs getList to return an ArrayList of Parcelable items.
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ARouter.getInstance()
                                        .build("/goods/ActListActivity")
                                        .withString("entryId", manZengList.get(position).getId())
                                        .withBoolean("fromGoodsDetails", true)
                                        .withBoolean("showZpBtn", true)
                                        .withParcelableArrayList("zpList", (ArrayList<? extends Parcelable>) zpList)
                                        .navigation();
                                dismiss();
                            }
                        });
                    } else {
                        // An entry with no items opens the same screen without the showZpBtn flag
                        // or the zpList extra.
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ARouter.getInstance()
                                        .build("/goods/ActListActivity")
                                        .withString("entryId", manZengList.get(position).getId())
                                        .withBoolean("fromGoodsDetails", true)
                                        .navigation();
                                dismiss();
                            }
                        });
                    }

                    // The row is added only after its listener is chosen, unlike the manJian rows,
                    // which are added before.
                    manZengLayout.addView(view);
                }
            }

            // The mjz rows follow the same two click paths as manZeng, keyed on whether the entry
            // has items.
            if (mjzList.size() > 0) {
                //有满件组活动
                mjzLayout.removeAllViews();
                for (int i = 0; i < mjzList.size(); i++) {
                    View view = LayoutInflater.from(mContext).inflate(R.layout.layout_cu_item, null);
                    TextView nameView = (TextView) view.findViewById(R.id.tv_cu_name);
                    TextView contentView = (TextView) view.findViewById(R.id.tv_cu_content);
                    nameView.setText(R.string.mjz);
                    contentView.setText(mjzList.get(i).getName());
                    final List<ZPItemBean> zpList = mjzList.get(i).getList();
                    final int position = i;
                    if (zpList != null && !zpList.isEmpty()) {
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ARouter.getInstance()
                                        .build("/goods/ActListActivity")
                                        .withString("entryId", mjzList.get(position).getId())
                                        .withBoolean("fromGoodsDetails", true)
                                        .withBoolean("showZpBtn", true)
                                        .withParcelableArrayList("zpList", (ArrayList<? extends Parcelable>) zpList)
                                        .navigation();
                                dismiss();
                            }
                        });
                    } else {
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ARouter.getInstance()
                                        .build("/goods/ActListActivity")
                                        .withString("entryId", mjzList.get(position).getId())
                                        .withBoolean("fromGoodsDetails", true)
                                        .navigation();
                                dismiss();
                            }
                        });
                    }
                    mjzLayout.addView(view);
                }
            }

            // The taoZhuang section is shown only when there is at least one suit. The first
            // suit's name becomes the description, and the count text is built from the list size,
            // so 3 suits give "共3个套装".
            if (tcList != null && tcList.size() > 0) {
                //有套装活动
                taoZhuangLayout.setVisibility(View.VISIBLE);
                taoZhuangDesView.setText(tcList.get(0).getName());
                taoZhuangNumView.setText("共" + tcList.size() + "个套装");
                // Lays the suits out in one horizontal, non-reversed row.
                LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
                taoZhuangRecycler.setLayoutManager(layoutManager);
                GoodsTaoZhuangRecyclerAdapter taoZhuangAdapter = new GoodsTaoZhuangRecyclerAdapter(mContext, tcList);
                taoZhuangRecycler.setAdapter(taoZhuangAdapter);

                // Tapping a suit card opens the suit list without dismissing the popup, while
                // tapping the surrounding taoZhuang layout goes through onClick, which also
                // dismisses it.
                taoZhuangAdapter.setOnItemClickListener(new GoodsTaoZhuangRecyclerAdapter.OnItemClickListener() {
                    @Override
                    public void onClick() {
                        gotoTaoZhuang();
                    }
                });
            }
        }
    }

    /**
     * 绑定监听事件
     */
    private void bindListeners() {
        // The taoZhuang listener is bound whether or not fillData made that layout visible.
        dismissView.setOnClickListener(this);
        taoZhuangLayout.setOnClickListener(this);
    }

    /**
     * 设置窗体透明度
     */
    private void setWindowAlpha(float alpha) {
        // If the context is not an Activity, this does nothing and the background is not dimmed.
        if (mContext instanceof Activity) {
            Window window = ((Activity) mContext).getWindow();
            // Changes the window's current attributes and writes them back, which applies the new
            // alpha.
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.alpha = alpha;
            ((Activity) mContext).getWindow().setAttributes(layoutParams);
        }
    }

    @Override
    public void dismiss() {
        // Closes the popup first, then restores full opacity. Any code path that closes the popup
        // through this method undims the host.
        super.dismiss();
        setWindowAlpha(1.0f);
    }

    @Override
    public void onClick(View view) {
        // Routes clicks by view id: the close icon only dismisses, while the taoZhuang layout
        // opens the suits and then dismisses.
        if (view.getId() == R.id.iv_promotion_pop_dismiss) {
            dismiss();
        } else if (view.getId() == R.id.ll_taozhuang) {
            gotoTaoZhuang();
            dismiss();
        }
    }

    /**
     * 跳转到套装列表
     */
    private void gotoTaoZhuang() {
        // Sends the whole tc list under "taozhuang". The cast needs tcList to be an ArrayList of
        // Parcelable items.
        Intent intent = new Intent(mContext, TaoZhuangActivity.class);
        intent.putParcelableArrayListExtra("taozhuang", (ArrayList<? extends Parcelable>) tcList);
        mContext.startActivity(intent);
    }
}
