/*
 * File helpers for downloads: picking an external storage directory, preparing an APK target file,
 * fetching a URL body through Retrofit and RxJava, and writing a stream to disk.
 * prepareDownloadFile fills the static downloadDir and apkFile fields for other code to read
 * afterwards. downloadFile keeps its callback in one static soft reference, so only one callback
 * receives events at a time; clearCallback detaches it. generateFileName produces a
 * timestamp-plus-random name.
 */
package com.dorletec.common.utils;

import android.content.Context;
import android.os.Environment;

import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import com.dorletec.common.CommonApi;
import com.dorletec.rxretrofitlib.RetrofitConfig;
import com.dorletec.rxretrofitlib.subscriber.ResultCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import okhttp3.ResponseBody;

import retrofit2.Retrofit;

public class FileUtil {

    /**
     * Set by prepareDownloadFile whenever external storage is mounted, even if creating the file
     * then fails.
     */
    public static File downloadDir;
    public static File apkFile;
    /**
     * A soft reference, so a pending download does not keep the caller reachable; if the callback
     * is collected, events are dropped. Being static, it is replaced by each downloadFile call.
     */
    private static SoftReference<ResultCallback<ResponseBody>> callbackRef;

    /**
     * 外部存储根目录(files)
     */
    public static String getExternalDir(Context context)
    {
        // With no context, this falls back straight to the shared external storage root. Otherwise
        // it tries the app's external files dir and then its external cache dir, each of which is
        // null when shared storage is unavailable.
        if(context == null){
            File file = Environment.getExternalStorageDirectory();
            return file.getAbsolutePath();
        }

        File file = context.getApplicationContext().getExternalFilesDir(null);
        if(file != null){
            return file.getAbsolutePath();
        }
        file = context.getApplicationContext().getExternalCacheDir();
        if(file != null){
            return file.getAbsolutePath();
        }
        file = Environment.getExternalStorageDirectory();
        return file.getAbsolutePath();
    }

    /**
     * 将输入流写入文件
     * Returns false when opening or writing fails; the partial file is then deleted.
     */
    public static boolean saveStreamToFile(String outPutPath, InputStream input, String fileName) {

        OutputStream output = null;
        try {
            // fileName is appended directly, so outPutPath must end with a separator: "dir/" +
            // "a.apk" works, "dir" + "a.apk" gives "dira.apk".
            output = new FileOutputStream(outPutPath + fileName);

            byte data[] = new byte[1024];
            // A null input leaves an empty file behind and the method still returns true.
            if (input != null) {
                int len = 0;
                while ((len = input.read(data)) > 0) {
                    output.write(data, 0, len);
                }
                output.flush();
                // The finally block closes both streams again; by the Closeable contract, a second
                // close has no effect.
                output.close();
                input.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            new File(outPutPath + fileName).delete();
            return false;
        } finally {
            try {
                if (output != null) output.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (input != null) input.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return true;
    }


    public static boolean prepareDownloadFile(String fileName){
        boolean isSuccess = false;
        String sdState = Environment.getExternalStorageState();
        if(Environment.MEDIA_MOUNTED.equals(sdState)){
            // The target is <root>/<fileName>.apk.ttdownload, so "shop" gives
            // <root>/shop.apk.ttdownload. An existing file is reused as is, not emptied.
            downloadDir = new File(CommonUtils.getAppRootPath());
            apkFile = new File(downloadDir + "/" + fileName + ".apk.ttdownload");
            //检测目录是否存在
            if(!downloadDir.exists()){
                // The mkdirs result is not checked; a missing directory surfaces as an IOException
                // from createNewFile below.
                downloadDir.mkdirs();
            }
            if(!apkFile.exists()){
                try {
                    apkFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                    return isSuccess;
                }
            }
            isSuccess = true;
        }
        return isSuccess;
    }

    public static void downloadFile(String downloadUrl, ResultCallback<ResponseBody> callback){
        // Replaces any earlier callback, so events from a still-running earlier download reach
        // this one.
        callbackRef = new SoftReference<>(callback);

        try {
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(RetrofitConfig.getBaseUrl())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
            CommonApi commonApi = retrofit.create(CommonApi.class);
            Observable<ResponseBody> call = commonApi.fetchUrlBody(downloadUrl);
            // The request runs on the io scheduler, and each body is handed to the callback
            // unread, on the main thread.
            call.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<ResponseBody>() {
                        private Disposable disposable;

                        @Override
                        public void onSubscribe(Disposable d) {
                            this.disposable = d;
                        }

                        @Override
                        public void onNext(ResponseBody responseBody) {
                            dispatchBody(responseBody);
                        }

                        @Override
                        public void onError(Throwable e) {
                            // The callback is looked up at delivery time, so a cleared or
                            // collected callback simply misses the event. The code passed on is 0
                            // here and in the catch below.
                            ResultCallback<ResponseBody> target = callbackRef == null ? null : callbackRef.get();
                            if (target != null) {
                                target.onError(e, 0);
                            }
                        }

                        @Override
                        public void onComplete() {
                            if(disposable != null && !disposable.isDisposed()){
                                disposable.dispose();
                            }
                        }


                        public void dispatchBody(ResponseBody responseBody) {
                            ResultCallback<ResponseBody> target = callbackRef == null ? null : callbackRef.get();
                            if (target != null) {
                                target.onNext(responseBody);
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            // Only synchronous setup failures land here. They go straight to the given callback,
            // bypassing the soft reference; request failures arrive through onError instead.
            if (callback != null) callback.onError(e,0);
        }
    }

    public static void clearCallback(){
        // Clears only while the callback is still reachable. Once it has been collected the empty
        // reference stays, which has the same effect because every lookup then finds null.
        if (callbackRef != null && callbackRef.get() != null) {
            callbackRef.clear();
            callbackRef = null;
        }
    }

    public static String generateFileName() {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
        Date date = new Date(System.currentTimeMillis());
        Random random = new Random();
        // The suffix is 0 to 999 with no padding, so names run 15 to 17 characters: the 14-digit
        // timestamp followed by, say, 7 or 512. Two calls in the same second can repeat a name.
        int i = random.nextInt(1000);
        return format.format(date) + i;
    }
}
