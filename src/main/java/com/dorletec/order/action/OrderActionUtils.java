/*
 * Turns order status codes and related order fields into display text, an icon resource and the
 * list of action buttons for order list rows and the order detail screen. The text methods return
 * a string and, as a side effect, store the matching icon in the shared static iconRes. A caller
 * must therefore read iconRes right after the call whose text it shows. getPayStatusText reuses
 * getOrderStatusText and may then overwrite the icon. The button methods build OrderAction
 * label/id pairs, consulting isAllCommented and hasRefundRequest for the comment and refund cases,
 * and every code is matched by exact string comparison.
 */
package com.dorletec.order.action;

import android.text.TextUtils;

import com.dorletec.common.bean.GBUsersBean;
import com.dorletec.common.bean.GroupObjBean;
import com.dorletec.common.bean.OrderDetailsBean;
import com.dorletec.common.bean.OrderGoodsChildItemBean;
import com.dorletec.common.bean.OrderGoodsParentItemBean;
import com.dorletec.common.bean.PredictObjBean;
import com.dorletec.common.utils.EmptyCheck;
import com.dorletec.common.utils.TimeUtils;
import com.dorletec.order.R;
import com.dorletec.order.orderlist.model.OrderGoodsItemBean;
import com.dorletec.order.orderlist.model.OrderListItemBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds only static members, so each result depends on the arguments plus whatever value the last
 * text call wrote to iconRes.
 */
public class OrderActionUtils {

    // Icon resource matching the status text most recently produced
    public static int iconRes;

    /**
     * Every status-text method calls this from inside its matching case, so a code that hits no
     * case leaves the previous icon in place.
     */
    public static void setIconRes(int iconRes) {
        OrderActionUtils.iconRes = iconRes;
    }

    /**
     * Maps an order status code to a label and sets iconRes to the icon for that label. Null or
     * empty input returns "" at once; an unknown code also returns "" but without touching
     * iconRes. Example: "14" shares its case with "10" and "13", giving "等待付款" and
     * icon_order_wait_pay; "20" and "30" give the same label and icon through separate cases.
     */
    public static String getOrderStatusText(String orderStatus) {
        if (EmptyCheck.isEmpty(orderStatus)) {
            return "";
        }
        String status = "";
        switch (orderStatus) {
            case "0":
                status = "订单审核中";
                setIconRes(R.mipmap.icon_order_wait_pay);
                break;
            case "10":
            case "13":
            case "14":
                status = "等待付款";
                setIconRes(R.mipmap.icon_order_wait_pay);
                break;
            case "20":
                status = "已付款";
                setIconRes(R.mipmap.icon_order_paied);
                break;
            case "30":
                status = "已付款";
                setIconRes(R.mipmap.icon_order_paied);
                break;
            case "40":
                status = "已发货";
                setIconRes(R.mipmap.icon_order_sended);
                break;
            case "45":
                status = "待提货";
                setIconRes(R.mipmap.icon_order_sended);
                break;
            case "50":
                status = "交易关闭";
                setIconRes(R.mipmap.icon_order_closed);
                break;
            case "60":
                status = "已完成";
                setIconRes(R.mipmap.icon_order_finished);
                break;
        }
        return status;
    }

    /**
     * Adds up getN() of each item through Integer.valueOf; an empty list gives 0, and the list
     * itself must not be null because the for-each dereferences it. Example: items with n of 2 and
     * 3 return 5.
     */
    public static Integer sumGoodsCount(List<OrderGoodsItemBean> list) {
        Integer sum = 0;
        for (OrderGoodsItemBean item : list) {
            sum += Integer.valueOf(item.getN());
        }
        return sum;

    }

