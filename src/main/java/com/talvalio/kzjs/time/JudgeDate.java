package com.talvalio.kzjs.time;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;

/**
 * 日期格式判断
 */
public class JudgeDate {

    /**
     * 判断字符串是否是符合 pattern 的日期
     *
     * @param str_input 日期字符串
     * @param rDateFormat 日期格式，如 yyyy-MM-dd
     * @return 整个字符串是该格式下的合法日期时为 true，空字符串为 false
     */
    public static boolean isDate(String str_input, String rDateFormat) {
        if (str_input == null || str_input.length() == 0) {
            return false;
        }
        SimpleDateFormat formatter = new SimpleDateFormat(rDateFormat);
        formatter.setLenient(false);
        ParsePosition position = new ParsePosition(0);
        return formatter.parse(str_input, position) != null && position.getIndex() == str_input.length();
    }
}
