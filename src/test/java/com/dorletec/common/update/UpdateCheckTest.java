/*
 * Runs an UpdateCheck through RequestManager2 from a bare BaseActivity. It checks that the offered
 * version matches the store's vercode and is above the app's own version code. It then downloads
 * the offered URL twice through a Retrofit built on DownloadHelper's client. The first download
 * uses CommonApi.fetchUrlBody, watched by the ProgressDispatcher set beforehand, and the second
 * uses fetchUrlRaw to compare bytes. The finished progress callback must report exactly the
 * downloaded length.
 */
package com.dorletec.common.update;

import com.dorletec.common.CommonApi;
import com.dorletec.common.R;
import com.dorletec.common.base.BaseActivity;
import com.dorletec.common.update.download.DownloadHelper;
import com.dorletec.common.update.download.ProgressDispatcher;
import com.dorletec.common.utils.CommonUtils;
import com.dorletec.rxretrofitlib.RetrofitConfig;
import com.dorletec.rxretrofitlib.http.RequestManager2;
import com.dorletec.rxretrofitlib.subscriber.ResultCallback;
import com.dorletec.ttmall.TestTTApp;
import com.dorletec.ttmall.testsupport.Waits;
import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import retrofit2.Retrofit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

    /** The stand-in offers a newer version, and its file downloads with progress to the end. */
    @Test
    public void newerVersionIsOfferedAndDownloads() throws Exception {
        ActivityController<BaseActivity> controller = Robolectric.buildActivity(BaseActivity.class);
        // Set through the controller before setup runs the activity's lifecycle.
        controller.get().setTheme(R.style.AppTheme);
        BaseActivity activity = controller.setup().get();
        String offeredVercode;
        // The store's version entry is read under the store's lock.
        synchronized (TestTTApp.backend().store()) {
            offeredVercode = TestTTApp.backend().store().version.get("vercode").getAsString();
        }

        final UpdateBean[] offered = new UpdateBean[1];
        UpdateCheck check = new UpdateCheck(activity, new ResultCallback<UpdateBean>() {
            @Override
            public void onNext(UpdateBean update) {
                offered[0] = update;
            }
        });
        // The app's own version code is sent, so the offer checked below must be newer than it.
        check.setVersionCode(CommonUtils.getVersionCode(activity));
        check.setType("1");
        RequestManager2.getInstance().execute(check);
        Waits.until(() -> offered[0] != null);
        assertEquals(offeredVercode, offered[0].getVercode());
        // Both codes are compared as integers, so for example "12" beats "9" even though it sorts
        // lower as text.
        assertTrue(Integer.parseInt(offered[0].getVercode()) > Integer.parseInt(CommonUtils.getVersionCode(activity)));

        // The main screen's download: DownloadHelper's client, progress through a ProgressDispatcher.
        final long[] done = {-1};
        // Installed before the Retrofit is built. Only the finished call records its byte count,
        // and -1 marks that none has come yet.
        DownloadHelper.setProgressListener(new ProgressDispatcher() {
            @Override
            protected void onProgress(long currentBytes, long totalBytes, boolean finished) {
                if (finished) {
                    done[0] = currentBytes;
                }
            }
        });
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(RetrofitConfig.getBaseUrl())
                .client(DownloadHelper.configure(null).build())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        byte[] apk = retrofit.create(CommonApi.class).fetchUrlBody(offered[0].getDownloadurl()).blockingFirst().bytes();
        // A second fetch of the same URL serves as the reference bytes.
        byte[] served = retrofit.create(CommonApi.class).fetchUrlRaw(offered[0].getDownloadurl()).blockingFirst().bytes();
        // The finished progress may come after blockingFirst returns, so the test waits for it.
        Waits.until(() -> done[0] >= 0);
        assertTrue(apk.length > 0);
        assertArrayEquals(served, apk);
        assertEquals(apk.length, done[0]);
    }
}