    /**
     * Builds the buttons for an order list row from its order status, order type, predict status,
     * ID-card flag, pickup flag and logistics number. The bean and its order status must be
     * non-null, since a switch on a null String throws NullPointerException; an unmatched status
     * returns an empty list.
     */
    public static List<OrderAction> getOrderListButtons(OrderListItemBean orderListFragmentRecycleViewItemBean) {
        List<OrderAction> orderActionList = new ArrayList<>();
        String isPick = orderListFragmentRecycleViewItemBean.getIspick();
        String needIdCard = orderListFragmentRecycleViewItemBean.getNeedidcard();
        String orderType = orderListFragmentRecycleViewItemBean.getOrdertype();
        PredictObjBean predictobj = orderListFragmentRecycleViewItemBean.getPredictobj();
        // Stays null when there is no predict object, and TextUtils.equals treats null as unequal
        // to "20", so such orders get the ordinary pay label.
        String status = null;
        if (predictobj != null) {
            status = predictobj.getStatus();
        }
        String logisticsno = orderListFragmentRecycleViewItemBean.getLogisticsno();
        switch (orderListFragmentRecycleViewItemBean.getOrderstatus()) {
            case "0":
                OrderAction orderAction0 = new OrderAction();
                orderAction0.setLabel("查看订单");
                orderAction0.setId(0);
                orderActionList.add(orderAction0);
                break;
            case "10":
            case "13":
            case "14":
                OrderAction action1 = new OrderAction();
                // Example: order type "20" with predict status "20" yields "支付尾款"; order type "20"
                // with predict status "10", or any other order type, yields "立即支付". Both keep id
                // 1.
                if (TextUtils.equals(orderType, "20")) {
                    if (TextUtils.equals(status, "20")) {
                        action1.setLabel("支付尾款");
                    } else {
                        action1.setLabel("立即支付");
                    }
                } else {
                    action1.setLabel("立即支付");
                }
                action1.setId(1);
                orderActionList.add(action1);
                break;
            case "20":
            case "30":
                OrderAction action2 = new OrderAction();
                // The ID-card check wins over the pickup check: needIdCard "1" gives id 2 whatever
                // isPick holds; otherwise only an order whose isPick is not "1" gets the
                // remind-shipping id 10.
                if (TextUtils.equals(needIdCard, "1")) {
                    action2.setLabel("补充身份证");
                    action2.setId(2);
                } else if (!TextUtils.equals(isPick, "1")) {
                    action2.setLabel("提醒发货");
                    action2.setId(10);
                }
                orderActionList.add(action2);
                break;

            case "40":
            case "45":
                OrderAction orderAction = new OrderAction();
                orderAction.setLabel("确认收货");
                orderAction.setId(3);
                orderActionList.add(orderAction);
                // Confirm receipt (id 3) always comes first; the tracking button (id 11) is
                // appended only when a logistics number is present.
                if (!EmptyCheck.isEmpty(logisticsno)) {
                    OrderAction orderTrackingAction = new OrderAction();
                    orderTrackingAction.setLabel("追踪物流");
                    orderTrackingAction.setId(11);
                    orderActionList.add(orderTrackingAction);
                }
                break;
            case "50":
                OrderAction deleteOrder = new OrderAction();
                deleteOrder.setLabel("删除订单");
                deleteOrder.setId(5);
                orderActionList.add(deleteOrder);
                break;
            case "60":
                OrderAction commentAction = new OrderAction();
                // Here a fully commented order offers buy again (id 9) in place of the comment
                // button, while getOrderListActions offers view comments (id 13) for the same
                // case. The tab characters are part of the label string.
                if (isAllCommented(orderListFragmentRecycleViewItemBean)) {
                    commentAction.setLabel("再次购买");
                    commentAction.setId(9);
                } else {
                    commentAction.setLabel("\t\t评价\t\t");
                    commentAction.setId(4);
                }
                orderActionList.add(commentAction);
                break;
            default:
                break;
        }
        return orderActionList;
    }

