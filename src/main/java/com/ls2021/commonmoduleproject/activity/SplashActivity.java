/*
 * Decides the launch path of the app: the consent flag stored in SharedPreferencesSettings gates
 * whether SDK setup and the app-switch request happen at all. The request is sent from onResume on
 * every resume once consent exists, or directly from the agree button, and onSuccess turns its
 * JSON reply into two values on ZZApplication, jiami and isRealShowAd, before start opens
 * NewMainActivity and finishes this screen. A failure, a null result, a non-200 code or a parse
 * error leaves the user on this screen with tv_hint shown.
 */
package com.ls2021.commonmoduleproject.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ls2021.commonmoduleproject.R;
import com.ls2021.commonmoduleproject.ZZApplication;
import com.ls2021.commonmoduleproject.util.ScreenUtil;
import com.ls2021.commonmoduleproject.util.SharedPreferencesSettings;
import com.ls2021.commonmoduleproject.util.StatusBarCompat;
import com.ls2021.commonmoduleproject.util.network.SealHttpAction;
import com.ls2021.commonmoduleproject.util.network.http.HttpException;

import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Entry screen. It creates the install uuid once and asks for privacy consent. Only after consent
 * does it initialise SDKs and send the app-switch request, whose result decides isRealShowAd
 * before NewMainActivity opens.
 */
public class SplashActivity extends BaseActivity {
    /**
     * Error hint, hidden on create and by start, shown for any failed, null or unreadable reply.
     */
    private TextView tv_hint;
    private SharedPreferencesSettings sps;
    /**
     * Consent dialog, kept in a field so showPrivacyProtocolDialog can tell whether one is already
     * on screen.
     */
    private Dialog mDialog;

    /**
     * Static launcher that opens the splash and then calls ZZApplication finishAll; each activity
     * in these files registers itself through addActivity in onCreate. The instance method
     * start(boolean, String) below is a separate overload.
     */
    public static void start(Context mContext) {
        Intent intent = new Intent(mContext, SplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        mContext.startActivity(intent);
        ZZApplication.getInstance().finishAll();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spalash);
        ZZApplication.getInstance().addActivity(SplashActivity.this);

        StatusBarCompat.translucentStatusBar(this, true);
        StatusBarCompat.changeToLightStatusBar(this);

        sps = new SharedPreferencesSettings(SplashActivity.this);

        tv_hint = findViewById(R.id.tv_hint);
        tv_hint.setVisibility(View.GONE);
        //判断是否有uuid 没有生成

        if (TextUtils.isEmpty(sps.getPreferenceValue("uuid", ""))) {
            // Removing the four dashes leaves a 32-character hex string, written only when no uuid
            // is stored, so it stays the same across launches.
            String uid = UUID.randomUUID().toString().replace("-", "");
            sps.setPreferenceValue("uuid", uid);
        }

        // Without stored consent no SDK is initialised here; the agree button in the dialog does
        // it.
        if (!sps.getPreferenceValue("IS_AGREE_PRIVACY_PROTOCOL", false)) {
            showPrivacyProtocolDialog();
        } else {
            ZZApplication.getInstance().initSDK();
        }


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, but only with consent stored, so coming back from an agreement
        // page opened before agreeing sends nothing.
        if (sps.getPreferenceValue("IS_AGREE_PRIVACY_PROTOCOL", false)) {
            request(SealHttpAction.REQUEST_CODE_AD);
        }
    }

    public void startJumpActivity() {
        startActivity(new Intent(SplashActivity.this, NewMainActivity.class));
        finish();
    }

