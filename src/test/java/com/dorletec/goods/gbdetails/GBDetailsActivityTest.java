package com.dorletec.goods.gbdetails;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dorletec.account.AccountTests;
import com.dorletec.goods.R;
import com.dorletec.goods.goodsdetails.GoodsDetailsActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
     * Job 24: a group-buy goods lists its open groups; one opens the group's details with its
     * status, members missing and countdown, and joining offers the group price.
     */
    @Test
    public void groupOfGroupBuyGoodsShowsStatusCountdownAndJoin() {
        AccountTests.signIn(AccountTests.newUser("ttmall123"));
        com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/goods/GoodsDetailsActivity")
                .withString("goodsId", "G1003").navigation();
        GoodsDetailsActivity details = Robolectric.buildActivity(GoodsDetailsActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        AccountTests.waitFor(() -> "3人在拼团".equals(AccountTests.text(details, R.id.tv_gb_person)));
        assertTrue(details.findViewById(R.id.fl_group_buy).isShown());
        assertEquals("2人团", AccountTests.text(details, R.id.tv_gb_num));

        details.findViewById(R.id.view_first_item).performClick();
        Intent group = AccountTests.nextStarted(details);
        assertEquals(GBDetailsActivity.class.getName(), group.getComponent().getClassName());
        assertEquals("GB3001", group.getStringExtra("groupCode"));
        GBDetailsActivity activity = Robolectric.buildActivity(GBDetailsActivity.class, group).setup().get();
        AccountTests.waitFor(() -> "我要参团".equals(AccountTests.text(activity, R.id.btn_right))
                && activity.findViewById(R.id.btn_right).isShown());
        assertEquals("水漾保湿面霜", AccountTests.text(activity, R.id.tv_gb_goods_title));
        assertEquals("2人团", AccountTests.text(activity, R.id.tv_gb_name));
        assertTrue(activity.findViewById(R.id.ll_timer_layout).isShown());
        assertEquals("1", AccountTests.text(activity, R.id.tv_left_gb_man));

        AccountTests.tap(activity, R.id.btn_right);
        View join = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertTrue(((TextView) join.findViewById(R.id.tv_spec_pop_sell_price)).getText().toString().contains("139"));
    }
}
