/*
 * Shows the user's account page and sends taps on its rows to other screens, dialogs or a share
 * chooser. Login state is read from SharedPreferencesSettings under the keys "tokenid" and
 * "userPhone". Each time the page becomes visible, doCheckLoginOrNot either shows the logged-out
 * layout or starts a profile request. The reply to that request arrives through doInBackground and
 * onSuccess, which parse the JSON, write the user fields back into the same preferences and fill
 * the views. initView must run before any of these, because it creates sps and binds every view
 * they touch. Logging out and a non-200 profile reply both clear the stored keys and run
 * doCheckLoginOrNot again.
 */
package com.ls2021.commonmoduleproject.fragment;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.ls2021.commonmoduleproject.R;
import com.ls2021.commonmoduleproject.ZZApplication;
import com.ls2021.commonmoduleproject.activity.CountRecordActivity;
import com.ls2021.commonmoduleproject.activity.LoginMainActivity;
import com.ls2021.commonmoduleproject.activity.PasswordSetActivity;
import com.ls2021.commonmoduleproject.activity.ProgressWebActivity;
import com.ls2021.commonmoduleproject.activity.RechargeHistoryActivity;
import com.ls2021.commonmoduleproject.activity.ReviseInfoActivity;
import com.ls2021.commonmoduleproject.activity.SettingActivity;
import com.ls2021.commonmoduleproject.activity.VipPayActivity;
import com.ls2021.commonmoduleproject.util.PreventDoubleClickUtil;
import com.ls2021.commonmoduleproject.util.SharedPreferencesSettings;
import com.ls2021.commonmoduleproject.util.StatusBarCompat;
import com.ls2021.commonmoduleproject.util.entity.UserEntity;
import com.ls2021.commonmoduleproject.util.network.SealHttpAction;
import com.ls2021.commonmoduleproject.util.network.http.HttpException;
import com.ls2021.commonmoduleproject.widgets.CircleImageView;
import com.ls2021.commonmoduleproject.widgets.DialogMaker;

import org.json.JSONObject;

/**
 * 个人
 */

public class MeDouDianFragment extends BaseAsyncLazyFragment implements View.OnClickListener {
    
    
    /**
     * Sent as the "obj" extra when the header, name, avatar or edit row opens ReviseInfoActivity.
     */
    private UserEntity userEntity = new UserEntity();
    /**
     * Holds the remaining-count text built in onSuccess. Its visibility is set only by
     * updateVipShow.
     */
    private TextView textView_vip_name;
    private TextView textView_phone;
    private CircleImageView circleImageView_my_img;
    private RelativeLayout cs_opened_vip;
    private ConstraintLayout cs_vip;
    
    
    /**
     * The visibility of ll_vip and ll_count_record follows ZZApplication.isRealShowAd on every
     * doCheckLoginOrNot pass.
     */
    private View ll_settings, ll_changepassword, ll_vip, ll_count_record;
    private View ll_kh;
    private View ll_yh;
    private View ll_ys;
    /**
     * Visible only after a successful profile reply, and hidden again on the logged-out branch.
     */
    private View rl_logout;
    private View ll_quit;
    private TextView textView_my_name;
    private View ll_edit;
    private TextView tv_version;
    private BroadcastReceiver mBroadcastReceiver;
    private View ll_share, rl_head_info, ll_vip_history;
    private TextView tv_vip_hint;
    private TextView tv_vip;
    private View fl_vip;
    /**
     * Created in initView. It is null before then, so doCheckLoginOrNot and onClick depend on
     * initView having run.
     */
    private SharedPreferencesSettings sps;
    private TextView tv_icp;
    
