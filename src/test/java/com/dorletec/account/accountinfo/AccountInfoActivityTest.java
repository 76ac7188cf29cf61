/*
 * Robolectric tests of the account info screens against the test backend. Each test signs in
 * through AccountTests, drives the screens by typing and tapping, then checks the Store user
 * record the backend changed. tearDown signs out so the signed-in state does not carry into the
 * next test.
 */
package com.dorletec.account.accountinfo;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.widget.PopupWindow;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dorletec.account.R;
import com.dorletec.ttmall.TestTTApp;
import com.dorletec.ttmall.testsupport.HostMedia;
import com.dorletec.ttmall.testsupport.QiniuZoneOnStandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

import stub.backend.Store;

import static com.dorletec.account.AccountTests.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountInfoActivityTest {

    @After
    public void tearDown() {
        signOut();
    }

    /**
     * Account info shows the user; a too short nickname is refused, a good one is set; the
     * gender is set; a camera photo is cropped and uploaded as the avatar.
     */
    @Test
    public void editNicknameGenderAndAvatar() throws Exception {
        Store.User user = newUser("secret88");
        signIn(user);
        // Under Robolectric the navigation is only recorded as a start intent; building the
        // activity from that intent gives it the same extras.
        ARouter.getInstance().build("/account/AccountInfoActivity").navigation();
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        AccountInfoActivity info = Robolectric.buildActivity(AccountInfoActivity.class, start).setup().get();
        assertEquals(user.phone, text(info, R.id.tv_user_phone));

        tap(info, R.id.ll_username);
        UserNameSettingActivity name = Robolectric.buildActivity(UserNameSettingActivity.class, nextStarted(info)).setup().get();
        type(name, R.id.et_username_setting, "ab");
        // Toasts are cleared right before the tap so ToastUtils does not suppress this one and
        // lastToast reads it.
        clearToasts();
        tap(name, R.id.tv_username_setting);
        // "ab" has 2 characters, below the 4 to 8 the message asks for, so nothing is sent.
        assertEquals("用户名为4-8位数字和字母的组合", lastToast());
        type(name, R.id.et_username_setting, "tester12");
        tap(name, R.id.tv_username_setting);
        // The save answer arrives on the main looper; the screen finishing means the backend
        // already holds the nickname.
        waitFor(name::isFinishing);
        assertEquals("tester12", user.nickname);

        tap(info, R.id.ll_user_sex);
        GenderSettingActivity gender = Robolectric.buildActivity(GenderSettingActivity.class, nextStarted(info)).setup().get();
        tap(gender, R.id.ll_woman);
        waitFor(gender::isFinishing);
        // Choosing the woman row stores gender "2".
        assertEquals("2", user.gender);

        // avatar: the camera takes a photo, the crop app writes the square, the upload follows
        QiniuZoneOnStandIn.install("127.0.0.1:" + TestTTApp.backend().port());
        tap(info, R.id.ll_user_header_setting);
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // performClick returns true only when a click listener ran, so this also checks the
        // capture item is wired.
        assertTrue(pop.getContentView().findViewById(com.dorletec.common.R.id.tv_photo_pop_capture).performClick());
        Intent capture = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The capture intent must be fulfilled through HostMedia before its RESULT_OK, which
        // carries no data, is delivered.
        assertTrue(HostMedia.answer(info, capture));
        shadowOf(info).receiveResult(capture, Activity.RESULT_OK, null);
        Intent crop = shadowOf(info).getNextStartedActivityForResult().intent;
        assertTrue(HostMedia.answer(info, crop));
        // The crop result carries an empty Intent rather than null.
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK, new Intent());
        // Upload and profile update run asynchronously; the wait ends once the user record holds
        // an avatar address.
        waitFor(() -> !user.headimg.isEmpty());
        // The picture key is the part after the last slash, so ".../abc.jpg" gives "abc.jpg".
        assertTrue(store().pictures.containsKey(user.headimg.substring(user.headimg.lastIndexOf('/') + 1)));
    }

    /** A photo taken while account info was recreated (turned, or reclaimed) still goes to the crop app. */
    @Test
    public void avatarPhotoReachesScreenRecreatedDuringCapture() throws Exception {
        signIn(newUser("secret88"));
        AccountInfoActivity info = Robolectric.buildActivity(AccountInfoActivity.class).setup().get();
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        tap(info, R.id.ll_user_header_setting);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(com.dorletec.common.R.id.tv_photo_pop_capture).performClick();
        Intent capture = shadowOf(info).getNextStartedActivityForResult().intent;
        assertTrue(HostMedia.answer(info, capture));

        // A separate instance plays the recreated screen: it never started the capture, so the
        // crop can only follow from what outlives the first instance.
        AccountInfoActivity recreated = Robolectric.buildActivity(AccountInfoActivity.class).setup().get();
        shadowOf(recreated).receiveResult(capture, Activity.RESULT_OK, null);
        // A crop request that HostMedia can answer shows the photo reached the crop step.
        assertTrue(HostMedia.answer(recreated, shadowOf(recreated).getNextStartedActivityForResult().intent));
    }
}
