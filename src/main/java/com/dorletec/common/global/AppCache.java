/*
 * Plain static fields hold state shared across the process: login and temporary tokens, the
 * current user and address, cached order and cart data, and names of preference files and
 * disk-cache keys. TokenInterceptor reads the tokens on every request and clears accessToken and
 * user when the server reports certain codes.
 */
package com.dorletec.common.global;

import com.dorletec.common.bean.AddressBean;
import com.dorletec.common.bean.CartChildItemBean;
import com.dorletec.common.bean.CommissionBean;
import com.dorletec.common.bean.PickAddressBean;
import com.dorletec.common.bean.SubmitOrderBean;
import com.dorletec.common.user.UserBean;

import java.util.List;

/**
 * 全局共享的运行时状态与缓存键
 */
public class AppCache {

    /**
     * Read first by TokenInterceptor. A null or empty value makes it fall back to sessionToken,
     * and then to the temporary token stored on disk.
     */
    public static String accessToken = "";

    public static UserBean user;

    public static AddressBean address;
    public static String sessionToken = "";
    public static String extraToken = "";
    public static String SP_CACHE_NAME = "sp_cache";
    /**
     * Disk-cache keys: refreshTokenKey stores a RefreshTokenBean and tempTokenKey a TempTokenBean,
     * and TokenInterceptor reads both.
     */
    public static String refreshTokenKey = "loginToken";
    public static String tempTokenKey = "tempToken";
    /**
     * The private preferences file that holds the guide's "firstLaunch" flag.
     */
    public static String preferencesName = "ttmall_prefs";
    /**
     * Intent extra carrying a link that the main screen opens after the splash.
     */
    public static final String EXTRA_LINK = "extra_link";
    /**
     * Set true by UpdateService when a download starts, and back to false when the service stops
     * itself.
     */
    public static boolean updating = false;

    public static boolean hasShownGuide = false;
    public static String lastNotice;
    public static String pendingOrderNo = "";
    public static boolean needRefresh;
    public static List<SubmitOrderBean.ListBean> orderItems;
    public static CommissionBean commission;
    public static String pendingMessage;

    public static final String unusedLabel = null;
    public static final String unusedNote = null;
    public static final int[] pushTypes = {9, 16, 11};

    public static String lastRequestTag;

    public static String UM_NOTIFICATION_KEY = "um_notification";
    public static String UM_MSG_KEY = "um_msg";
    public static boolean notificationEnabled = false;
    public static PickAddressBean pickAddress;
    public static List<CartChildItemBean> cartItems;
}
