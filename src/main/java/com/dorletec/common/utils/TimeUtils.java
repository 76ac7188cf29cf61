/*
 * Converts times sent by the server into numbers and display strings. These are either compact
 * yyyyMMddHHmmss timestamps or durations in seconds held as text. Timestamps pass through
 * parseToMillis or parseToMillisOrZero to epoch milliseconds in the device's default time zone,
 * and are then formatted with SimpleDateFormat and Locale.CHINA. Durations are split into day,
 * hour, minute and second parts by integer division. Blank input, which under EmptyCheck includes
 * "0" and "0.00", usually gives 0, the unchanged string or the epoch.
 */
package com.dorletec.common.utils;

import android.text.format.DateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 服务器返回的时长的计算/处理
 */
public class TimeUtils {

    /**
     * yyyyMMddHHmmss 格式时间转成毫秒数
     */
    public static String parseToMillis(String time) {
        // Stays null when the input is blank or cannot be parsed.
        String millis = null;
        if (!EmptyCheck.isEmpty(time)) {
            // A new formatter is made on each call because SimpleDateFormat is not thread-safe;
            // the pattern has no zone, so the device's default time zone applies.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
            try {
                millis = String.valueOf(sdf.parse(time).getTime());
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return millis;
    }

    /**
     * 服务器返回的是秒，转成 天
     */
    public static int toDays(String seconds) {
        if (seconds == null) {
            return 0;
        }
        int day = 0;
        try {
            // Integer division truncates: 90000 seconds gives 1 day. Non-numeric text, or a value
            // outside int range, leaves 0.
            day = Integer.valueOf(seconds) / 24 / 60 / 60;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return day;
    }

    /**
     * 服务器返回的是秒，转成 时
     */
    public static int toHours(String str) {
        if (str == null) {
            return 0;
        }
        int hour = 0;
        try {
            int seconds = Integer.valueOf(str);
            int day = seconds / 60 / 60 / 24;
            // Example: 90000 seconds is 1 day with 3600 left, giving 1 hour; 86400 leaves 0 and
            // returns 0 at once.
            if (day > 0) {
                // 返回值 减去到期天数部分时长
                seconds = seconds - day * 60 * 60 * 24;
                if (seconds == 0) {
                    return 0;
                }
                hour = seconds / 60 / 60;
            } else {
                hour = seconds / 60 / 60;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hour;
    }

    /**
     * 服务器返回的是秒，转成分
     */
    public static int toMinutes(String str) {
        if (str == null) {
            return 0;
        }
        int minute = 0;
        try {
            int seconds = Integer.valueOf(str);
            int day = seconds / 24 / 60 / 60;
            // Example: 90061 seconds leaves 3661 after the whole day and 61 after the whole hour,
            // giving 1 minute.
            if (day > 0) {
                // 返回值 减去到期天数部分时长
                seconds = seconds - day * 60 * 60 * 24;
                if (seconds == 0) {
                    return 0;
                }
                int hour = seconds / 60 / 60;
                if (hour > 0) {
                    // 返回值 天的秒值 减去到期小时部分时长、
                    seconds = seconds - hour * 60 * 60;
                    if (seconds == 0) {
                        return 0;
                    }
                    minute = seconds / 60;
                } else {
                    minute = seconds / 60;
                }
            } else {
                int hour = seconds / 60 / 60;
                if (hour > 0) {
                    // 返回值 天的秒值 减去到期小时部分时长、
                    seconds = seconds - hour * 60 * 60;
                    if (seconds == 0) {
                        return 0;
                    }
                    minute = seconds / 60;
                } else {
                    minute = seconds / 60;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return minute;
    }

    /**
     * 服务器返回的是秒，转分剩下的秒钟
     */
    public static int toSeconds(String str) {
        if (str == null) {
            return 0;
        }
        int seconds = 0;
        try {
            // Subtracts the whole days, hours and minutes computed by the helpers: 90061 gives
            // 90061 - 86400 - 3600 - 60 = 1. Each helper parses str again.
            seconds =
                    Integer.valueOf(str) - toDays(str) * 60 * 60 * 24 - toHours(str) * 60 * 60 - toMinutes(str) * 60;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Negative input comes through the subtraction as a negative value and is clamped to 0;
        // for -5 every helper returns 0, so -5 becomes 0.
        return seconds < 0 ? 0 : seconds;
    }

    /**
     * 两个时间之间的天数
     */
    public static int daysBetween(String date1, String date2) {
        // Blank or zero-valued dates return 0 before any parsing.
        if (EmptyCheck.isEmpty(date1) || EmptyCheck.isEmpty(date2)) {
            return 0;
        }
        date1 = parseToMillis(date1);
        date2 = parseToMillis(date2);
        long between_days = 0;

        Date date11 = new Date(Long.parseLong(date1));
        Date date21 = new Date(Long.parseLong(date2));

        long time1 = date11.getTime();
        long time2 = date21.getTime();

        // Positive when date2 is later; division truncates toward zero, so 47 hours gives 1 day
        // and -47 hours gives -1.
        long between_time = time2 - time1;
        between_days = between_time / (86400000);// 1天
        return (int) between_days;
    }

    /**
     * 两个时间之间的小时数
     */
    public static int hoursBetween(String date1, String date2) {
        if (EmptyCheck.isEmpty(date1) || EmptyCheck.isEmpty(date2)) {
            return 0;
        }
        date1 = parseToMillis(date1);
        date2 = parseToMillis(date2);
        long between_hours = 0;

        Date date11 = new Date(Long.parseLong(date1));
        Date date21 = new Date(Long.parseLong(date2));

        long time1 = date11.getTime();
        long time2 = date21.getTime();

        long between_time = time2 - time1;
        between_hours = between_time / (3600000);// 1小时
        // Keeps only the hours left over after whole days: 50 hours gives 2. Negative gaps skip
        // this step, so -50 stays -50.
        if (between_hours > 23) {
            between_hours = between_hours - (between_hours / 24 * 24);
        }
        return (int) between_hours;
    }

    /**
     * 两个时间之间的分钟数
     */
    public static int minutesBetween(String date1, String date2) {
        if (EmptyCheck.isEmpty(date1) || EmptyCheck.isEmpty(date2)) {
            return 0;
        }
        date1 = parseToMillis(date1);
        date2 = parseToMillis(date2);
        long between_minutes = 0;

        Date date11 = new Date(Long.parseLong(date1));
        Date date21 = new Date(Long.parseLong(date2));

        long time1 = date11.getTime();
        long time2 = date21.getTime();

        long between_time = time2 - time1;
        // Minutes within the hour: a gap of 3725 seconds gives 3725 % 3600 = 125, and 125 / 60 =
        // 2.
        between_minutes = (between_time / 1000) % 3600 / 60;// 1分钟
        return (int) between_minutes;
    }

    /**
     * 两个时间之间的秒数
     */
    public static int secondsBetween(String date1, String date2) {
        if (EmptyCheck.isEmpty(date1) || EmptyCheck.isEmpty(date2)) {
            return 0;
        }
        date1 = parseToMillis(date1);
        date2 = parseToMillis(date2);
        long between_seconds = 0;

        Date date11 = new Date(Long.parseLong(date1));
        Date date21 = new Date(Long.parseLong(date2));

        long time1 = date11.getTime();
        long time2 = date21.getTime();

        long between_time = time2 - time1;
        // Seconds within the minute: 3725 seconds gives 125 after % 3600, then 125 % 60 = 5.
        between_seconds = (between_time / 1000) % 3600 % 60;// 1 秒
        return (int) between_seconds;
    }

    /**
     * 格式化 20181212010101 -> 2018-12-12 01:01:01
     */
    public static String formatCompactDateTime(String time) {
        // Blank values and anything not exactly 14 characters long are returned unchanged.
        if (EmptyCheck.isEmpty(time) || time.length() != 14) {
            return time;
        }
        return time.substring(0, 4)
                + "-"
                + time.substring(4, 6)
                + "-"
                + time.substring(6, 8)
                + " "
                + time.substring(8, 10)
                + ":"
                + time.substring(10, 12)
                + ":"
                + time.substring(12, 14);
    }

    /**
     * 取年月日 20181212010101  / 20181212 ->  2018.12.12
     */
    public static String formatDotDate(String time) {
        if (EmptyCheck.isEmpty(time)) {
            return time;
        }

        // 20181212
        if (time.length() == 8) {
            return time.substring(0, 4) + "." + time.substring(4, 6) + "." + time.substring(6, 8);
        } else if (time.length() == 14) {
            // A full timestamp is cut to its yyyyMMdd part before the dots are inserted.
            time = time.substring(0, 8);
            return time.substring(0, 4) + "." + time.substring(4, 6) + "." + time.substring(6, 8);
        }

        return time;
    }

    /**
     * 取 年月日 20180512 ->  2018.05.12
     */
    public static String formatDotDateAlt(String time) {
        // Applies the same rules as formatDotDate, with the same output.
        if (EmptyCheck.isEmpty(time)) {
            return time;
        }

        // 20181212
        if (time.length() == 8) {
            return time.substring(0, 4) + "." + time.substring(4, 6) + "." + time.substring(6, 8);
        } else if (time.length() == 14) {
            time = time.substring(0, 8);
            return time.substring(0, 4) + "." + time.substring(4, 6) + "." + time.substring(6, 8);
        }

        return time;
    }

    /**
     * 秒转时
     */
    public static int toWholeHours(String timeSeconds) {
        if (EmptyCheck.isEmpty(timeSeconds)) {
            return 0;
        }
        // Whole hours only, so 7200 gives 2; unlike toHours, there is no catch here, so
        // non-numeric text throws NumberFormatException.
        return Integer.parseInt(timeSeconds) / 60 / 60;
    }

    /**
     * 秒转时分剩下的分
     */
    public static int minutesOfHour(String timeSeconds) {
        if (EmptyCheck.isEmpty(timeSeconds)) {
            return 0;
        }
        int time = Integer.parseInt(timeSeconds);

        int minutes = time / 60;
        int hour = minutes / 60;
        if (hour > 0) {
            // Drops the whole hours: 3725 gives 125 / 60 = 2; under an hour the result is simply
            // the total minutes.
            return time % 3600 / 60;
        } else {
            return minutes;
        }
    }

    /**
     * 秒转时分剩下的秒
     */
    public static int secondsOfMinute(String timeSeconds) {
        if (EmptyCheck.isEmpty(timeSeconds)) {
            return 0;
        }
        int time = Integer.parseInt(timeSeconds);

        int minutes = time / 60;
        int hour = minutes / 60;
        // Seconds left after whole minutes: 3725 gives 125 and then 5, while 59 stays 59.
        if (hour > 0) {
            time = time % 3600;
            int minute = time / 60;
            if (minute > 0) {
                time = time % 60;
            }
        } else if (minutes > 0) {
            time = time % 60;
        }
        return time;
    }

    /**
     * 毫秒转日期
     */
    public static String formatDate(long millis) {
        // Formatted in the device's default time zone.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(millis));
    }

    /**
     * @return yyyy-MM-dd HH:mm:ss
     */
    public static String formatDateTimeFromString(String time) {
        // Blank input becomes "0", which formats as the epoch in the local zone.
        time = parseToMillisOrZero(time);
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(Long.parseLong(time)));
    }

    /**
     * yyyyMMddHHmmss 格式时间转成毫秒数，为空时返回 "0"
     */
    public static String parseToMillisOrZero(String time) {
        String millis = null;
        if (!EmptyCheck.isEmpty(time)) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
            try {
                millis = String.valueOf(sdf.parse(time).getTime());
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else {
            millis = "0";
        }
        return millis;
    }

    /**
     * @return 天后
     */
    public static String formatDaysAfter(int day) {
        // The argument is counted in units of 24: 48 gives "2天后", and anything under 24 gives an
        // empty string.
        return day >= 24 ? (day / 24) + "天后" : "";
    }

    /**
     * @return yyyy-MM-dd
     */
    public static String formatDateFromString(String time) {
        time = parseToMillisOrZero(time);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(Long.parseLong(time)));
    }

    /**
     * @return yyyy年MM月dd日HH:mm  当天只取时分，否则取月日
     */
    public static String formatShortDateTimeFromString(String time) {
        String millis = parseToMillisOrZero(time);
        // In this pattern the year and 年 take indexes 0 to 4 and the day's 日 sits at index 10, so
        // substring(11) keeps "HH:mm" and substring(5, 11) keeps "MM月dd日", for example "12月12日".
        String result = new SimpleDateFormat("yyyy年MM月dd日HH:mm", Locale.CHINA).format(new Date(Long.parseLong(millis)));
        if (isToday(time)) {
            result = result.substring(11);
        } else {
            result = result.substring(5, 11);
        }
        return result;
    }

    /**
     * @return yyyy年MM月dd日 HH:mm 当天只取时分
     */
    public static String formatLongDateTimeFromString(String time) {
        String millis = parseToMillisOrZero(time);
        String result = new SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.CHINA).format(new Date(Long.parseLong(millis)));
        if (isToday(time)) {
            // Index 11 is the space before the time, which trim then removes, so today yields
            // "01:01".
            result = result.substring(11).trim();
        }
        return result;
    }

    private static boolean isToday(String time) {
        // Parses the raw timestamp again; blank input becomes "0", which EmptyCheck counts as
        // blank, so such input is never today.
        time = parseToMillisOrZero(time);

        if (!EmptyCheck.isEmpty(time)) {
            return DateUtils.isToday(Long.parseLong(time));
        }
        return false;
    }

    /** Milliseconds as the server writes times: yyyyMMddHHmmss. */
    public static String formatMillis(long millis) {
        // The reverse of parseToMillis in the same default zone, so a valid timestamp converted to
        // milliseconds and back comes out unchanged.
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date(millis));
    }

    /** When a promotion starts, from yyyyMMddHHmmss: "MM月dd日HH:mm开始"; empty when unreadable. */
    public static String formatStartTip(String time) {
        try {
            Date start = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).parse(time);
            // Year and seconds are dropped from the output.
            return new SimpleDateFormat("MM月dd日HH:mm", Locale.CHINA).format(start) + "开始";
        } catch (Exception e) {
            return "";
        }
    }
}
