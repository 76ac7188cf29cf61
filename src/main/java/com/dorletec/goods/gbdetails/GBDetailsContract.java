/*
 * Defines how the group-buy details screen and its presenter talk to each other. GBDetailsView is
 * the side the presenter drives: it supplies the host activity and receives each loaded section
 * (label, group info, spec, lists, users, orders, share data) or an error, sold-out or
 * finish-payment state. GBPriceCallback is the channel back to the share popup: it first receives
 * a BaseTag through accept, and later receives the price text and details when a load finishes.
 */
package com.dorletec.goods.gbdetails;

import com.dorletec.common.base.BaseTag;
import com.dorletec.common.base.ValueConsumer;
import com.dorletec.common.bean.GBUsersBean;
import com.dorletec.common.bean.NvsBean;
import com.dorletec.common.bean.ShareBean;
import com.dorletec.goods.gbdetails.model.bean.GBDetailsBean;
import com.dorletec.goods.gbdetails.model.bean.GroupInfoBean;
import com.dorletec.goods.goodsdetails.model.bean.GoodsDetailsBean;
import com.dorletec.goods.goodsdetails.model.bean.GoodsStandardBean;
import com.dorletec.goods.spec.SpecPopupWindow;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import java.util.List;

/**
 * @Description: 拼团-详情契约
 */
public interface GBDetailsContract {

    interface GBDetailsView {

        RxAppCompatActivity getHostActivity();

        void showLoadError();

        void showSoldOut();

        void showLabel(String label, String labelDesc);

        void showGroupInfo(GroupInfoBean groupInfoBean);

        void showGroupRules(GroupInfoBean groupInfoBean);

        void showGroupTime(GroupInfoBean groupInfoBean);

        void showGroupProducts(GroupInfoBean groupInfoBean);

        void showGroupDesc(GroupInfoBean groupInfoBean);

        void showGoodsStandard(GoodsStandardBean bean, String mainImage, String groupName, String defaultMoney, String priceDesc, String priceValue);

        void showNvsList(List<NvsBean> nvsList);

        void showNoNvs();

        void showDetails(GBDetailsBean details);

        void showUsers(List<GBUsersBean> usersList);

        void showNoUsers();

        void finishPayment();

        void showOrderChoice();

        void openOrderDetail(String ordersettlementid, boolean fromGBOrderDetails);

        void openUrl(String url);

        /**
         * The presenter keeps the returned popup as its GBPriceCallback; a null return makes the
         * presenter skip that wiring.
         */
        SpecPopupWindow openShare(GoodsDetailsBean goodsDetails,
                                  GBDetailsBean detailsBean,
                                  GoodsStandardBean goodsStandard,
                                  String priceDesc,
                                  String priceValue,
                                  String groupCode,
                                  boolean showShareButton);

        void showShare(ShareBean bean);
    }

    interface GBPriceCallback extends ValueConsumer<BaseTag> {
        /**
         * The prices passed here may still come from an earlier load when the latest price request
         * failed or lacked a field.
         */
        void onPriceLoaded(String priceDesc, String priceValue, GBDetailsBean detailsBean);
    }
}