    @Override
    protected void initView() {
        // Created first because doCheckLoginOrNot and onClick read the login keys through this
        // object.
        sps = new SharedPreferencesSettings(getActivity());
        ll_share = findView(R.id.ll_share);
        ll_share.setOnClickListener(this);
        tv_vip_hint = findView(R.id.tv_vip_hint);
        tv_vip_hint.setOnClickListener(this);
        tv_vip = findView(R.id.tv_vip);
        ll_vip = findView(R.id.ll_vip);
        ll_vip.setOnClickListener(this);
        ll_vip_history = findView(R.id.ll_vip_history);
        ll_vip_history.setOnClickListener(this);
        // Both branches of doCheckLoginOrNot also set this row to GONE, so its click case runs
        // only if something outside this class shows it.
        ll_vip_history.setVisibility(View.GONE);
        ll_kh = findView(R.id.ll_kh);
        ll_kh.setOnClickListener(this);
        ll_yh = findView(R.id.ll_yh);
        ll_yh.setOnClickListener(this);
        ll_ys = findView(R.id.ll_ys);
        ll_ys.setOnClickListener(this);
        rl_logout = findView(R.id.rl_logout);
        rl_logout.setOnClickListener(this);
        ll_edit = findView(R.id.ll_edit);
        ll_edit.setOnClickListener(this);
        ll_quit = findView(R.id.ll_quit);
        ll_quit.setOnClickListener(this);
        ll_settings = findView(R.id.ll_settings);
        ll_settings.setOnClickListener(this);
        ll_changepassword = findView(R.id.ll_changepassword);
        ll_changepassword.setOnClickListener(this);
        textView_my_name = findView(R.id.textView_my_name);
        tv_version = findView(R.id.tv_version);
        // getAppVersionName returns "" on any failure. In that case the label shows just "v"; with
        // version "1.2.0" it shows "v1.2.0".
        tv_version.setText("v" + getAppVersionName(getActivity()));
        circleImageView_my_img = findView(R.id.circleImageView_my_img);
        circleImageView_my_img.setOnClickListener(this);
        
        textView_my_name.setOnClickListener(this);
        textView_vip_name = findView(R.id.textView_vip_name);
        textView_phone = findView(R.id.textView_phone);
       fl_vip = findView(R.id.fl_vip);
        cs_vip = findView(R.id.cs_vip);
        cs_opened_vip = findView(R.id.cs_opened_vip);
        rl_head_info = findView(R.id.rl_head_info);
        rl_head_info.setOnClickListener(this);
        ll_count_record = findView(R.id.ll_count_record);
        ll_count_record.setOnClickListener(this);
        tv_icp = findView(R.id.tv_icp);
        tv_icp.setOnClickListener(this);
        
    }
    
    /**
     * Always resets the tv_vip label, then shows or hides the remaining-count text. onSuccess
     * passes ZZApplication.isRealShowAd here, and the logged-out branch passes false.
     */
    public void updateVipShow(boolean isYes) {
    
        tv_vip.setText("购买使用次数");
        if (isYes) {
            textView_vip_name.setVisibility(View.VISIBLE);
        } else {
            textView_vip_name.setVisibility(View.GONE);
        }
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();//销毁view
    }
    
    @Override
    protected int getLayoutId() {
 
        return R.layout.user_fragment_duodian_mine;
    }
    
    @Override
    protected void initData() {
    
    }
    
    /**
     * First display of the page: recolour the status bar and refresh the login-dependent views.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setStatusBar();
        doCheckLoginOrNot();
    }
    
    /**
     * Runs when the fragment is hidden or shown. The page is refreshed only on the shown
     * transition (hidden == false).
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);//再次显示
        if (!hidden) {
            setStatusBar();
            doCheckLoginOrNot();
        }
    }
    
    /**
     * This callback can arrive before the view exists. The isResumed check keeps doCheckLoginOrNot
     * from touching views that initView has not yet bound.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isResumed()) {
            setStatusBar();
            doCheckLoginOrNot();
        }
    }
    
    /**
     * Also refreshes after returning from the login, profile-edit or payment screens. On first
     * display, onViewCreated and this method both run doCheckLoginOrNot, so a logged-in user sends
     * the profile request on each call.
     */
    @Override
    public void onResume() {
        super.onResume();
        doCheckLoginOrNot();
    }
    
