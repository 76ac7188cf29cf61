package com.dorletec.ttmall.mall.user.activity;

import android.content.Intent;

import com.dorletec.account.AccountTests;
import com.dorletec.ttmall.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WithdrawTest {

    @After
    public void signOut() {
        AccountTests.signOut();
    }

    /**
     * The earlier Alipay withdrawal form, opened as WithdrawType opens it: an amount of only a
     * point, or of zero, is refused with the 0.01 minimum before the code popup opens, where the
     * point crashed the screen and zero went on to the request.
     */
    @Test
    public void refusesAnAmountBelowTheMinimum() throws Exception {
        AccountTests.signIn(AccountTests.newUser("ttmall123"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Withdraw.class);
        intent.putExtra("WithdrawType", 1);
        Withdraw activity = Robolectric.buildActivity(Withdraw.class, intent).setup().get();
        AccountTests.waitFor(() -> "支付宝".equals(AccountTests.text(activity, R.id.withdraw_type)));
        AccountTests.type(activity, R.id.withdraw_ali_account, "13900000000");
        AccountTests.type(activity, R.id.withdraw_ali_name, "张三");
        for (String amount : new String[]{".", "0"}) {
            AccountTests.type(activity, R.id.withdraw_ali_price, amount);
            AccountTests.clearToasts();
            AccountTests.tap(activity, R.id.withdraw_commit);
            assertEquals("输入0.01元及以上金额", AccountTests.lastToast());
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        }
    }
}
