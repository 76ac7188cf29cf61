/*
 * Tests the group-buy details screen in two ways. In the first, it is reached from a group-buy
 * goods' details through one of its open groups. The test joins through the spec popup and submits
 * on the confirmation screen. It then rebuilds the group screen from the same intent to check that
 * the member's view links to the new order. In the second, an account the stub store already holds
 * opens its seeded group directly, and the test checks the leader row.
 */
package com.dorletec.goods.gbdetails;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dorletec.account.AccountTests;
import com.dorletec.goods.confirmorder.ConfirmOrderActivity;
import com.dorletec.goods.R;
import com.dorletec.goods.goodsdetails.GoodsDetailsActivity;
import com.dorletec.main.MainTestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GBDetailsActivityTest {

    @After
    public void signOut() {
        AccountTests.signOut();
    }

    /**
     * A group-buy goods lists its open groups; one opens the group's details with its
     * status, members missing and countdown; joining orders at the group price, and the group's
     * 查看订单详情 then opens that (unpaid) order.
     */
    @Test
    public void groupOfGroupBuyGoodsShowsStatusCountdownAndJoin() throws Exception {
        Store.User user = AccountTests.newUser("ttmall123");
        AccountTests.signIn(user);
        MainTestSupport.addAddress("张三", "13900000041");
        // Routes by ARouter path. Under Robolectric the intent is only recorded, so the test
        // fetches it and builds the screen by hand.
        com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/goods/GoodsDetailsActivity")
                .withString("goodsId", "G1003").navigation();
        GoodsDetailsActivity details = Robolectric.buildActivity(GoodsDetailsActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        // Waits until the group summary has loaded before reading the group size and opening the
        // first group.
        AccountTests.waitFor(() -> "3人在拼团".equals(AccountTests.text(details, R.id.tv_gb_person)));
        assertTrue(details.findViewById(R.id.fl_group_buy).isShown());
        assertEquals("2人团", AccountTests.text(details, R.id.tv_gb_num));

        details.findViewById(R.id.view_first_item).performClick();
        Intent group = AccountTests.nextStarted(details);
        assertEquals(GBDetailsActivity.class.getName(), group.getComponent().getClassName());
        assertEquals("GB3001", group.getStringExtra("groupCode"));
        GBDetailsActivity activity = Robolectric.buildActivity(GBDetailsActivity.class, group).setup().get();
        // The join button's label and visibility both come from the loaded group state, so they
        // are awaited together.
        AccountTests.waitFor(() -> "我要参团".equals(AccountTests.text(activity, R.id.btn_right))
                && activity.findViewById(R.id.btn_right).isShown());
        assertEquals("水漾保湿面霜", AccountTests.text(activity, R.id.tv_gb_goods_title));
        assertEquals("2人团", AccountTests.text(activity, R.id.tv_gb_name));
        assertTrue(activity.findViewById(R.id.ll_timer_layout).isShown());
        // One member is still missing: a two-person group that holds only its leader.
        assertEquals("1", AccountTests.text(activity, R.id.tv_left_gb_man));

        AccountTests.tap(activity, R.id.btn_right);
        // Tapping join opens a popup window, not an activity. The latest popup's view holds the
        // spec choice and the price.
        View join = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The popup shows the group price of 139, which must later become the order's goods money.
        assertTrue(((TextView) join.findViewById(R.id.tv_spec_pop_sell_price)).getText().toString().contains("139"));

        join.findViewById(R.id.tv_buy_now).performClick();
        ConfirmOrderActivity confirm = Robolectric.buildActivity(ConfirmOrderActivity.class, AccountTests.nextStarted(activity)).setup().get();
        AccountTests.waitFor(() -> AccountTests.text(confirm, R.id.tv_receiver).contains("张三"));
        AccountTests.tap(confirm, R.id.tv_submit_order);
        AccountTests.waitFor(confirm::isFinishing);
        Store.Order order = AccountTests.store().orders.stream().filter(o -> o.userid.equals(user.userid)).findFirst().get();
        // Goods money of 139.0 shows that the order was priced at the group price from the popup.
        assertEquals(139.0, order.goodsmoney, 0.001);
        // A new screen built from the same group intent now sees this user as a member, so its
        // left button offers the order details.
        GBDetailsActivity member = Robolectric.buildActivity(GBDetailsActivity.class, group).setup().get();
        AccountTests.waitFor(() -> "查看订单详情".equals(AccountTests.text(member, R.id.btn_left)) && member.findViewById(R.id.btn_left).isShown());
        AccountTests.tap(member, R.id.btn_left);
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.dorletec.order.orderdetails.OrderDetailsActivity", opened.getComponent().getClassName());
        // The order details screen must open for the very order just placed.
        assertEquals(order.orderid, opened.getStringExtra("orderId"));
    }

    /**
     * The seeded user's group that waits for a member, opened as its order's 拼团详情 opens
     * it, shows the user's order leading it and the one member missing.
     */
    @Test
    public void seededWaitingGroupShowsItsLeaderAndTheMembersMissing() throws Exception {
        AccountTests.signIn(AccountTests.store().userByAccount("13800000002"));
        com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/goods/GBDetailsActivity")
                .withString("groupCode", "GB2001").withBoolean("fromGBOrderDetails", true).navigation();
        GBDetailsActivity activity = Robolectric.buildActivity(GBDetailsActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        AccountTests.waitFor(() -> "邀请好友参团".equals(AccountTests.text(activity, R.id.btn_right)));
        assertEquals("山果园每日坚果礼盒", AccountTests.text(activity, R.id.tv_gb_goods_title));
        assertEquals("1", AccountTests.text(activity, R.id.tv_left_gb_man));
        ListView users = (ListView) activity.findViewById(R.id.lv_gb_record);
        assertEquals(1, users.getAdapter().getCount());
        // The row view is built directly from the adapter instead of being read from the laid-out
        // list, so it does not depend on layout having run.
        View leader = users.getAdapter().getView(0, null, users);
        // The leader's phone is masked, keeping only its first three digits.
        assertEquals("138****", ((TextView) leader.findViewById(R.id.tv_gb_name)).getText().toString());
        assertEquals("团长", ((TextView) leader.findViewById(R.id.tv_role)).getText().toString());
    }
}
