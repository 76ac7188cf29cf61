/*
 * Checks Chinese resident identity numbers in the 15-digit and 18-digit forms. isValidIdCard
 * dispatches on length. Both forms need all-digit bodies where checked, a listed two-digit
 * province code and a birth date that survives a parse-and-format round trip. Only the 18-digit
 * form also checks its last character, using the weighted sum of the first 17 digits taken modulo
 * 11.
 */
package com.dorletec.common.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 身份证工具类
 *
 */
public class IdCardUtils {

    /**
     * 省、直辖市代码表：<br>
     * 11 : 北京 12 : 天津 13 : 河北 14 : 山西 15 : 内蒙古 21 : 辽宁 22 : 吉林 23 : 黑龙江 31 :
     * 上海 32 : 江苏 33 : 浙江 34 : 安徽 35 : 福建 36 : 江西 37 : 山东<br>
     * 41 : 河南 42 : 湖北 43 : 湖南 44 : 广东 45 : 广西 46 : 海南<br>
     * 50 : 重庆 51 : 四川 52 : 贵州 53 : 云南 54 : 西藏<br>
     * 61 : 陕西 62 : 甘肃 63 : 青海 64 : 宁夏 65 : 新疆<br>
     * 71 : 台湾<br>
     * 81 : 香港 82 : 澳门<br>
     * 91 : 国外
     */
    private static String[] areaCodes = {"11", "12", "13", "14", "15", "21",
            "22", "23", "31", "32", "33", "34", "35", "36", "37", "41", "42",
            "43", "44", "45", "46", "50", "51", "52", "53", "54", "61", "62",
            "63", "64", "65", "71", "81", "82", "91"};