    /**
     * Variant of getOrderListButtons that returns an empty list for a null bean or an empty status
     * instead of failing in the switch. It differs in three cases: status "20" with a group in
     * group status "10" shows invite friends (id 12), the pay label never depends on the predict
     * status, and a fully commented completed order shows view comments (id 13).
     */
    public static List<OrderAction> getOrderListActions(OrderListItemBean bean) {
        List<OrderAction> orderActionList = new ArrayList<>();
        if (bean == null || TextUtils.isEmpty(bean.getOrderstatus())) {
            return orderActionList;
        }
        String needIdCard = bean.getNeedidcard();
        String isPick = bean.getIspick();
        String logisticsno = bean.getLogisticsno();
        boolean flag = TextUtils.equals(needIdCard, "1");
        // Evaluated for every status although only case "60" reads it.
        boolean isCommented = isAllCommented(bean);

        switch (bean.getOrderstatus()) {
            case "0":
                OrderAction orderAction0 = new OrderAction();
                orderAction0.setLabel("查看订单");
                orderAction0.setId(0);
                orderActionList.add(orderAction0);
                break;
            case "10":
            case "13":
            case "14":
                OrderAction action1 = new OrderAction();
                action1.setLabel("立即支付");
                action1.setId(1);
                orderActionList.add(action1);
                break;
            case "20":
                OrderAction action2 = new OrderAction();
                // The group check runs before the ID-card and pickup checks, so an order whose
                // group has group status "10" gets only the invite button. A null group status is
                // handled by TextUtils.equals.
                if (bean.getGroupobj() != null && TextUtils.equals(bean.getGroupobj().getGroupstatus(), "10")) {
                    action2.setLabel("邀请好友");
                    action2.setId(12);
                    orderActionList.add(action2);
                } else {
                    // A pickup order (isPick "1") that needs no ID card falls into the empty
                    // branch and gets no button, so the list can be empty for status "20".
                    if (flag) {
                        action2.setLabel("补充身份证");
                        action2.setId(2);
                        orderActionList.add(action2);
                    } else if (!TextUtils.isEmpty(isPick) && isPick.equals("1")) {
                    } else {
                        action2.setLabel("提醒发货");
                        action2.setId(10);
                        orderActionList.add(action2);
                    }
                }

                break;
            // Same ID-card and pickup rules as the non-group path of "20", without the group
            // check.
            case "30":
                OrderAction action3 = new OrderAction();
                if (flag) {
                    action3.setLabel("补充身份证");
                    action3.setId(2);
                    orderActionList.add(action3);
                } else if (!TextUtils.isEmpty(isPick) && isPick.equals("1")) {
                } else {
                    action3.setLabel("提醒发货");
                    action3.setId(10);
                    orderActionList.add(action3);
                }
                break;
            case "40":
            case "45":
                OrderAction orderAction = new OrderAction();
                orderAction.setLabel("确认收货");
                orderAction.setId(3);
                orderActionList.add(orderAction);
                if (!TextUtils.isEmpty(logisticsno)) {
                    OrderAction orderTrackingAction = new OrderAction();
                    orderTrackingAction.setLabel("追踪物流");
                    orderTrackingAction.setId(11);
                    orderActionList.add(orderTrackingAction);
                }
                break;
            case "50":
                OrderAction deleteOrder = new OrderAction();
                deleteOrder.setLabel("删除订单");
                deleteOrder.setId(5);
                orderActionList.add(deleteOrder);
                break;
            case "60":
                OrderAction commentAction = new OrderAction();
                if (isCommented) {
                    commentAction.setLabel("查看评价");
                    commentAction.setId(13);// 查看评价
                } else {
                    commentAction.setLabel("\t\t评价\t\t");
                    commentAction.setId(4);
                }
                orderActionList.add(commentAction);
                break;
            default:
                break;
        }
        return orderActionList;
    }

