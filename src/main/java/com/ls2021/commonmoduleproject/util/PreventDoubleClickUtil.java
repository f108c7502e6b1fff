/*
 * Debounces clicks with one process-wide timestamp. A call succeeds only if 800 ms of uptime have
 * passed since the last successful call, whichever view made it.
 */
package com.ls2021.commonmoduleproject.util;

import android.os.SystemClock;

public class PreventDoubleClickUtil {
    private static final long INTERVAL = 800;
    /**
     * Starting at -INTERVAL lets the first call pass: at uptime 0, 0 - (-800) = 800, which is not
     * below INTERVAL.
     */
    private static long lastClickTime = -INTERVAL;

    /** 距上次有效点击超过 800ms 才返回 true */
    public static boolean noDoubleClick() {
        long now = SystemClock.uptimeMillis();
        if (now - lastClickTime < INTERVAL) {
            return false;
        }
        lastClickTime = now;
        return true;
    }
}
