/*
 * Downloads an APK from a URL passed in the start intent, shows progress in a notification and, on
 * success, offers and launches installation. onStartCommand reads the extras and lets
 * FileUtil.prepareDownloadFile decide whether to go on. It then builds the progress notification
 * before calling downloadApk, and that order matters because downloadFile updates the view,
 * notification and manager set up there. The download runs on a worker thread and reports to a
 * main-looper Handler: what 0 means failure and 1 means success. FileUtil.apkFile and
 * FileUtil.downloadDir carry the file paths, and AppCache.updating stays true until the service
 * stops itself.
 */
package com.dorletec.common.update;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.widget.RemoteViews;

import com.dorletec.common.R;
import com.dorletec.common.global.AppCache;
import com.dorletec.common.utils.CommonUtils;
import com.dorletec.common.utils.FileUriUtil;
import com.dorletec.common.utils.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

import javax.net.ssl.HttpsURLConnection;

/**
 * Description: apk更新Service
 */

public class UpdateService extends Service {

    /**
     * Static, so the last URL received survives across service instances, including when reading
     * the extras fails.
     */
    private static String downloadUrl;
    private String appName;
    /**
     * The progress view, manager and notification are created in showDownloadNotification and
     * reused by every later notify call.
     */
    private RemoteViews contentView;
    private NotificationManager notificationManager;
    private Notification notification;
    /**
     * Built only after a successful download, to open the installer. The failure notification
     * passes whatever value it holds as its delete intent.
     */
    private PendingIntent contentIntent;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        AppCache.updating = true;
        // If reading the extras throws, appName falls back to the apk_name string resource and
        // downloadUrl keeps its previous value.
        try {
            appName = intent.getStringExtra("Key_App_Name");
            downloadUrl = intent.getStringExtra("Key_Down_Url");
        } catch (Exception e) {
            e.printStackTrace();
            appName = getResources().getString(R.string.apk_name);
        }
        // When prepareDownloadFile returns false, the service stops at once and clears the
        // updating flag without downloading.
        if (FileUtil.prepareDownloadFile(appName)) {
            showDownloadNotification(this);
            downloadApk();
        } else {
            stopSelf();
            AppCache.updating = false;
        }
        return super.onStartCommand(intent, flags, startId);
    }

    // 启动已下载安装包的安装界面
    private void installApk() {
        // Taken when apkFile is null or missing, including after the success branch has already
        // renamed it. It falls back to appName.apk under the app root path and installs that file
        // only if its package and signatures match this app.
        if (FileUtil.apkFile == null || !FileUtil.apkFile.exists()) {
            File appRootDir = new File(CommonUtils.getAppRootPath(), appName + ".apk");
            if (appRootDir.exists() && hasAppSignature(appRootDir)) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                FileUriUtil.setFileIntentData(this, intent, "application/vnd.android.package-archive", appRootDir, true);
                startActivity(intent);
            }
            return;
        }
        // Renames the downloaded file to appName.apk in downloadDir, and opens the installer only
        // if the rename succeeds.
        if (FileUtil.apkFile.renameTo(new File(FileUtil.downloadDir + "/" + appName + ".apk"))) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            FileUriUtil.setFileIntentData(this, intent, "application/vnd.android.package-archive", new File(FileUtil.downloadDir + "/" + appName + ".apk"), true);
            startActivity(intent);
        }
    }

    /**
     * 使用线程进行下载
     */
    public void downloadApk() {
        // Runs on the main thread, so the result notifications and the installer launch happen
        // there.
        final Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:// 下载失败
                        notification.flags = Notification.FLAG_AUTO_CANCEL;
                        // Replaces the progress entry under the same id with a failure notice,
                        // then stops the service and clears the updating flag.
                        notification = new Notification.Builder(UpdateService.this)
                                .setSmallIcon(R.mipmap.ic_launcher)
                                .setContentTitle(appName.substring(0, 4))
                                .setContentText("下载失败")
                                .setDeleteIntent(contentIntent)
                                .build();
                        notificationManager.notify(R.layout.notification_item, notification);
                        stopSelf();
                        AppCache.updating = false;
                        break;
                    // On success the file is renamed first, then a tap-to-install notification
                    // replaces the progress entry under the same id. installApk then also launches
                    // the installer directly.
                    case 1:
                        // 重命名下载文件，并发出点击即可安装的通知
                        if (FileUtil.apkFile != null && FileUtil.apkFile.exists()) {
                            if (FileUtil.apkFile.renameTo(new File(FileUtil.downloadDir + "/" + appName + ".apk"))) {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                FileUriUtil.setFileIntentData(UpdateService.this, intent, "application/vnd.android.package-archive", new File(FileUtil.downloadDir + "/" + appName + ".apk"), true);
                                contentIntent = PendingIntent.getActivity(UpdateService.this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                                notification = new Notification.Builder(UpdateService.this)
                                        .setSmallIcon(R.mipmap.ic_launcher)
                                        .setContentTitle(appName.substring(0, 4))
                                        .setContentText("下载成功")
                                        .setAutoCancel(true)
                                        .setContentIntent(contentIntent)
                                        .build();
                                notificationManager.notify(R.layout.notification_item, notification);
                            }
                        }
                        installApk();
                        stopSelf();
                        AppCache.updating = false;
                        break;
                }
            }
        };

        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                try {
                    // Reports success only when more than 5,242,880 bytes were written and the
                    // file's package and signatures match the running app. Otherwise the file is
                    // deleted after the failure message is sent.
                    long downloadFile = downloadFile(downloadUrl, FileUtil.apkFile.toString());
                    if (downloadFile > 5 * 1024 * 1024 && hasAppSignature(FileUtil.apkFile)) {
                        msg.what = 1;
                        handler.sendMessage(msg);
                    } else {
                        msg.what = 0;
                        handler.sendMessage(msg);
                        if (FileUtil.apkFile != null && FileUtil.apkFile.exists()) {
                            FileUtil.apkFile.delete();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception, such as a 404 or a timeout, is reported as failure.
                    msg.what = 0;
                    handler.sendMessage(msg);
                }
            }
        }).start();
    }

    /**
     * Builds an ongoing notification with the notification_item layout, starting at 0% of a 0 to
     * 100 bar. It posts it under the id R.layout.notification_item, which every later notify call
     * reuses, so each update replaces this entry. The title uses the first four characters of
     * appName, so appName must be at least four characters long.
     */
    public void showDownloadNotification(Context context) {
        notification = new Notification.Builder(context)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(appName.substring(0, 4))
                .setContentText("正在下载")
                .build();
        notification.flags = Notification.FLAG_ONGOING_EVENT;

        // 将下载任务加入通知栏
        contentView = new RemoteViews(getPackageName(), R.layout.notification_item);
        contentView.setTextViewText(R.id.notificationTitle, appName.substring(0, 4) + "正在下载");
        contentView.setTextViewText(R.id.notificationPercent, "0%");
        contentView.setProgressBar(R.id.notificationProgress, 100, 0, false);
        notification.contentView = contentView;
        notificationManager = (NotificationManager) getSystemService(
                Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.notify(R.layout.notification_item, notification);
        }
    }

    /**
     * Streams the URL into filename, overwriting any existing file, and returns the number of
     * bytes copied.
     */
    public long downloadFile(String urlPath, String filename) throws Exception {
        HttpURLConnection urlConnection = null;
        HttpsURLConnection httpsConnection = null;
        InputStream input = null;
        OutputStream output = null;
        long downloadSize = 0;
        URL url = new URL(urlPath);
        int contentLength;
        // https URLs connect directly. Only a 404 is turned into an exception here; other failures
        // surface when the input stream is opened.
        if (isHttps(urlPath)) {
            httpsConnection = (HttpsURLConnection) url.openConnection();
            //设置连接超时为10秒
            httpsConnection.setConnectTimeout(10000);
            //设置从主机读取数据超时为10秒
            httpsConnection.setReadTimeout(10000);
            contentLength = httpsConnection.getContentLength();
            if (httpsConnection.getResponseCode() == 404) {
                throw new Exception("fail!");
            }
            input = httpsConnection.getInputStream();
        } else {
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setConnectTimeout(10000);
            urlConnection.setReadTimeout(10000);
            // A plain-HTTP reply other than 200 is retried over HTTPS. The text before the first
            // colon is replaced by https and the rest is kept, so the same host and path are
            // requested again.
            if (urlConnection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                String protocol = "https";
                String middle = urlPath.substring(urlPath.indexOf(":"));
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append(protocol);
                stringBuilder.append(middle);
                url = new URL(stringBuilder.toString());
                httpsConnection = (HttpsURLConnection) url.openConnection();
                //设置连接超时为10秒
                httpsConnection.setConnectTimeout(10000);
                //设置从主机读取数据超时为10秒
                httpsConnection.setReadTimeout(10000);
                contentLength = httpsConnection.getContentLength();
                if (httpsConnection.getResponseCode() == 404) {
                    throw new Exception("fail!");
                }
                input = httpsConnection.getInputStream();
            } else {
                contentLength = urlConnection.getContentLength();
                if (urlConnection.getResponseCode() == 404) {
                    throw new Exception("fail!");
                }
                input = urlConnection.getInputStream();
            }
        }
        try {
            output = new FileOutputStream(filename, false);
            byte data[] = new byte[1024];
            long total = 0;
            int count;
            int notifyNum = 0;
            while ((count = input.read(data)) != -1) {
                output.write(data, 0, count);
                total += count;
                // Progress moves in steps of 3 and trails the true percentage by 3. The first read
                // shows 3%; with contentLength 1,000,000, the display moves to 6% once total
                // reaches 60,000, since 60,000*100/1,000,000 - 3 = 3 is at least 3. At most one
                // step is taken per read of up to 1024 bytes.
                if (notifyNum == 0 || total * 100 / contentLength - 3 >= notifyNum) {
                    notifyNum += 3;
                    contentView.setTextViewText(R.id.notificationPercent, notifyNum + "%");
                    contentView.setProgressBar(R.id.notificationProgress, 100, notifyNum, false);
                    notification.contentView = contentView;
                    notificationManager.notify(R.layout.notification_item, notification);
                }
            }
            downloadSize = total;
        } finally {
            // Both connections are disconnected and the input is closed; the nested finally still
            // closes output if closing input throws.
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
            if (httpsConnection != null) {
                httpsConnection.disconnect();
            }
            try {
                input.close();
            } finally {
                if (output != null) {
                    output.close();
                }
            }
        }
        return downloadSize;
    }

    /**
     * Case-sensitive prefix check on the raw string.
     */
    private static boolean isHttps(String url) {
        return url.startsWith("https");
    }

    // 安装包须与当前应用包名及签名一致
    private boolean hasAppSignature(File apk) {
        // Compares the archive's package name and its full signature array, element by element in
        // order, with the installed app's. Missing package info, no signatures, or any exception
        // gives false.
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || installed == null || installed.signatures == null) {
                return false;
            }
            return getPackageName().equals(archive.packageName)
                    && Arrays.equals(archive.signatures, installed.signatures);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
