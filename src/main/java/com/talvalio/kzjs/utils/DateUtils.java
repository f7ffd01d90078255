/*
 * Date helpers built on SimpleDateFormat in the device's default time zone. They give today's date
 * string, which StepService uses in its daily keys, and the next seven days as text or weekday
 * names. They also convert between timestamps in seconds and formatted strings.
 */
package com.talvalio.kzjs.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 日期工具。服务器的时间戳单位是秒。
 */
public class DateUtils {
    private static final String[] WEEKS = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    /**
     * 今天的日期，yyyy-MM-dd
     */
    public static String StringData() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    /**
     * 从今天起 7 天的日期，显示用，MM-dd
     */
    public static List<String> get7dateText() {
        return get7date("MM-dd");
    }

    /**
     * 从今天起 7 天的日期，请求参数用，yyyy-MM-dd
     */
    public static List<String> get7dateIdText() {
        return get7date("yyyy-MM-dd");
    }

    /**
     * 从今天起 7 天各是星期几，与 get7dateText() 一一对应
     */
    public static List<String> get7week() {
        List<String> list = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        for (int i = 0; i < 7; i++) {
            // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 indexes WEEKS
            // directly.
            list.add(WEEKS[calendar.get(Calendar.DAY_OF_WEEK) - 1]);
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        return list;
    }

    private static List<String> get7date(String pattern) {
        List<String> list = new ArrayList<>();
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        Calendar calendar = Calendar.getInstance();
        // Starts from today, so the first of the seven entries is today and the lists line up with
        // get7week.
        for (int i = 0; i < 7; i++) {
            list.add(format.format(calendar.getTime()));
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        return list;
    }

    /**
     * 时间戳 (秒) 转成 yyyy-MM-dd HH:mm
     */
    public static String stampToDate(String s) {
        return stampToString(s, "yyyy-MM-dd HH:mm");
    }

    /**
     * 时间戳 (秒) 转成 HH:mm
     */
    public static String stampToDateHome(String s) {
        return stampToString(s, "HH:mm");
    }

    /**
     * 时间戳 (秒) 转成 yyyy-MM-dd
     */
    public static String stampToDateDay(String s) {
        return stampToString(s, "yyyy-MM-dd");
    }

    private static String stampToString(String s, String pattern) {
        // Seconds are multiplied by 1000 for Date, so "90" becomes 90000 ms. A non-numeric string
        // throws NumberFormatException.
        return new SimpleDateFormat(pattern).format(new Date(Long.parseLong(s) * 1000));
    }

    /**
     * 按 format 解析日期，返回时间戳 (秒)；解析失败返回 ""
     */
    public static String date2TimeStamp(String date, String format) {
        try {
            // Dividing by 1000 drops the milliseconds and turns the parsed time back into seconds.
            return String.valueOf(new SimpleDateFormat(format).parse(date).getTime() / 1000);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return "";
    }
}
