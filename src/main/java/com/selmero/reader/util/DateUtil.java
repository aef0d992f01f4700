/*
 * Formats, parses, compares and offsets times, all in the device's default time zone and locale,
 * using Calendar and SimpleDateFormat. Each formatting method builds a new SimpleDateFormat per
 * call, so calls share no formatter state. The difference methods are layered: getOffsetMinutes
 * uses getOffsetHour, which uses getOffsetDay, which adds up year lengths with isLeapYear. All
 * three therefore count calendar fields crossed, not elapsed time. The String comparisons parse
 * first and fall back to the -2 result of compare(Date, Date) when parsing fails.
 */
package com.selmero.reader.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * 时间辅助类
 */
public class DateUtil {
    public static final int MILLISECOND_PER_HOUR = 60 * 60 * 1000;//一小时多少毫秒
    /**
     * Typed long and used both as the window and as the divisor for day numbers in
     * isSameDayOfMillis and toDay.
     */
    public static final long MILLIS_PER_DAY = 24 * 60 * 60 * 1000L;//一天多少毫秒

    public static final int MILLISECODE_PER_MINUTE = 60 * 1000;//一分钟多少毫秒，可用来获取app使用时长
    /**
     * These patterns use HH, the 0-23 hour; getCurrentAMPMTime uses hh with an a marker instead,
     * for 12-hour output.
     */
    public static final String dateFormatHMS = "HH:mm:ss";//时分秒
    public static final String dateFormatHM = "HH:mm";//时分
    public static final String dateFormatH = "HH";  //时
    public static final String dateFormatMS = "mm:ss"; //分秒
    public static final String dateFormatYMD = "yyyy-MM-dd"; //年月日
    public static final String dateFormatYM = "yyyy-MM"; //年月
    public static final String dateFormatMD = "MM/dd"; //月日
    public static final String dateFormatYMDHMS = "yyyy-MM-dd HH:mm:ss"; //年月日时分秒
    public static final String dateFormatYMDHM = "yyyy-MM-dd HH:mm"; //年月日时分

    public static final int SECONDS_PER_DAY = 24 * 60 * 60;
    public static final int SECONDS_PER_HOUR = 60 * 60;
    public static final int SECONDS_PER_MINUTE = 60;

    /**
     * 获取当前日期  例如:20120723
     *
     * @return 当前日期
     */
    public static int currDate() {
        // The fully qualified android.text.format.DateFormat is needed because
        // java.text.DateFormat is imported; the yyyyMMdd digits parse as an int, so later dates
        // give larger numbers.
        return Integer.parseInt(android.text.format.DateFormat.format("yyyyMMdd", new Date()).toString());
    }

    /**
     * @return 获取当前日期的时间戳
     */
    public static final long currDateLong() {
        return System.currentTimeMillis();
    }

    /**
     * 获取本地某一刻的时间,并转换成12小时制
     *
     * @return
     */
    public static String getCurrentAMPMTime() {
        Date date = new Date();//获取当前时间
        // hh is the 1-12 hour and a is the AM/PM marker, whose text comes from the default locale;
        // 14:05 becomes 02:05 PM in an English locale.
        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a");
        String formatDate = sdf.format(date);
        return formatDate;
    }


    /**
     * @return 获取当前日期的 时：分：秒 例如:14：50：00
     */
    public static final String getDateHMS() {
        return new SimpleDateFormat(dateFormatHMS).format(new Date());
    }

    /**
     * @return 获取指定时间的 时：分：秒 例如:14：50：00
     */
    public static final String getDateHMS(long timeMilli) {
        return new SimpleDateFormat(dateFormatHMS).format(new Date(timeMilli));
    }

    /**
     * @return 获取当前日期的 小时 例如:14
     */
    public static final String getDateH() {
        return new SimpleDateFormat(dateFormatH).format(new Date());
    }

    /**
     * @return 获取指定日期的 时 例如:14
     */
    public static final String getDateH(Date date) {
        return new SimpleDateFormat(dateFormatH).format(date);
    }

    /**
     * @return 获取当前日期的 时：分 例如:14：50
     */
    public static final String getDateHM() {
        return new SimpleDateFormat(dateFormatHM).format(new Date());
    }

    /**
     * @return 获取当前日期的 年月日 例如:2017-08-01
     */
    public static final String getDateYMD() {
        return new SimpleDateFormat(dateFormatYMD).format(new Date());
    }

    /**
     * @return 获取指定时间的 年月日 例如:2017-08-01
     */
    public static final String getDateYMD(long timeMilli) {
        return new SimpleDateFormat(dateFormatYMD).format(new Date(timeMilli));
    }

