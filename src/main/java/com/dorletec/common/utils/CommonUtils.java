/*
 * Static helpers for an Android app: reading the installed version, masking phone numbers, names,
 * contacts and ID numbers for display, building price text with sized spans and icons, formatting
 * numbers and strings, and adjusting views such as tabs, scroll views, web views and the soft
 * keyboard. The price builders stack on each other. The symbol-size buildPriceSpan strips a
 * leading currency sign and hands the rest to the four-argument buildPriceSpan. The icon overloads
 * and buildLabeledMoneyText all end in the six-argument buildPriceWithIcon, and every size passes
 * through DisplayUtils.sp2px or dip2px. The only shared state is the chineseDigits table and the
 * access token read from AppCache.
 */
package com.dorletec.common.utils;

import android.app.Activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ScrollView;
import android.widget.TextView;
import com.dorletec.common.global.AppCache;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.support.design.widget.TabLayout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import com.dorletec.common.R;
import com.dorletec.common.widget.imageview.DrawableSpan;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Properties;
import java.util.regex.Pattern;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 公用工具类
 */
public class CommonUtils {

    /**
     * 判断是否miui
     * @return
     */
    public static boolean isMIUI() {
        // Starts false, so a missing or unreadable build.prop reports false instead of throwing.
        boolean result = false;
        FileInputStream in = null;
        try {
            Properties properties = new Properties();
            in = new FileInputStream(new File(Environment.getRootDirectory(), "build.prop"));
            properties.load(in);
            if (properties.getProperty("ro.miui.ui.version.code", null) != null
                    || properties.getProperty("ro.miui.ui.version.name", null) != null
                    || properties.getProperty("ro.miui.internal.storage", null) != null) {
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The stream is closed in finally so it is released even when load throws; a failure
            // to close is ignored because the result is already decided.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
        return result;
    }

    /**
     * get app version code
     *
     * @return
     */
    public static String getVersionCode(Context context) {
        // The default "1" is returned when the lookup throws, so callers that parse the result as
        // an int, such as getVersionDisplay, still get a number.
        String version = "1";
        try {
            // Both the package manager and the package name come from the application context; the
            // int versionCode is turned into a string.
            PackageInfo packageInfo = context.getApplicationContext().getPackageManager().
                getPackageInfo(context.getApplicationContext().getPackageName(), PackageManager.GET_CONFIGURATIONS);
            version = String.valueOf(packageInfo.versionCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * Returns the installed versionName and appends the update notice only when the given code is
     * greater than the installed one. For example, with installed 5, a server code of "7" gives
     * name plus ",有新版本可更新", while "5", "3" or an empty code give the bare name. Both codes go
     * through Integer.parseInt, so a non-numeric versionCode throws NumberFormatException.
     */
    public static String getVersionDisplay(Context context, String versionCode) {
        //当前应用版本号
        int appVersionCode = Integer.parseInt(CommonUtils.getVersionCode(context));
        if (!EmptyCheck.isEmpty(versionCode)) {
            //服务器返回的版本号
            int serverVersionCode = Integer.parseInt(versionCode);
            if (serverVersionCode == appVersionCode) {//服务器返回的版本号是当前的版本号
                return getPackageInfo(context).versionName;
            } else if (serverVersionCode > appVersionCode) {//服务器返回的版本号是比当前版本号高的
                return getPackageInfo(context).versionName + "," + "有新版本可更新";
            } else {//当前版本号高于服务器返回的版本号
                return getPackageInfo(context).versionName;
            }
        } else {
            return getPackageInfo(context).versionName;
        }

    }

    /**
     * Returns null when the lookup throws; getVersionName checks for that null.
     */
    private static PackageInfo getPackageInfo(Context context) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(
                context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return packageInfo;
    }


    /**
     * Without a context the name is only the code and ".apk", so 12 gives "12.apk". Otherwise it
     * is the configured apk name string, an underscore and the code, as in "<name>_12.apk".
     */
    public static String getApkName(Context context, int versionCode) {
        if (context == null) {
            return versionCode + ".apk";
        }
        return context.getResources().getString(R.string.config_apk_name) + "_" + versionCode + ".apk";
    }

    /**
     * @return 应用根目录
     */
    public static String getAppRootPath() {
        // The external storage root followed by a fixed folder name; whether storage is mounted is
        // not checked.
        String sdPath = Environment.getExternalStorageDirectory()
            .getAbsolutePath();
        return sdPath + "/tongtongmall";
    }

    /**
     * 拼接颜色值，单个字符时前补0
     */
    public static String toHexColor(String color, String transparency) {
        // An empty color gives fully transparent "#00000000". A single character is padded with a
        // 0, so "F" with "80" gives "#0F80". The transparency is always appended after the color.
        if (EmptyCheck.isEmpty(color))
            return "#00000000";
        else {
            if (color.length() == 1)
                return "#0".concat(color).concat(transparency);
            return "#".concat(color).concat(transparency);
        }
    }

    /**
     * options 转换拼成color
     *
     * @param color
     * @param transparency
     * @return
     */
    public static String toHexColorOrDefault(String color, String transparency) {
        // Unlike toHexColor, a one-character color is not padded, and an empty one gives the fixed
        // "#FFF5F5F5".
        if (EmptyCheck.isEmpty(color))
            return "#FFF5F5F5";
        else {
            return "#".concat(color).concat(transparency);
        }
    }

    /**
     * destroyWebView
     */
    public static void destroyWebView(WebView wv) {
        // A null view makes this a no-op.
        if (wv == null) {
            return;
        }
        // The view is detached from its parent before it is torn down; the cast assumes the parent
        // is a ViewGroup.
        ViewParent vp = wv.getParent();
        if (vp != null) {
            ViewGroup vg = (ViewGroup) vp;
            vg.removeView(wv);
        }
        // Loading is stopped and JavaScript turned off before history and children are cleared,
        // and destroy comes last. Throwable is caught around destroy so a teardown failure does
        // not reach the caller.
        wv.stopLoading();
        wv.getSettings().setJavaScriptEnabled(false);
        wv.clearHistory();
        wv.clearView();
        wv.removeAllViews();
        try {
            wv.destroy();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 隐藏手机号中间4位，前3后4
     *
     * @param phoneNumber
     * @return
     */
    public static String maskPhone(String phoneNumber) {
        // Only exactly 11 characters are masked, keeping the first 3 and last 4, so "12345678901"
        // becomes "123****8901". Null and any other length come back unchanged.
        if (phoneNumber != null && phoneNumber.length() == 11) {
            return phoneNumber.substring(0, 3) + "****" + phoneNumber.substring(7, phoneNumber.length());
        } else {
            return phoneNumber;
        }
    }

    /**
     * 展示用户名，前1后1
     *
     * @param userName
     * @return
     */
    public static String maskName(String userName) {
        // Null, empty and one-character names come back as they are. Two characters keep the first
        // plus one star. Longer names keep the first and last with a star per middle character, so
        // "abcde" gives "a***e".
        if (TextUtils.isEmpty(userName) || userName.length() == 1)
            return userName;
        else if (userName.length() == 2)
            return userName.substring(0, 1) + "*";
        else {
            String resultStr = userName.substring(0, 1);
            char tail = userName.charAt(userName.length() - 1);
            resultStr = resultStr + repeatStar(userName.length() - 2) + tail;
            return resultStr;
        }
    }

    /**
     * 拼接星星
     *
     * @param repeat 重复次数
     * @return
     */
    public static String repeatStar(int repeat) {
        // A zero or negative count gives an empty string.
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < repeat; i++) {
            builder.append("*");
        }
        return builder.toString();
    }


    /**
     * 展示邮箱地址，前4后4,邮箱或手机号
     *
     * @param userContact
     * @return
     */
    public static String maskContact(String userContact) {
        // Values shorter than 11 characters are returned unmasked.
        if (TextUtils.isEmpty(userContact) || userContact.length() < 11)
            return userContact;
        String result;
        // Any dot marks an email. The part before the first dot keeps 4 characters and the rest is
        // starred, and ".com" replaces everything after that dot, so "abcdefgh.net" gives
        // "abcd****.com".
        if (userContact.contains(".")) {//邮箱
            String[] strings = userContact.split("\\.");
            // An input of only dots splits to an empty array; a first part under 4 characters is
            // left unmasked.
            if (strings.length == 0 || strings[0].length() < 4)
                return userContact;
            else
                result = strings[0].substring(0, 4) + repeatStar(strings[0].length() - 4) + ".com";
        } else {
            // Exactly 11 characters with no dot is masked as a phone number. Longer values keep
            // the last 4, so 12 characters give 8 stars and the tail.
            if (userContact.length() == 11) {
                result = maskPhone(userContact);
            } else {
                String tail = userContact.substring(userContact.length() - 4);
                result = repeatStar(userContact.length() - 4) + tail;
            }
        }
        return result;
    }

    /**
     * 隐藏身份证号码(前6后4)
     *
     * @param id
     * @return
     */
    public static String maskIdCard(String id) {
        // An empty id gives null, not the input.
        if (EmptyCheck.isEmpty(id))
            return null;
        else if (id.length() == 15) {
            try {
                // For 15 characters, keeps the first 6 and the characters from index 11 (the last
                // 4) with five stars between.
                String head = id.substring(0, 6);
                String bottom = id.substring(11, id.length());
                return head + "*****" + bottom;
            } catch (Exception e) {
                e.printStackTrace();
                return id;
            }
        } else if (id.length() == 18) {
            // For 18 characters, keeps the first 6 and the characters from index 14 (the last 4)
            // with eight stars between. Other lengths are returned as they are.
            String head = id.substring(0, 6);
            String bottom = id.substring(14, id.length());
            return head + "********" + bottom;
        } else {
            return id;
        }
    }

    /**
     * 富文本价格展示（前置图标）
     *
     */
    public static SpannableStringBuilder buildPriceWithIcon(Context context, int imgSrc, String price, int imgSize, int priceSize, int decimalSize) {
        // A null context or an empty price gives plain "0.00" with no icon and no size spans.
        if (context == null || TextUtils.isEmpty(price)) {
            return SpannableStringBuilder.valueOf("0.00");
        }
        // A leading currency sign (R.string.rmb) is stripped so the icon can take its place.
        if (price.startsWith(context.getString(R.string.rmb))) {
            price = price.substring(context.getString(R.string.rmb).length());
        }
        StringBuilder sb = new StringBuilder();
        // The leading space is a placeholder character that the ImageSpan on [0,1) draws the icon
        // over.
        sb.append(" ");
        sb.append(price);
        Drawable drawable = context.getResources().getDrawable(imgSrc);
        // The icon is a square of imgSize dp.
        drawable.setBounds(0, 0, DisplayUtils.dip2px(context, imgSize), DisplayUtils.dip2px(context, imgSize));

        ImageSpan imageSpan2 = new ImageSpan(drawable, DynamicDrawableSpan.ALIGN_BASELINE);
        // Without a dot, the whole text, placeholder included, is set to priceSize.
        if (!price.contains(".")) {
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(sb);
            spannableStringBuilder.setSpan(new AbsoluteSizeSpan(DisplayUtils.sp2px(context, priceSize)), 0, sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableStringBuilder.setSpan(imageSpan2, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            return spannableStringBuilder;
        } else {
            // With a dot, the text before it (placeholder included) is set to priceSize and the
            // first part after it to decimalSize, joined by a "." that gets no size span. For
            // example " 12.50" gives " 12", ".", "50". Any part after a second dot is dropped, and
            // "12." loses its dot because split drops trailing empty strings.
            String[] values = sb.toString().split("\\.");
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(values[0]);
            // 设置字号
            spannableStringBuilder.setSpan(new AbsoluteSizeSpan(DisplayUtils.sp2px(context, priceSize)), 0, values[0].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (values.length >= 2) {
                SpannableStringBuilder decimal = new SpannableStringBuilder(values[1]);
                decimal.setSpan(new AbsoluteSizeSpan(DisplayUtils.sp2px(context, decimalSize)), 0, values[1].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableStringBuilder.append(".").append(decimal);
            }
            // The icon span is set after the decimals are appended, so it covers index 0 of the
            // final text.
            spannableStringBuilder.setSpan(imageSpan2, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            return spannableStringBuilder;

        }
    }

    /**
     * 数字展示
     *
     * @param src
     * @param intSize
     * @param decimalsize
     * @return
     */
    public static SpannableStringBuilder buildPriceSpan(Context context, String src, int intSize, int decimalsize) {
        // src must be non-null, since contains is called on it. Without a dot, all of it is set to
        // intSize.
        if (!src.contains(".")) {
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(src);
            spannableStringBuilder.setSpan(new AbsoluteSizeSpan(DisplayUtils.sp2px(context, intSize)), 0, src.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return spannableStringBuilder;
        } else {
            // Unlike buildPriceWithIcon, the dot goes into the decimal span and takes decimalsize:
            // "8.99" gives "8" at intSize and ".99" at decimalsize. The span length is
            // values[1].length() + 1 so that it covers the dot.
            String[] values = src.split("\\.");
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(values[0]);
            // 设置字号
            spannableStringBuilder.setSpan(new AbsoluteSizeSpan(DisplayUtils.sp2px(context, intSize)), 0, values[0].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (values.length >= 2) {
                SpannableStringBuilder decimal = new SpannableStringBuilder("." + values[1]);
                decimal.setSpan(new AbsoluteSizeSpan(DisplayUtils.sp2px(context, decimalsize)), 0, values[1].length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableStringBuilder.append(decimal);
            }
            return spannableStringBuilder;
        }
    }

    /**
     * 图片展示
     *
     * @param context
     * @param iconSrc
     * @param value
     */
    public static SpannableStringBuilder buildTextWithIcon(Context context, int iconSrc, String value) {
        // An empty value gives null rather than an empty builder.
        if (EmptyCheck.isEmpty(value))
            return null;
        StringBuilder sb = new StringBuilder();
        // Three spaces come first. The DrawableSpan covers only the first at the drawable's
        // minimum size, and the other two remain as a gap before the text.
        sb.append("   ");
        sb.append(value);
        Drawable drawableLeft = context.getResources().getDrawable(iconSrc);
        drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());
        DrawableSpan imageSpan1 = new DrawableSpan(drawableLeft);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(sb);
        spannableStringBuilder.setSpan(imageSpan1, 0, 1, 1);
        return spannableStringBuilder;
    }


    /**
     * 数字转string，并保留0位小数
     *
     * @param number
     * @return
     */
    public static String toIntegerString(String number) {
        // An empty or unparsable number gives "100". Otherwise it is rounded half-up to a whole
        // number, away from zero on ties, so "2.5" gives "3" and "-2.5" gives "-3".
        if (EmptyCheck.isEmpty(number))
            return "100";
        else {
            try {
                BigDecimal formatString = new BigDecimal(number);
                return formatString.setScale(0, BigDecimal.ROUND_HALF_UP).toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "100";
    }

    /**
     * 设置tab图片的间距
     *
     * @param mTabLayout
     * @param leftDip
     * @param rightDip
     */
    public static void setTabPadding(TabLayout mTabLayout, int leftDip, int rightDip) {
        // Reads the mTabStrip field by reflection. getDeclaredField only searches the exact
        // runtime class, so on a TabLayout subclass no field is found and the method returns
        // without changes.
        Class<?> tabLayout = mTabLayout.getClass();
        Field tabStrip = null;
        try {
            tabStrip = tabLayout.getDeclaredField("mTabStrip");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        if (tabStrip == null)
            return;
        tabStrip.setAccessible(true);
        LinearLayout llTab = null;
        try {
            llTab = (LinearLayout) tabStrip.get(mTabLayout);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        // The dp margins are converted with the system display metrics, not the tab layout's
        // context.
        int left = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftDip, Resources.getSystem().getDisplayMetrics()));
        int right = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightDip, Resources.getSystem().getDisplayMetrics()));

        if (llTab == null) return;

        for (int i = 0; i < llTab.getChildCount(); i++) {
            View child = llTab.getChildAt(i);
            child.setPadding(0, 0, 0, 0);
            // Width 0 with weight 1 gives each tab an equal share of the strip; padding is cleared
            // first so only the margins set the spacing.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = left;
            params.rightMargin = right;
            child.setLayoutParams(params);
            child.invalidate();
        }

    }

    /**
     * 格式化时间
     *
     * @param time
     * @return
     */
    public static String formatStartTime(String time) {
        // time needs at least 12 characters. The pairs at indexes 4-5, 6-7, 8-9 and 10-11 are
        // joined with the labels, and a shorter string throws StringIndexOutOfBoundsException.
        if (EmptyCheck.isEmpty(time))
            return "";
        else {
            String hour = time.substring(4, 6);
            String minute = time.substring(6, 8);
            String second = time.substring(8, 10);
            String millisecond = time.substring(10, 12);
            return (hour + "月" + minute + "日" + second + "点" + millisecond + "分开始");
        }
    }

    /**
     * 计算两数之差的绝对值
     */
    public static String getAbsDifference(String priceBefore, String priceNow) {
        // If either value is empty the result is "0.00". Otherwise the float difference is
        // formatted to two decimals, so "10.5" and "8.25" give "2.25". Non-numeric input throws
        // NumberFormatException.
        if (EmptyCheck.isEmpty(priceBefore) || EmptyCheck.isEmpty(priceNow))
            return "0.00";
        else {
            float f1 = Float.valueOf(priceBefore);
            float f2 = Float.valueOf(priceNow);
            float result = Math.abs(f1 - f2);
            return new DecimalFormat("0.00").format(result);
        }
    }

    /**
     * 阿拉伯数字转中文
     */
    private static final String[] chineseDigits = new String[]{"零", "一", "二", "三", "四", "五", "六", "七", "八", "九"};

    /**
     * Only positions 0 to 9 map to a character; any other value, including 10 or a negative, gives
     * "".
     */
    public static String numberToChinese(int position) {
        String s = "";
        for (int i = 0; i < chineseDigits.length; i++) {
            if (position == i)
                s = chineseDigits[i];
        }
        return s;
    }


    /**
     * 汉字转拼音
     */
    public static String toPinyin(String name) {
        // Readings come out in lowercase without tone marks, with ü written as v.
        HanyuPinyinOutputFormat defaultFormat = new HanyuPinyinOutputFormat();
        defaultFormat.setCaseType(net.sourceforge.pinyin4j.format.HanyuPinyinCaseType.LOWERCASE);
        defaultFormat.setToneType(net.sourceforge.pinyin4j.format.HanyuPinyinToneType.WITHOUT_TONE);
        defaultFormat.setVCharType(net.sourceforge.pinyin4j.format.HanyuPinyinVCharType.WITH_V);
        // Only the first character is tested, and name must be non-empty or substring throws. If
        // that character is not a CJK unified ideograph, an ASCII letter or an underscore, the
        // method returns "z".
        Pattern pattern = Pattern.compile("^[\u4E00-\u9FA5A-Za-z_]+$"); // 正则表达式

        boolean is = pattern.matcher(name.substring(0, 1)).find();
        if (!is) {
            return "z";
        }
        // After trimming, each CJK character is replaced by its first listed reading and every
        // other character is kept as it is, so "李a" gives "lia".
        char[] chars = name.trim().toCharArray();
        String hanyuPinyinStr = "";
        try {
            for (char aChar : chars) {
                String str = Character.toString(aChar);
                if (str.matches("[\\u4E00-\\u9FA5]+")) {
                    //取出该汉字全部拼音
                    String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(aChar, defaultFormat);
                    //取出该汉字的第一个拼音
                    hanyuPinyinStr += pinyin[0];
                } else {//如果不是汉字直接拼接
                    hanyuPinyinStr += Character.toString(aChar);
                }
            }
        } catch (BadHanyuPinyinOutputFormatCombination badHanyuPinyinOutputFormatCombination) {
            badHanyuPinyinOutputFormatCombination.printStackTrace();
        }
        return hanyuPinyinStr;
    }

    /**
     * 隐藏软键盘
     *
     * @param v
     */
    public static void hideKeyboard(View v) {
        // Hides only when the input method manager reports itself active, using the view's
        // application window token.
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && imm.isActive()) {
            imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
        }
    }

    /**
     * 动态设置RatingBar高度
     *
     * @param context
     * @param ratingBar
     * @param drawabtleRatingBarMutable
     */
    public static void setRatingBarHeight(Context context, RatingBar ratingBar, int drawabtleRatingBarMutable) {
        // The whole bitmap is decoded only to read its pixel height, which becomes the layout
        // height. The rating bar must already have layout params.
        Bitmap b = BitmapFactory
            .decodeResource(context.getResources(), drawabtleRatingBarMutable);
        int h = b.getHeight();
        ViewGroup.LayoutParams lp = ratingBar.getLayoutParams();
        lp.height = h;
        ratingBar.setLayoutParams(lp);
    }

    // ---- members that the earlier version (com.dorletec.ttmall.*) calls ----

    /** Text that is neither null nor empty. */
    public static boolean isNotEmpty(String text) {
        return text != null && text.length() > 0;
    }

    /** A flag from the server: "1" or "true". */
    public static boolean isTrue(String flag) {
        // Exactly "1", or "true" in any letter case; null gives false.
        return "1".equals(flag) || "true".equalsIgnoreCase(flag);
    }

    /** Digits only (a count or stock typed or sent as text). */
    public static boolean isNumeric(String text) {
        // Needs at least one digit, so the empty string gives false.
        return text != null && text.matches("\\d+");
    }

    /** Signed in: the current access token is set. */
    public static boolean isLoggedIn(Context context) {
        // The context is not used; the result depends only on the global access token.
        return !TextUtils.isEmpty(AppCache.accessToken);
    }

    /** The app's version name, as the package manager has it. */
    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        // An empty string stands in for a failed package lookup.
        return info == null ? "" : info.versionName;
    }

    /** A fade from one opacity to another, kept when it ends. */
    public static Animation createFadeAnimation(float fromAlpha, float toAlpha) {
        // Runs for 300 ms, and fillAfter keeps the final alpha after it ends.
        AlphaAnimation animation = new AlphaAnimation(fromAlpha, toAlpha);
        animation.setDuration(300);
        animation.setFillAfter(true);
        return animation;
    }

    /** Text at a size in sp (a currency sign before a price). */
    public static SpannableStringBuilder sizedText(Context context, String text, int sizeSp) {
        // Null text becomes empty, and the whole text gets one size.
        SpannableStringBuilder builder = new SpannableStringBuilder(text == null ? "" : text);
        builder.setSpan(new AbsoluteSizeSpan(DisplayUtils.sp2px(context, sizeSp)), 0, builder.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    /**
     * A price with its whole part at intSize and its decimals at decimalSize; a currency sign that
     * the price carries in front is kept at symbolSize.
     */
    public static SpannableStringBuilder buildPriceSpan(Context context, int symbolSize, String price, int intSize, int decimalSize) {
        // A null price becomes "0.00". A leading currency sign is kept at symbolSize and the rest
        // goes through the four-argument buildPriceSpan, so sign, "12" and ".5" come out at
        // symbolSize, intSize and decimalSize.
        String rmb = context.getString(R.string.rmb);
        String value = price == null ? "0.00" : price;
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (value.startsWith(rmb)) {
            builder.append(sizedText(context, rmb, symbolSize));
            value = value.substring(rmb.length());
        }
        return builder.append(buildPriceSpan(context, value, intSize, decimalSize));
    }

    /** A label, then a money icon and the amount (the hint of a withdrawal amount). */
    public static SpannableStringBuilder buildLabeledMoneyText(Context context, String label, int iconSrc, int iconSize,
                                                               String amount, int intSize, int decimalSize) {
        // The label is left unsized. The appended part is plain "0.00" when the amount is empty.
        return new SpannableStringBuilder(label == null ? "" : label)
                .append(buildPriceWithIcon(context, iconSrc, amount, iconSize, intSize, decimalSize));
    }

    /** first - second, to two decimals (a price less its discount). */
    public static String subtract(float first, float second) {
        // Float.toString gives BigDecimal the float's short decimal form rather than its exact
        // binary value, so 19.9f minus 5.1f gives "14.80"; toPlainString avoids exponent notation.
        return new BigDecimal(Float.toString(first)).subtract(new BigDecimal(Float.toString(second)))
                .setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    /** The seconds that a countdown's digits "DDHHMMSS" stand for. */
    public static String toSeconds(String ddhhmmss) {
        // Anything other than exactly 8 digits gives "0". "01020304" gives ((1*24+2)*60+3)*60+4 =
        // 93784, and the maximum, 99 days, stays well within int.
        if (ddhhmmss == null || !ddhhmmss.matches("\\d{8}"))
            return "0";
        int days = Integer.parseInt(ddhhmmss.substring(0, 2));
        int hours = Integer.parseInt(ddhhmmss.substring(2, 4));
        int minutes = Integer.parseInt(ddhhmmss.substring(4, 6));
        int seconds = Integer.parseInt(ddhhmmss.substring(6, 8));
        return String.valueOf(((days * 24 + hours) * 60 + minutes) * 60 + seconds);
    }

    /** Shows the text, or hides the view when there is none. */
    public static void fillText(String text, TextView view) {
        // Missing text hides the view with GONE, so it takes no layout space.
        if (isNotEmpty(text)) {
            view.setVisibility(View.VISIBLE);
            view.setText(text);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    /** A commenter's name is masked unless it is a single character. */
    public static boolean needsMasking(String name) {
        // Matches maskName, which returns a one-character name unchanged.
        return name != null && name.length() > 1;
    }

    /** A display taller than 16:9 (an all-screen phone). */
    public static boolean isFullWindowDevice() {
        // Uses the longer and shorter sides so orientation does not matter. The threshold is about
        // 1.7878: 1080x2340 (2.17) gives true, 1080x1920 (1.78) gives false, and a zero short side
        // gives false.
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        int longSide = Math.max(metrics.widthPixels, metrics.heightPixels);
        int shortSide = Math.min(metrics.widthPixels, metrics.heightPixels);
        return shortSide > 0 && (float) longSide / shortSide > 16f / 9f + 0.01f;
    }

    /** The system draws its navigation as gestures (no navigation bar). */
    public static boolean isFullWindowSystem() {
        Resources resources = Resources.getSystem();
        // Looks up the framework bool config_showNavigationBar. A missing resource (id 0) gives
        // false, and the result is true only when the resource exists and is false.
        int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        return id > 0 && !resources.getBoolean(id);
    }

    /** Makes the content above the bottom bar at least as tall as the scroll view's space. */
    public static void adjustScrollLayout(Context context, final ScrollView scrollView, final LinearLayout content) {
        // Posted so the heights are read after layout; the check runs once and is not repeated on
        // later layout changes. The context is not used.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                if (content.getHeight() < scrollView.getHeight()) {
                    content.setMinimumHeight(scrollView.getHeight());
                }
            }
        });
    }

    /** While the soft keyboard is open, keeps the given view scrolled into sight. */
    public static void adjustKeyboard(Context context, final View scrollView, final View keepVisible) {
        // The listener stays registered for the view tree's lifetime. On each layout pass it
        // compares keepVisible's bottom, in window coordinates, with the bottom of the visible
        // frame and scrolls by the overlap, so a bottom at 1500 against a visible bottom of 1200
        // scrolls by 300. It never scrolls back.
        scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect visible = new Rect();
                scrollView.getWindowVisibleDisplayFrame(visible);
                int[] location = new int[2];
                keepVisible.getLocationInWindow(location);
                int hidden = location[1] + keepVisible.getHeight() - visible.bottom;
                if (hidden > 0) {
                    scrollView.scrollBy(0, hidden);
                }
            }
        });
    }

    /** The picture at a web address, or null when it cannot be had. */
    public static Bitmap getBitmapFromUrl(String url) {
        // A blocking network read. On the main thread Android throws, which lands in the catch and
        // gives null; data that cannot be decoded also gives null.
        InputStream in = null;
        try {
            in = new URL(url).openStream();
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Saves a picture as a PNG file in the folder, tells the media scanner, and sends the handler
     * 1 when it is saved, 0 when not.
     */
    public static void saveBitmapToFile(Context context, File folder, String fileName, Bitmap bitmap, Handler handler) {
        // A null bitmap counts as a failure without calling ImageUtils. The scan URI assumes the
        // file was written as fileName plus ".png" in the folder.
        boolean saved = bitmap != null && ImageUtils.saveBitmap(bitmap, folder.getAbsolutePath(), fileName);
        if (saved) {
            Intent scan = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            scan.setData(Uri.fromFile(new File(folder, fileName + ".png")));
            context.sendBroadcast(scan);
        }
        // The handler is optional and receives what=1 on success, 0 otherwise.
        if (handler != null) {
            handler.sendEmptyMessage(saved ? 1 : 0);
        }
    }

    /** The price with its icon, the icon's size given before the price. */
    public static SpannableStringBuilder buildPriceWithIcon(Context context, int imgSrc, int imgSize, String price, int priceSize, int decimalSize) {
        // Only reorders the arguments for the six-argument builder.
        return buildPriceWithIcon(context, imgSrc, price, imgSize, priceSize, decimalSize);
    }

    /** A label followed by the price with its icon. */
    public static SpannableStringBuilder buildPriceWithIcon(Context context, String label, int imgSrc, int imgSize, String price, int priceSize, int decimalSize) {
        // The label is left unsized, ahead of the icon price.
        return new SpannableStringBuilder(label).append(buildPriceWithIcon(context, imgSrc, price, imgSize, priceSize, decimalSize));
    }

    /** A phone bound to the account: says so and closes the binding screen with RESULT_OK. */
    public static void onPhoneBound(Activity activity) {
        // The result is set before finish so the calling screen receives RESULT_OK.
        ToastUtils.showToast(activity, "绑定成功");
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }

    /** The binding screen of a WeChat login left without a phone: its caller gets RESULT_CANCELED. */
    public static void backFromWxLogin(Activity activity) {
        // Only sets the result; the caller must still finish the activity.
        activity.setResult(Activity.RESULT_CANCELED);
    }
}
