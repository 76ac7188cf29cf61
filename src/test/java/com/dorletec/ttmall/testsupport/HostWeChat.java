package com.dorletec.ttmall.testsupport;

import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Random;

import static org.robolectric.Shadows.shadowOf;

/**
 * Host stand-in (test sources): the phone's WeChat app, as the served WeChat SDK finds it. Its
 * package is installed with the signing certificate that the SDK checks and, in its metadata, the
 * SDK version it supports and its pay entry; the requests that the SDK hands it come to
 * {@link #receive}. A login request waits for the user ({@link #answer}): yes authorises it with a
 * code naming the WeChat account signed in on the phone, no refuses it. A payment request is
 * answered at once as cancelled by the user: nothing is paid. The answers go back through the SDK's
 * own channel to the asking app's wxapi entry screens, as WeChat sends them.
 */
public class HostWeChat {
    public static final String PACKAGE = MMessageActV2.MM_ENTRY_PACKAGE_NAME;
    /** The WeChat account signed in on the phone, made at install. */
    private static final String ACCOUNT = "wx" + Long.toHexString(new Random().nextLong() >>> 1);
    private static Intent login;

    /** Installs the WeChat package on the phone. */
    public static void install() throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = PACKAGE;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = PACKAGE;
        info.applicationInfo.metaData = new Bundle();
        info.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", Build.SDK_INT);
        info.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME",
                PACKAGE + ".pay.PayEntry");
        String certificate = ReflectionHelpers.getStaticField(
                Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm"), "WX_APP_SIGNATURE");
        info.signatures = new Signature[]{new Signature(certificate)};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** WeChat opened with a request from the SDK; says what it did. */
    public static String receive(Intent request) {
        int type = request.getIntExtra("_wxapi_command_type", 0);
        if (type == ConstantsAPI.COMMAND_SENDAUTH) {
            login = request;
            return "asks the user to sign in to the app with WeChat (answer: wechat yes|no)";
        }
        if (type == ConstantsAPI.COMMAND_PAY_BY_WX) {
            PayReq req = new PayReq();
            req.fromBundle(request.getExtras());
            PayResp resp = new PayResp();
            resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
            resp.transaction = req.transaction;
            resp.prepayId = req.prepayId;
            resp.extData = req.extData;
            send(request, resp, ".wxapi.WXPayEntryActivity");
            return "payment " + req.prepayId + " cancelled by the user";
        }
        return "opened with request type " + type;
    }

    /** The user's answer to the login request: authorise (yes) or refuse. */
    public static String answer(boolean yes) {
        if (login == null) {
            return "no WeChat login request";
        }
        SendAuth.Req req = new SendAuth.Req(login.getExtras());
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = yes ? BaseResp.ErrCode.ERR_OK : BaseResp.ErrCode.ERR_AUTH_DENIED;
        resp.code = yes ? ACCOUNT : null;
        resp.state = req.state;
        resp.transaction = req.transaction;
        send(login, resp, ".wxapi.WXEntryActivity");
        login = null;
        return yes ? "WeChat authorised the login" : "WeChat login refused";
    }

    /** Sends an answer to the asking app's entry screen, from WeChat's package. */
    private static void send(Intent request, BaseResp resp, String entry) {
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.bundle = new Bundle();
        resp.toBundle(args.bundle);
        args.bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        args.targetPkgName = request.getStringExtra("_mmessage_appPackage");
        args.targetClassName = args.targetPkgName + entry;
        MMessageActV2.send(new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public String getPackageName() {
                return PACKAGE;
            }
        }, args);
    }
}