    /**
     * Chooses the text from the main status first and the order status second, setting iconRes as
     * it goes. An empty or unknown main status returns "" and leaves iconRes as it was. For main
     * status "10" or "20", order status "10" gets a fixed waiting label; any other order status is
     * passed to getOrderStatusText, and the fixed label and wait-pay icon apply only when that
     * yields "". Main status "30" has no special order status.
     */
    public static String getPayStatusText(String mainStatus, String orderStatus) {
        String status = "";
        if (!TextUtils.isEmpty(mainStatus)) {
            switch (mainStatus) {
                case "10":
                    if (TextUtils.equals(orderStatus, "10")) {
                        status = "等待付款";
                        setIconRes(R.mipmap.icon_order_wait_pay);
                    } else {
                        status = getOrderStatusText(orderStatus);
                        if (EmptyCheck.isEmpty(status)) {
                            setIconRes(R.mipmap.icon_order_wait_pay);
                            status = "等待付款";
                        }
                    }
                    break;
                case "20":
                    if (TextUtils.equals(orderStatus, "10")) {
                        status = "待支付尾款";
                        setIconRes(R.mipmap.icon_order_wait_pay);
                    } else {
                        // Example: main "20" with order "40" gives "已发货" and icon_order_sended
                        // from getOrderStatusText; main "20" with order "99" gets "" back with
                        // iconRes unchanged, so the next lines set both "待支付尾款" and the wait-pay
                        // icon.
                        status = getOrderStatusText(orderStatus);
                        if (EmptyCheck.isEmpty(status)) {
                            setIconRes(R.mipmap.icon_order_wait_pay);
                            status = "待支付尾款";
                        }
                    }
                    break;
                case "30":
                    status = getOrderStatusText(orderStatus);
                    if (EmptyCheck.isEmpty(status)) {
                        status = "已付款";
                        setIconRes(R.mipmap.icon_order_paied);
                    }
                    break;
            }
        }
        return status;
    }

    // 获取订单配送状态
    public static String getDeliveryStatusText(String orderStatus, String orderType, boolean isGBEnd, String isPick) {
        // Unlike getOrderStatusText this also weighs order type, whether the group buy has ended
        // and the pickup flag. For statuses "20", "30", "40" and "45" orderType is read with
        // equals, so it must be non-null there; the other statuses never read it.
        if (EmptyCheck.isEmpty(orderStatus)) {
            return "";
        }
        String status = "";
        switch (orderStatus) {
            case "0":
                status = "订单审核中";
                setIconRes(R.mipmap.icon_order_wait_pay);
                break;
            case "10":
            case "13":
            case "14":
                status = "等待付款";
                setIconRes(R.mipmap.icon_order_wait_pay);
                break;
            case "20":
                // Order type "20" splits on isGBEnd: ended gives "待发货" with the paid icon, not
                // ended gives "已成团" with the sent icon. Order type "10" gets its own label and
                // ic_wait_gb only in this status; any other type gives "待发货".
                if (orderType.equals("20")) {
                    if (isGBEnd) {
                        status = "待发货";
                        setIconRes(R.mipmap.icon_order_paied);
                    } else {
                        status = "已成团";
                        setIconRes(R.mipmap.icon_order_sended);
                    }
                } else if (orderType.equals("10")) {
                    status = "等待成团";
                    setIconRes(R.mipmap.ic_wait_gb);
                } else {
                    status = "待发货";
                    setIconRes(R.mipmap.icon_order_paied);
                }
                break;
            // Like "20" but with no branch for order type "10", which falls through to "待发货".
            case "30":
                if (orderType.equals("20")) {
                    if (isGBEnd) {
                        status = "待发货";
                        setIconRes(R.mipmap.icon_order_paied);
                    } else {
                        status = "已成团";
                        setIconRes(R.mipmap.icon_order_sended);
                    }
                } else {
                    status = "待发货";
                    setIconRes(R.mipmap.icon_order_paied);
                }
                break;
            case "40":
                if (orderType.equals("20")) {
                    if (isGBEnd) {
                        status = "已发货";
                        setIconRes(R.mipmap.icon_order_sended);
                    } else {
                        // Only for order type "20" before the group buy ends does a pickup order
                        // show "已成团" instead of the shipped label; the icon is the sent icon
                        // either way.
                        if (TextUtils.equals(isPick, "1")) {
                            status = "已成团";
                        } else {
                            status = "已发货";
                        }
                        setIconRes(R.mipmap.icon_order_sended);
                    }
                } else {
                    status = "已发货";
                    setIconRes(R.mipmap.icon_order_sended);
                }
                break;
            // Mirrors "40": the pickup flag matters only for order type "20" while isGBEnd is
            // false.
            case "45":
                if (orderType.equals("20")) {
                    if (isGBEnd) {
                        status = "待提货";
                        setIconRes(R.mipmap.icon_order_sended);
                    } else {
                        if (TextUtils.equals(isPick, "1")) {
                            status = "已成团";
                        } else {
                            status = "待提货";
                        }
                        setIconRes(R.mipmap.icon_order_sended);
                    }
                } else {
                    status = "待提货";
                    setIconRes(R.mipmap.icon_order_sended);
                }
                break;
            case "50":
                status = "交易关闭";
                setIconRes(R.mipmap.icon_order_closed);
                break;
            case "60":
                status = "已完成";
                setIconRes(R.mipmap.icon_order_finished);
                break;
        }
        return status;
    }

