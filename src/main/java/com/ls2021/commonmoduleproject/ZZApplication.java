/*
 * Holds the process-wide application object and a few static settings, and keeps a list of
 * activities that register themselves so they can all be closed together. onCreate stores the
 * instance, so getInstance returns null before it runs. Logging starts only when initSDK is
 * called, not in onCreate.
 */
package com.ls2021.commonmoduleproject;

import android.app.Activity;
import android.app.Application;

import com.ls2021.commonmoduleproject.util.log.LogcatHelper;
import com.ls2021.commonmoduleproject.util.network.SealHttpAction;

import java.util.ArrayList;
import java.util.List;

public class ZZApplication extends Application {
    private static ZZApplication instance;
    /**
     * Filled by addActivity and emptied only by finishAll. An activity that finishes on its own
     * stays listed, and one added twice appears twice.
     */
    private final List<Activity> activities = new ArrayList<>();

    /** 渠道 */
    public static String qudao = "official";
    /** 应用编号 */
    public static String platSign = "mfzzzjz";
    /** 换装开关，由 appSwitch 的 switchJiami 决定 */
    public static String jiami = "0";
    public static boolean isRealShowAd = false;
    /** 用户协议、隐私政策 */
    public static String YhXieYi = SealHttpAction.BXC_PRE_BASE_URL + "/agreement/user.html";
    public static String YsXieYi = SealHttpAction.BXC_PRE_BASE_URL + "/agreement/privacy.html";

    public static ZZApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    /** 同意隐私协议后才初始化 */
    public void initSDK() {
        LogcatHelper.getInstance(this).start();
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    /**
     * Calls finish only on entries not already finishing, then empties the list, so a second call
     * does nothing.
     */
    public void finishAll() {
        for (Activity activity : activities) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }
}
