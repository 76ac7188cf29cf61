/*
 * Tests the bundle screen, which takes its bundles as the Parcelable TCBean list extra
 * "taozhuang". The first test reaches it as a user would, through the promotions popup on the
 * details page, and adds a bundle to a cart that already holds one of its goods. The second builds
 * the list from JSON so that one bundle is out of stock, and checks that the refusal does not
 * carry over to the next bundle. Each test reads the cart from the store under its lock only after
 * the success toast appears.
 */
package com.dorletec.goods.taozhuang;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;

import com.dorletec.account.AccountTests;
import com.dorletec.goods.R;
import com.dorletec.goods.goodsdetails.GoodsDetailsActivity;
import com.dorletec.goods.goodsdetails.GoodsDetailsActivityTest;
import com.dorletec.goods.goodsdetails.model.bean.TCBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import stub.backend.Store;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TaoZhuangActivityTest {

    @After
    public void signOut() {
        AccountTests.signOut();
    }

    /**
     * A bundle chosen from the details' promotions goes into the stand-in's cart as its
     * own lines, beside the same goods already there on its own.
     */
    @Test
    public void bundleFromPromotionsLandsInCartBesideItsGoods() {
        Store.User user = AccountTests.newUser("ttmall123");
        AccountTests.signIn(user);
        synchronized (AccountTests.store()) {
            // A plain line for S10051 goes into the cart first so the bundle's lines can be told
            // apart from it.
            AccountTests.store().addToCart(user, "S10051", "10", 1);
        }
        GoodsDetailsActivity details = GoodsDetailsActivityTest.open("G1005");
        // ll_second_cu showing means the promotions have loaded, so ll_other_cu can be tapped.
        AccountTests.waitFor(() -> details.findViewById(R.id.ll_second_cu).isShown());
        AccountTests.tap(details, R.id.ll_other_cu);
        // The promotions popup is the latest PopupWindow; its bundle row starts the bundle screen.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.ll_taozhuang).performClick();
        Intent intent = AccountTests.nextStarted(details);
        TaoZhuangActivity activity = Robolectric.buildActivity(TaoZhuangActivity.class, intent).setup().get();
        // Idling lets the bundle list bind its rows before btn_add is looked up.
        shadowOf(Looper.getMainLooper()).idle();

        AccountTests.clearToasts();
        AccountTests.tap(activity, R.id.btn_add);
        AccountTests.waitFor(() -> "成功加入购物车~".equals(AccountTests.lastToast()));
        synchronized (AccountTests.store()) {
            // Three lines: the earlier plain one first, then the bundle's two items. The bundle
            // does not merge into the existing plain line for the same goods.
            assertEquals(3, user.cart.size());
            assertEquals(1, user.cart.get(0).n);
            for (Store.CartLine line : user.cart.subList(1, 3)) {
                // Each bundle line is tagged with type 20 and entryid T1, with count 1.
                assertEquals("20", line.type);
                assertEquals("T1", line.entryid);
                assertEquals(1, line.n);
            }
            assertEquals("S10061", user.cart.get(2).itemid);
        }
    }

    /**
     * A bundle refused as out of stock leaves the next bundle tapped, whose items give no count,
     * to be judged on its own stock and added.
     */
    @Test
    public void bundleAfterAnOutOfStockOneIsJudgedOnItsOwn() {
        Store.User user = AccountTests.newUser("ttmall123");
        AccountTests.signIn(user);
        // Bundle T2 asks for count 2 of an item whose stock is 1; the items of bundle T1 carry no
        // count at all.
        ArrayList<TCBean> bundles = new Gson().fromJson("["
                + "{id:'T2',name:'双享坚果礼盒',list:[{id:'S10051',name:'坚果',count:'2',stock:'1',goodstradestate:'1'}]},"
                + "{id:'T1',name:'坚果咖啡早餐组合',list:[{id:'S10051',name:'坚果',stock:'120',goodstradestate:'1'},"
                + "{id:'S10061',name:'咖啡豆',stock:'45',goodstradestate:'1'}]}]", new TypeToken<ArrayList<TCBean>>() {
        }.getType());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TaoZhuangActivity.class);
        intent.putParcelableArrayListExtra("taozhuang", bundles);
        TaoZhuangActivity activity = Robolectric.buildActivity(TaoZhuangActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        AccountTests.clearToasts();
        AccountTests.tap(activity, R.id.btn_add);
        // The first add is refused for T2, the out-of-stock bundle.
        assertEquals("套装无货，无法加入购物车", AccountTests.lastToast());
        ExpandableListView list = activity.findViewById(R.id.lv_tc_list);
        // Child 2 of group 1 is built straight from the adapter rather than found on screen; it
        // holds the add button of the second bundle, T1.
        View second = list.getExpandableListAdapter().getChildView(1, 2, true, null, list);
        AccountTests.clearToasts();
        second.findViewById(R.id.btn_add).performClick();
        AccountTests.waitFor(() -> "成功加入购物车~".equals(AccountTests.lastToast()));
        synchronized (AccountTests.store()) {
            // Two cart lines, one per item of T1, the first tagged with T1's entryid.
            assertEquals(2, user.cart.size());
            assertEquals("T1", user.cart.get(0).entryid);
        }
    }
}