    /**
     * Returns the hint text for a group-buy order, or null when there is no group object or no
     * case sets a tip, so callers must accept null. orderstatus must be non-null because it is
     * switched on, and iconRes is not touched here.
     */
    public static String getGroupTipText(String orderstatus, GroupObjBean groupObjBean, String isPick) {

        String tip = null;
        if (groupObjBean == null) {
            return tip;
        }
        String groupStatus = groupObjBean.getGroupstatus();
        // Starts at 0 and stays 0 when limitperson is empty or users is null, which sends the code
        // to the shorter invite tip.
        Integer limits = 0;
        switch (orderstatus) {
            case "0":
                tip = "剩余时间内未付款，订单将自动帮您取消";
                break;
            case "1":
            case "10":
            case "13":
            case "14":
                tip = "剩余时间内未付款，订单将自动帮您取消";
                break;
            case "20":
                if (TextUtils.equals(groupStatus, "0") || TextUtils.equals(groupStatus, "10")) {
                    String endtime = groupObjBean.getEndtime();
                    String limitperson = groupObjBean.getLimitperson();
                    List<GBUsersBean> users = groupObjBean.getUsers();
                    if (!EmptyCheck.isEmpty(limitperson) && users != null) {
                        // Example: limitperson "5" with 3 users gives 2. Integer.valueOf parses
                        // the string and throws NumberFormatException on non-numeric text.
                        limits = Integer.valueOf(limitperson) - users.size();
                    }

                    // Only exactly 0 takes this short tip, and the break leaves the switch before
                    // the timed tip is built. Any other value, including a negative one, goes into
                    // the timed tip.
                    if (limits == 0) {
                        tip = "拼团需再邀请您的好友成团";
                        break;
                    }

                    // toHours and toMinutes both read the same endtime string, and the int count
                    // is concatenated straight into the sentence.
                    tip = "拼团需在" + TimeUtils.toHours(endtime) + "时" + TimeUtils.toMinutes(endtime) + "分内邀请" + (limits) + "位好友成团";
                } else {
                    // Group statuses other than "0" and "10" get a waiting-for-pickup or
                    // waiting-for-shipping tip instead of an invite.
                    if (TextUtils.equals(isPick, "1")) {
                        tip = "等待提货";
                    } else {
                        tip = "等待发货";
                    }
                }
                break;
            case "30":
            case "40":
            case "45":
                // Orders in these statuses whose isPick is not "1" keep tip null.
                if (TextUtils.equals(isPick, "1")) {
                    tip = "等待提货";
                }
                break;
            case "50":
                // Group status "40" or "50"/"60" gets one of two refund hints; any other group
                // status leaves tip null.
                if (TextUtils.equals(groupStatus, "40")) {
                    tip = "该团已满，退款将于24小时内到账";
                } else if (TextUtils.equals(groupStatus, "50") || TextUtils.equals(groupStatus, "60")) {
                    tip = "拼团失败，退款将于24小时内到账";
                }
                break;
        }
        return tip;
    }

