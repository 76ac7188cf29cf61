/*
 * Turns one decoded scan into an action. It classifies the code as barcode or QR code and as link
 * or text. Links and server codes go to the server when the network is up; otherwise the raw text
 * is recorded in scan history and shown in a dialog. Server replies are routed by content type: to
 * history plus a dialog, to goods, order, coupon, group-buy or web pages, or to a login screen.
 * The fields isQrCode and isUrl are shared state: each path sets them before saveToRecord and
 * showResultDialog read them, so those two calls must follow the flag updates.
 */
package com.dorletec.scan.scanpage;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.dorletec.common.global.AppCache;
import com.dorletec.common.utils.DialogHelper;
import com.dorletec.common.utils.EmptyCheck;
import com.dorletec.common.utils.LogUtils;
import com.dorletec.common.utils.NetworkUtils;
import com.dorletec.common.utils.ToastUtils;
import com.dorletec.common.utils.ValidateUtils;
import com.dorletec.rxretrofitlib.subscriber.ResultCallback;
import com.dorletec.scan.model.ScanRecordModel;
import com.dorletec.scan.model.ScanRecordModelImpl;
import com.dorletec.scan.model.VerifyCouponBean;
import com.dorletec.scan.model.VerifyOrderBean;
import com.dorletec.scan.util.ScanRecordItemBean;
import com.dorletec.scan.util.ScanRecordManager;
import com.dorletec.scan.verifycoupon.VerifyCouponActivity;
import com.dorletec.scan.verifyorder.VerifyOrderActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class ScanResultHandler
{
    /**
     * Supplies the activity used for toasts, dialogs, navigation and the history store, and
     * restartPreview to resume scanning after a dialog closes.
     */
    private ScanContract.ScanView view;
    private ScanRecordModel scanModel;
    /**
     * True for any format outside the linear list in handleResult, later overwritten from the
     * server's codetype; decides whether history entries get codetype "5" or "4".
     */
    private boolean isQrCode;
    /**
     * Whether the current content is a link; chooses the history title and whether the dialog
     * offers a browser or a copy action.
     */
    private boolean isUrl;

    /**
     * The model is built once per handler and reused for every scan request.
     */
    public ScanResultHandler(ScanContract.ScanView view)
    {
        this.view = view;
        scanModel = new ScanRecordModelImpl(view.getActivity());
    }

    /**
     * A null result is ignored. URLs, and strings that ValidateUtils.isServerCode accepts, go to
     * the server when a network is available; everything else, and those two kinds when offline,
     * is saved locally and shown at once.
     */
    public void handleResult(Result result)
    {
        if (result == null)
        {
            return;
        }
        final String rawResult = result.getText();
        BarcodeFormat barcodeFormat = result.getBarcodeFormat();
        // Only the listed linear formats count as barcodes; every other format, including ones not
        // named here, makes isQrCode true. For example EAN_13 gives false and QR_CODE gives true.
        isQrCode = !(barcodeFormat.equals(BarcodeFormat.CODE_39)
                || barcodeFormat.equals(BarcodeFormat.EAN_8)
                || barcodeFormat.equals(BarcodeFormat.EAN_13)
                || barcodeFormat.equals(BarcodeFormat.ITF)
                || barcodeFormat.equals(BarcodeFormat.UPC_A)
                || barcodeFormat.equals(BarcodeFormat.UPC_E)
                || barcodeFormat.equals(BarcodeFormat.UPC_EAN_EXTENSION)
                || barcodeFormat.equals(BarcodeFormat.CODE_128));
        if (ValidateUtils.isUrl(rawResult))
        {
            isUrl = true;
            if (NetworkUtils.isNetworkAvailable(view.getActivity()))
            {
                requestScanResult(rawResult);
            }
            else
            {
                saveToRecord(rawResult);
                showResultDialog(rawResult);
            }
        }
        else if (ValidateUtils.isServerCode(rawResult))
        {
            // Same network branch as for links, but isUrl is cleared so an offline fallback is
            // stored as text with a copy action.
            isUrl = false;
            if (NetworkUtils.isNetworkAvailable(view.getActivity()))
            {
                requestScanResult(rawResult);
            }
            else
            {
                saveToRecord(rawResult);
                showResultDialog(rawResult);
            }
        }
        else
        {
            // Plain content is never sent to the server.
            isUrl = false;
            saveToRecord(rawResult);
            showResultDialog(rawResult);
        }
    }

    private void requestScanResult(final String rawResult)
    {
        LogUtils.debug("扫码参数", "-scanResult->" + rawResult + "-mIsQRCode->" + isQrCode);
        // The code type sent uses the same values as the server's codetype: "5" for a QR code, "4"
        // for a barcode.
        String codeType = isQrCode ? "5" : "4";
        scanModel.verifyCoupon(rawResult, codeType, new ResultCallback()
        {
            @Override
            public void onNext(Object object)
            {
                // Assumes the model delivers the reply as a JSONObject.
                handleResponse((JSONObject) object);
            }

            public void handleResponse(JSONObject response)
            {
                if (response == null)
                {
                    return;
                }
                try
                {
                    int stateCode = response.getInt("code");
                    // Only code 1100 continues to handleServerResult; any other code shows the
                    // server's msg as a toast, with nothing saved or shown in a dialog.
                    if (stateCode == 1100)
                    {
                        JSONObject jsonObject = response.getJSONObject("data");
                        if (jsonObject == null)
                        {
                            return;
                        }
                        LogUtils.debug("扫码结果", jsonObject.toString() + "");
                        handleServerResult(jsonObject);
                    }
                    else
                    {
                        ToastUtils.showToast(view.getActivity(), response.getString("msg"));
                    }
                }
                catch (Exception e)
                {
                    // A missing key or wrongly typed value, here or inside handleServerResult,
                    // ends handling after printing the stack trace, with no record, dialog or
                    // navigation.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e, int statusCode)
            {
                // On failure the raw result is saved and shown in a dialog, as when offline.
                super.onError(e, statusCode);
                ToastUtils.showToast(view.getActivity(), "网络异常");
                saveToRecord(rawResult);
                showResultDialog(rawResult);
            }
        });
    }

    /**
     * Reads contenttype as a required string, so its absence throws JSONException to the caller;
     * the optional keys fall back to an empty string.
     */
    private void handleServerResult(JSONObject response) throws JSONException
    {
        String type = response.getString("contenttype");
        String codeType = response.has("codetype") ? response.getString("codetype")//4-条形码， 5-二维码
                : "";
        // The server's codetype replaces the locally guessed flag; an absent codetype yields an
        // empty string and so false, i.e. barcode.
        isQrCode = TextUtils.equals(codeType, "5");
        String content = response.has("content") ? response.getString("content")//url or text.
                : "";
        // isUrl is recomputed from the returned content rather than the scanned text, so both
        // flags describe what is saved and shown.
        isUrl = ValidateUtils.isUrl(content);
        switch (type)
        {
            case "0":
                //不是链接
                saveToRecord(content);
                showResultDialog(content);
                break;
            case "1":
                //链接
                saveToRecord(content);
                showResultDialog(content);
                break;
            // Saved first, then opened in-app. An order list needs a login, so without an access
            // token the login picker is started with request code 100 instead. Any other type
            // opens the content URL in the topics page.
            case "2":
                saveToRecord(content);
                String webType = response.has("type") ? response.getString("type") : "";
                boolean isOrderList = TextUtils.equals(webType, "orderlist");//orderlist->订单列表
                if (isOrderList)
                {
                    if (EmptyCheck.isEmpty(AppCache.accessToken))
                    {
                        ARouter.getInstance().build("/account/LoginSelectActivity").navigation(view.getActivity(), 100);
                    }
                    else
                    {
                        ARouter.getInstance().build("/order/OrderListActivity").navigation();
                    }
                }
                else
                {
                    ARouter.getInstance().build("/common/TopicsActivity")
                            .withString("topicsUrl", content).navigation();
                }
                break;
            // Goods entries store the whole response mapped to ScanRecordItemBean rather than
            // going through saveToRecord, so the flags play no part; the bean's goodsid opens the
            // goods page.
            case "3":
                //商品
                ScanRecordItemBean itemBean = new Gson().fromJson(response.toString(), ScanRecordItemBean.class);
                ScanRecordManager.getInstance(view.getActivity()).save(itemBean);
                String goodsId = itemBean.getGoodsid();
                ARouter.getInstance().build("/goods/GoodsDetailsActivity")
                        .withString("goodsId", goodsId).navigation();
                break;
            // Opens the link in the topics page without saving it to history.
            case "4":
                //链接
                ARouter.getInstance().build("/common/TopicsActivity")
                        .withString("topicsUrl", content).navigation();
                break;
            // The response is mapped to a parcelable bean and handed to the coupon verification
            // screen; nothing is saved to history.
            case "5":
                //优惠券
                VerifyCouponBean couponBean = new Gson().fromJson(response.toString(), VerifyCouponBean.class);
                Intent couponIntent = new Intent(view.getActivity(), VerifyCouponActivity.class);
                Bundle couponBundle = new Bundle();
                couponBundle.putParcelable("couponBean", couponBean);
                couponIntent.putExtras(couponBundle);
                view.getActivity().startActivity(couponIntent);
                break;
            // Same pattern as the coupon case, for order verification.
            case "6":
                //订单
                VerifyOrderBean orderBean = new Gson().fromJson(response.toString(), VerifyOrderBean.class);
                Intent orderIntent = new Intent(view.getActivity(), VerifyOrderActivity.class);
                Bundle orderBundle = new Bundle();
                orderBundle.putParcelable("orderBean", orderBean);
                orderIntent.putExtras(orderBundle);
                view.getActivity().startActivity(orderIntent);
                break;
            case "7":
                //拼团
                String groupCode = response.has("groupcode") ? response.getString("groupcode") : "";
                String pgCode = response.has("invitecode") ? response.getString("invitecode") : "";
                // The invite code is stored in AppCache before the group code is checked, so it is
                // kept even when the method returns without navigating.
                AppCache.pendingOrderNo = pgCode;
                if (EmptyCheck.isEmpty(groupCode))
                {
                    return;
                }
                ARouter.getInstance().build("/goods/GBDetailsActivity")
                        .withString("groupCode", groupCode).navigation();
                break;
            case "8":
                String qrCodeId = response.has("qrcodeid") ? response.getString("qrcodeid") : "";
                // An empty or missing qrcodeid ends handling with no record, dialog or navigation.
                if (EmptyCheck.isEmpty(qrCodeId))
                {
                    return;
                }
                ARouter.getInstance().build("/goods/ConfirmOrderActivity")
                        .withString("qrcodeid", qrCodeId).navigation();
                break;
            // Unknown content types fall back to the same record-and-dialog handling as types "0"
            // and "1".
            default:
                saveToRecord(content);
                showResultDialog(content);
        }
    }

    /**
     * Builds a history entry from the current isUrl and isQrCode values. Links get contenttype
     * "1", a fixed link title and the text as content. Other text gets contenttype "0" and the
     * text as its title, with no content set.
     */
    private void saveToRecord(String content)
    {
        if (isUrl)
        {
            ScanRecordItemBean record = new ScanRecordItemBean();
            record.setContenttype("1");
            if (isQrCode)
            {
                record.setCodetype("5");
            }
            else
            {
                record.setCodetype("4");
            }
            record.setTitle("链接");
            record.setContent(content);
            ScanRecordManager.getInstance(view.getActivity()).save(record);
        }
        else
        {
            ScanRecordItemBean record = new ScanRecordItemBean();
            record.setContenttype("0");
            if (isQrCode)
            {
                record.setCodetype("5");
            }
            else
            {
                record.setCodetype("4");
            }
            record.setTitle(content);
            ScanRecordManager.getInstance(view.getActivity()).save(record);
        }
    }

    private void showResultDialog(final String resultCode)
    {
        // Links get a browser action and other text a copy action. In both cases each button
        // dismisses the dialog and calls restartPreview so scanning resumes.
        if (isUrl)
        {
            DialogHelper.getInstance().showOptionDialogWithTitle(view.getActivity(),
                    "扫描结果", resultCode, "用浏览器打开",
                    true, "关闭", new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            DialogHelper.getInstance().dismissDialog(view.getActivity());
                            view.restartPreview();
                        }
                    }, new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            DialogHelper.getInstance().dismissDialog(view.getActivity());
                            view.restartPreview();
                            // Hands the scanned text, parsed as a Uri, to an app that handles
                            // ACTION_VIEW.
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            Uri content_url = Uri.parse(resultCode);
                            intent.setData(content_url);
                            view.getActivity().startActivity(intent);
                        }
                    });
        }
        else
        {
            DialogHelper.getInstance().showOptionDialogWithTitle(view.getActivity(),
                    "扫描结果", resultCode, "复制",
                    true, "关闭", new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            DialogHelper.getInstance().dismissDialog(view.getActivity());
                            view.restartPreview();
                        }
                    }, new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            DialogHelper.getInstance().dismissDialog(view.getActivity());
                            view.restartPreview();
                            //获取剪贴板管理器：
                            ClipboardManager cm = (ClipboardManager) view.getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                            // 创建普通字符型ClipData
                            if (cm != null)
                            {
                                ClipData mClipData = ClipData.newPlainText("scanResult", resultCode);
                                // 将ClipData内容放到系统剪贴板里。
                                cm.setPrimaryClip(mClipData);
                            }
                            ToastUtils.showToast(view.getActivity(), "已成功复制到剪切板");
                        }
                    });
        }
    }
}
