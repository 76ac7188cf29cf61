/*
 * Runs one version check: it sends this app's version code with type 1 to checkVersion, then
 * compares the server's vercode with the installed one. When the server's version is newer, a
 * confirm dialog opens; its OK button starts UpdateService with the download address and a file
 * name, and its cancel button only closes the dialog. The whole flow runs later, inside Retrofit's
 * callback.
 */
package com.dorletec.ttmall.common.alertdialog;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.dorletec.common.global.AppCache;
import com.dorletec.common.update.UpdateService;
import com.dorletec.common.utils.CommonUtils;
import com.dorletec.common.utils.DialogHelper;
import com.dorletec.common.utils.ToastUtils;
import com.dorletec.ttmall.R;
import com.dorletec.ttmall.api.ApiClient;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Asks the server for the latest version; when it is newer than this app, offers it and, on
 * yes, downloads it with the app's {@link UpdateService}. Quiet, an app that is up to date says
 * nothing; else it says so.
 */
public class UpdateChecker {

    /**
     * Returns at once; the reply comes later, and it checks that the activity is not finishing
     * before it shows anything.
     */
    public static void check(final Activity activity, final boolean quiet) {
        Map<String, String> map = new HashMap<>();
        map.put("versioncode", CommonUtils.getVersionCode(activity));
        map.put("type", "1");
        ApiClient.getService().checkVersion(map).enqueue(new Callback<JSONObject>() {
            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                JSONObject json = response.body();
                // Only code 1100 with a data object counts as an answer. An empty body, any other
                // code or a missing data object ends the check silently, even when quiet is false.
                JSONObject data = json == null || json.optInt("code") != 1100 ? null : json.optJSONObject("data");
                // A reply that arrives after the screen started closing shows no toast or dialog.
                if (data == null || activity.isFinishing()) {
                    return;
                }
                // optInt gives 0 when vercode is absent, so such a reply reads as up to date.
                final int latest = data.optInt("vercode");
                final String downloadUrl = data.optString("downloadurl");
                // The comparison is numeric. Installed 12 against vercode 13 gives 12 >= 13, which
                // is false, so the dialog is offered; installed 13 against 13 stops here.
                if (Integer.parseInt(CommonUtils.getVersionCode(activity)) >= latest) {
                    if (!quiet) {
                        ToastUtils.showToast(activity, "已经是最新版本");
                    }
                    return;
                }
                String iver = data.optString("iver");
                // A non-empty iver builds the prompt around that version name; otherwise the
                // server's desc text is shown as it is.
                String message = CommonUtils.isNotEmpty(iver) ? "已有新版本" + iver + "，点击升级？" : data.optString("desc");
                DialogHelper.getInstance().showConfirmDialog(activity, message, activity.getString(R.string.cancel),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                DialogHelper.getInstance().dismissDialog(activity);
                            }
                        }, activity.getString(R.string.ok), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The dialog closes and the download toast shows even when a
                                // download is already running; AppCache.updating then only keeps a
                                // second service from starting.
                                DialogHelper.getInstance().dismissDialog(activity);
                                ToastUtils.showToast(activity, "正在下载...");
                                if (AppCache.updating) {
                                    return;
                                }
                                Intent service = new Intent(activity, UpdateService.class);
                                // The name carries the new version code: vercode 13 gives the app
                                // name followed by _13.
                                service.putExtra("Key_App_Name", activity.getString(R.string.config_app_name) + "_" + latest);
                                service.putExtra("Key_Down_Url", downloadUrl);
                                activity.startService(service);
                            }
                        });
            }

            @Override
            public void onFailure(Call<JSONObject> call, Throwable t) {
                // Network failures are reported only when the check was not asked to be quiet.
                if (!quiet) {
                    ToastUtils.showToast(activity, "网络异常，请稍后重试");
                }
            }
        });
    }
}