    public static final String getDateYMD(Date date) {
        return new SimpleDateFormat(dateFormatYMD).format(date);
    }

    /**
     * @return 获取当前日期的 年月日时分 例如:2017-08-01 23:58
     */
    public static final String getDateYMDHM() {
        return new SimpleDateFormat(dateFormatYMDHM).format(new Date());
    }

    /**
     * @return 获取指定时间的 年月日时分 例如:2017-08-01 23:58
     */
    public static final String getDateYMDHM(long timeMilli) {
        return new SimpleDateFormat(dateFormatYMDHM).format(new Date(timeMilli));
    }

    public static final String getDateYMDHM(Date date) {
        return new SimpleDateFormat(dateFormatYMDHM).format(date);
    }

    /**
     * @return 获取当前日期的 年月日时分秒 例如:2017-08-01 23:58:01
     */
    public static final String getDateYMDHMS() {
        return new SimpleDateFormat(dateFormatYMDHMS).format(new Date());
    }

    /**
     * @return 获取指定时间的 年月日时分秒 例如:2017-08-01 23:58:01
     */
    public static final String getDateYMDHMS(long timeMilli) {
        return new SimpleDateFormat(dateFormatYMDHMS).format(new Date(timeMilli));
    }

    public static final String getDateYMDHMS(Date date) {
        return new SimpleDateFormat(dateFormatYMDHMS).format(date);
    }

    /**
     * @return 获取当前时间戳
     */
    public static final long getFixedTimeStamp() {
        return System.currentTimeMillis();
    }

    /**
     * @return 获取当前日期 例如：2017-08-01
     */
    public static final String getFixedDateYMD() {
        // Formats the same instant that getFixedTimeStamp returns, handing the year-month-day
        // pattern to Util.getTimeFormatStr.
        return Util.getTimeFormatStr(new Date(getFixedTimeStamp()), dateFormatYMD);
    }

    /**
     * 获得指定时间在其所在小时内已过去的毫秒数
     *
     * @param currentTime
     * @return 0-60*60*1000之间的值
     */
    public static long getHourSpend(long currentTime) {
        // Works on a calendar copy of the instant in the default time zone; clearing minute and
        // second moves it back into the same hour, and the subtraction gives how far currentTime
        // lies past that point.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(currentTime);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 1);
        return currentTime - calendar.getTimeInMillis();
    }

    /**
     * 比较时间
     *
     * @param one
     * @param two
     * @return
     */
    public static final int compare(Date one, Date two) {
        // Any exception from either Date, such as one thrown for a null argument, becomes -2,
        // which lies outside the -1/0/1 range of a normal result.
        try {
            return compare(one.getTime(), two.getTime());
        } catch (Exception e) {
            return -2;
        }
    }