    /**
     * Builds the buttons for the order detail screen. A null bean returns an empty list, but a
     * null order status would still throw in the switch. Compared with the list methods it puts
     * cancel (id 6) before pay, checks for refundable goods, drops the tracking button and offers
     * buy again beside the comment button.
     */
    public static List<OrderAction> getOrderDetailButtons(OrderDetailsBean orderDetailsBean) {
        List<OrderAction> orderActionList = new ArrayList<>();
        if (orderDetailsBean == null) return orderActionList;

        String isPick = orderDetailsBean.getIspick();
        String orderType = orderDetailsBean.getOrdertype();
        PredictObjBean predictobj = orderDetailsBean.getPredictobj();
        String status = null;
        if (predictobj != null) {
            status = predictobj.getStatus();
        }

        // Computed before the switch for every status, though only "60" uses it.
        boolean isAllCommented = isAllCommented(orderDetailsBean);

        String needidcard = orderDetailsBean.getNeedidcard();
        boolean flag = TextUtils.equals(needidcard, "1");
        switch (orderDetailsBean.getOrderstatus()) {
            case "0":
                break;
            case "10":
            case "13":
            case "14":
                OrderAction closeOrderAction = new OrderAction();
                closeOrderAction.setLabel("取消订单");
                closeOrderAction.setId(6);
                orderActionList.add(closeOrderAction);
                OrderAction action = new OrderAction();
                // The nested checks reduce to one rule: "支付尾款" only when order type is "20" and
                // predict status is "20"; every other path, including null or empty values, gives
                // "立即支付".
                if (!TextUtils.isEmpty(orderType)){
                    if (orderType.equals("20")){
                        if (!TextUtils.isEmpty(status)) {
                            if (status.equals("10")) {
                                action.setLabel("立即支付");
                            } else if (status.equals("20")) {
                                //尾款支付
                                action.setLabel("支付尾款");
                            } else {
                                action.setLabel("立即支付");
                            }
                        } else {
                            action.setLabel("立即支付");
                        }
                    }else {
                        action.setLabel("立即支付");
                    }
                }else {
                    action.setLabel("立即支付");
                }
                action.setId(1);
                orderActionList.add(action);
                break;

            case "20":
            case "30":
                // Group status "10" gives only invite friends (id 12). Otherwise up to two buttons
                // follow in this order: refund (id 7) when hasRefundRequest finds a qualifying
                // item, then ID card (id 2) if needed, else remind shipping (id 10) unless it is a
                // pickup order.
                OrderAction action2 = new OrderAction();
                // Unlike getOrderListActions this calls equals on getGroupstatus(), so a present
                // group object must carry a non-null group status. Status "30" also goes through
                // this group check here.
                if (orderDetailsBean.getGroupobj() != null && orderDetailsBean.getGroupobj().getGroupstatus().equals("10")) {
                    action2.setLabel("邀请好友");
                    action2.setId(12);
                    orderActionList.add(action2);
                } else {
                    // 申请退款
                    if (hasRefundRequest(orderDetailsBean)) {
                        action2.setLabel("申请退款");
                        action2.setId(7);
                        orderActionList.add(action2);
                    }

                    // 补充身份证
                    if (flag) {
                        OrderAction needIdCardRefundAction = new OrderAction();
                        needIdCardRefundAction.setLabel("补充身份证");
                        needIdCardRefundAction.setId(2);
                        orderActionList.add(needIdCardRefundAction);

                    } else {
                        // 提醒发货
                        if (!TextUtils.isEmpty(isPick) && isPick.equals("1")) {

                        } else {
                            OrderAction action3 = new OrderAction();
                            action3.setLabel("提醒发货");
                            action3.setId(10);
                            orderActionList.add(action3);
                        }
                    }
                }
                break;
            case "40":
            case "45":
                // 确认收货
                OrderAction action4 = new OrderAction();
                // Only confirm receipt is added; the detail screen adds no tracking button even
                // when a logistics number exists.
                action4.setLabel("确认收货");
                action4.setId(3);
                orderActionList.add(action4);
                break;
            case "50":
                OrderAction deleteOrder = new OrderAction();
                deleteOrder.setLabel("删除订单");
                deleteOrder.setId(5);
                orderActionList.add(deleteOrder);
                break;
            case "60":
                OrderAction commentAction = new OrderAction();
                // Both branches use id 4 and differ only by label, so a handler cannot tell
                // viewing comments from writing one by id alone; the list view uses id 13 for
                // viewing. Buy again (id 9) follows unless the order type is "30".
                if (isAllCommented) {
                    commentAction.setLabel("查看评价");
                    commentAction.setId(4);
                    orderActionList.add(commentAction);
                    if (!TextUtils.equals(orderType, "30")) {
                        OrderAction buyAgainAction = new OrderAction();
                        buyAgainAction.setLabel("再次购买");
                        buyAgainAction.setId(9);
                        orderActionList.add(buyAgainAction);
                    }
                } else {
                    commentAction.setLabel("\t\t评价\t\t");
                    commentAction.setId(4);
                    orderActionList.add(commentAction);
                    if (!TextUtils.equals(orderType, "30")) {
                        OrderAction buyAgainAction = new OrderAction();
                        buyAgainAction.setLabel("再次购买");
                        buyAgainAction.setId(9);
                        orderActionList.add(buyAgainAction);
                    }
                }
                break;
            default:
                break;
        }
        return orderActionList;
    }

