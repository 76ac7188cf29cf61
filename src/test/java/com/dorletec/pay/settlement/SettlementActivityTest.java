package com.dorletec.pay.settlement;

import android.content.Intent;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dorletec.account.AccountTests;
import com.dorletec.common.bean.SubmitOrderBean;
import com.dorletec.pay.R;
import com.dorletec.pay.fullfillidcard.FullfillIDActivity;
import com.dorletec.pay.payresult.PayResultActivity;
import com.dorletec.ttmall.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import stub.backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettlementActivityTest {

    @After
    public void signOut() {
        AccountTests.signOut();
    }

    /**
     * A placed order's settlement shows the amount due; WeChat Pay is refused on a phone
     * without WeChat, an Alipay attempt ends on the failed pay result, and the order stays unpaid.
     */
    @Test
    public void paysWithoutChargingTheOrder() throws Exception {
        Store.User user = AccountTests.newUser("ttmall123");
        AccountTests.signIn(user);
        Store.Order order;
        synchronized (AccountTests.store()) {
            order = AccountTests.store().createOrder(user, Collections.singletonMap("S10041", 2), null, null, null, "");
        }

        SettlementActivity activity = open(order.orderid);
        AccountTests.waitFor(() -> !AccountTests.text(activity, R.id.tv_order_total_money).isEmpty());
        assertTrue(AccountTests.text(activity, R.id.tv_order_total_money), AccountTests.text(activity, R.id.tv_order_total_money).contains("118.00"));
        AccountTests.tap(activity, R.id.tv_order_details);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lv_order_details_list).getVisibility());

        AccountTests.clearToasts();
        AccountTests.tap(activity, R.id.ll_wechat_pay);
        assertEquals("未安装微信客户端", AccountTests.lastToast());

        AccountTests.tap(activity, R.id.ll_alipay);
        AccountTests.waitFor(() -> activity.isFinishing());
        Intent result = AccountTests.nextStarted(activity);
        assertEquals(PayResultActivity.class.getName(), result.getComponent().getClassName());
        assertFalse(result.getBooleanExtra("paySuccess", true));
        assertEquals("10", order.orderstatus);
    }

    /** WeChat Pay's answer, handed to the app's pay entry as the SDK does, ends the settlement on the paid result. */
    @Test
    public void wechatPayAnswerReachesTheSettlement() throws Exception {
        Store.User user = AccountTests.newUser("ttmall123");
        AccountTests.signIn(user);
        Store.Order order;
        synchronized (AccountTests.store()) {
            order = AccountTests.store().createOrder(user, Collections.singletonMap("S10041", 1), null, null, null, "");
        }
        SettlementActivity activity = open(order.orderid);
        AccountTests.waitFor(() -> !AccountTests.text(activity, R.id.tv_order_total_money).isEmpty());

        WXPayEntryActivity entry = wechatAnswersPaid(order.orderid);
        assertTrue(entry.isFinishing());
        assertTrue(activity.isFinishing());
        Intent result = AccountTests.nextStarted(activity);
        assertEquals(PayResultActivity.class.getName(), result.getComponent().getClassName());
        assertTrue(result.getBooleanExtra("paySuccess", false));
    }

    /** A paid cross-border order whose receiver has no ID card goes on to the ID card form. */
    @Test
    public void paidCrossBorderOrderAsksForTheIdCard() throws Exception {
        Store.Order order = crossBorderOrder();
        SettlementActivity activity = open(order.orderid);
        AccountTests.waitFor(() -> !AccountTests.text(activity, R.id.tv_order_total_money).isEmpty());

        wechatAnswersPaid(order.orderid);
        Intent result = AccountTests.nextStarted(activity);
        assertEquals(FullfillIDActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(order.orderid, result.getStringExtra("orderId"));
    }

    /** A new signed-in user's unpaid cross-border order, to a receiver (赵六) with no ID card on file. */
    public static Store.Order crossBorderOrder() throws Exception {
        Store.User user = AccountTests.newUser("ttmall123");
        AccountTests.signIn(user);
        Store.Address addr = new Store.Address();
        addr.addrid = "A-" + user.userid;
        addr.name = "赵六";
        addr.phone = "13900000031";
        synchronized (AccountTests.store()) {
            return AccountTests.store().createOrder(user, Collections.singletonMap("S10061", 1), addr, null, null, "");
        }
    }

    /** WeChat Pay's paid answer for the order, handed to the app's pay entry as the SDK does; the entry. */
    private static WXPayEntryActivity wechatAnswersPaid(String orderid) {
        WXPayEntryActivity entry = Robolectric.setupActivity(WXPayEntryActivity.class);
        PayResp resp = new PayResp();
        resp.errCode = 0;
        resp.prepayId = "wx" + orderid;
        entry.onResp(resp);
        return entry;
    }

    /** Opens the settlement of one order as the order screens do. */
    public static SettlementActivity open(String orderid) {
        SubmitOrderBean bean = new SubmitOrderBean();
        SubmitOrderBean.ListBean item = new SubmitOrderBean.ListBean();
        item.setOrderid(orderid);
        bean.setList(Collections.singletonList(item));
        ARouter.getInstance().build("/pay/SettlementActivity").withBoolean("isGBBuy", false)
                .withParcelable("submitOrderBean", bean).withString("source", "2").navigation();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(intent != null && SettlementActivity.class.getName().equals(intent.getComponent().getClassName()));
        return Robolectric.buildActivity(SettlementActivity.class, intent).setup().get();
    }
}