    @Override
    public Object doInBackground(int requestCode, String id) throws HttpException {
        // Only the app-switch request is handled; an HttpException from getAppAd is thrown to the
        // caller instead of being caught here.
        if (requestCode == SealHttpAction.REQUEST_CODE_AD) {
            return action.getAppAd();
        } else {
            return null;
        }
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        // A null reply keeps the user here with the hint visible; the request is sent again only
        // when onResume runs.
        if (result == null) {
            tv_hint.setVisibility(View.VISIBLE);
            return;
        }
        if (requestCode == SealHttpAction.REQUEST_CODE_AD) {
            try {
                String r = (String) result;
                JSONObject roots = new JSONObject(r);
                int code = roots.getInt("code");
                // Only code 200 goes forward; a 200 reply with an empty data array still opens the
                // main screen with ads off, while any other code shows the hint.
                if (code == 200) {
                    JSONArray jsonArray = roots.getJSONArray("data");
                    if (jsonArray.length() > 0) {
                        // Only the first element of data is read.
                        JSONObject jsonObject = jsonArray.getJSONObject(0);
                        String switchs = jsonObject.getString("switchStatus");
                        String versions = "";
                        // An absent, empty, or "null" switchUrl (in any letter case) becomes an
                        // empty version string, which start fails to parse and replaces with its
                        // default.
                        if (jsonObject.has("switchUrl")) {
                            versions = jsonObject.getString("switchUrl");
                            if (TextUtils.isEmpty(versions) || "null".equals(versions.toLowerCase())) {
                                versions = "";
                            }
                        }

                        String jiami = "0";

                        // switchJiami falls back to "0" when absent, empty, or "null" in any case,
                        // and is stored on ZZApplication as given.
                        if (jsonObject.has("switchJiami")) {
                            jiami = jsonObject.getString("switchJiami");
                            if (TextUtils.isEmpty(jiami) || "null".equals(jiami.toLowerCase())) {
                                jiami = "0";
                            }
                        }

                        ZZApplication.jiami = jiami;


                        // Only the exact string "1" turns the switch on; any other value counts as
                        // off.
                        if ("1".equals(switchs)) {
                            start(true, versions);
                        } else {
                            start(false, versions);
                        }

                    } else {
                        start(false, "");
                    }
                } else {
                    tv_hint.setVisibility(View.VISIBLE);
                }

            } catch (Exception e) {
                tv_hint.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        tv_hint.setVisibility(View.VISIBLE);
    }

    /**
     * Returns 1 when the package lookup throws, and otherwise the int versionCode of the installed
     * package.
     */
    public int getAppVersionCode(Context ctx) {
        int versionCode = 1;
        try {
            PackageInfo packageInfo = ctx.getPackageManager().getPackageInfo(
                    ctx.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (Exception e) {
            Log.e("VersionInfo", "Exception", e);
        }
        return versionCode;
    }




    /**
     * 设置是否显示广告，并跳转主页
     *
     * @param switchs
     * @param version
     */
    public void start(boolean switchs, String version) {
        tv_hint.setVisibility(View.GONE);
        // Installed version code, compared with the number parsed from the version argument.
        int versionCode = getAppVersionCode(this);

        // Default used when the version string does not parse, so a missing or bad switchUrl fails
        // to match the installed version code unless that code happens to equal this default.
        int ver = 100000000;
        try {
            // Example: switch on with version "12" and installed code 12 leaves isRealShowAd
            // false; installed code 13, or version "", sets it true.
            ver = Integer.parseInt(version);
        } catch (Exception e) {
        }

        // 如果广告版本忽略广告打开，则不显示广告
        ZZApplication.isRealShowAd = switchs && ver != versionCode;

        // Opens the main screen and finishes the splash, so pressing back in the main screen does
        // not return here.
        startJumpActivity();
    }




    public void showPrivacyProtocolDialog() {
        try {
            // Guard against stacking a second consent dialog while one is showing.
            if (mDialog != null && mDialog.isShowing()) return;
            mDialog = new Dialog(this, R.style.dialog_default_style);
            View view = LayoutInflater.from(this).inflate(R.layout.customview_privacy_protocol, null);
            mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.transparent)));
            mDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // requestWindowFeature has to run before setContentView, which comes next.
            mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mDialog.setContentView(view);
            mDialog.getWindow().setWindowAnimations(R.style.AppBaseTheme);
            mDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            //不能取消
            mDialog.setCancelable(false);
            mDialog.setCanceledOnTouchOutside(false);

            LinearLayout ll_layout = mDialog.findViewById(R.id.ll_layout);
            ViewGroup.LayoutParams layoutParams = ll_layout.getLayoutParams();
            // ScreenUtil.init runs before getDialogWidth, which sizes the dialog's root layout.
            ScreenUtil.init(this);
            layoutParams.width = ScreenUtil.getDialogWidth();
            ll_layout.setLayoutParams(layoutParams);

            TextView content = mDialog.findViewById(R.id.content);
            // Two placeholder characters are prepended and the span over indices 0 to 2 paints
            // them transparent, giving the text an invisible two-character indent.
            SpannableStringBuilder builder = new SpannableStringBuilder("缩进" + getText(R.string.privacy_protocol_content));
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.TRANSPARENT);
            builder.setSpan(colorSpan, 0, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            content.setText(builder);
            // Lets a long notice scroll inside its TextView.
            content.setMovementMethod(ScrollingMovementMethod.getInstance());

            TextView privacyContent1 = mDialog.findViewById(R.id.privacy_protocol_content1);
            privacyContent1.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            // Each link opens its agreement page over the splash; the dialog stays behind it, and
            // onResume sends nothing on return because consent is not yet stored.
            privacyContent1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ProgressWebActivity.start(SplashActivity.this, getString(R.string.privacy_protocol_content1), ZZApplication.YhXieYi);
                }
            });

            TextView privacyContent2 = mDialog.findViewById(R.id.privacy_protocol_content2);
            privacyContent2.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            privacyContent2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ProgressWebActivity.start(SplashActivity.this, getString(R.string.privacy_protocol_content2), ZZApplication.YsXieYi);
                }
            });

            TextView yesView = mDialog.findViewById(R.id.yes);
            //确认同意
            yesView.setText(getString(R.string.privacy_protocol_agree));
            // Agreeing stores the flag, initialises SDKs and sends the app-switch request directly,
            // because onResume already ran without consent.
            mDialog.findViewById(R.id.yes).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //不再弹出弹窗
                    sps.setPreferenceValue("IS_AGREE_PRIVACY_PROTOCOL", true);
                    // Same order as a launch with stored consent: initSDK first, then the
                    // app-switch request.
                    ZZApplication.getInstance().initSDK();
                    request(SealHttpAction.REQUEST_CODE_AD);
                    mDialog.dismiss();
                }
            });
            mDialog.findViewById(R.id.cancel).setVisibility(View.VISIBLE);
            //残忍拒绝，退出APP
            TextView cancelView = mDialog.findViewById(R.id.cancel);
            cancelView.setText(getString(R.string.privacy_protocol_unagree));
            mDialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDialog.dismiss();
                    // Declining finishes the splash without storing consent, so the dialog appears
                    // again on the next launch.
                    finish();
                }
            });
            mDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
