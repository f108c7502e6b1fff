/*
 * Shows a laid-out ID photo loaded from the "url" intent extra and, when the save button is
 * pressed, downloads that image and adds it to the device gallery. The save path runs
 * doRequestPermission, which on Android 6 and later asks for storage permissions under request
 * code 1001 and only then calls doPassPermission. doPassPermission registers download callbacks
 * that drive a progress dialog, then starts the download of srcPath. Permission results and
 * returns from other activities are forwarded to the EasyPermission helper so its callback can
 * fire.
 */
package com.ls2021.commonmoduleproject.activity;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.ls2021.commonmoduleproject.R;
import com.ls2021.commonmoduleproject.ZZApplication;
import com.ls2021.commonmoduleproject.util.SharedPreferencesSettings;
import com.ls2021.commonmoduleproject.util.StatusBarCompat;
import com.ls2021.commonmoduleproject.util.log.Logger;
import com.ls2021.commonmoduleproject.util.network.download.DownLoadCallback;
import com.ls2021.commonmoduleproject.util.network.download.DownloadManager;
import com.zyq.easypermission.EasyPermission;
import com.zyq.easypermission.EasyPermissionHelper;
import com.zyq.easypermission.EasyPermissionResult;
import com.zyq.easypermission.bean.PermissionAlertInfo;

import java.util.List;

public class ImagePBResultActivity extends Activity implements View.OnClickListener {
    private ImageView iv_left;
    private TextView tv_base_title;
    private SharedPreferencesSettings sps;
    ImageView iv_logo;
    Button btn_save;
    Button btn_pb;
    /**
     * The image URL both shown in iv_logo and downloaded on save.
     */
    private String srcPath;
    /**
     * Recreated on each save and shared by the download callbacks, which update and dismiss it.
     */
    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pb_result_detail);
        ZZApplication.getInstance().addActivity(this);
        sps = new SharedPreferencesSettings(this);
        StatusBarCompat.setStatusBarColor(this, Color.WHITE);
        StatusBarCompat.changeToLightStatusBar(this);
        srcPath = getIntent().getStringExtra("url");
        iv_left = findViewById(R.id.iv_left);
        iv_left.setOnClickListener(this);
        tv_base_title = findViewById(R.id.tv_base_title);
        tv_base_title.setText("证件照排版结果");

        iv_logo = findViewById(R.id.iv_logo);
        iv_logo.setOnClickListener(this);
        btn_save = findViewById(R.id.btn_save);
        btn_save.setOnClickListener(this);

        // The cross-fade only changes how the loaded image appears, not what is loaded.
        Glide.with(this)
                .load(srcPath)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(iv_logo);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                break;
            case R.id.btn_save:
                doRequestPermission();
                break;
        }
    }


    /**
     * 判断当前用户是否是vip
     */
    public boolean isVip() {
        String vipDay = sps.getPreferenceValue("vipDay", "");
        Log.e("xxx", "vipDay===>" + vipDay);
        // An empty value or the literal text "null" is treated as zero days; any other non-numeric
        // text makes parseInt throw. For example, "30" gives 30 and returns true, while "" gives 0
        // and returns false.
        int vipDayNew = Integer.parseInt(TextUtils.isEmpty(vipDay) ? "0" : "null".equals(vipDay) ? "0" : vipDay);
        if (vipDayNew > 0) {
            return true;
        } else {
            return false;
        }
    }

    public void doRequestPermission() {
        // Before Android 6 storage permissions are granted at install time, so the download starts
        // directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Code 1001 must match the check in onActivityResult, which forwards only that code to
            // the helper.
            EasyPermission.build().setContext(this).mRequestCode(1001).mPerms(Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .setAutoOpenAppDetails(true)
                    .mAlertInfo(new PermissionAlertInfo(
                            "权限使用说明", "1.保存排版后的证件照到相册时,需要使用存储权限;\n" +
                            "2.拒绝或关闭权限,将会影响功能的正常使用")).mResult(new EasyPermissionResult() {
                @Override
                public void onPermissionsAccess(int requestCode) {
                    super.onPermissionsAccess(requestCode);
                    doPassPermission();
                }

                @Override
                public void onPermissionsDismiss(int requestCode, List<String> permissions) {
                    super.onPermissionsDismiss(requestCode, permissions);
                }
            }).requestPermission();
        } else {
            doPassPermission();
        }
    }


    public void doPassPermission() {
        // The dialog is configured here but not shown until the first progress report arrives in
        // onLoading.
        mProgressDialog = new ProgressDialog(ImagePBResultActivity.this);
        mProgressDialog.setTitle("提示");
        mProgressDialog.setMessage("下载中, 请稍后...");
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setCancelable(false);

        DownloadManager manager = DownloadManager.getInstance(ImagePBResultActivity.this);
        // The callback is attached to the manager before addHandler starts the download, so
        // progress and completion reach this activity's dialog.
        manager.setDownLoadCallback(new DownLoadCallback() {
            @Override
            public void onLoading(String downloadUrl, int bytesWritten, int totalSize) {
                super.onLoading(downloadUrl, bytesWritten, totalSize);
                Logger.e("xxx", "bytesWritten/totalSize=" + bytesWritten + "/" + totalSize);
                // The maximum and progress are set on every report, so the bar reflects byte
                // counts; for example, 512 of 2048 bytes fills a quarter of it.
                mProgressDialog.setMax(totalSize);
                mProgressDialog.show();
                mProgressDialog.setIndeterminate(false);
                mProgressDialog.setProgress(bytesWritten);

            }

            @Override
            public void onSuccess(String downloadUrl, String saveFilePath) {
                super.onSuccess(downloadUrl, saveFilePath);
                try {
                    mProgressDialog.dismiss();

                    // decodeFile gives null when the downloaded file is not a readable image.
                    Bitmap bitmap = BitmapFactory.decodeFile(saveFilePath);

                    // The current time in milliseconds plus ".jpg" names the gallery entry.
                    String title = System.currentTimeMillis() + "";
                    String formatTitle = title + ".jpg";
                    // insertImage answers null when the file did not decode or the gallery did not take it.
                    String saved = MediaStore.Images.Media.insertImage(getApplicationContext().getContentResolver(), bitmap, formatTitle, "");
                    Toast.makeText(getApplicationContext(), saved != null ? "已保存到手机相册" : "保存失败", Toast.LENGTH_SHORT).show();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String downloadUrl, String msg) {
                super.onFailure(downloadUrl, msg);
                // The downloader's message is shown as is, and the dialog is dismissed afterwards.
                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                Logger.e("xxx", "onFailure=" + downloadUrl + "/" + msg);
                mProgressDialog.dismiss();

            }
        });
        manager.addHandler(srcPath);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding the permission result lets EasyPermission call onPermissionsAccess or
        // onPermissionsDismiss.
        EasyPermissionHelper.getInstance().onRequestPermissionsResult(requestCode, permissions,  grantResults, ImagePBResultActivity.this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only returns tied to the permission request code are passed to the helper.
        if (requestCode == 1001){
            EasyPermissionHelper.getInstance().onActivityResult(requestCode, resultCode, data);
        }
    }
}
