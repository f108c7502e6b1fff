/*
 * Caches the screen width once so dialogs can be sized from it; init must run first, or
 * getDialogWidth returns 0.
 */
package com.ls2021.commonmoduleproject.util;

import android.content.Context;

public class ScreenUtil {
    private static int screenWidth;

    public static void init(Context context) {
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
    }

    /** 弹窗宽度：屏幕宽度的 85% */
    public static int getDialogWidth() {
        // The cast truncates, so a 1080 px wide screen gives 918.
        return (int) (screenWidth * 0.85f);
    }
}
