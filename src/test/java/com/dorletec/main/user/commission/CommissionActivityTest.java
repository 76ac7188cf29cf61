/*
 * Checks the commission withdrawal flow under Robolectric against the backend Store. The first
 * test logs in and reads the withdrawable balance from the API. It then walks from the main
 * screen's user tab through the account, real-name info, withdraw type, withdraw and bank-picker
 * screens, checks the refusal toasts, and checks the withdrawal the Store ends up holding.
 * Robolectric does not launch started activities by itself, so follow drains the application's
 * started intents and builds the wanted one, and each screen must be followed in the order the app
 * starts them. The second test builds the withdraw screen directly to check the minimum-amount
 * toast.
 */
package com.dorletec.main.user.commission;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorletec.account.AccountTests;
import com.dorletec.common.global.AppCache;
import com.dorletec.main.MainTestSupport;
import com.dorletec.main.R;
import com.dorletec.main.main.MainActivity;
import com.dorletec.main.user.commission.withdraw.WithdrawActivity;
import com.dorletec.main.user.commission.withdraw.WithdrawSucceedActivity;
import com.dorletec.main.user.commission.withdraw.WithdrawTypeActivity;
import com.dorletec.main.user.commission.withdraw.selectbank.SelectBankActivity;
import com.dorletec.main.user.commission.withdraw.withdrawinfo.WithdrawInfoActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CommissionActivityTest {

    /**
     * Runs after every test, passed or failed, so the next test does not start with this one's
     * session.
     */
    @After
    public void logOut() {
        MainTestSupport.logOut();
    }

    /**
     * From the user center's commission account, a user fills in the real-name info, picks
     * bank transfer and a bank, is refused an empty card number and an amount over the balance,
     * then withdraws with the SMS code; the withdrawal lands in the stand-in's records.
     */
    @Test
    public void withdrawByBankTransferLandsInTheRecords() throws Exception {
        MainTestSupport.logIn();
        // The Store is read again at the end, under a lock on the same object, to find the
        // withdrawal this flow created.
        Store store = AccountTests.store();
        // the seeded user's commission from its invitee's received orders
        String balance = MainTestSupport.call("GET", "api/invite/my-account", null, AppCache.accessToken)
                .getJSONObject("data").getString("can_withdraw_money");

        MainActivity main = MainTestSupport.navigate("/main/MainActivity", MainActivity.class);
        main.findViewById(R.id.ll_bottom_user).performClick();
        // The service grid fills in asynchronously, so the test polls until a child with the
        // commission tile's label exists.
        MainTestSupport.waitFor("the commission tile", () -> tile(main, "返佣账户") >= 0);
        GridView services = main.findViewById(R.id.grid_service);
        int position = tile(main, "返佣账户");
        // tile returns a child index, which is passed as both the adapter position and the id of
        // the item click.
        services.performItemClick(services.getChildAt(position), position, position);
        CommissionActivity account = follow(CommissionActivity.class);
        MainTestSupport.waitFor("the account", () -> text(account, R.id.tv_commission_available_money) != null);
        // The screen shows the balance with two decimals, so an API value of 37.5 must appear as
        // "37.50".
        assertEquals(String.format("%.2f", Double.valueOf(balance)), text(account, R.id.tv_commission_available_money));

        AccountTests.tap(account, R.id.tv_commission_withdraw);
        WithdrawInfoActivity info = follow(WithdrawInfoActivity.class);
        AccountTests.type(info, R.id.et_withdraw_info_name, "张三");
        AccountTests.type(info, R.id.et_withdraw_info_idCard, "11010519491231002X");
        AccountTests.tap(info, R.id.tv_withdraw_info_commit);
        WithdrawTypeActivity type = follow(WithdrawTypeActivity.class);
        AccountTests.tap(type, R.id.tv_bank);
        WithdrawActivity withdraw = follow(WithdrawActivity.class);
        // A hint on the amount field shows that the withdrawable amount has loaded before any
        // amount is typed or checked against it.
        MainTestSupport.waitFor("the withdrawable amount", () -> withdraw.<TextView>findViewById(R.id.et_bank_money).getHint() != null);

        AccountTests.tap(withdraw, R.id.tv_choose_bank);
        // The bank picker is started for a result, and its intent is kept so the result can be
        // delivered back against that same request.
        Intent pick = shadowOf(withdraw).getNextStartedActivityForResult().intent;
        SelectBankActivity banks = Robolectric.buildActivity(SelectBankActivity.class, pick).setup().get();
        MainTestSupport.waitFor("the banks", () -> banks.<ListView>findViewById(R.id.lv_bank).getCount() > 0);
        ListView list = banks.findViewById(R.id.lv_bank);
        // A fresh row view for position 0 is made from the adapter to read the bank name that the
        // same row's click should return.
        String bank = ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_bank_name)).getText().toString();
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // Robolectric does not route results between activities, so the picker's result code and
        // data are handed to the withdraw screen by hand.
        shadowOf(withdraw).receiveResult(pick, shadowOf(banks).getResultCode(), shadowOf(banks).getResultIntent());
        assertEquals(bank, text(withdraw, R.id.tv_choose_bank));

        AccountTests.type(withdraw, R.id.et_bank_receiver, "张三");
        AccountTests.type(withdraw, R.id.et_bank_money, "10");
        // Toasts are cleared before each submit so that lastToast reports only what that submit
        // raised.
        AccountTests.clearToasts();
        AccountTests.tap(withdraw, R.id.tv_submit_withdraw);
        assertEquals("请输入银行卡号", AccountTests.lastToast());
        AccountTests.type(withdraw, R.id.et_bank_card_num, "6222020200112233445");
        // One more than the balance, for example 37.5 becoming "38.5", must be refused as over the
        // withdrawable amount.
        AccountTests.type(withdraw, R.id.et_bank_money, String.valueOf(Double.valueOf(balance) + 1));
        AccountTests.clearToasts();
        AccountTests.tap(withdraw, R.id.tv_submit_withdraw);
        assertEquals("超出可提现金额", AccountTests.lastToast());
        // No popup means the refused submit never reached the SMS-code step.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());

        AccountTests.type(withdraw, R.id.et_bank_money, "12.5");
        AccountTests.tap(withdraw, R.id.tv_submit_withdraw);
        // An accepted amount opens a popup, read as the application's latest popup window, whose
        // content holds the code field and its buttons.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View pop = popup.getContentView();
        pop.findViewById(R.id.tv_withdraw_get_code).performClick();
        // The code for the phone is produced asynchronously, so the test polls until it exists and
        // then types that same code.
        MainTestSupport.waitFor("the SMS code", () -> AccountTests.code(MainTestSupport.PHONE, "5") != null);
        ((TextView) pop.findViewById(R.id.et_withdraw_pop_code)).setText(AccountTests.code(MainTestSupport.PHONE, "5"));
        pop.findViewById(R.id.tv_withdraw_pop_submit).performClick();
        // The withdraw screen finishing is the sign that the submit succeeded, and only then is
        // the started success screen inspected.
        MainTestSupport.waitFor("the success screen", withdraw::isFinishing);
        Intent succeed = shadowOf(withdraw).getNextStartedActivity();
        assertEquals(WithdrawSucceedActivity.class.getName(), succeed.getComponent().getClassName());

        // The newest withdrawal is the last entry in the list, and its order id must match the one
        // passed to the success screen.
        synchronized (store) {
            Store.Withdrawal landed = store.withdrawals.get(store.withdrawals.size() - 1);
            assertEquals(succeed.getStringExtra("orderId"), landed.orderid);
            assertEquals(12.5, landed.money, 0.001);
            assertEquals("20", landed.type);
            assertEquals("张三", landed.withdraw_name);
            assertEquals(bank, landed.bankname);
            assertEquals("6222020200112233445", landed.withdraw_idnum);
            assertEquals("10", landed.status);
        }
    }

    /** An amount of a lone decimal point is refused with the minimum's hint. */
    @Test
    public void withdrawRefusesAnAmountBelowTheMinimum() throws Exception {
        MainTestSupport.logIn();
        // Builds the withdraw screen directly with the withdrawType extra, so no navigation is
        // needed.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WithdrawActivity.class).putExtra("withdrawType", "ali");
        WithdrawActivity withdraw = Robolectric.buildActivity(WithdrawActivity.class, intent).setup().get();
        MainTestSupport.waitFor("the withdrawable amount", () -> withdraw.<TextView>findViewById(R.id.et_ali_money).getHint() != null);
        AccountTests.type(withdraw, R.id.et_ali_account, "zhangsan@example.com");
        AccountTests.type(withdraw, R.id.et_ali_name, "张三");
        // The input under test is a lone decimal point, and the assertions expect the
        // minimum-amount toast and no popup.
        AccountTests.type(withdraw, R.id.et_ali_money, ".");
        AccountTests.clearToasts();
        AccountTests.tap(withdraw, R.id.tv_submit_withdraw);
        assertEquals("输入0.01元及以上金额", AccountTests.lastToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
    }

    /**
     * Returns the index of the first grid child whose tv_label equals label, or -1 while the grid
     * is missing or has no such child, so callers can poll it.
     */
    private static int tile(MainActivity main, String label) {
        GridView grid = main.findViewById(R.id.grid_service);
        for (int i = 0; grid != null && i < grid.getChildCount(); i++) {
            TextView text = grid.getChildAt(i).findViewById(R.id.tv_label);
            if (text != null && label.equals(text.getText().toString())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns null for empty text, so waitFor conditions can test for loaded content with != null.
     */
    private static String text(Activity activity, int id) {
        TextView view = activity.findViewById(id);
        return view.getText().length() == 0 ? null : view.getText().toString();
    }

    /** The activity of that type that the app started last, created and resumed. */
    private static <T extends Activity> T follow(Class<T> type) throws Exception {
        // A one-element array lets the lambda keep its match across polls, because captured locals
        // must be effectively final.
        Intent[] next = new Intent[1];
        MainTestSupport.waitFor(type.getSimpleName(), () -> {
            // Each poll consumes every intent started so far and keeps the last one aimed at the
            // wanted class; intents with no component or another class are dropped.
            for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                next[0] = i.getComponent() != null && type.getName().equals(i.getComponent().getClassName()) ? i : next[0];
            }
            return next[0] != null;
        });
        // setup() takes the activity through create, start and resume before it is returned.
        return Robolectric.buildActivity(type, next[0]).setup().get();
    }
}
