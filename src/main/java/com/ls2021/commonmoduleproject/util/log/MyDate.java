/*
 * Formats the current time for log file names (day only) and log lines (to the second). Locale.US
 * keeps the digits ASCII whatever the device locale.
 */
package com.ls2021.commonmoduleproject.util.log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MyDate {
    /** 日志文件名用的日期 */
    public static String getFileName() {
        // A new formatter is built per call, so no SimpleDateFormat instance, which is not
        // thread-safe, is shared between callers.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    /** 日志行前的时间 */
    public static String getDateEN() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }
}
