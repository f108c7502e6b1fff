/*
 * Static helpers that convert between date strings, java.util.Date, SQL Timestamp and epoch
 * numbers, and that do day, month and field arithmetic through Calendar. Each method that parses
 * or formats builds its own SimpleDateFormat, and the class has no static fields, so calls share
 * no state. Most methods fix the pattern to yyyy-MM-dd or yyyy-MM-dd HH:mm:ss, and the rest take
 * it from the caller. Most failures are absorbed and turned into an empty string, null, false or 0
 * depending on the method, so callers must check for those values instead of catching exceptions.
 * Parsing and arithmetic use the default time zone, and the default locale except where Locale.US
 * is given.
 */
package com.ls2021.commonmoduleproject.util;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class TimeUtils {
    public TimeUtils() {
    }

    /**
     * Returns today's date as yyyy-MM-dd; the catch leaves the result empty if formatting fails.
     */
    public static String getCurrDate() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String date = "";

        try {
            date = sdf.format(new Date());
        } catch (Exception e) {
        }

        return date;
    }

    public static String getCurrTime() {
        return formatDateTime(new Date());
    }

    /**
     * Formats to whole seconds; any failure, such as a null date, yields an empty string instead
     * of an exception.
     */
    public static String formatDateTime(Date sdate) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String time = "";

        try {
            time = sdf.format(sdate);
        } catch (Exception e) {
        }

        return time;
    }

    /**
     * Same as getCurrTime but adds milliseconds after a comma, e.g. 2020-07-24 12:15:00,042.
     */
    public static String getCurrTime_sss() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss,SSS");
        String time = "";

        try {
            time = sdf.format(new Date());
        } catch (Exception e) {
        }

        return time;
    }

    /**
     * Nothing is caught here, so an invalid pattern or a null date throws to the caller.
     */
    public static String formatDateTime(Date sdate, String partten) {
        SimpleDateFormat sdf = new SimpleDateFormat(partten);
        return sdf.format(sdate);
    }

    /**
     * A null timestamp yields an empty string; anything below the second, including nanoseconds,
     * is dropped from the text.
     */
    public static String getTimestampString(Timestamp date) {
        String time = "";
        if (null != date) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            try {
                time = sdf.format(date);
            } catch (Exception e) {
            }
        }

        return time;
    }

    /**
     * Returns null when the string is null or does not parse as yyyy-MM-dd HH:mm:ss.
     */
    public static Timestamp strToTimestamp(String s) {
        Timestamp endTime = null;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        try {
            Date date = format.parse(s);
            endTime = new Timestamp(date.getTime());
        } catch (Exception e) {
        }

        return endTime;
    }

    /**
     * Round-trips through text, so the result is cut to whole seconds: 12:15:00.750 becomes
     * 12:15:00.000. If formatting fails, the empty string does not parse and null is returned.
     */
    public static Timestamp dateToTimestamp(Date date) {
        return strToTimestamp(formatDateTime(date));
    }

    /**
     * Returns false on any exception, including a null argument; it relies on the formatter's
     * default lenient parsing, unlike the round-trip check in isLegalDate.
     */
    public static boolean isDate(String dateString) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd", Locale.US);

        try {
            simpleDateFormat.parse(dateString);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Returns the absolute gap between two yyyy-MM-dd HH:mm:ss times in whole seconds, whatever
     * their order: 12:15:00 and 12:16:30 give 90 either way. A parse failure prints a stack trace
     * and returns 0, which looks the same as two equal times.
     */
    public static int difference(String parm1, String parm2) {
        int min = 0;

        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date d1 = sdf.parse(parm1);
            Date d2 = sdf.parse(parm2);
            long day = d2.getTime() - d1.getTime();
            // Negating keeps the result non-negative when parm2 is earlier than parm1.
            if (day <= 0L) {
                day = 0L - day;
            }

            min = (int) (day / 1000);  //毫秒数除1000得到的为相差秒数
            return min;
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Demo entry point that prints the current time and the seconds elapsed since a fixed start
     * time.
     */
    public static final void main(String[] args) {
        System.out.println("getNowTime()====>" + getCurrTime());
        String startwork = "2020-07-24 12:15:00";
        int min = difference(startwork, getCurrTime());
        System.out.println("min====>" + min);
    }

    /**
     * Formats the current moment with a caller-supplied pattern; an invalid pattern throws.
     */
    public static String formatDateTimes(String partten) {
        Date sdate = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat(partten);
        return sdf.format(sdate);
    }

    /**
     * Compact current timestamp with no separators, e.g. 20200724121500.
     */
    public static String getNowTime() {
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
        Date date = new Date();
        return df.format(date);
    }

    /**
     * True only when DATE1 is strictly later than DATE2 under the given pattern; equal, earlier or
     * unparseable input all give false.
     */
    public static Boolean compare_date(String DATE1, String DATE2, String partten) {
        Boolean isgreater = false;
        DateFormat df = new SimpleDateFormat(partten);

        try {
            Date dt1 = df.parse(DATE1);
            Date dt2 = df.parse(DATE2);
            if (dt1.getTime() > dt2.getTime()) {
                isgreater = true;
            } else if (dt1.getTime() < dt2.getTime()) {
                isgreater = false;
            } else {
                isgreater = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isgreater;
    }

    /**
     * Shifts a yyyy-MM-dd date by dayCount days, and Calendar rolls over month and year ends, so
     * 2020-12-31 with 1 gives 2021-01-01. Returns an empty string when the input does not parse.
     */
    public static String getBeforeDay(String date, int dayCount) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String beforeDate = "";

        try {
            Date d = simpleDateFormat.parse(date);
            Calendar c = Calendar.getInstance();
            c.setTime(d);
            // A positive count moves forward and a negative one moves back.
            c.add(Calendar.DATE, dayCount);
            beforeDate = simpleDateFormat.format(c.getTime());
        } catch (Exception e) {
        }

        return beforeDate;
    }

    /**
     * Same day shift on yyyy-MM-dd HH:mm:ss, so the time of day is kept; a negative count moves
     * backward.
     */
    public static String getAfterDay(String date, int dayCount) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String afterDate = "";

        try {
            Date d = simpleDateFormat.parse(date);
            Calendar c = Calendar.getInstance();
            c.setTime(d);
            c.add(Calendar.DATE, dayCount);
            afterDate = simpleDateFormat.format(c.getTime());
        } catch (Exception e) {
        }

        return afterDate;
    }

    /**
     * Pattern-driven day shift; the result is formatted with the same pattern that parsed the
     * input, and a parse failure gives an empty string.
     */
    public static String getBeforeDay(String partten, String date, int dayCount) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(partten);
        String beforeDate = "";

        try {
            Date d = simpleDateFormat.parse(date);
            Calendar c = Calendar.getInstance();
            c.setTime(d);
            c.add(Calendar.DATE, dayCount);
            beforeDate = simpleDateFormat.format(c.getTime());
        } catch (Exception e) {
        }

        return beforeDate;
    }

    /**
     * Expects at least six characters laid out as yyyyMM; shorter input throws
     * StringIndexOutOfBoundsException before the try block. Pinning the day to 01 keeps month
     * arithmetic from clamping, so 202012 plus 1 gives 202101 and 202101 minus 1 gives 202012.
     */
    public static String AddMonth(String yearmm, int monthcount) {
        String today = yearmm.substring(0, 4) + "-" + yearmm.substring(4, 6) + "-01";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("yyyyMM", Locale.US);

        String strday;
        try {
            Date d = simpleDateFormat.parse(today);
            Calendar c = Calendar.getInstance();
            c.setTime(d);
            c.add(Calendar.MONTH, monthcount);
            strday = simpleDateFormat1.format(c.getTime());
        } catch (Exception e) {
            strday = "";
        }

        return strday;
    }

    /**
     * Lists the distinct two-digit month numbers from the start month through the end month
     * inclusive, stepping with AddMonth. Both inputs are cut to yyyyMM by removing dashes and
     * taking six characters, so any day part is ignored. Example: 2020-11-15 to 2021-02-01 gives
     * 11, 12, 01, 02. A span longer than a year lists each month once, and a start after the end
     * gives an empty list.
     */
    public static List getSpanDateMonth(String begindate, String enddate) {
        List monthlist = new ArrayList();
        enddate = enddate.replaceAll("-", "");
        enddate = enddate.substring(0, 6);
        begindate = begindate.replaceAll("-", "");
        begindate = begindate.substring(0, 6);

        // Comparing as integers works because yyyyMM values sort in the same order as the dates
        // they stand for.
        for (String month = begindate; Integer.valueOf(month) <= Integer.valueOf(enddate); month = AddMonth(month, 1)) {
            if (monthlist.indexOf(month.substring(4, 6)) == -1) {
                monthlist.add(month.subSequence(4, 6));
            }
        }

        return monthlist;
    }

    /**
     * Returns the day after a yyyy-MM-dd date, or an empty string when it does not parse.
     */
    public static String nextDay(String date) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String nextDate = "";

        try {
            Date d = simpleDateFormat.parse(date);
            Calendar c = Calendar.getInstance();
            c.setTime(d);
            c.add(Calendar.DATE, 1);
            nextDate = simpleDateFormat.format(c.getTime());
        } catch (ParseException e) {
        }

        return nextDate;
    }

    /**
     * Sets the day of month to 1 in the same month and formats with the same pattern, so the
     * pattern needs a day field for the change to show. Unparseable input prints a trace and
     * returns null.
     */
    public static String getFirstDayOfGivenMonth(String day, String pattern) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);

        try {
            Date d = simpleDateFormat.parse(day);
            Calendar cal_1 = Calendar.getInstance();
            cal_1.setTime(d);
            cal_1.set(Calendar.DATE, 1);
            cal_1.add(Calendar.MONTH, 0);
            return simpleDateFormat.format(cal_1.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Setting day 1 before adding the month avoids clamping, so 2021-01-31 gives 2021-02-01 and
     * not a date in March.
     */
    public static String getFirstDayOfNextMonth(String day, String pattern) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);

        try {
            Date d = simpleDateFormat.parse(day);
            Calendar cal_1 = Calendar.getInstance();
            cal_1.setTime(d);
            cal_1.set(Calendar.DATE, 1);
            cal_1.add(Calendar.MONTH, 1);
            return simpleDateFormat.format(cal_1.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A null pattern returns null instead of throwing.
     */
    public static String getNowDateFormat(String pattern) {
        if (pattern == null) {
            return null;
        } else {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
            return simpleDateFormat.format(new Date());
        }
    }

    /**
     * Inclusive range test: the equality checks cover both endpoints, because Calendar.after and
     * before are strict. Any null argument throws NullPointerException.
     */
    public static boolean isEffectiveDate(Date nowTime, Date startTime, Date endTime) {
        if (nowTime.getTime() == startTime.getTime() || nowTime.getTime() == endTime.getTime()) {
            return true;
        }
        Calendar date = Calendar.getInstance();
        date.setTime(nowTime);

        Calendar begin = Calendar.getInstance();
        begin.setTime(startTime);

        Calendar end = Calendar.getInstance();
        end.setTime(endTime);

        return date.after(begin) && date.before(end);

    }

    /**
     * 判断给定字符串时间是否为yyyy-MM-dd格式
     */
    public static boolean isLegalDate(String sDate) {
        // Null, and any string that is not exactly 10 characters, is rejected without parsing.
        if ((sDate == null) || (sDate.length() != 10))
            return false;
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date date = df.parse(sDate);
            // Round-trip check: lenient parsing turns 2021-02-30 into 2021-03-02, which formats
            // differently and so is rejected.
            String newDate = df.format(date);
            return sDate.equals(newDate);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 判断给定字符串时间是否为yyyy-MM-dd HH:mm:ss格式
     */
    public static boolean isLegalTime(String sDate) {
        // Same round-trip check for the 19-character yyyy-MM-dd HH:mm:ss form; an hour of 25 rolls
        // into the next day, formats differently and fails.
        if ((sDate == null) || (sDate.length() != 19))
            return false;
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date date = df.parse(sDate);
            String newDate = df.format(date);
            return sDate.equals(newDate);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 判断给定字符串时间是否晚于当前时间
     */
    public static boolean isNotOverTime(String sTime) {
        // True when sTime is strictly later than the current time; an unparseable sTime gives
        // false.
        return TimeUtils.checktime(sTime, TimeUtils.getTime());
    }

    /**
     * @Title: checktime
     * @Description: time1 是否大于 time2
     * @return: boolean
     */
    public static boolean checktime(String time1, String time2) {
        // Only a positive difference counts, so equal times return false, and so do unparseable
        // ones.
        SimpleDateFormat dff = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date datetime2 = dff.parse(time2);
            Date datetime1 = dff.parse(time1);
            long diff = datetime1.getTime() - datetime2.getTime();
            if (diff > 0) {
                return true;
            }
        } catch (ParseException e) {
        }
        return false;
    }

    /**
     * @Title: getTime
     * @Description: 获取当前时间
     * @return: String 返回类型 yyyy-MM-dd HH:mm:ss
     */
    public static String getTime() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date();
        return formatter.format(date);
    }

    /**
     * 对原日期进行修改
     *
     * @param date  String 格式为yyyy-MM-dd HH:mm:ss
     * @param field Calendar类中的静态值Calendar.YEAR,Calendar.MONTH
     * @param value 操作数
     */
    public static Date getChangeDate(String date, int field, int value) {
        // The input is trimmed before parsing; field is a Calendar field constant and value may be
        // negative. A parse failure prints a trace and returns null.
        SimpleDateFormat dff = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        try {
            Date date_ = dff.parse(date.trim());
            Calendar cc = Calendar.getInstance();
            cc.setTime(date_);
            cc.add(field, value);
            return cc.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * @param timestamp:-------数据库获取的时间戳
     * @param pattern:-------需要转化的格式
     */
    public static String timeStamp2Date(String timestamp, String pattern) {
        // Null, empty and the literal text null all count as no value. Otherwise the string must
        // hold epoch milliseconds, and Long.valueOf throws NumberFormatException on anything else.
        if (timestamp == null || timestamp.isEmpty() || timestamp.equals("null")) {
            return "";
        }
        if (pattern == null || pattern.isEmpty()) {
            pattern = "yyyy-MM-dd HH:mm:ss";
        }
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        return sdf.format(new Date(Long.valueOf(timestamp)));
    }

    /**
     * @param timestamp:-------数据库获取的时间戳
     * @param pattern:-------需要转化的格式
     */
    public static String timeStamp2Date2(String timestamp, String pattern) {
        // Same conversion as timeStamp2Date, but a missing pattern defaults to a date-only form.
        if (timestamp == null || timestamp.isEmpty() || timestamp.equals("null")) {
            return "";
        }
        if (pattern == null || pattern.isEmpty()) {
            pattern = "yyyy-MM-dd";
        }
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        return sdf.format(new Date(Long.valueOf(timestamp)));
    }

    /**
     * @param theDate-------日期
     * @param pattern-------需要转化的格式
     */
    public static long date2TimeStamp(String theDate, String pattern) {
        // Returns epoch seconds, not milliseconds, so the value cannot go straight back into
        // timeStamp2Date; any failure prints a trace and returns 0.
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(pattern);
            return sdf.parse(theDate).getTime() / 1000;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

}