    /**
     * Returns true once any child item's refund status is "20" or empty, which includes null. The
     * break leaves only the inner loop; later groups are still scanned but cannot reset flag.
     * Goods, each group's data and each refund object must be non-null, and an empty goods list
     * returns false.
     */
    private static boolean hasRefundRequest(OrderDetailsBean orderDetailsBean) {
        boolean flag = false;
        List<OrderGoodsParentItemBean> orderGoodsParentItemBeanList = orderDetailsBean.getGoods();
        for (OrderGoodsParentItemBean orderGoodsParentItemBean:orderGoodsParentItemBeanList) {
            List<OrderGoodsChildItemBean> orderGoodsChildItemBeanList = orderGoodsParentItemBean.getData();
            for (OrderGoodsChildItemBean orderGoodsChildItemBean : orderGoodsChildItemBeanList) {
                String status = orderGoodsChildItemBean.getRefundamount().getStatus();
                if (TextUtils.equals(status, "20") || TextUtils.isEmpty(status)) {
                    flag = true;
                    break;
                }
            }
        }
        return flag;
    }

    /**
     * Label/id pair for one button; id stays 0 and label stays null until set.
     */
    public static class OrderAction {
        private String label;
        private int id;

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }
    }

    /**
     * Accepts either bean type through Object and returns false only when some goods item has
     * comment status exactly "0". Null, any other type, null or empty goods lists, and items with
     * null or other comment statuses all count as commented. Example: a detail bean whose items
     * read "1", "1" and "0" returns false at the third item.
     */
    public static boolean isAllCommented(Object orderObj) {
        if (orderObj instanceof OrderListItemBean) {
            List<OrderGoodsItemBean> orderGoodsItemBeanList = ((OrderListItemBean) orderObj).getGoods();
            if (orderGoodsItemBeanList != null && orderGoodsItemBeanList.size() > 0) {
                for (OrderGoodsItemBean bean : orderGoodsItemBeanList) {
                    if (TextUtils.equals(bean.getCommentstatus(), "0")) {
                        return false;

                    }
                }
            }

        }

        if (orderObj instanceof OrderDetailsBean) {
            List<OrderGoodsParentItemBean> parentBeanList = ((OrderDetailsBean) orderObj).getGoods();
            if (parentBeanList != null && parentBeanList.size() > 0) {
                for (OrderGoodsParentItemBean bean : parentBeanList) {
                    List<OrderGoodsChildItemBean> orderGoodsItemBeanList = bean.getData();
                    if (orderGoodsItemBeanList != null && orderGoodsItemBeanList.size() > 0) {
                        for (OrderGoodsChildItemBean item : orderGoodsItemBeanList) {
                            if (TextUtils.equals(item.getCommentstatus(), "0")) {
                                return false;
                            }
                        }
                    }
                }
            }
        }

        return true;
    }

    /**
     * Same rule for one flat list of child items: false on the first "0", true for null or empty
     * input.
     */
    public static boolean isAllChildCommented(List<OrderGoodsChildItemBean> childItemBeanList) {
        if (childItemBeanList != null && childItemBeanList.size() > 0) {
            for (OrderGoodsChildItemBean bean : childItemBeanList) {
                if (TextUtils.equals(bean.getCommentstatus(), "0")) {
                    return false;
                }
            }
        }
        return true;
    }

}
