/*
 * Robolectric test of NewConfirmOrderActivity with a coupon whose value has decimals. It adds one
 * 7.5 coupon to the shared store, gives the new user an owned copy, signs the user in and adds an
 * address. It then opens the page with a one-item goods list in the "saveListBean" extra and waits
 * for the amount to pay. Once that reads 110.50, it checks the discount text and the coupon count.
 * A finally block takes the coupon back out of the store, and the @After hook signs out.
 */
package com.dorletec.ttmall.mall.shopping.activity;

import android.content.Intent;

import com.dorletec.account.AccountTests;
import com.dorletec.common.bean.CartChildItemBean;
import com.dorletec.common.bean.SaveListBean;
import com.dorletec.main.MainTestSupport;
import com.dorletec.ttmall.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import stub.backend.Store;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class NewConfirmOrderActivityTest {

    /**
     * Runs after each test, pass or fail, so no signed-in user leaks into the next test.
     */
    @After
    public void signOut() {
        AccountTests.signOut();
    }

    /**
     * The earlier confirm order page with a best coupon worth 7.5 yuan: the coupon shows as
     * -¥7.50 and the total to pay is the goods' 118.00 less it, where a coupon value with
     * decimals used to crash the page.
     */
    @Test
    public void appliesADefaultCouponWithDecimals() throws Exception {
        Store.User user = AccountTests.newUser("ttmall123");
        Store.Coupon coupon = new Store.Coupon();
        // Both ids are built from the new user's id, so they cannot collide with rows other tests
        // put in the shared store.
        coupon.couponid = "CDEC" + user.userid;
        coupon.cname = "半价券";
        coupon.cvalue = "7.5";
        coupon.coupontype = "0";
        coupon.timelimitstart = "20240101000000";
        coupon.timelimitend = "20991231235959";
        coupon.maxdiscount = "7.5";
        Store.UserCoupon owned = new Store.UserCoupon();
        owned.usercouponid = "UDEC" + user.userid;
        owned.couponid = coupon.couponid;
        // The store's coupon list and the user's owned list change together under the store's
        // lock, the lock every store change in these tests takes.
        synchronized (AccountTests.store()) {
            AccountTests.store().coupons.add(coupon);
            user.coupons.add(owned);
        }
        try {
            AccountTests.signIn(user);
            MainTestSupport.addAddress("张三", "13900000041");
            CartChildItemBean goods = new CartChildItemBean();
            goods.setItemid("S10041");
            goods.setType("10");
            goods.setPurchasenum("2");
            SaveListBean saveList = new SaveListBean();
            List<CartChildItemBean> goodsList = new ArrayList<>();
            goodsList.add(goods);
            saveList.setGoodsList(goodsList);
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewConfirmOrderActivity.class)
                    .putExtra("saveListBean", saveList);
            NewConfirmOrderActivity activity = Robolectric.buildActivity(NewConfirmOrderActivity.class, intent).setup().get();
            // The page loads asynchronously, so the test polls until 118.00 less 7.50 shows before
            // reading the other fields; contains() lets a currency sign or label around 110.50
            // pass.
            AccountTests.waitFor(() -> AccountTests.text(activity, R.id.textview_order_actual_pay).contains("110.50"));
            assertEquals("-¥7.50", AccountTests.text(activity, R.id.textview_order_coupon_see));
            assertEquals("已选1张", AccountTests.text(activity, R.id.textview_order_coupon));
        } finally {
            // Only the catalogue coupon is removed; the owned row belongs to this test's own fresh
            // user.
            synchronized (AccountTests.store()) {
                AccountTests.store().coupons.remove(coupon);
            }
        }
    }
}
