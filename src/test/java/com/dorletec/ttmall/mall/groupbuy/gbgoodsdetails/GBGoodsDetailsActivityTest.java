package com.dorletec.ttmall.mall.groupbuy.gbgoodsdetails;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.dorletec.account.AccountTests;
import com.dorletec.common.bean.SaveListBean;
import com.dorletec.goods.goodsdetails.model.bean.GoodsServiceBean;
import com.dorletec.ttmall.R;
import com.dorletec.ttmall.mall.groupbuy.gbconfirmorder.GBConfrimOrderActivity;
import com.dorletec.ttmall.mall.main.activity.ThemeActivity;
import com.dorletec.ttmall.view.timerview.GBGoodsDetailsTimerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stub.backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GBGoodsDetailsActivityTest {

    @After
    public void signOut() {
        AccountTests.signOut();
    }

    /**
     * The earlier group-buy goods screen, opened as the earlier lists open it: the goods at its
     * single and group prices with its open groups; bought alone it goes into the stand-in's cart,
     * and a new group of two of the spec goes on to the earlier group-buy confirm order, which shows them.
     */
    @Test
    public void showsGroupsAddsToCartAndStartsAGroup() throws Exception {
        Store.User user = AccountTests.newUser("ttmall123");
        AccountTests.signIn(user);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GBGoodsDetailsActivity.class);
        intent.putExtra("goodsinfo_goodsid", "S10031");
        GBGoodsDetailsActivity activity = Robolectric.buildActivity(GBGoodsDetailsActivity.class, intent).setup().get();
        AccountTests.waitFor(() -> activity.findViewById(R.id.ll_gb_layout).isShown());
        assertEquals("¥139.00", AccountTests.text(activity, R.id.tv_gb_price));
        assertEquals("¥159.00", AccountTests.text(activity, R.id.tv_single_buy_price));
        assertEquals("3人在拼团", AccountTests.text(activity, R.id.tv_gb_person));
        assertEquals("水漾保湿面霜", AccountTests.text(activity, R.id.tv_goods_title));

        AccountTests.tap(activity, R.id.ll_single_buy);
        View single = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        single.findViewById(R.id.tv_add_cart).performClick();
        AccountTests.waitFor(() -> "1".equals(AccountTests.text(activity, R.id.tv_cart_buy_num)));
        synchronized (AccountTests.store()) {
            assertEquals("S10031", user.cart.get(0).itemid);
        }

        AccountTests.tap(activity, R.id.ll_group_buy);
        View group = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("下一步", ((android.widget.TextView) group.findViewById(R.id.tv_buy_now)).getText().toString());
        ((android.widget.TextView) group.findViewById(R.id.et_goods_num)).setText("2");
        group.findViewById(R.id.tv_buy_now).performClick();
        Intent confirm = AccountTests.nextStarted(activity);
        assertEquals(GBConfrimOrderActivity.class.getName(), confirm.getComponent().getClassName());
        assertTrue(confirm.getBooleanExtra("gbBuy", false));
        SaveListBean goods = confirm.getParcelableExtra("saveListBean");
        assertEquals("90", goods.getGoodsList().get(0).getType());
        GBConfrimOrderActivity order = Robolectric.buildActivity(GBConfrimOrderActivity.class, confirm).setup().get();
        AccountTests.waitFor(() -> "x 2".equals(AccountTests.text(order, R.id.tv_order_count)));
        assertEquals("水漾保湿面霜", AccountTests.text(order, R.id.tv_single_goods_name));
        assertEquals("¥139.00", AccountTests.text(order, R.id.textview_order_price_one_goods));
    }

    /**
     * A user who has already bought the group limit (two paid group orders of the goods) cannot go
     * on to a group order: the popup's 下一步 is off, where no cap at all used to apply.
     */
    @Test
    public void groupLimitReachedStopsTheGroupOrder() throws Exception {
        Store.User user = AccountTests.newUser("ttmall123");
        List<Store.Order> bought = new ArrayList<>();
        synchronized (AccountTests.store()) {
            for (int i = 0; i < 2; i++) {
                Store.Order o = new Store.Order();
                o.orderid = "GBLIMIT" + user.userid + i;
                o.userid = user.userid;
                o.orderstatus = "20";
                o.groupcode = "GBLIMIT" + user.userid;
                Store.Line line = new Store.Line();
                line.itemid = "S10031";
                line.goodsid = AccountTests.store().sku("S10031").goods.goodsid;
                o.lines.add(line);
                bought.add(o);
            }
            AccountTests.store().orders.addAll(bought);
        }
        try {
            AccountTests.signIn(user);
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), GBGoodsDetailsActivity.class);
            intent.putExtra("goodsinfo_goodsid", "S10031");
            GBGoodsDetailsActivity activity = Robolectric.buildActivity(GBGoodsDetailsActivity.class, intent).setup().get();
            AccountTests.waitFor(() -> activity.findViewById(R.id.ll_gb_layout).isShown());
            AccountTests.tap(activity, R.id.ll_group_buy);
            View group = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
            assertEquals("（拼团商品每人限购2个）", ((android.widget.TextView) group.findViewById(R.id.tv_limit_num)).getText().toString());
            assertFalse(group.findViewById(R.id.tv_buy_now).isEnabled());
        } finally {
            synchronized (AccountTests.store()) {
                AccountTests.store().orders.removeAll(bought);
            }
        }
    }

    /**
     * The group's countdown crossing a whole hour with ten hours or more left: 10:00:00 ticks to
     * 09:59:59, where the hour ones used to wrap to 3 and six hours were lost.
     */
    @Test
    public void countdownFromTenHoursKeepsItsHours() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GBGoodsDetailsActivity.class);
        intent.putExtra("goodsinfo_goodsid", "S10031");
        GBGoodsDetailsActivity activity = Robolectric.buildActivity(GBGoodsDetailsActivity.class, intent).setup().get();
        AccountTests.waitFor(() -> activity.findViewById(R.id.ll_gb_layout).isShown());
        GBGoodsDetailsTimerView timer = (GBGoodsDetailsTimerView) activity.findViewById(R.id.gb_top_timer);
        timer.stopTimer();
        timer.setTime(0, 10, 0, 0);
        timer.startTimer();
        AccountTests.waitFor(() -> !"00100000".equals(timer.getTime()));
        assertEquals("00095959", timer.getTime());
    }

    /**
     * Back from another screen, the open groups turn one page in 5 s, where each return used to
     * start one more turning and speed the pager up.
     */
    @Test
    public void groupsTurnAtTheSamePaceAfterAReturn() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GBGoodsDetailsActivity.class);
        intent.putExtra("goodsinfo_goodsid", "S10031");
        ActivityController<GBGoodsDetailsActivity> controller = Robolectric.buildActivity(GBGoodsDetailsActivity.class, intent).setup();
        AccountTests.waitFor(() -> controller.get().findViewById(R.id.ll_gb_layout).isShown());
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = (ViewPager) controller.get().findViewById(R.id.vp_scroll);
        int page = pager.getCurrentItem();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(page + 1, pager.getCurrentItem());
    }

    /**
     * The picture page shown while the pictures cannot be had says there are none; shown again
     * once they load, it lists them without that note.
     */
    @Test
    public void picturesLoadedAfterAFailureShowWithoutTheNoPictureNote() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GBGoodsDetailsActivity.class);
        intent.putExtra("goodsinfo_goodsid", "S10031");
        GBGoodsDetailsActivity activity = Robolectric.buildActivity(GBGoodsDetailsActivity.class, intent).setup().get();
        AccountTests.waitFor(() -> activity.findViewById(R.id.ll_gb_layout).isShown());
        GBGoodsDetailsFragment goods = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            goods = f instanceof GBGoodsDetailsFragment ? (GBGoodsDetailsFragment) f : goods;
        }
        ListView pictures = activity.findViewById(R.id.gb_pic_layout);
        Store.Goods g = AccountTests.store().sku("S10031").goods;
        List<String> pics = g.pics;
        synchronized (AccountTests.store()) {
            // the stand-in cannot read the goods' pictures: it answers 500
            g.pics = null;
        }
        try {
            goods.onNextPage();
            AccountTests.waitFor(() -> pictures.findViewById(R.id.ll_no_pic) != null);
        } finally {
            synchronized (AccountTests.store()) {
                g.pics = pics;
            }
        }
        goods.onFirstPage();
        goods.onNextPage();
        // the goods' pictures and its detail picture
        AccountTests.waitFor(() -> pictures.getAdapter().getCount() - pictures.getHeaderViewsCount() == pics.size() + 1);
        assertNull(pictures.findViewById(R.id.ll_no_pic));
    }

    /** 拼团规则 opens the earlier topic page in its group-rules mode (no share menu) on the goods' rules page. */
    @Test
    public void groupRulesOpenTheTopicPageInItsRulesMode() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GBGoodsDetailsActivity.class);
        intent.putExtra("goodsinfo_goodsid", "S10031");
        GBGoodsDetailsActivity activity = Robolectric.buildActivity(GBGoodsDetailsActivity.class, intent).setup().get();
        AccountTests.waitFor(() -> activity.findViewById(R.id.ll_gb_role).isShown());
        AccountTests.tap(activity, R.id.ll_gb_role);
        Intent rules = AccountTests.nextStarted(activity);
        assertEquals(ThemeActivity.class.getName(), rules.getComponent().getClassName());
        assertTrue(rules.getBooleanExtra("gbRoles", false));
        ThemeActivity page = Robolectric.buildActivity(ThemeActivity.class, rules).setup().get();
        assertTrue(shadowOf((WebView) page.findViewById(R.id.swipe_target)).getLastLoadedUrl().endsWith("h5/gbrules.html"));
        assertEquals(View.INVISIBLE, page.findViewById(R.id.iv_header_right_icon).getVisibility());
    }

    /**
     * The services row lists the goods' services that the stand-in sends (正品保证 first), where it
     * used to open the delivery address picker.
     */
    @Test
    public void servicesRowListsTheGoodsServices() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GBGoodsDetailsActivity.class);
        intent.putExtra("goodsinfo_goodsid", "S10031");
        GBGoodsDetailsActivity activity = Robolectric.buildActivity(GBGoodsDetailsActivity.class, intent).setup().get();
        AccountTests.waitFor(() -> activity.findViewById(R.id.fl_goods_service).isShown());
        AccountTests.tap(activity, R.id.fl_goods_service);
        AccountTests.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ListView services = (ListView) popup.findViewById(R.id.lv_goods_service);
        assertEquals(3, services.getAdapter().getCount());
        assertEquals("正品保证", ((GoodsServiceBean) services.getAdapter().getItem(0)).getTitle());
    }
}
