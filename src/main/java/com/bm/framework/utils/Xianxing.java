/*
 * Finds which digit pair is restricted today, shifting each weekday's pair once per 13 weeks
 * counted from 2012-10-08; weekend days map to the unrestricted entry.
 */
package com.bm.framework.utils;

import java.util.Calendar;

public class Xianxing {
    private static String[] strings = {"1和6", "2和7", "3和8", "4和9", "5和0", "不限行", "不限行"};

    public static void main(String[] args) {
        Calendar mCurrentTime = Calendar.getInstance();
        Calendar xh = Calendar.getInstance();
        // The hour and minute fields keep the current time.
        xh.set(2012, Calendar.OCTOBER, 8);
        int n = getXHNumber(xh, mCurrentTime);
        System.out.println(strings[n - 1]);
    }

    public static String getLimit() {
        Calendar mCurrentTime = Calendar.getInstance();
        Calendar xh = Calendar.getInstance();
        xh.set(2012, Calendar.OCTOBER, 8);
        int n = getXHNumber(xh, mCurrentTime);
        return strings[n - 1];
    }

    public static int getXHNumber(Calendar xh, Calendar mCurrentTime) {
        // Calendar counts Sunday=1 to Saturday=7; Sunday is moved to 7, and after subtracting one
        // Monday is 1 and both weekend days are 6.
        int weekday = (mCurrentTime.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) ? 7 : mCurrentTime.get(Calendar.DAY_OF_WEEK);
        weekday = weekday - 1;
        if (weekday > 5) {// 星期六、日不限号
            System.out.println(weekday);
        } else {
            long nowTM = mCurrentTime.getTimeInMillis();
            long xhTM = xh.getTimeInMillis();
            // 现在距离 2012.10.8 过去了多少个13周
            long betweenTM = (nowTM - xhTM) / 1000 / 3600 / 24 / 7 / 13;
            //限行时间 向下取整
            double timeResult = Math.floor(betweenTM);
            double week = timeResult % 5;
            //限号数
            weekday = (int) (5 - week + weekday);
            if (weekday > 5) {
                weekday = weekday - 5;
            }
        }
        return weekday;
    }
}