    /**
     * 日期转换
     *
     * @param data yyyy-MM-dd HH:mm:ss
     * @return
     */
    public static final long getDateLong(String data) {

        // Expects exactly the yyyy-MM-dd HH:mm:ss layout in the default time zone; on
        // ParseException the trace is printed and 0 is returned, so 0 marks a failed parse.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date time = format.parse(data);
            return getDateLong(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 日期转换
     *
     * @param date 日期
     * @return 时间戳
     */
    public static final long getDateLong(Date date) {
        return date.getTime();
    }

    /**
     * 比较时间的大小
     *
     * @param one
     * @param two
     * @return 0 相同 1 大于 -1 小于
     */
    public static final int compare(long one, long two) {
        if (one > two)
            return 1;
        else if (one < two)
            return -1;
        else
            return 0;
    }

    /**
     * 比较时间
     *
     * @param one yyyy-MM-dd HH:mm:ss
     * @param two yyyy-MM-dd HH:mm:ss
     * @return
     */
    public static final int compare(String one, String two) {
        // Both stay null until parsed; if either parse fails, compare(Date, Date) hits a null and
        // returns -2, so compare("2020-01-01 10:00:00", "bad") gives -2.
        Date dt1 = null;
        Date dt2 = null;
        try {
            DateFormat df1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            DateFormat df2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            dt1 = df1.parse(one);
            dt2 = df2.parse(two);

        } catch (ParseException e1) {
            e1.printStackTrace();
        }
        return compare(dt1, dt2);
    }

    /**
     * 比较时间 （精确到天）
     *
     * @param one yyyy-MM-dd
     * @param two yyyy-MM-dd
     * @return
     */
    public static final int compareYMD(String one, String two) {
        // parse reads from the start of the text and accepts trailing characters, so "2020-01-01
        // 23:00" compares equal to "2020-01-01"; an unparsable date gives -2, as in
        // compare(String, String).
        Date dt1 = null;
        Date dt2 = null;
        try {
            DateFormat df1 = new SimpleDateFormat("yyyy-MM-dd");
            DateFormat df2 = new SimpleDateFormat("yyyy-MM-dd");
            dt1 = df1.parse(one);
            dt2 = df2.parse(two);

        } catch (ParseException e1) {
            e1.printStackTrace();
        }
        return compare(dt1, dt2);
    }

    /**
     * 是否是闰年
     *
     * @param iYear 年份
     * @return true 是闰年，false 是平年
     */
    public static boolean isLeapYear(int iYear) {
        // Gregorian rule: 2024 is a leap year, 1900 is not (divisible by 100), and 2000 is
        // (divisible by 400).
        return (iYear % 4 == 0 && iYear % 100 != 0) || (iYear % 400 == 0);
    }

    /**
     * Calendar.add carries into month and year, so Jan 30 plus 3 days is Feb 2, and a negative
     * iday moves back; if setTime throws, the calendar still holds the current time, which is
     * returned.
     */
    public static Date getDateOffsetDay(Date date, int iday) {
        // 获取日历.
        Calendar currentDate = Calendar.getInstance();
        try {
            /// 设置日历时间.
            currentDate.setTime(date);

            // 增加iday天.
            currentDate.add(Calendar.DAY_OF_MONTH, iday);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return currentDate.getTime();
    }

    /**
     * Same as getDateOffsetDay(date, 7), with the same fallback to the current time.
     */
    public static Date getDateOffsetWeek(Date date) {
        // 获取日历.
        Calendar currentDate = Calendar.getInstance();
        try {
            /// 设置日历时间.
            currentDate.setTime(date);

            // 增加一周.
            currentDate.add(Calendar.DAY_OF_MONTH, 7);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return currentDate.getTime();
    }

    /**
     * Calendar.add with HOUR moves by whole hours across day ends, so 23:00 plus 2 gives 01:00 the
     * next day.
     */
    public static Date getDateOffsetHOUR(Date date, int offset) {
        // 获取日历.
        Calendar currentDate = Calendar.getInstance();
        try {
            /// 设置日历时间.
            currentDate.setTime(date);

            // 增加offset小时.
            currentDate.add(Calendar.HOUR, offset);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return currentDate.getTime();
    }

    /**
     * 判断当前时间是否处于startHours点内，或正好是endHours点整
     */
    public static boolean isBetween(int startHours, int endHours) {
        // Reads the current hour in the default zone. With startHours 9 and endHours 10, any time
        // from 09:00 to 09:59 and from 10:00 to 10:00:59 returns true, while 10:01 returns false.
        Calendar calendar = Calendar.getInstance();
        int hours = calendar.get(Calendar.HOUR_OF_DAY);
        if (hours == startHours)
            return true;

        if (hours == endHours && calendar.get(Calendar.MINUTE) == 0)
            return true;

        return false;
    }


    /**
     * 计算两个long类型时间戳相差几分钟
     *
     * @param one
     * @param endTwo
     * @return
     */
    public static int getOffsetMinutes(long one, long endTwo) {
        // Minutes come from the minute fields, not from elapsed milliseconds, so 10:59:59 against
        // 10:00:00 gives 59.
        Calendar calendarOne = Calendar.getInstance();
        calendarOne.setTimeInMillis(one);

        Calendar calendarTwo = Calendar.getInstance();
        calendarTwo.setTimeInMillis(endTwo);
        // Built on getOffsetHour, so it follows the same day counting. For 10:05 today
        // against 09:50 today, the result is 1*60 + 5 - 50 = 15.
        int totalOffsetMin = getOffsetHour(one, endTwo) * 60;
        return (calendarOne.get(Calendar.MINUTE) - calendarTwo.get(Calendar.MINUTE) + (totalOffsetMin));
    }

    /**
     * 计算两个long类型时间戳相差几天
     * 说明:两个时间相减，不能直接用两个时间点之间减， 需要考虑到每年的天数不一样
     *
     * @param one     较大时间
     * @param endTwo  较小时间
     * @return 相差天数
     */
    public static int getOffsetDay(long one, long endTwo) {
        // Both timestamps are read as local calendar days, so 23:59 and 00:01 on the next day
        // differ by 1 although only two minutes passed.
        Calendar calendarOne = Calendar.getInstance();
        calendarOne.setTimeInMillis(one);

        Calendar calendarTwo = Calendar.getInstance();
        calendarTwo.setTimeInMillis(endTwo);

        int yearOne = calendarOne.get(Calendar.YEAR);
        int yearTwo = calendarTwo.get(Calendar.YEAR);

        int dayOfYearone = calendarOne.get(Calendar.DAY_OF_YEAR);
        int dayOfYeartwo = calendarTwo.get(Calendar.DAY_OF_YEAR);

        int minusYear = yearOne - yearTwo;    //得到相差年数
        // The length of every year between the two is counted. For Jan 2 2021 against Dec 31
        // 2020, the result is 2 - 366 + 366 = 2.
        if (minusYear > 0) {    //说明one的年份比较大,需要减去之前年份（比较小的时间）的总天数差值
            int days = dayOfYearone - dayOfYeartwo;
            for (int y = yearTwo; y < yearOne; y++) {
                days += isLeapYear(y) ? 366 : 365;
            }
            return days;
        } else if (minusYear < 0) {//说明one的年份比较小,需要减去之后年份（比较大的时间）的总天数差值
            // Mirror case: the lengths of the years from one's year up to two's are subtracted, so
            // Dec 31 2020 against Jan 2 2021 gives 366 - 2 - 366 = -2.
            int days = dayOfYearone - dayOfYeartwo;
            for (int y = yearOne; y < yearTwo; y++) {
                days -= isLeapYear(y) ? 366 : 365;
            }
            return days;
        } else { //同年份
            return dayOfYearone - dayOfYeartwo;
        }
    }

    /**
     * 计算两个long类型时间戳相差几小时
     * @param one
     * @param endOne
     * @return
     */
    public static int getOffsetHour(long one, long endOne) {
        // The day difference times 24 is added to the hour-of-day difference, so Jan 2 01:00
        // against Jan 1 23:00 gives 1 - 23 + 24 = 2.
        Calendar calendarOne = Calendar.getInstance();
        calendarOne.setTimeInMillis(one);

        Calendar calendarTwo = Calendar.getInstance();
        calendarTwo.setTimeInMillis(endOne);

        return (calendarOne.get(Calendar.HOUR_OF_DAY) - calendarTwo.get(Calendar.HOUR_OF_DAY) + getOffsetDay(one, endOne) * 24);
    }

    /**
     * 判断这两天是否是同一天
     *
     * @param one    时间1,long型
     * @param endTwo 时间2,long型
     * @return 是否同一天
     */
    public static boolean isSameDay(long one, long endTwo) {
        Calendar calendarOne = Calendar.getInstance();
        Calendar calendarTwo = Calendar.getInstance();
        calendarOne.setTimeInMillis(one);
        calendarTwo.setTimeInMillis(endTwo);
        // Compares year, month and day of month in the default time zone, so the answer depends on
        // the device's zone.
        return calendarOne.get(Calendar.YEAR) == calendarTwo.get(Calendar.YEAR)
                && calendarOne.get(Calendar.MONTH) == calendarTwo.get(Calendar.MONTH)
                && calendarOne.get(Calendar.DAY_OF_MONTH) == calendarTwo.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * 判断两个时间是否在同一天内
     *
     * @param one    时间1 毫秒
     * @param endTwo 时间2 毫秒
     * @return 是否同一天
     */
    public static boolean isSameDayOfMillis(long one, long endTwo) {
        // Pairs a full day or more apart are rejected before toDay, so only timestamps within 24
        // hours are compared by local day number.
        long diff = one - endTwo;
        if (diff < MILLIS_PER_DAY && diff > -MILLIS_PER_DAY) {
            // 确保他们的时间戳相隔不超过一天 也有可能23点59分和次日的00:01
            long oneDay = toDay(one);
            long twoDay = toDay(endTwo);
            return oneDay == twoDay;
        }
        return false;
    }

    /**
     * 获取时间的天（时间戳）
     */
    public static long toDay(long millisTime) {
        // Shifting by the zone offset at that instant, including daylight saving, and dividing by
        // a day's milliseconds gives a local day count from the epoch. At UTC+8, 15:59 UTC and
        // 16:01 UTC fall on different days, because the shift puts them on either side of local
        // midnight.
        return (millisTime + TimeZone.getDefault().getOffset(millisTime)) / MILLIS_PER_DAY;
    }

    /**
     * @param timeMilli 指定时间戳
     * @return 返回指定时间的一天开始时间 毫秒
     */
    public static long getDayBegin(long timeMilli) {
        // Keeps the date of timeMilli in the default zone and clears hour, minute and second to
        // reach the start of that day.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMilli);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.MILLISECOND, 1);
        return calendar.getTimeInMillis();
    }

    /**
     * 获取当前时间天开始时间 毫秒
     */
    public static long getDayBegin() {
        // Same as getDayBegin(long) applied to the current time.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.MILLISECOND, 1);
        return calendar.getTimeInMillis();
    }
}
