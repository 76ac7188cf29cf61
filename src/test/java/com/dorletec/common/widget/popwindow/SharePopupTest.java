package com.dorletec.common.widget.popwindow;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.view.Gravity;
import android.widget.GridView;
import android.widget.TextView;

import com.dorletec.common.R;
import com.dorletec.common.base.BaseActivity;
import com.dorletec.rxretrofitlib.RetrofitConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SharePopupTest {

    /** Sharing to WeChat on a phone without the app fails and closes the panel; the link can still be copied. */
    @Test
    public void shareWithoutTheAppFailsAndTheLinkCanBeCopied() throws Exception {
        ActivityController<BaseActivity> controller = Robolectric.buildActivity(BaseActivity.class);
        controller.get().setTheme(R.style.AppTheme);
        BaseActivity activity = controller.setup().get();
        String link = RetrofitConfig.getBaseUrl() + "h5/goods.html?goodsid=G1001";
        // ToastUtils drops a toast less than a second (wall clock) after the last one, which an
        // earlier test in this JVM may have shown.
        Thread.sleep(1100);

        SharePopup popup = new SharePopup.Builder().setContext(activity).setTitle("商品")
                .setContent("好物分享").setTargetUrl(link).build();
        popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        GridView grid = popup.getContentView().findViewById(R.id.gv_share);
        assertEquals(6, grid.getAdapter().getCount());

        shadowOf(grid).performItemClick(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("分享失败", toastText());
        assertFalse(popup.isShowing());

        // ToastUtils drops a toast less than a second (wall clock) after the last one.
        Thread.sleep(1100);
        SharePopup again = new SharePopup.Builder().setContext(activity).setTargetUrl(link).build();
        again.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        GridView grid2 = again.getContentView().findViewById(R.id.gv_share);
        shadowOf(grid2).performItemClick(5);
        shadowOf(Looper.getMainLooper()).idle();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(link, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已成功复制到剪切板", toastText());
        assertFalse(again.isShowing());
    }

    private static String toastText() {
        assertTrue(ShadowToast.getLatestToast() != null);
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast)).getText().toString();
    }
}
