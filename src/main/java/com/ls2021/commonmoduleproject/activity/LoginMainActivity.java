/*
 * Logs in with a phone number and an SMS code. The get-code button checks the number, sends a
 * send-SMS request, keeps the id returned in the reply, and starts a two-minute countdown on the
 * button. Login needs the phone, the typed code and that id. Its reply saves the token and user
 * fields to preferences and closes the screen. Both requests show a progress dialog that onSuccess
 * or onFailure dismisses.
 */
package com.ls2021.commonmoduleproject.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ls2021.commonmoduleproject.R;
import com.ls2021.commonmoduleproject.ZZApplication;
import com.ls2021.commonmoduleproject.util.CommonUtil;
import com.ls2021.commonmoduleproject.util.CountDownTimerUtils;
import com.ls2021.commonmoduleproject.util.SharedPreferencesSettings;
import com.ls2021.commonmoduleproject.util.StatusBarCompat;
import com.ls2021.commonmoduleproject.util.network.SealHttpAction;
import com.ls2021.commonmoduleproject.util.network.http.HttpException;
import com.ls2021.commonmoduleproject.widgets.DialogMaker;

import org.json.JSONObject;

/**
 * 手机号 + 短信验证码登录。
 */
public class LoginMainActivity extends BaseActivity implements View.OnClickListener {
    private EditText et_phone;
    private EditText et_sms;
    private TextView btn_getsms;
    private SharedPreferencesSettings sps;
    /**
     * Read from the input on every click, so login sends whatever number is typed at that moment.
     */
    private String phone;
    private String sms;
    /**
     * Id from the send-SMS reply. Login is refused while it is empty, so a code must first be
     * requested from this screen instance.
     */
    private String smsNo;
    private CountDownTimerUtils countDownTimerUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_main);
        ZZApplication.getInstance().addActivity(this);
        StatusBarCompat.setStatusBarColor(this, Color.WHITE);
        StatusBarCompat.changeToLightStatusBar(this);
        sps = new SharedPreferencesSettings(this);

        ((TextView) findViewById(R.id.tv_base_title)).setText("登录");
        ImageView iv_left = findViewById(R.id.iv_left);
        iv_left.setOnClickListener(this);
        et_phone = findViewById(R.id.et_phone);
        et_sms = findViewById(R.id.et_sms);
        btn_getsms = findViewById(R.id.btn_getsms);
        btn_getsms.setOnClickListener(this);
        Button btn_login = findViewById(R.id.btn_login);
        btn_login.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_left) {
            finish();
        } else if (id == R.id.btn_getsms) {
            phone = et_phone.getText().toString().trim();
            if (TextUtils.isEmpty(phone)) {
                Toast.makeText(this, R.string.please_input_phone_limit_pwd, Toast.LENGTH_SHORT).show();
                return;
            }
            // A number failing the 11-digit pattern returns without any message or request.
            if (!CommonUtil.isMobile(phone)) {
                return;
            }
            DialogMaker.showProgressDialog(this, getString(R.string.text_load), false);
            request(SealHttpAction.REQUEST_CODE_SEND_SMS);
        } else if (id == R.id.btn_login) {
            phone = et_phone.getText().toString().trim();
            sms = et_sms.getText().toString().trim();
            if (TextUtils.isEmpty(phone)) {
                Toast.makeText(this, R.string.please_input_phone_limit_pwd, Toast.LENGTH_SHORT).show();
                return;
            }
            if (TextUtils.isEmpty(sms) || TextUtils.isEmpty(smsNo)) {
                Toast.makeText(this, R.string.sms_limit, Toast.LENGTH_SHORT).show();
                return;
            }
            DialogMaker.showProgressDialog(this, getString(R.string.text_load), false);
            request(SealHttpAction.REQUEST_CODE_LOGIN);
        }
    }

    @Override
    public Object doInBackground(int requestCode, String id) throws HttpException {
        switch (requestCode) {
            case SealHttpAction.REQUEST_CODE_SEND_SMS:
                return action.sendSms(phone, 1);
            case SealHttpAction.REQUEST_CODE_LOGIN:
                return action.login(sms, phone, smsNo);
        }
        return null;
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        DialogMaker.dismissProgressDialog();
        if (result == null) {
            return;
        }
        try {
            JSONObject json = new JSONObject((String) result);
            // The code is compared as a string, so a numeric 200 also matches. Any other code
            // shows the server message and stops.
            if (!"200".equals(json.optString("code"))) {
                Toast.makeText(this, json.optString("message"), Toast.LENGTH_SHORT).show();
                return;
            }
            if (requestCode == SealHttpAction.REQUEST_CODE_SEND_SMS) {
                smsNo = json.getString("data");
                // 120000 ms in 1000 ms ticks. The button stays unclickable and shows the seconds
                // left until onFinish re-enables it.
                countDownTimerUtils = new CountDownTimerUtils(btn_getsms, 120000, 1000);
                countDownTimerUtils.start();
                Toast.makeText(this, R.string.sms_ok, Toast.LENGTH_SHORT).show();
            } else if (requestCode == SealHttpAction.REQUEST_CODE_LOGIN) {
                JSONObject data = json.getJSONObject("data");
                JSONObject user = data.getJSONObject("userInfo");
                // The token is read with getString, so a reply without it throws before any
                // preference is written and the screen stays open. The user fields use optString,
                // so missing ones are saved as empty strings.
                sps.setPreferenceValue("tokenid", data.getString("token"));
                sps.setPreferenceValue("userCode", user.optString("userCode"));
                sps.setPreferenceValue("userPhone", user.optString("userPhone"));
                sps.setPreferenceValue("userName", user.optString("userName"));
                sps.setPreferenceValue("userUrl", user.optString("userUrl"));
                sps.setPreferenceValue("vipState", user.optString("vipState"));
                sps.setPreferenceValue("vipTime", user.optString("vipTime"));
                sps.setPreferenceValue("vipDay", user.optString("vipDay"));
                sps.setPreferenceValue("gender", user.optString("gender"));
                sps.setPreferenceValue("birthDay", user.optString("birthDay"));
                Toast.makeText(this, "登录成功", Toast.LENGTH_SHORT).show();
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        DialogMaker.dismissProgressDialog();
        Toast.makeText(this, R.string.network_error, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        // Stops further ticks from touching the button after the screen is gone. The timer is null
        // if no code was requested.
        if (countDownTimerUtils != null) {
            countDownTimerUtils.cancel();
        }
        super.onDestroy();
    }
}
