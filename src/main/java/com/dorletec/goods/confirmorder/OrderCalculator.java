/*
 * Holds static helpers for the order confirmation screen: they count purchased units, work out the
 * amount to pay from the payment detail rows, split coupons by type and separate the 关税 (tax) and
 * 运费 (freight) rows from the other detail rows. Two pieces of static state are shared between
 * calls. sumParentBuyNum replaces the child list that getCartChildItems returns, and splitCoupons
 * replaces the three public coupon lists, so readers see whatever the latest call stored.
 */
package com.dorletec.goods.confirmorder;

import android.text.TextUtils;

import com.dorletec.common.bean.CartChildItemBean;
import com.dorletec.common.bean.CartParentItemBean;
import com.dorletec.common.bean.CartTCBean;
import com.dorletec.common.bean.CouponItemBean;
import com.dorletec.common.bean.FreeBean;
import com.dorletec.common.bean.PayDetailItemBean;
import com.dorletec.common.utils.EmptyCheck;
import com.dorletec.goods.confirmorder.model.bean.ConfirmOrderBean;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 确认订单金额、优惠券等计算
 */
public class OrderCalculator {

    /**
     * Stays null until sumParentBuyNum first finishes without throwing, and is then replaced as a
     * whole on each later call.
     */
    private static List<CartChildItemBean> cartChildItems;
    /**
     * The three coupon lists are rebuilt together by splitCoupons and stay null before its first
     * call.
     */
    public static List<CouponItemBean> commonCoupons;
    public static List<CouponItemBean> discountCoupons;
    public static List<CouponItemBean> otherCoupons;

