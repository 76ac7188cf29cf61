package com.dorletec.goods.taozhuang;

import android.content.Intent;
import android.os.Looper;

import com.dorletec.account.AccountTests;
import com.dorletec.goods.R;
import com.dorletec.goods.goodsdetails.GoodsDetailsActivity;
import com.dorletec.goods.goodsdetails.GoodsDetailsActivityTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
            AccountTests.store().addToCart(user, "S10051", "10", 1);
        }
        GoodsDetailsActivity details = GoodsDetailsActivityTest.open("G1005");
        AccountTests.waitFor(() -> details.findViewById(R.id.ll_second_cu).isShown());
        AccountTests.tap(details, R.id.ll_other_cu);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.ll_taozhuang).performClick();
        Intent intent = AccountTests.nextStarted(details);
        TaoZhuangActivity activity = Robolectric.buildActivity(TaoZhuangActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        AccountTests.clearToasts();
        AccountTests.tap(activity, R.id.btn_add);
        AccountTests.waitFor(() -> "成功加入购物车~".equals(AccountTests.lastToast()));
        synchronized (AccountTests.store()) {
            assertEquals(3, user.cart.size());
            assertEquals(1, user.cart.get(0).n);
            for (Store.CartLine line : user.cart.subList(1, 3)) {
                assertEquals("20", line.type);
                assertEquals("T1", line.entryid);
                assertEquals(1, line.n);
            }
            assertEquals("S10061", user.cart.get(2).itemid);
        }
    }
}
