/*
 * Settings screen with a back button and four text rows: two open agreement pages in
 * ProgressWebActivity with addresses held on ZZApplication, one opens a filing-lookup page, and
 * one shows an account-deletion notice dialog. All clicks go through the single onClick switch on
 * view id; the two agreement rows and the deletion row are wrapped in
 * PreventDoubleClickUtil.noDoubleClick, while the back button and the lookup row act on every tap.
 */
package com.ls2021.commonmoduleproject.activity;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ls2021.commonmoduleproject.R;
import com.ls2021.commonmoduleproject.ZZApplication;
import com.ls2021.commonmoduleproject.util.PreventDoubleClickUtil;
import com.ls2021.commonmoduleproject.util.StatusBarCompat;

public class SettingActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_back;
    private String userPhone;
    private TextView tv_yingsi, tv_yonghu, tv_delete_account,tv_icp;

    /**
     * CLEAR_TOP with SINGLE_TOP makes an existing SettingActivity in the task come forward with
     * the activities above it removed, instead of a second copy being stacked.
     */
    public static void start(Context fromActivity) {
        Intent intent = new Intent(fromActivity, SettingActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        fromActivity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        ZZApplication.getInstance().addActivity(this);

        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.main_bg));
        StatusBarCompat.changeToLightStatusBar(this);


        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);

        tv_yingsi = findViewById(R.id.tv_yingsi);
        tv_yingsi.setOnClickListener(this);

        tv_yonghu = findViewById(R.id.tv_yonghu);
        tv_yonghu.setOnClickListener(this);

        tv_delete_account = findViewById(R.id.tv_delete_account);
        tv_delete_account.setOnClickListener(this);

        tv_icp = findViewById(R.id.tv_icp);
        tv_icp.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_delete_account:
                if (PreventDoubleClickUtil.noDoubleClick()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("提示");
                    builder.setMessage("注销账号的行为是不可逆的行为，一旦您注销账号，我们将停止为您提供相关服务，并依照您的要求删除有关您账号的一切信息或对相关信息进行匿名化处理，但法律法规另有规定的除外。一旦您通过联系客服的方式，向我们提交注销账号申请，我们将在3个工作日之内，完成账号注销工作，并给您回复回应！");

                    // The close button needs no code: an AlertDialog dismisses itself after any of
                    // its buttons is clicked.
                    builder.setPositiveButton("关闭", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });

                    // The second button copies a fixed contact string to the clipboard, then
                    // confirms the copy in a separate dialog.
                    builder.setNegativeButton("复制客服QQ", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                            // The label is only a description of the clip; the second argument is
                            // the text that gets pasted.
                            ClipData clipData = ClipData.newPlainText("Label", "123456789");
                            cm.setPrimaryClip(clipData);
                            showTipsDialog("复制成功！");

                        }
                    });

                    builder.show();
                }
                break;
            case R.id.tv_icp:
                ProgressWebActivity.start(SettingActivity.this, "ICP备案查询", "https://beian.miit.gov.cn");
                break;
            case R.id.tv_yingsi:
                if (PreventDoubleClickUtil.noDoubleClick()) {

                    // The page title comes from string resources and the address from a static
                    // field on ZZApplication; the user agreement row below follows the same
                    // pattern.
                    ProgressWebActivity.start(this, getString(R.string.private_intro), ZZApplication.YsXieYi);
                }
                break;
            case R.id.tv_yonghu:
                if (PreventDoubleClickUtil.noDoubleClick()) {

                    ProgressWebActivity.start(this, getString(R.string.auth_intro), ZZApplication.YhXieYi);
                }
                break;
            default:
                break;

        }
    }

    /**
     * One-button notice used after the clipboard copy; like the deletion dialog, it closes itself
     * when its button is tapped.
     */
    private void showTipsDialog(String str) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage(str);

        builder.setNegativeButton("知道了", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        builder.show();
    }
}