    /**
     * 求出全部商品的总数
     */
    public static int sumChildBuyNum(List<CartChildItemBean> list, List<CartTCBean> tcList) {
        // Any parse failure below is caught, so the caller gets the partial count summed up to the
        // bad item, not an error.
        int num = 0;
        try {
            for (CartChildItemBean childItemBean : list) {
                // A type "20" item counts as its purchase number times the count of each tc entry
                // with the same entryid. For example purchasenum "2" and count "3" add 6. If
                // tcList is null or empty, the item adds nothing and its total is left unchanged.
                if ("20".equals(childItemBean.getType())) {
                    if (tcList != null && tcList.size() != 0) {
                        for (CartTCBean cartTCBean : tcList) {
                            if (cartTCBean.getEntryid().equals(childItemBean.getEntryid())) {
                                num = num + Integer.valueOf(childItemBean.getPurchasenum().trim()) * Integer.valueOf(cartTCBean.getCount().trim());
                                // When several tc entries match, num adds each product but the
                                // stored total keeps only the last one.
                                childItemBean.setTotalBuyNum(Integer.valueOf(childItemBean.getPurchasenum().trim()) * Integer.valueOf(cartTCBean.getCount().trim()));
                            }
                        }
                    }
                } else {
                    num = num + Integer.valueOf(childItemBean.getPurchasenum().trim());
                    childItemBean.setTotalBuyNum(Integer.valueOf(childItemBean.getPurchasenum().trim()));
                }
                if (childItemBean.getFree() == null) {
                    continue;
                }
                // Free units raise the returned count but are not included in the item's stored
                // total.
                for (FreeBean bean : childItemBean.getFree()) {
                    num = num + Integer.valueOf(bean.getCount().trim());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return num;
    }

    /**
     * 求出全部商品的总数，并保存所有子商品
     */
    public static int sumParentBuyNum(List<CartParentItemBean> list) {
        // Built in a local list and published at the end, so an exception part way leaves the
        // previously stored list in place.
        List<CartChildItemBean> cartChildItems = new ArrayList<>();
        int num = 0;
        for (CartParentItemBean cartParentItem : list) {
            List<CartChildItemBean> childData = cartParentItem.getData();
            if (childData == null) {
                continue;
            }
            // Has no try block, so getGroup() must be non-null whenever data is non-null, and
            // every count must parse, or the exception reaches the caller.
            List<CartTCBean> tcList = cartParentItem.getGroup().getTc();
            for (CartChildItemBean childItemBean : childData) {
                if ("20".equals(childItemBean.getType())) {
                    if (tcList != null && tcList.size() != 0) {
                        for (CartTCBean cartTCBean : tcList) {
                            if (cartTCBean.getEntryid().equals(childItemBean.getEntryid())) {
                                num = num + Integer.valueOf(childItemBean.getPurchasenum().trim()) * Integer.valueOf(cartTCBean.getCount().trim());
                                childItemBean.setTotalBuyNum(Integer.valueOf(childItemBean.getPurchasenum().trim()) * Integer.valueOf(cartTCBean.getCount().trim()));
                            }
                        }
                    }
                } else {
                    num = num + Integer.valueOf(childItemBean.getPurchasenum().trim());
                    childItemBean.setTotalBuyNum(Integer.valueOf(childItemBean.getPurchasenum().trim()));
                }
                // Every child is kept whatever its type, including type "20" items that matched no
                // tc entry.
                cartChildItems.add(childItemBean);
                if (childItemBean.getFree() == null) {
                    continue;
                }
                for (FreeBean bean : childItemBean.getFree()) {
                    num = num + Integer.valueOf(bean.getCount().trim());
                }
            }
        }
        OrderCalculator.cartChildItems = cartChildItems;
        return num;
    }

    public static List<CartChildItemBean> getCartChildItems() {
        // Returns the stored list itself, so changes by the caller show up for later readers.
        return cartChildItems;
    }

    /**
     * 计算订单的实付款
     *
     * @param confirmOrderBean  保存详细付款、优惠信息的对象
     * @param isIncludeTax      是否含税
     * @param isUseCoupon       是否使用优惠
     * @param isFreeTrans       免运费标识
     * @param freeTransFee      免运费金额
     * @param tempAllCou        优惠总额
     * @param tempAllTansCouFee 运费优惠总额
     * @return 实付款
     */
    public static double calcPayAmount(ConfirmOrderBean confirmOrderBean, boolean isIncludeTax, boolean isUseCoupon,
                                       boolean isFreeTrans, double freeTransFee, String tempAllCou,
                                       String tempAllTansCouFee) {
        // Only the rows labelled 关税 and 运费 are read here. If a label repeats, the last row wins.
        List<PayDetailItemBean> detailList = confirmOrderBean.getDetail();
        double guanshuiMoney = 0.0;
        double yunfeiMoney = 0.0;
        double cartAmount = 0.0;
        try {
            if (detailList != null && detailList.size() > 0) {
                for (PayDetailItemBean payDetailItemBean : detailList) {
                    String label = payDetailItemBean.getLabel();
                    String value = payDetailItemBean.getValue();
                    double subMoney = 0.0;
                    if (!EmptyCheck.isEmpty(value)) {
                        // For example, a value whose text from the third character on is "10.00"
                        // gives 10.0. A parse error in any row stops the loop, and rows not yet
                        // read stay 0.
                        subMoney = Double.parseDouble(value.substring(2));// 去掉前两个字符
                    }
                    if (!EmptyCheck.isEmpty(label)) {
                        if (TextUtils.equals(label, "关税")) {
                            guanshuiMoney = subMoney;
                        } else if (TextUtils.equals(label, "运费")) {
                            yunfeiMoney = subMoney;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 免运费时不计运费
        double transMoney = yunfeiMoney;
        if (isFreeTrans) {
            transMoney = 0.0;
        }
        // This is outside the try block, so a non-numeric pay string throws to the caller. An empty
        // or missing pay counts as 0.00, as the total row shows it.
        cartAmount = EmptyCheck.isEmpty(confirmOrderBean.getPay()) ? 0.0 : Double.valueOf(confirmOrderBean.getPay());
        double realPayAmount = 0.0;
        // Tax and freight are taken out before the discounts and added back afterwards, so
        // discounts can bring only the goods part down to zero. Example without tax included: pay
        // 100, tax 5, freight 10, tempAllCou "20" gives 100-5-10-20=65, then 65+15=80. With
        // tempAllCou "200" the goods part clamps to 0 and the result is 15.
        if (isUseCoupon) {
            // 有关税或运费时去减关税和运费以及满减之和
            if ((guanshuiMoney > 0 || transMoney > 0)) {
                // 含税和不含税的总额，计算要有区别
                if (isIncludeTax) {
                    realPayAmount = cartAmount - guanshuiMoney;
                } else {
                    realPayAmount = cartAmount - guanshuiMoney - transMoney;
                }
                if (!EmptyCheck.isEmpty(tempAllCou)) {
                    // tempAllCou is parsed outside the try block, so non-numeric text throws to
                    // the caller.
                    realPayAmount = realPayAmount - (Double.valueOf(tempAllCou) + freeTransFee);//去减优惠总额
                } else {
                    realPayAmount = realPayAmount - freeTransFee;//去减优惠总额
                }
                if (realPayAmount < 0) {
                    realPayAmount = 0;
                }
                //然后再加上关税和运费
                if (isIncludeTax) {
                    realPayAmount = realPayAmount + guanshuiMoney;
                } else {
                    realPayAmount = realPayAmount + guanshuiMoney + transMoney;
                }
            } else {
                if (!EmptyCheck.isEmpty(tempAllCou)) {
                    realPayAmount = cartAmount - (Double.valueOf(tempAllCou) + freeTransFee);//去减优惠总额
                } else {
                    realPayAmount = cartAmount - freeTransFee;//去减优惠总额
                }
                if (realPayAmount < 0) {
                    realPayAmount = 0;
                }
            }
        } else if (isFreeTrans && yunfeiMoney > 0) {
            double baseAmount;
            if (isIncludeTax) {
                baseAmount = cartAmount - guanshuiMoney;
            } else {
                baseAmount = cartAmount - guanshuiMoney - yunfeiMoney;
            }
            // A negative base leaves the result at 0, even without adding tax back.
            if (!(baseAmount < 0)) {
                double couponAmount;
                if (!EmptyCheck.isEmpty(tempAllCou)) {
                    couponAmount = baseAmount - (Double.valueOf(tempAllCou) + freeTransFee);//去减优惠总额
                } else {
                    couponAmount = baseAmount - freeTransFee;//去减优惠总额
                }
                // If discounts exceed the base, only the tax remains.
                if (!(couponAmount < 0)) {
                    realPayAmount = couponAmount;
                }
                realPayAmount = realPayAmount + guanshuiMoney;
            }
        } else if (guanshuiMoney > 0 || transMoney > 0) { // 有关税或运费时去减关税和运费
            if (isIncludeTax) {
                realPayAmount = cartAmount - guanshuiMoney;
            } else {
                realPayAmount = cartAmount - guanshuiMoney - transMoney;
            }
            if (!EmptyCheck.isEmpty(tempAllCou)) {
                realPayAmount = realPayAmount - (Double.valueOf(tempAllCou) + freeTransFee);//去减优惠总额
            } else {
                realPayAmount = realPayAmount - freeTransFee;//去减优惠总额
            }
            if (realPayAmount < 0) {
                realPayAmount = 0;
            }
            // 运费再减去运费优惠
            if (transMoney > 0) {
                if (!EmptyCheck.isEmpty(tempAllTansCouFee)) {
                    // The freight discount reduces only the freight, which is clamped at 0 and
                    // never cuts into the goods amount.
                    transMoney = transMoney - Double.valueOf(tempAllTansCouFee);
                }
                if (transMoney < 0) {
                    transMoney = 0;
                }
            }
            //然后再加上关税和运费
            if (isIncludeTax) {
                realPayAmount = realPayAmount + guanshuiMoney;
            } else {
                realPayAmount = realPayAmount + guanshuiMoney + transMoney;
            }
        } else {
            // With no tax or freight to protect, discounts come straight off the pay total, and
            // the result is clamped at 0.
            if (!EmptyCheck.isEmpty(tempAllCou)) {
                realPayAmount = cartAmount - (Double.valueOf(tempAllCou) + freeTransFee);//去减优惠总额
            } else {
                realPayAmount = cartAmount - freeTransFee;//去减优惠总额
            }
            if (realPayAmount < 0) {
                realPayAmount = 0;
            }
        }
        return realPayAmount;
    }

    /**
     * 复制子list
     */
    public static List<CartChildItemBean> copyChildItems(List<CartParentItemBean> cartItems) {
        // The result holds new beans, so the caller's cart items are never changed. Only the goods
        // id, the purchase number and the type are set.
        List<CartChildItemBean> powerChildItems = new ArrayList<>();
        for (CartParentItemBean parentItemBean : cartItems) {
            List<CartChildItemBean> childItems = parentItemBean.getData();
            if (childItems == null || childItems.isEmpty()) {
                continue;
            }
            for (CartChildItemBean childItemBean : childItems) {
                CartChildItemBean item = new CartChildItemBean();
                item.setItemid(childItemBean.getGoodsid());
                item.setPurchasenum(childItemBean.getPurchasenum());
                // Every copy is typed "10", so type "20" items are carried as plain items and
                // their tc multipliers are not applied.
                item.setType("10");
                powerChildItems.add(item);
            }
        }
        return powerChildItems;
    }

    /**
     * 按类型拆分优惠券
     *
     * @param entities 优惠券列表
     */
    public static void splitCoupons(List<CouponItemBean> entities) {
        // Fresh lists are assigned on each call, so null or empty input leaves all three lists
        // empty instead of keeping older coupons.
        commonCoupons = new ArrayList<>();
        discountCoupons = new ArrayList<>();
        otherCoupons = new ArrayList<>();
        if (entities != null && entities.size() > 0) {
            for (CouponItemBean couponItemBean : entities) {
                String type = couponItemBean.getCoupontype();
                if (TextUtils.equals(type, "0")) {
                    commonCoupons.add(couponItemBean);
                } else if (TextUtils.equals(type, "2")) {
                    discountCoupons.add(couponItemBean);
                } else {
                    otherCoupons.add(couponItemBean);
                }
            }
        }
    }

    /**
     * 剔除关税和运费
     */
    public static CopyOnWriteArrayList<PayDetailItemBean> excludeTaxAndFreight(List<PayDetailItemBean> dataList) {
        CopyOnWriteArrayList<PayDetailItemBean> dataList2 = new CopyOnWriteArrayList<>();
        if (dataList != null && dataList.size() > 0) {
            // The loop runs over the input and removes from the copy, so the list being changed is
            // never the one being walked. The remaining rows keep their order.
            dataList2.addAll(dataList);
            for (PayDetailItemBean payDetailItemBean : dataList) {
                String label = payDetailItemBean.getLabel();
                if (TextUtils.equals(label, "关税") || TextUtils.equals(label, "运费")) {
                    // remove drops the first element equal to this bean, so duplicates of a row
                    // are removed once per matching occurrence in the input.
                    dataList2.remove(payDetailItemBean);
                }
            }
        }
        return dataList2;
    }

    /**
     * 取出关税和运费
     */
    public static CopyOnWriteArrayList<PayDetailItemBean> filterTaxAndFreight(List<PayDetailItemBean> dataList) {
        // Rows keep their input order, and the beans are shared with the input, not copied. Null
        // or empty input gives an empty list.
        CopyOnWriteArrayList<PayDetailItemBean> targetList = new CopyOnWriteArrayList<>();
        if (dataList != null && dataList.size() > 0) {
            for (PayDetailItemBean payDetailItemBean : dataList) {
                String label = payDetailItemBean.getLabel();
                if (TextUtils.equals(label, "关税")) {
                    targetList.add(payDetailItemBean);
                } else if (TextUtils.equals(label, "运费")) {
                    targetList.add(payDetailItemBean);
                }
            }
        }
        return targetList;
    }
}