    /**
     * 每位加权因子
     */
    private static int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10,
            5, 8, 4, 2};

    /**
     * 验证身份证号码
     *
     * @param idCardNumber 身份证号码
     */
    public static boolean isValidIdCard(final String idCardNumber) {
        // Null and empty input fail before any length dispatch.
        if (idCardNumber == null || "".equals(idCardNumber)) {
            return false;
        }
        // Length 15 takes the 15-digit path. Every other length goes to the 18-digit check, which
        // rejects anything that is not exactly 18 characters.
        if (idCardNumber.length() == 15) {
            return IdCardUtils.isValid15DigitId(idCardNumber);
        }
        return IdCardUtils.isValid18DigitId(idCardNumber);
    }

    /**
     * 验证18位的身份证号码
     */
    private static boolean isValid18DigitId(final String idNumber) {
        // 非18位为假
        if (idNumber == null) {
            return false;
        }
        // The length is checked before substring(0, 17), so that call cannot go out of range.
        if (idNumber.length() != 18) {
            return false;
        }
        // 获取前17位
        String idCard17 = idNumber.substring(0, 17);
        // 前17位全部为数字
        if (!IdCardUtils.isNumeric(idCard17)) {
            return false;
        }
        // 校验省、直辖市代码
        String provinceId = idNumber.substring(0, 2);
        // Only the first two digits are checked against areaCodes, for example "11" passes and
        // "10" fails. The other four area digits are not validated.
        if (!isValidAreaCode(provinceId)) {
            return false;
        }
        // 校验出生日期
        String birthday = idNumber.substring(6, 14);
        // The round trip catches dates that the lenient parser rolls over. For example 20230230
        // parses to 2 March, is formatted back as 20230302, no longer matches, and is rejected.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        try {
            Date birthDate = simpleDateFormat.parse(birthday);
            String tmpDate = simpleDateFormat.format(birthDate);
            if (!tmpDate.equals(birthday)) {
                // 出生年月日不正确
                return false;
            }
        } catch (ParseException e) {
            return false;
        }
        // 获取第18位
        String idCard18Code = idNumber.substring(17, 18);
        // 获取前17位各个字符的数字。

        char c[] = idCard17.toCharArray();
        // The earlier isNumeric check on idCard17 ensures that every character here parses as a
        // digit.
        int bit[] = IdCardUtils.toIntArray(c);
        // For example, seventeen 1s give the sum of all weights, 100. Since 100 % 11 = 1, the
        // check code is "0".
        int sum17 = IdCardUtils.weightedSum(bit);
        // 获取校验位
        String checkCode = IdCardUtils.checkCodeChar(sum17);
        // The sum is non-negative, so modValue % 11 always lands on one of the cases 0 to 10.
        if (null == checkCode) {
            return false;
        }
        // 将身份证的第18位与算出来的校码进行匹配，不相等就为假
        if (!idCard18Code.equalsIgnoreCase(checkCode)) {
            return false;
        }
        return true;
    }

    private static boolean isValid15DigitId(final String idNumber) {
        if (idNumber == null) {
            return false;
        }
        if (idNumber.length() != 15) {
            return false;
        }
        // All 15 characters must be digits, because this form has no check character.
        if (!IdCardUtils.isNumeric(idNumber)) {
            return false;
        }
        // 校验省、直辖市代码
        String provinceId = idNumber.substring(0, 2);
        if (!isValidAreaCode(provinceId)) {
            return false;
        }
        // 校验出生日期
        String birthday = idNumber.substring(6, 12);
        // With the yy pattern, the two-digit year is resolved by SimpleDateFormat relative to the
        // current date. The round trip still compares only the six digits, so an impossible month
        // or day fails.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyMMdd", Locale.CHINA);
        try {
            Date birthDate = simpleDateFormat.parse(birthday);
            String tmpDate = simpleDateFormat.format(birthDate);
            if (!tmpDate.equals(birthday)) {
                // 身份证日期错误
                return false;
            }
        } catch (ParseException e) {
            return false;
        }
        // Passing province and date is enough for a 15-digit number, since no checksum is
        // computed.
        return true;
    }

    /**
     * 校验省、直辖市代码是否正确
     */
    private static boolean isValidAreaCode(String provinceId) {
        for (String areaCode : areaCodes) {
            if (areaCode.equals(provinceId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 是否为数字
     */
    private static boolean isNumeric(String str) {
        // The * quantifier lets an empty string match. The callers only pass strings of a fixed
        // length of 15 or 17.
        Pattern pattern = Pattern.compile("^[0-9]*$");
        return pattern.matcher(str).matches();
    }

    /**
     * 将idCard18位转换过来的数据进行加权乘法求和运算
     */
    private static int weightedSum(final int[] idCard18Area) {
        // A length mismatch gives 0 rather than an error. The 18-digit path always passes 17
        // digits, matching the 17 weights.
        if (weights.length != idCard18Area.length) {
            return 0;
        }
        int sum = 0;
        for (int i = 0; i < idCard18Area.length; i++) {
            for (int j = 0; j < weights.length; j++) {
                // Only the i == j pairs add to the sum, so the result is the sum of digit[i] *
                // weights[i].
                if (i == j) {
                    sum = sum + idCard18Area[i] * weights[j];
                }
            }
        }
        return sum;
    }

    /**
     * 通过加权求和后的值，进行求模运算，拿到身份证的末位
     */
    private static String checkCodeChar(final int modValue) {
        String checkCode;
        // Maps remainder r to the check character. The digits run down from 1 at r = 0, through 0
        // at r = 1 and "x" at r = 2, to 9 at r = 3 and 2 at r = 10.
        switch (modValue % 11) {
            case 10:
                checkCode = "2";
                break;
            case 9:
                checkCode = "3";
                break;
            case 8:
                checkCode = "4";
                break;
            case 7:
                checkCode = "5";
                break;
            case 6:
                checkCode = "6";
                break;
            case 5:
                checkCode = "7";
                break;
            case 4:
                checkCode = "8";
                break;
            case 3:
                checkCode = "9";
                break;
            case 2:
                checkCode = "x";
                break;
            case 1:
                checkCode = "0";
                break;
            case 0:
                checkCode = "1";
                break;
            default:
                checkCode = null;
        }
        return checkCode;
    }

    /**
     * 将字符数组转换成对应的数字数组
     *
     * @param idArray 字符数组形式的身份证号码
     * @throws NumberFormatException
     */
    private static int[] toIntArray(final char[] idArray) throws NumberFormatException {
        final int[] result = new int[idArray.length];
        int index = 0;
        for (char c : idArray) {
            String b = String.valueOf(c);
            // Each character is parsed on its own, and a non-digit throws NumberFormatException.
            // isValid18DigitId calls this only after isNumeric has passed.
            result[index] = Integer.parseInt(b);
            index++;
        }
        return result;
    }
}
