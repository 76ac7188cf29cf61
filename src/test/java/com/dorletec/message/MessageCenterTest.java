/*
 * Drives the message module's screens under Robolectric against the shared backend Store. It
 * checks the message center's per-kind summaries, read marking, clearing, per-kind receive
 * settings, visitor-to-user promotion storage and the details of a removed message. Before each
 * test, newUser resets the MessageDbManager singleton and signs in a fresh user; signOut undoes
 * that afterwards. The framework never launches the screens: started or AccountTests.nextStarted
 * takes the intent the app asked for, and the test builds and sets up that activity itself, so
 * each step is tap, fetch intent, build. All Store data is read and changed inside synchronized on
 * AccountTests.store().
 */
package com.dorletec.message;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dorletec.account.AccountTests;
import com.dorletec.common.cache.DiskCache;
import com.dorletec.common.global.AppCache;
import com.dorletec.main.MainTestSupport;
import com.dorletec.main.main.MainActivity;
import com.dorletec.message.db.MessageDbManager;
import com.dorletec.message.msgcenter.MsgActivity;
import com.dorletec.message.msgdetails.MsgItemDetailsActivity;
import com.dorletec.message.msgitem.MsgItemActivity;
import com.dorletec.message.msgsetting.MsgSettingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import stub.backend.Store;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MessageCenterTest {
    /**
     * The user made and signed in before each test; its messages list is what the backend serves,
     * and tests read and change it only under the store lock.
     */
    private Store.User user;

    @Before
    public void newUser() {
        // the database helper is a process-wide singleton: each test's app has its own files
        ReflectionHelpers.setStaticField(MessageDbManager.class, "instance", null);
        // Creating and signing in happen inside one lock so no other Store access can come between
        // the two steps.
        synchronized (AccountTests.store()) {
            user = AccountTests.newUser("ttmall123");
            AccountTests.signIn(user);
        }
    }

    @After
    public void signOut() {
        AccountTests.signOut();
    }

    /**
     * The main screen's message icon opens the message center with the stand-in's
     * messages; a category's list marks it read, a message opens its details (read at the
     * stand-in too), and the settings clear every message here and at the stand-in.
     */
    @Test
    public void messageIconOpensCenterThatReadsAndClearsMessages() throws Exception {
        // The message icon may not exist right after navigation, so the test waits for it before
        // clicking.
        MainActivity main = MainTestSupport.navigate("/main/MainActivity", MainActivity.class);
        MainTestSupport.waitFor("the message icon", () -> main.findViewById(R.id.fl_main_msg) != null);
        // The click only queues an intent; started pulls it from the application's queue. The
        // controller is kept so the center can be paused and resumed later.
        main.findViewById(R.id.fl_main_msg).performClick();
        ActivityController<MsgActivity> center = Robolectric.buildActivity(MsgActivity.class, started(MsgActivity.class)).setup();
        MsgActivity msg = center.get();
        // The system badge reading 1 shows the fetch has finished; the three summary rows then
        // hold each kind's newest title from the user's messages.
        MainTestSupport.waitFor("the messages", () -> "1".equals(text(msg, R.id.tv_sys_msg_num)));
        assertEquals("欢迎使用商城", text(msg, R.id.tv_sys_msg));
        assertEquals("您的包裹已发出", text(msg, R.id.tv_logistic_msg));
        assertEquals("母婴专场满199减20", text(msg, R.id.tv_promotion_msg));

        AccountTests.tap(msg, R.id.ll_sys_inform);
        Intent listIntent = AccountTests.nextStarted(msg);
        // The system row must start the list with msg_item_type set to msg_item_sys, which the
        // list screen uses to pick its category and header title.
        assertEquals("msg_item_sys", listIntent.getStringExtra("msg_item_type"));
        MsgItemActivity list = Robolectric.buildActivity(MsgItemActivity.class, listIntent).setup().get();
        assertEquals("系统通知", text(list, R.id.tv_header_title));
        // firstRow skips the list's header and footer views by looking for a child that has the
        // description view.
        View row = firstRow(list);
        assertEquals("欢迎使用商城", text(row, R.id.tv_promotion_item_des));
        row.performClick();
        // The wait on the content containing TTNEW10 proves the details fetch has returned before
        // the read flag at the backend is checked.
        MsgItemDetailsActivity details = Robolectric.buildActivity(MsgItemDetailsActivity.class, AccountTests.nextStarted(list)).setup().get();
        MainTestSupport.waitFor("the details", () -> text(details, R.id.tv_msg_details_content).contains("TTNEW10"));
        assertEquals("1", message("N1").isread);

        // Pausing and resuming makes the center refresh its badges: the system badge is hidden now
        // that N1 is read, while the logistics badge stays visible because nothing there was
        // opened.
        center.pause().resume();
        assertEquals(View.GONE, msg.findViewById(R.id.tv_sys_msg_num).getVisibility());
        assertEquals(View.VISIBLE, msg.findViewById(R.id.tv_logistic_msg_num).getVisibility());

        // The right header icon opens settings; clearing all first asks for confirmation, and
        // nothing is cleared until 确定 is tapped in the dialog.
        AccountTests.tap(msg, R.id.iv_header_right);
        MsgSettingActivity settings = Robolectric.buildActivity(MsgSettingActivity.class, AccountTests.nextStarted(msg)).setup().get();
        AccountTests.tap(settings, R.id.tv_clear_all_msg);
        AccountTests.tapInDialog("确定");
        // The clear reaches the backend asynchronously, so the test polls under the store lock
        // until the user's messages are empty before checking the center's rows.
        MainTestSupport.waitFor("the stand-in cleared", () -> {
            synchronized (AccountTests.store()) {
                return user.messages.isEmpty();
            }
        });
        // Back on the center, the system row shows the empty placeholder and the logistics badge
        // is hidden.
        assertEquals("暂无消息", text(msg, R.id.tv_sys_msg));
        assertEquals(View.GONE, msg.findViewById(R.id.tv_logistic_msg_num).getVisibility());
    }

    /**
     * The settings' receive switch turns every kind off and back on; a kind turned off is no
     * longer fetched while the others are.
     */
    @Test
    public void kindTurnedOffInSettingsIsNoLongerFetched() throws Exception {
        // Opened by its route rather than from the main screen; the controller is kept to pause
        // and resume the center later.
        ActivityController<MsgActivity> center = Robolectric.buildActivity(MsgActivity.class, route()).setup();
        MsgActivity msg = center.get();
        MainTestSupport.waitFor("the messages", () -> "欢迎使用商城".equals(text(msg, R.id.tv_sys_msg)));

        AccountTests.tap(msg, R.id.iv_header_right);
        MsgSettingActivity settings = Robolectric.buildActivity(MsgSettingActivity.class, AccountTests.nextStarted(msg)).setup().get();
        // Settings store each kind's switch in the default DiskCache as "0" or "1" under keys such
        // as sys_notice and promotion_notice.
        DiskCache cache = DiskCache.getDefault(RuntimeEnvironment.getApplication());
        // Turning the master switch off hides the per-kind layout and writes "0" for every kind.
        // Turning it back on writes "1" again; then only the system switch is turned off.
        AccountTests.tap(settings, R.id.tb_accept_msg);
        assertEquals(View.GONE, settings.findViewById(R.id.ll_flexible_layout).getVisibility());
        assertEquals("0", cache.getAsString("sys_notice"));
        assertEquals("0", cache.getAsString("promotion_notice"));
        AccountTests.tap(settings, R.id.tb_accept_msg);
        assertEquals("1", cache.getAsString("promotion_notice"));
        AccountTests.tap(settings, R.id.tb_system_msg);
        assertEquals("0", cache.getAsString("sys_notice"));

        // N8 (kind "4") and N9 (kind "2") are added at the backend. After the refresh, N9 must
        // show as the newest promotion while the system row keeps its first title and its count of
        // 1.
        synchronized (AccountTests.store()) {
            user.messages.add(newMessage("N8", "4", "系统维护通知"));
            user.messages.add(newMessage("N9", "2", "周末特卖"));
        }
        center.pause().resume();
        // startRefreshing asks for a new fetch after the resume; the wait ends when N9's title is
        // shown.
        msg.startRefreshing();
        MainTestSupport.waitFor("the new promotion", () -> "周末特卖".equals(text(msg, R.id.tv_promotion_msg)));
        assertEquals("欢迎使用商城", text(msg, R.id.tv_sys_msg));
        assertEquals("1", text(msg, R.id.tv_sys_msg_num));
    }

    /** A promotion stored for a visitor is not stored again for the user who then logs in. */
    @Test
    public void visitorsPromotionIsStoredOnceAfterLogin() throws Exception {
        // Signing out first makes the center fetch as a visitor; the promotion it shows is stored
        // in the local message database.
        AccountTests.signOut();
        MsgActivity visitor = Robolectric.buildActivity(MsgActivity.class, route()).setup().get();
        MainTestSupport.waitFor("the promotion", () -> "母婴专场满199减20".equals(text(visitor, R.id.tv_promotion_msg)));
        // The user signs back in and receives one more promotion, N9, before a fresh center is
        // opened.
        synchronized (AccountTests.store()) {
            AccountTests.signIn(user);
            user.messages.add(newMessage("N9", "2", "周末特卖"));
        }
        MsgActivity msg = Robolectric.buildActivity(MsgActivity.class, route()).setup().get();
        MainTestSupport.waitFor("the user's promotions", () -> "周末特卖".equals(text(msg, R.id.tv_promotion_msg)));
        // Two stored promotions, the visitor's and N9, not three, show that the visitor's
        // promotion was not stored again for the user; the badge counts the same two.
        assertEquals(2, MessageDbManager.getInstance(msg).getAllPromotion().size());
        assertEquals("2", text(msg, R.id.tv_promotion_msg_num));
    }

    /** A message gone from the stand-in since it was fetched: its details show the stand-in's answer. */
    @Test
    public void messageGoneFromStandInShowsItsAnswer() throws Exception {
        MsgActivity msg = Robolectric.buildActivity(MsgActivity.class, route()).setup().get();
        MainTestSupport.waitFor("the messages", () -> "欢迎使用商城".equals(text(msg, R.id.tv_sys_msg)));
        // Called after the center has loaded, so the system messages it already fetched are gone
        // at the backend when their details are asked for.
        MainTestSupport.call("POST", "api/msg/syscenter-remove", "{}", AppCache.accessToken);

        AccountTests.tap(msg, R.id.ll_sys_inform);
        MsgItemActivity list = Robolectric.buildActivity(MsgItemActivity.class, AccountTests.nextStarted(msg)).setup().get();
        // Toasts are cleared just before the row click, so lastToast can only be the details
        // screen's answer.
        AccountTests.clearToasts();
        firstRow(list).performClick();
        MsgItemDetailsActivity details = Robolectric.buildActivity(MsgItemDetailsActivity.class, AccountTests.nextStarted(list)).setup().get();
        // The answer comes as a toast, while the details content stays empty and the network-error
        // layout stays hidden.
        MainTestSupport.waitFor("the answer", () -> "消息不存在".equals(AccountTests.lastToast()));
        assertEquals("", text(details, R.id.tv_msg_details_content));
        assertEquals(View.GONE, details.findViewById(R.id.ll_net_error_init_gone).getVisibility());
    }

    /** The intent that the message center's route starts. */
    private static Intent route() {
        // Navigating the route queues the center's intent on the application; started then picks
        // it out and drops any intents queued ahead of it.
        com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/message/MsgActivity").navigation();
        return started(MsgActivity.class);
    }

    /** The list's first message row (the list also holds its header and footer). */
    private static View firstRow(MsgItemActivity list) {
        // Only attached children are searched, so a message row must be laid out; if none is, the
        // AssertionError fails the test.
        RecyclerView rows = list.findViewById(R.id.lv_msg_item);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (rows.getChildAt(i).findViewById(R.id.tv_promotion_item_des) != null) {
                return rows.getChildAt(i);
            }
        }
        throw new AssertionError("no message row");
    }

    /**
     * Drains the application's started-activity queue until an intent for the given class appears.
     * Intents ahead of it are used up, and an empty queue fails the test.
     */
    private static Intent started(Class<?> type) {
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && type.getName().equals(next.getComponent().getClassName())) {
                return next;
            }
        }
        throw new AssertionError(type.getSimpleName() + " was not started");
    }

    /**
     * Looks up the user's message with this mid under the store lock; returns null if no message
     * has it.
     */
    private Store.Message message(String mid) {
        synchronized (AccountTests.store()) {
            for (Store.Message m : user.messages) {
                if (m.mid.equals(mid)) {
                    return m;
                }
            }
        }
        return null;
    }

    /**
     * Builds a message for the signed-in user: the title is copied into name, title and content,
     * pdate is fixed, and account is the user's phone.
     */
    private Store.Message newMessage(String mid, String kind, String title) {
        Store.Message m = new Store.Message();
        m.mid = mid;
        m.type = kind;
        m.name = title;
        m.title = title;
        m.content = title;
        m.pdate = "20990101000000";
        m.account = user.phone;
        return m;
    }

    /**
     * Reads a TextView's text by id; a missing view throws a NullPointerException and a view of
     * another type a ClassCastException, so either fails the test.
     */
    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
