/*
 * Edits the nickname, gender and birthday. The fields are pre-filled from saved preferences. Save
 * sends them through updateUserData together with the stored avatar URL. Only a code "200" reply
 * writes the new values back to preferences and closes the screen.
 */
package com.ls2021.commonmoduleproject.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.ls2021.commonmoduleproject.R;
import com.ls2021.commonmoduleproject.ZZApplication;
import com.ls2021.commonmoduleproject.util.SharedPreferencesSettings;
import com.ls2021.commonmoduleproject.util.StatusBarCompat;
import com.ls2021.commonmoduleproject.util.network.SealHttpAction;
import com.ls2021.commonmoduleproject.util.network.http.HttpException;
import com.ls2021.commonmoduleproject.widgets.DialogMaker;

import org.json.JSONObject;

/**
 * 修改昵称、性别、生日。
 */
public class ReviseInfoActivity extends BaseActivity implements View.OnClickListener {
    private SharedPreferencesSettings sps;
    private EditText et_nickname;
    private EditText et_birthday;
    private RadioButton rb_male;
    private RadioButton rb_female;
    private String userName;
    private String gender;
    private String birthDay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_revise_info);
        ZZApplication.getInstance().addActivity(this);
        StatusBarCompat.setStatusBarColor(this, Color.WHITE);
        StatusBarCompat.changeToLightStatusBar(this);
        sps = new SharedPreferencesSettings(this);

        ((TextView) findViewById(R.id.tv_base_title)).setText("编辑资料");
        ImageView iv_left = findViewById(R.id.iv_left);
        iv_left.setOnClickListener(this);
        et_nickname = findViewById(R.id.et_nickname);
        et_birthday = findViewById(R.id.et_birthday);
        rb_male = findViewById(R.id.rb_male);
        rb_female = findViewById(R.id.rb_female);
        Button btn_save = findViewById(R.id.btn_save);
        btn_save.setOnClickListener(this);

        String name = sps.getPreferenceValue("userName", "");
        // A stored literal "null" is shown as an empty field, for both name and birthday.
        et_nickname.setText("null".equals(name) ? "" : name);
        String birth = sps.getPreferenceValue("birthDay", "");
        et_birthday.setText("null".equals(birth) ? "" : birth);
        String sex = sps.getPreferenceValue("gender", "");
        // Neither button is checked when the stored gender is anything other than these two
        // values.
        rb_male.setChecked("男".equals(sex));
        rb_female.setChecked("女".equals(sex));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_left) {
            finish();
        } else if (id == R.id.btn_save) {
            userName = et_nickname.getText().toString().trim();
            birthDay = et_birthday.getText().toString().trim();
            // With neither button checked, gender is sent and later saved as an empty string.
            gender = rb_male.isChecked() ? "男" : rb_female.isChecked() ? "女" : "";
            // Only the nickname is required. The birthday is free text and is not checked.
            if (TextUtils.isEmpty(userName)) {
                Toast.makeText(this, R.string.nickname_empty, Toast.LENGTH_SHORT).show();
                return;
            }
            DialogMaker.showProgressDialog(this, getString(R.string.text_load), false);
            request(SealHttpAction.REQUEST_CODE_USER_CHANGE_INFO);
        }
    }

    @Override
    public Object doInBackground(int requestCode, String id) throws HttpException {
        if (requestCode == SealHttpAction.REQUEST_CODE_USER_CHANGE_INFO) {
            // The saved avatar URL is sent back unchanged along with the edited fields.
            return action.updateUserData(userName, gender, birthDay, sps.getPreferenceValue("userUrl", ""));
        }
        return null;
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        DialogMaker.dismissProgressDialog();
        // A null result only closes the dialog, leaving the screen open for another try.
        if (result == null) {
            return;
        }
        try {
            JSONObject json = new JSONObject((String) result);
            // Saves the same trimmed values that were sent, so the next opening shows them.
            if ("200".equals(json.optString("code"))) {
                sps.setPreferenceValue("userName", userName);
                sps.setPreferenceValue("gender", gender);
                sps.setPreferenceValue("birthDay", birthDay);
                Toast.makeText(this, "修改成功", Toast.LENGTH_SHORT).show();
                finish();
            } else {
                Toast.makeText(this, json.optString("message"), Toast.LENGTH_SHORT).show();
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
}
