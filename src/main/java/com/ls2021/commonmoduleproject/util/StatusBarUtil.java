/*
 * Pushes a view down by the system status bar height, for layouts drawn under a translucent bar.
 */
package com.ls2021.commonmoduleproject.util;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public class StatusBarUtil {
    /** 透明状态栏时，给 view 加上状态栏高度的上边距 */
    public static void setMargin(Activity activity, View view) {
        // getIdentifier returns 0 when no such resource exists, and the margin is then left as it
        // was.
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int height = id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        // The height is added, not set, so calling this twice on one view adds it twice; the
        // view's layout params must be margin params.
        lp.topMargin += height;
        view.setLayoutParams(lp);
    }
}
