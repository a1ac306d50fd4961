/*
 * Formats a Calendar as a date-only string, returning an empty string for null.
 */
package com.bm.framework.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class DateUtils {
    /**
     * 该函数由Calendar对象获得yyyy-MM-dd形式的String日期对象
     *
     * @param date 某一天, 若为空，返回空
     * @return 'yyyy-MM-dd'形式的String日期对象
     */
    public static String calendarToString(Calendar date) {
        if (date == null)
            return "";
        // A fresh formatter per call means no SimpleDateFormat is shared across threads; 8 October
        // 2012 becomes 2012-10-08.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        return sdf.format(date.getTime());
    }
}
