/*
 * Lets a user who is not logged in set a new password by proving ownership of a phone number with
 * an SMS code. The SMS button validates the phone, shows a progress dialog and issues
 * REQUEST_CODE_SEND_SMS, and the next button validates all four inputs and issues
 * REQUEST_CODE_FORGOT_FIRST. doInBackground and onSuccess switch on those same codes. The phone,
 * sms, password and smsNo fields are written on the click path and read in doInBackground, and
 * smsNo is only filled by a successful SMS response, so the SMS step is meant to come before the
 * reset.
 */
package com.ls2021.commonmoduleproject.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ls2021.commonmoduleproject.R;
import com.ls2021.commonmoduleproject.ZZApplication;
import com.ls2021.commonmoduleproject.util.CommonUtil;
import com.ls2021.commonmoduleproject.util.CountDownTimerUtils;
import com.ls2021.commonmoduleproject.util.network.SealHttpAction;
import com.ls2021.commonmoduleproject.util.network.http.HttpException;
import com.ls2021.commonmoduleproject.widgets.DialogMaker;

import org.json.JSONObject;

public class PasswordSetActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Registered in onCreate and unregistered in onDestroy, so the two calls must stay paired over
     * the activity's lifetime.
     */
    private BroadcastReceiver mBroadcastReceiver;

    private TextView tv_base_title;
    private ImageView iv_left;
    private TextView tv_right;

    private Button btn_next;
    private TextView btn_getsms;
    private EditText et_phone;
    private EditText et_sms;
    private EditText et_password;
    private EditText et_password_comfirm;
    /**
     * 接收到短信再赋值
     */
    private String smsNo;
    /**
     * A new timer is built on every successful SMS send, and only the latest one is cancelled in
     * onDestroy.
     */
    private CountDownTimerUtils countDownTimerUtils;
    /**
     * 手机号
     */
    private String phone;
    /**
     * 验证码
     */
    private String sms;

    /**
     * 密码
     */
    private String password;
    /**
     * 重复密码
     */
    private String password_comfirm;

    /**
     * CLEAR_TOP finishes any activities above an existing instance in the task, and SINGLE_TOP
     * reuses that instance when it is already on top instead of creating a second one.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, PasswordSetActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_change_first);
        ZZApplication.getInstance().addActivity(this);

        handleMaterialStatusBar();
        setStatusBarMode(this, true);

        et_password = findViewById(R.id.et_password);
        et_password_comfirm = findViewById(R.id.et_password_comfirm);

        initView();
        initListener();

        // The receiver's filter holds only the close action, so this screen can be finished from
        // elsewhere by sending that broadcast.
        mBroadcastReceiver = new MyBroadcastReceiver();
        IntentFilter intentFilter_broadcast = new IntentFilter();
        intentFilter_broadcast.addAction(SealHttpAction.BROADCAST_ACTION_CLOSE_CHANGE_PASSWORD_FIRSST);//用于接收关闭本页面的广播
        PasswordSetActivity.this.registerReceiver(mBroadcastReceiver, intentFilter_broadcast);
    }

    // 广播接收者
    public class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(SealHttpAction.BROADCAST_ACTION_CLOSE_CHANGE_PASSWORD_FIRSST)) {
                PasswordSetActivity.this.finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering is required because the receiver was registered against this activity's
        // context. Cancelling the countdown keeps it from updating btn_getsms after the screen is
        // gone.
        this.unregisterReceiver(this.mBroadcastReceiver);
        if (countDownTimerUtils != null) {
            countDownTimerUtils.cancel();
        }
        super.onDestroy();
    }

    /**
     * Below Lollipop this returns without changes. Otherwise the translucent flag is cleared and
     * system bar backgrounds are enabled, which setStatusBarColor needs before the white color
     * takes effect.
     */
    private void handleMaterialStatusBar(){
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = getWindow();
        // Translucent status bar
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // Solid statusbar background
        window.setStatusBarColor(Color.WHITE);
    }

    /**
     * On Android M and later this edits only the light-status-bar bit and keeps the other
     * visibility flags: OR sets it for dark icons, AND NOT clears it. Earlier versions are left
     * unchanged. Here it is called with true, to match the white bar.
     */
    public static void setStatusBarMode(Activity activity, boolean isLightMode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = activity.getWindow().getDecorView();
            if (decorView != null) {
                int vis = decorView.getSystemUiVisibility();
                if (isLightMode) {
                    vis |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                } else {
                    vis &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                }
                decorView.setSystemUiVisibility(vis);
            }
        }
    }


    private void initView() {
        iv_left = findViewById(R.id.iv_left);
        tv_right = findViewById(R.id.tv_right);
        tv_right.setVisibility(View.GONE);
        tv_base_title = findViewById(R.id.tv_base_title);
        tv_base_title.setText("设置新密码");


        btn_getsms = findViewById(R.id.btn_getsms);
        et_phone = findViewById(R.id.et_phone);
        et_sms = findViewById(R.id.et_sms);
        btn_next = findViewById(R.id.btn_next);
    }

    private void initListener() {
        iv_left.setOnClickListener(this);
        tv_right.setOnClickListener(this);

        btn_getsms.setOnClickListener(this);
        btn_next.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.btn_getsms) {
            // Stored in the field rather than a local because doInBackground reads phone when it
            // builds the SMS request.
            phone = et_phone.getText().toString().trim();
            if (TextUtils.isEmpty(phone)) {
                Toast.makeText(this, R.string.please_input_phone_limit_pwd, Toast.LENGTH_SHORT).show();
                return;
            }
            // A non-empty but invalid number returns here with no toast and no request.
            if (!CommonUtil.isMobile(phone)) {
                return;
            }
            // The dialog is non-cancelable and is dismissed in onSuccess or onFailure.
            DialogMaker.showProgressDialog(this, getString(R.string.text_load), false);
            request(SealHttpAction.REQUEST_CODE_SEND_SMS);
        } else if (viewId == R.id.btn_next) {

            //verify
            //手机号
            phone = et_phone.getText().toString().trim();
            // All inputs are re-read on every tap. The checks run in order, and the first one that
            // fails shows its message and stops the submit.
            sms = et_sms.getText().toString().trim();
            password = et_password.getText().toString().trim();
            password_comfirm = et_password_comfirm.getText().toString().trim();
            if (TextUtils.isEmpty(phone)) {
                Toast.makeText(this, R.string.nickname_limit, Toast.LENGTH_SHORT).show();
                return;
            }
            if (TextUtils.isEmpty(sms)) {
                Toast.makeText(this, R.string.sms_limit, Toast.LENGTH_SHORT).show();
                return;
            }
            if (TextUtils.isEmpty(password)) {
                Toast.makeText(this, R.string.password_limit, Toast.LENGTH_SHORT).show();
                return;
            }
            if (TextUtils.isEmpty(password_comfirm)) {
                Toast.makeText(this, R.string.password_again_limit, Toast.LENGTH_SHORT).show();
                return;
            }
            // Both values were trimmed, so "abc " and "abc" count as matching.
            if (!password.equals(password_comfirm)) {
                Toast.makeText(this, R.string.double_password_limit, Toast.LENGTH_SHORT).show();
                return;
            }
            if (TextUtils.isEmpty(sms)) {
                Toast.makeText(this, R.string.sms_limit, Toast.LENGTH_SHORT).show();
                return;
            }
            DialogMaker.showProgressDialog(this, getString(R.string.text_load), false);
            // smsNo is still null here if no SMS request has succeeded in this activity instance.
            request(SealHttpAction.REQUEST_CODE_FORGOT_FIRST);
        } else if (viewId == R.id.iv_left) {
            finish();
        }

    }


    @Override
    public Object doInBackground(int requestCode, String id) throws HttpException {
        // An SMS failure is caught and printed and falls through to return null. An HttpException
        // from the reset call is not caught here and goes to the caller.
        switch (requestCode) {
            case SealHttpAction.REQUEST_CODE_SEND_SMS:
                try {
                    return action.sendSms(phone, 4);
                } catch (HttpException e) {
                    e.printStackTrace();
                }
                break;
            case SealHttpAction.REQUEST_CODE_FORGOT_FIRST:
                return action.forgotPasswordWithoutLogin(phone, password, sms, smsNo);
        }
        return null;
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        // Dismissed first so the dialog closes whatever the request code or result.
        DialogMaker.dismissProgressDialog();
        // A null result does nothing beyond closing the dialog, so the user gets no message.
        if (result != null) {
            switch (requestCode) {
                case SealHttpAction.REQUEST_CODE_SEND_SMS:
                    try {
                        // The response must be a JSON string with a string "code". "200" counts as
                        // success, any other code shows the server's "message", and cast or parse
                        // errors are caught and only printed.
                        String jo = (String) result;
                        JSONObject jsonObject = new JSONObject(jo);
                        String code = jsonObject.getString("code");
                        if (code.equals("200")) {
                            // This is kept for the later reset request, which sends it along with
                            // the code typed by the user.
                            smsNo = jsonObject.getString("data");
                            // Passes the button with a 120000 ms span and a 1000 ms step, which is
                            // two minutes in one-second steps.
                            countDownTimerUtils = new CountDownTimerUtils(btn_getsms, 120000, 1000);
                            countDownTimerUtils.start();
                            Toast.makeText(PasswordSetActivity.this, getString(R.string.sms_ok), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(PasswordSetActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case SealHttpAction.REQUEST_CODE_FORGOT_FIRST:
                    try {
                        String jo = (String) result;
                        JSONObject jsonObject = new JSONObject(jo);
                        String code = jsonObject.getString("code");
                        if (code.equals("200")) {
                            Toast.makeText(PasswordSetActivity.this, "设置密码成功！", Toast.LENGTH_SHORT).show();
                            // Closing the screen on success returns the user to the previous
                            // activity.
                            finish();
                        } else {
                            Toast.makeText(PasswordSetActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

    @Override
    public void onFailure(int requestCode, int error, Object result) {
        // Only the dialog is dismissed, so a failed request shows no message.
        DialogMaker.dismissProgressDialog();
    }
}