    /**
     * Applied again on each show path so this page keeps its purple_700 status bar while it is
     * visible.
     */
    private void setStatusBar() {
        StatusBarCompat.setStatusBarColor(getActivity(), getResources().getColor(R.color.purple_700));
    }
    
    
    /**
     * Runs in two stages. First, isRealShowAd chooses whether the count and VIP rows are shown.
     * Then both stored keys must be non-empty to count as logged in. For example, tokenid "abc"
     * with userPhone "" still takes the logged-out branch.
     */
    private void doCheckLoginOrNot() {
        if (ZZApplication.isRealShowAd) {
            fl_vip.setVisibility(View.VISIBLE);
            ll_count_record.setVisibility(View.VISIBLE);
            ll_vip.setVisibility(View.VISIBLE);
            ll_vip_history.setVisibility(View.GONE);
            
        } else {
            fl_vip.setVisibility(View.GONE);
            ll_count_record.setVisibility(View.GONE);
            ll_vip.setVisibility(View.GONE);
            ll_vip_history.setVisibility(View.GONE);
        }
        // Runs after the branch above, so fl_vip ends up GONE whichever branch ran.
        fl_vip.setVisibility(View.GONE);
        String tokenid = sps.getPreferenceValue("tokenid", "");
        String userPhone = sps.getPreferenceValue("userPhone", "");
        
        // TextUtils.isEmpty treats null and "" the same, and sps is given "" as the default for a
        // missing key.
        if (TextUtils.isEmpty(tokenid) || TextUtils.isEmpty(userPhone)) {
            //当前未登录
            textView_my_name.setText(R.string.un_login);
            textView_phone.setText("");
            textView_phone.setVisibility(View.GONE);
            circleImageView_my_img.setImageResource(R.drawable.mine_image_defaul_n);
            
            rl_logout.setVisibility(View.GONE);
            // Hides the remaining-count text so a previous user's count is not left on screen.
            updateVipShow(false);
        } else {
            textView_phone.setVisibility(View.VISIBLE);
            // The profile comes back asynchronously through doInBackground and onSuccess with
            // REQUEST_CODE_USER_INFO. The name, avatar, logout row and remaining count are set
            // only there.
            request(SealHttpAction.REQUEST_CODE_USER_INFO);
        }
        
    }
    
    
    /**
     * Reads the login keys again on every tap, so the choice between a gated screen and
     * LoginMainActivity always reflects the current preferences. The tv_icp, ll_kh and rl_logout
     * cases skip the PreventDoubleClickUtil check.
     */
    @Override
    public void onClick(View v) {
        String tokenid = sps.getPreferenceValue("tokenid", "");
        String userPhone = sps.getPreferenceValue("userPhone", "");
        switch (v.getId()) {
            case R.id.ll_count_record:
                if (PreventDoubleClickUtil.noDoubleClick()) {
                    if (TextUtils.isEmpty(tokenid) || TextUtils.isEmpty(userPhone)) {
                        Intent intent = new Intent(getActivity(), LoginMainActivity.class);
                        
                        startActivity(intent);
                    } else {
                        Intent intentvip = new Intent(getActivity(), CountRecordActivity.class);
                        
                        startActivity(intentvip);
                    }
                }
                
                
                break;
            // Opens a fixed page in ProgressWebActivity with no double-click guard and no login
            // check.
            case R.id.tv_icp:
                ProgressWebActivity.start(getActivity(), "ICP备案查询", "https://beian.miit.gov.cn");
                
                break;
            // These four views share one target: the profile editor when logged in, otherwise the
            // login screen.
            case R.id.ll_edit:
            case R.id.textView_my_name:
            case R.id.circleImageView_my_img:
            case R.id.rl_head_info:
                if (PreventDoubleClickUtil.noDoubleClick()) {
                    if (!TextUtils.isEmpty(tokenid) && !TextUtils.isEmpty(userPhone)) {
                        Intent intent = new Intent(getActivity(), ReviseInfoActivity.class);
                        intent.putExtra("obj", userEntity);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(getActivity(), LoginMainActivity.class);
                        startActivity(intent);
                    }
                }
                
                break;
            // Shows only an information dialog. Nothing stored locally is cleared here; the only
            // action offered is copying the contact number.
            case R.id.ll_quit:
          

                if (PreventDoubleClickUtil.noDoubleClick()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle("提示");
                    builder.setMessage("注销账号的行为是不可逆的行为，一旦您注销账号，我们将停止为您提供相关服务，" + "并依照您的要求删除有关您账号的一切信息或对相关信息进行匿名化处理，但法律法规另有规定的除外。一旦您通过联系客服的方式，向我们提交注销账号申请，我们将在" +
                            "3个工作日之内，完成账号注销工作，并给您回复回应！");
                    // No code runs on this button; the AlertDialog closes itself when the button
                    // is pressed.
                    builder.setPositiveButton("关闭", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
        
                        }
                    });
                    // Copies a fixed number to the system clipboard, then confirms with a second
                    // dialog.
                    builder.setNegativeButton("复制客服QQ", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //获取剪贴板管理器：
                            ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                            // 创建普通字符型ClipData
                            ClipData mClipData = ClipData.newPlainText("Label", "100000001");
                            // 将ClipData内容放到系统剪贴板里。
                            cm.setPrimaryClip(mClipData);
                            showTipsDialog("复制成功！");
                        }
                    });
                    builder.show();
                }
                break;
            // Sends plain text through ACTION_SEND. createChooser always shows the picker, even
            // when only one app can receive the text.
            case R.id.ll_share:
                if (PreventDoubleClickUtil.noDoubleClick()) {
                    Intent sendIntent = new Intent(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    
                    // The link ends with the running package name, so it follows the application
                    // id of the build.
                    sendIntent.putExtra(Intent.EXTRA_TEXT, "很赞的证件照软件，推荐给您使用。下载地址 https://sj.qq.com/myapp/detail.htm?apkName=" + getActivity().getPackageName());
                    startActivity(Intent.createChooser(sendIntent, "分享到"));
                }
                
                break;
            case R.id.ll_changepassword:
                if (PreventDoubleClickUtil.noDoubleClick()) {
                    if (!TextUtils.isEmpty(tokenid) && !TextUtils.isEmpty(userPhone)) {
                        startActivity(new Intent(getActivity(), PasswordSetActivity.class));
                    } else {
                        Intent intent = new Intent(getActivity(), LoginMainActivity.class);
                        
                        startActivity(intent);
                    }
                }
                
                break;
            case R.id.ll_settings:
                if (PreventDoubleClickUtil.noDoubleClick()) {
                    startActivity(new Intent(getActivity(), SettingActivity.class));
                }
                
                break;
            case R.id.ll_kh:
                showKefuDialog();
                break;
            case R.id.ll_yh:
                if (PreventDoubleClickUtil.noDoubleClick()) {
                    ProgressWebActivity.start(getActivity(), getString(R.string.auth_intro), ZZApplication.YhXieYi);
                }
                
                break;
            case R.id.ll_ys:
                if (PreventDoubleClickUtil.noDoubleClick()) {
                    ProgressWebActivity.start(getActivity(), getString(R.string.private_intro), ZZApplication.YsXieYi);
                }
                
                break;
            // There is no double-click guard. The positive button only dismisses the dialog; the
            // negative button confirms the logout.
            case R.id.rl_logout:
                //退出登录
                AlertDialog.Builder builders = new AlertDialog.Builder(getActivity());
                builders.setTitle("提示");
                builders.setMessage("确定退出当前账号登录吗？");
                builders.setPositiveButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
    
                    }
                });
                builders.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Clearing tokenid and userPhone here is what makes the doCheckLoginOrNot
                        // call below take the logged-out branch and reset the header.
                        sps.setPreferenceValue("tokenid", "");
                        sps.setPreferenceValue("userCode", "");
                        sps.setPreferenceValue("userPhone", "");
                        sps.setPreferenceValue("userName", "");
                        sps.setPreferenceValue("userUrl", "");
                        sps.setPreferenceValue("vipState", "");
                        sps.setPreferenceValue("vipTime", "");
                        sps.setPreferenceValue("gender", "");
                        sps.setPreferenceValue("birthDay", "");
                        doCheckLoginOrNot();
                    }
                });
                builders.show();
                break;
                
            // Gated in the same way as the other account rows.
            case R.id.ll_vip_history:
                if (PreventDoubleClickUtil.noDoubleClick()) {
                    if (!TextUtils.isEmpty(tokenid) && !TextUtils.isEmpty(userPhone)) {
                        startActivity(new Intent(getActivity(), RechargeHistoryActivity.class));
                    } else {
                        Intent intent = new Intent(getActivity(), LoginMainActivity.class);
                        
                        startActivity(intent);
                    }
                }
                
                
                break;
            // Both views open VipPayActivity with no extras. The REQUEST_CODE_RECHARGES path in
            // onSuccess opens it with the raw reply string instead.
            case R.id.tv_vip_hint:
            case R.id.ll_vip:
                if (PreventDoubleClickUtil.noDoubleClick()) {
                    if (!TextUtils.isEmpty(tokenid) && !TextUtils.isEmpty(userPhone)) {
                        startActivity(new Intent(getActivity(), VipPayActivity.class));
                    } else {
                        Intent intent = new Intent(getActivity(), LoginMainActivity.class);
                        
                        startActivity(intent);
                    }
                }
                
                break;
            
            
            default:
            
            
        }
    }
    
    /**
     * 弹出提示
     *
     * @param msg
     */
    private void showTipsDialog(String msg) {
        // A single dismiss button. It is used after a clipboard copy to confirm the copy.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("提示");
        builder.setMessage(msg);
        builder.setNegativeButton("知道了", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            
            }
        });
        builder.show();
    }
    
    private void showKefuDialog() {
        // Same contact dialog as the ll_quit case, without the deletion text. It is reached
        // without a double-click guard.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("提示");
        builder.setMessage("客服QQ:100000001");
        builder.setPositiveButton("关闭", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            
            }
        });
        builder.setNegativeButton("复制客服QQ", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //获取剪贴板管理器：
                ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                // 创建普通字符型ClipData
                ClipData mClipData = ClipData.newPlainText("Label", "100000001");
                // 将ClipData内容放到系统剪贴板里。
                cm.setPrimaryClip(mClipData);
                // Shown on top of the closed contact dialog to confirm the copy.
                showTipsDialog("复制成功！");
            }
        });
        builder.show();
    }
    
    
    /**
     * 获取版本号
     *
     * @param context
     * @return
     */
    public static String getAppVersionName(Context context) {
        // Starts as "", so a thrown exception (for example NameNotFoundException) yields "" after
        // logging. A null or empty versionName also returns "" early.
        String versionName = "";
        try {
            // ---get the package info---
            PackageManager pm = context.getPackageManager();
            // Flags 0 request only the basic PackageInfo, which is enough to read versionName.
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
            if (versionName == null || versionName.length() <= 0) {
                return "";
            }
        } catch (Exception e) {
            Log.e("VersionInfo", "Exception", e);
        }
        return versionName;
    }
    
    
    @Override
    public Object doInBackground(int id, String params) throws HttpException {
        // Maps each request id to its action call. Any other id returns null, which onSuccess
        // skips through its data != null check.
        switch (id) {
            case SealHttpAction.REQUEST_CODE_USER_INFO:
                return action.getUserData();
            case SealHttpAction.REQUEST_CODE_RECHARGES:
                return action.getPaySpecs();
        }
        return null;
    }
    
    /**
     * A failed request changes nothing here, so the views keep what doCheckLoginOrNot set before
     * the request.
     */
    @Override
    public void onFailure(int id, int state, Object attachment) {
        
    }
    
    @Override
    public void onSuccess(int id, Object data) {
        // Runs for every result, including a null one, before any parsing.
        DialogMaker.dismissProgressDialog();
        if (data != null) {
            // Results for both requests must be Strings. This cast sits outside both try blocks.
            String alldata = (String) data;
            if (id == SealHttpAction.REQUEST_CODE_USER_INFO) {
                try {
                    JSONObject json = new JSONObject(alldata);
                    // org.json's optString turns a numeric 200 into "200", so either form passes.
                    // A missing code becomes "", which counts as failure.
                    boolean success = "200".equals(json.optString("code"));
                    if (success) {
                        // getJSONObject and getString throw when "data", "token" or "userInfo" is
                        // missing. The catch below then skips everything, and because every
                        // preference write comes after these reads, none is stored.
                        JSONObject dataobj = json.getJSONObject("data");
                        String token = dataobj.getString("token");
                        JSONObject user = dataobj.getJSONObject("userInfo");
                        
                        // optString returns "" for a missing key. A JSON null comes back as the
                        // text "null", which is why later checks compare against "null".
                        String userCode = user.optString("userCode");
                        String userPhone = user.optString("userPhone");
                        String userName = user.optString("userName");
                        String userUrl = user.optString("userUrl");
                        String vipState = user.optString("vipState");
                        String vipTime = user.optString("vipTime");
                        String vipDay = user.optString("vipDay");
                        String gender = user.optString("gender");
                        String birthDay = user.optString("birthDay");
                        
                        // The token in the reply replaces the stored one, so later requests and
                        // checks use the refreshed value.
                        sps.setPreferenceValue("tokenid", token);
                        sps.setPreferenceValue("userCode", userCode);
                        sps.setPreferenceValue("userPhone", userPhone);
                        sps.setPreferenceValue("userName", userName);
                        sps.setPreferenceValue("userUrl", userUrl);
                        sps.setPreferenceValue("vipState", vipState);
                        sps.setPreferenceValue("vipTime", vipTime);
                        sps.setPreferenceValue("vipDay", vipDay);
                        sps.setPreferenceValue("gender", gender);
                        sps.setPreferenceValue("birthDay", birthDay);
                        Log.e("xxx", "ZZApplication.isRealShowAd==>" + ZZApplication.isRealShowAd);
                        // Whether the remaining count is shown depends on the global flag, not on
                        // anything in the reply.
                        if (ZZApplication.isRealShowAd) {
                            updateVipShow(true);
                        } else {
                            updateVipShow(false);
                        }
                        // For example, a missing vipDay becomes "" and then "0", so the label
                        // reads a count of 0 instead of an empty or "null" value.
                        if (TextUtils.isEmpty(vipDay) || "null".equals(vipDay)) {
                            vipDay = "0";
                        }
                        tv_vip.setText("购买使用次数");
                        // With no usable name, the app name is followed by "100" and the user
                        // code. For userCode "25" the name becomes the app name followed by
                        // "10025".
                        if (!TextUtils.isEmpty(userName) && userName != null && !"null".equals(userName)) {
                            textView_my_name.setText(userName);
                        } else {
                            textView_my_name.setText(getString(R.string.app_name) + "100" + userCode);
                        }
                        
                        textView_phone.setText(userPhone);
                        textView_phone.setVisibility(View.VISIBLE);
                        
                        // Uses vipDay after the normalisation above, so the count is never empty.
                        textView_vip_name.setText("您还剩余:" + vipDay + "次");
                        // The error drawable covers an empty or failing userUrl. The catch keeps
                        // an exception from Glide from skipping the logout row below.
                        try {
                            RequestOptions options = new RequestOptions().centerCrop().error(R.drawable.mine_image_defaul_n).diskCacheStrategy(DiskCacheStrategy.ALL);
                            Glide.with(getActivity()).load(userUrl).apply(options).into(circleImageView_my_img);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        
                        rl_logout.setVisibility(View.VISIBLE);
                    } else {
                        // A non-200 reply ends the session. The keys are cleared before
                        // doCheckLoginOrNot runs, so that call sees an empty tokenid and shows the
                        // logged-out state. In the other order it would ask for the profile again
                        // and could loop on the same failing reply.
                        sps.setPreferenceValue("tokenid", "");
                        sps.setPreferenceValue("userCode", "");
                        sps.setPreferenceValue("userPhone", "");
                        sps.setPreferenceValue("userName", "");
                        sps.setPreferenceValue("userUrl", "");
                        sps.setPreferenceValue("vipState", "");
                        sps.setPreferenceValue("vipTime", "");
                        sps.setPreferenceValue("vipDay", "");
                        sps.setPreferenceValue("gender", "");
                        sps.setPreferenceValue("birthDay", "");
                        doCheckLoginOrNot();
                        Toast.makeText(getActivity(), json.optString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else
                if (id == SealHttpAction.REQUEST_CODE_RECHARGES) {
                    try {
                        // On success, the whole reply text, not a parsed object, is passed to
                        // VipPayActivity as the "obj" extra.
                        JSONObject json = new JSONObject(alldata);
                        boolean success = "200".equals(json.optString("code"));
                        if (success) {
                            
                            Intent intent = new Intent(getActivity(), VipPayActivity.class);
                            intent.putExtra("obj", alldata);
                            startActivity(intent);
                        } else {
                            // A reply without "message" gives "" from optString, so the toast
                            // appears with empty text.
                            Toast.makeText(getActivity(), json.optString("message"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            
            
        }
    }
}
