package com.dorletec.scan;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.dorletec.account.AccountTests;
import com.dorletec.common.global.AppCache;
import com.dorletec.main.MainTestSupport;
import com.dorletec.main.main.MainActivity;
import com.dorletec.scan.scanpage.ScanActivity;
import com.dorletec.scan.scanrecord.ScanRecordActivity;
import com.dorletec.scan.util.ScanRecordManager;
import com.dorletec.scan.verifycoupon.VerifyCouponActivity;
import com.dorletec.scan.verifyorder.VerifyOrderActivity;
import com.dorletec.ttmall.testsupport.HostCamera;
import com.dorletec.zxinglib.camera.CameraManager;
import com.google.gson.JsonObject;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;

import stub.backend.Store;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScanTest {

    @Before
    public void setUp() {
        // the phone is on silent (the host's media player cannot open the beep's file descriptor);
        // the record database and the camera manager are process-wide
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        ReflectionHelpers.setStaticField(ScanRecordManager.class, "instance", null);
        ReflectionHelpers.setStaticField(CameraManager.class, "cameraManager", null);
        synchronized (AccountTests.store()) {
            AccountTests.signIn(AccountTests.newUser("ttmall123"));
        }
    }

    @After
    public void signOut() {
        AccountTests.signOut();
    }

    /**
     * The scanner opened from the main screen (by its route) decodes, from a camera frame,
     * the QR code of a customer's coupon (the code its code dialog shows); the coupon screen shows
     * the stand-in's coupon, and using it spends the coupon at the stand-in, which keeps the scan in
     * the clerk's records. A pick-up order's code opens the order's check, which marks it done.
     */
    @Test
    public void scannedCodesVerifyCouponAndOrder() throws Exception {
        Store.User customer;
        String token;
        synchronized (AccountTests.store()) {
            customer = AccountTests.newUser("ttmall123");
            token = (String) AccountTests.store().login(customer).get("key");
        }
        MainTestSupport.call("GET", "api/user/coupon?couponid=TTNEW10", null, token);
        Store.UserCoupon coupon = customer.coupons.get(0);
        Store.Coupon kind = AccountTests.store().coupon(coupon.couponid);
        // the user allows the app to use the phone's back camera
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MainActivity main = MainTestSupport.navigate("/main/MainActivity", MainActivity.class);
        MainTestSupport.waitFor("the scan icon", () -> main.findViewById(R.id.iv_main_scan) != null);
        main.findViewById(R.id.iv_main_scan).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class, started(ScanActivity.class)).setup().get();
        HostCamera.show(scan, coupon.usercouponid);

        VerifyCouponActivity details = Robolectric.buildActivity(VerifyCouponActivity.class, started(VerifyCouponActivity.class)).setup().get();
        assertEquals(kind.cname, AccountTests.text(details, R.id.tv_verify_coupon_name));
        assertEquals(kind.cvalue, AccountTests.text(details, R.id.tv_verify_coupon_details_money));

        AccountTests.tap(details, R.id.tv_verify_use_now);
        AccountTests.tapInDialog("确定");
        MainTestSupport.waitFor("the coupon used", () -> "已使用".equals(AccountTests.text(details, R.id.tv_verify_use_now)));
        assertEquals("3", AccountTests.store().couponStatus(coupon));
        JSONArray records = MainTestSupport.call("GET", "api/user/scan-record", null, AppCache.accessToken)
                .getJSONObject("data").getJSONArray("list");
        assertEquals(coupon.usercouponid, records.getJSONObject(0).getString("content"));

        Store.Order order;
        synchronized (AccountTests.store()) {
            JsonObject pick = AccountTests.store().pickaddresses.get(0).getAsJsonObject().deepCopy();
            pick.addProperty("name", "王小明");
            pick.addProperty("phone", customer.phone);
            order = AccountTests.store().createOrder(customer, Collections.singletonMap("S10011", 1), null, null, pick, "");
            AccountTests.store().markPaid(order.orderid);
            AccountTests.store().ship(order.orderid, "自提", order.orderid);
        }
        // the clerk scans again
        ScanActivity again = MainTestSupport.navigate("/scan/ScanActivity", ScanActivity.class);
        HostCamera.show(again, order.orderidshow);
        VerifyOrderActivity verify = Robolectric.buildActivity(VerifyOrderActivity.class, started(VerifyOrderActivity.class)).setup().get();
        assertEquals("未验证", AccountTests.text(verify, R.id.tv_order_verify_status));
        assertEquals("王小明", AccountTests.text(verify, R.id.tv_picker));
        assertEquals("天河自提点", AccountTests.text(verify, R.id.tv_pick_place));
        AccountTests.tap(verify, R.id.tv_verify_order_submit);
        MainTestSupport.waitFor("the order verified", () -> "已验证".equals(AccountTests.text(verify, R.id.tv_order_verify_status)));
        assertEquals("60", order.orderstatus);
    }

    /**
     * A code that is not the shop's is only shown as text (to copy) and kept in the scan records,
     * which the record screen lists.
     */
    @Test
    public void foreignCodeIsShownAndKeptInRecords() throws Exception {
        ScanActivity scan = MainTestSupport.navigate("/scan/ScanActivity", ScanActivity.class);
        HostCamera.show(scan, "NOTOURS2026");

        MainTestSupport.waitFor("the result dialog", () -> AccountTests.dialogShows("NOTOURS2026"));
        AccountTests.tapInDialog("关闭");
        AccountTests.tap(scan, R.id.iv_scan_record);
        ScanRecordActivity records = Robolectric.buildActivity(ScanRecordActivity.class, AccountTests.nextStarted(scan)).setup().get();
        MainTestSupport.waitFor("the records", () -> "1个扫码记录".equals(AccountTests.text(records, R.id.tv_header_title)));
        RecyclerView list = records.findViewById(R.id.lv_scan_record);
        assertEquals("NOTOURS2026", ((TextView) list.getChildAt(0).findViewById(R.id.tv_scan_item_text_title)).getText().toString());
    }

    /** Lets the app run until it has started an activity of the given type; its intent. */
    private static Intent started(Class<?> type) throws Exception {
        Intent[] found = new Intent[1];
        MainTestSupport.waitFor(type.getSimpleName(), () -> {
            for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                if (next.getComponent() != null && type.getName().equals(next.getComponent().getClassName())) {
                    found[0] = next;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }
}
