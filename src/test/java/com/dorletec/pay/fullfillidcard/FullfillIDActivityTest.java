package com.dorletec.pay.fullfillidcard;

import android.content.Intent;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dorletec.account.AccountTests;
import com.dorletec.pay.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import stub.backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FullfillIDActivityTest {

    @After
    public void signOut() {
        AccountTests.signOut();
    }

    /**
     * Job 27: the form of a cross-border order is filled from its receiver; an ID number with a
     * wrong check digit is refused on the phone, a right one is stored with the order.
     */
    @Test
    public void storesTheReceiversIdCard() throws Exception {
        Store.User user = AccountTests.newUser("ttmall123");
        AccountTests.signIn(user);
        Store.Address addr = new Store.Address();
        addr.addrid = "A-" + user.userid;
        addr.name = "王五";
        addr.phone = "13900000021";
        addr.addr = "体育西路1号";
        Store.Order order;
        synchronized (AccountTests.store()) {
            order = AccountTests.store().createOrder(user, Collections.singletonMap("S10011", 1), addr, null, null, "");
        }
        assertEquals("1", order.needidcard);

        ARouter.getInstance().build("/pay/FullfillIDActivity").withString("orderId", order.orderid).navigation();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(intent != null && FullfillIDActivity.class.getName().equals(intent.getComponent().getClassName()));
        FullfillIDActivity activity = Robolectric.buildActivity(FullfillIDActivity.class, intent).setup().get();
        AccountTests.waitFor(() -> order.orderidshow.equals(AccountTests.text(activity, R.id.tv_id_card_order_id)));
        assertEquals("王五", AccountTests.text(activity, R.id.et_id_card_receiver));
        assertEquals("13900000021", AccountTests.text(activity, R.id.et_id_card_receiver_phone));

        AccountTests.type(activity, R.id.et_id_card_receiver_id, "110105194912310021");
        AccountTests.clearToasts();
        AccountTests.tap(activity, R.id.tv_id_card_submit);
        assertEquals("请输入正确的身份证号", AccountTests.lastToast());
        assertEquals("1", order.needidcard);

        AccountTests.type(activity, R.id.et_id_card_receiver_id, "11010519491231002X");
        AccountTests.tap(activity, R.id.tv_id_card_submit);
        AccountTests.waitFor(activity::isFinishing);
        assertEquals("11010519491231002X", order.addr.idcard);
        assertEquals("0", order.needidcard);
    }
}
