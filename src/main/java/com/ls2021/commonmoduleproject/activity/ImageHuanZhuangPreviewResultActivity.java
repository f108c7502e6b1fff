/*
 * Loads a watermarked preview image for a photo and lets the user open the layout screen or save a
 * result image to the gallery. onCreate reads photo_key, dress_code, colorId and "url" from the
 * intent, shows a loading dialog and at once sends the dressPreview request. Its reply supplies
 * result_url, which is shown in iv_logo, and print_url, which btn_pb passes with the three ids to
 * ImageHuanZhuangPBPreviewResultActivity. btn_save asks for storage permission and then sends
 * dressTake, whose result_url is stored in srcPath and downloaded into MediaStore with a progress
 * dialog. Both requests use the same ids, the same DialogMaker dialog, and the request-code switch
 * in doInBackground and onSuccess.
 */
package com.ls2021.commonmoduleproject.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.ls2021.commonmoduleproject.R;
import com.ls2021.commonmoduleproject.ZZApplication;
import com.ls2021.commonmoduleproject.util.SharedPreferencesSettings;
import com.ls2021.commonmoduleproject.util.StatusBarCompat;
import com.ls2021.commonmoduleproject.util.log.Logger;
import com.ls2021.commonmoduleproject.util.network.SealHttpAction;
import com.ls2021.commonmoduleproject.util.network.download.DownLoadCallback;
import com.ls2021.commonmoduleproject.util.network.download.DownloadManager;
import com.ls2021.commonmoduleproject.util.network.http.HttpException;
import com.ls2021.commonmoduleproject.widgets.DialogMaker;
import com.zyq.easypermission.EasyPermission;
import com.zyq.easypermission.EasyPermissionHelper;
import com.zyq.easypermission.EasyPermissionResult;
import com.zyq.easypermission.bean.PermissionAlertInfo;

import java.util.List;

import org.json.JSONObject;

/**
 * 证件照预览效果
 *
 */
public class ImageHuanZhuangPreviewResultActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Starts as the "url" extra. The dressTake request replaces it with that response's
     * result_url, which is then downloaded.
     */
    private String srcPath;
    /**
     * Set by the dressPreview request and shown in iv_logo. The dressTake request never changes
     * this field.
     */
    private String result_url;//有水印的
    /**
     * Set by the dressPreview request and handed to the layout screen. It stays null if btn_pb is
     * tapped before the dressPreview request succeeds.
     */
    private String print_url;

    private ImageView iv_left;
    private TextView tv_base_title;
    private SharedPreferencesSettings sps;
    /**
     * These three values come unchanged from the intent and are the arguments of both dressPreview
     * and dressTake. They are also forwarded to the layout screen.
     */
    private String photo_key;
    private String dress_code;
    private String colorId;

    /**
     * startDownload creates a new dialog on each call, and the download callback uses it to show
     * progress.
     */
    private ProgressDialog mProgressDialog;

    ImageView iv_logo;
    Button btn_pb;
    Button btn_save;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_huanzhang_pre_result_detail);
        ZZApplication.getInstance().addActivity(this);
        sps = new SharedPreferencesSettings(this);
        StatusBarCompat.setStatusBarColor(this, Color.WHITE);
        StatusBarCompat.changeToLightStatusBar(this);

        photo_key = getIntent().getStringExtra("photo_key");
        dress_code = getIntent().getStringExtra("dress_code");
        colorId = getIntent().getStringExtra("colorId");
        // The "url" extra is only a starting value; no code on this screen reads srcPath before
        // dressTake replaces it.
        srcPath = getIntent().getStringExtra("url");

        iv_left = findViewById(R.id.iv_left);
        iv_left.setOnClickListener(this);
        tv_base_title = findViewById(R.id.tv_base_title);
        tv_base_title.setText("证件照换装-预览效果（含水印）");

        iv_logo = findViewById(R.id.iv_logo);
        iv_logo.setOnClickListener(this);

        btn_save = findViewById(R.id.btn_save);
        btn_save.setOnClickListener(this);
        // btn_pb only gets a listener here. The layout screen registers none for the button with
        // the same name.
        btn_pb = findViewById(R.id.btn_pb);
        btn_pb.setOnClickListener(this);

        // The dialog stays up until dressPreview reaches onSuccess or onFailure, and both close it
        // first.
        DialogMaker.showProgressDialog(ImageHuanZhuangPreviewResultActivity.this, getString(R.string.text_load));
        // The preview is requested as the screen is created, so it loads without any tap.
        request(SealHttpAction.REQUEST_CODE_dressPreview);
    }

    /**
     * dressPreview fetches the preview and dressTake the image to save. Both use the
     * same photo_key, dress_code and colorId, and any other code returns null.
     */
    @Override
    public Object doInBackground(int requestCode, String id)
            throws HttpException {
        // For any request code other than the two below, result stays null, and onSuccess then
        // returns early.
        Object result = null;
        switch (requestCode) {
            case SealHttpAction.REQUEST_CODE_dressPreview:
                result = action.dressPreview(photo_key, dress_code, colorId);
                break;
            case SealHttpAction.REQUEST_CODE_dressTake:
                result = action.dressTake(photo_key, dress_code, colorId);
                break;
        }
        return result;
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        // The dialog is closed before the null check, so an empty result still clears it.
        DialogMaker.dismissProgressDialog();
        if (result == null) {
            return;
        }
        switch (requestCode) {
            case SealHttpAction.REQUEST_CODE_dressPreview://生成有水印图片
                try {
                    // The reply must be a JSON String with code 200, for example
                    // {"code":200,"data":{"data":{"result_url":"...","print_url":"..."}}}. Any
                    // other code shows the reply's "message".
                    JSONObject jsonobject = new JSONObject((String) result);
                    int code = jsonobject.getInt("code");
                    if (code == 200) {
                        // getString returns the text of "data" whether it holds a string or a
                        // nested object, and parsing it again reaches the inner "data" in both
                        // cases.
                        String datas = jsonobject.getString("data");

                        JSONObject jo_data = new JSONObject(datas);
                        JSONObject jo_ = jo_data.getJSONObject("data");
                        result_url = jo_.getString("result_url");
                        // If print_url is missing, getString throws after result_url is already
                        // set, so the catch runs, Glide is skipped and iv_logo stays empty.
                        print_url = jo_.getString("print_url");
                        Glide.with(this)
                                .load(result_url)
                                .transition(DrawableTransitionOptions.withCrossFade())
                                .into(iv_logo);
                    } else {
                        Toast.makeText(ImageHuanZhuangPreviewResultActivity.this, jsonobject.getString("message"), Toast.LENGTH_SHORT).show();

                    }

                } catch (Exception e) {
                    // Bad JSON, a missing key or a result that is not a String is only printed,
                    // and the user sees no message.
                    e.printStackTrace();
                }
                break;
            case SealHttpAction.REQUEST_CODE_dressTake:
                try {
                    // The dressTake reply has the same nested shape as the dressPreview reply, but
                    // only its result_url is read.
                    JSONObject jsonobject = new JSONObject((String) result);
                    int code = jsonobject.getInt("code");
                    if (code == 200) {
                        String datas = jsonobject.getString("data");

                        JSONObject jo_data = new JSONObject(datas);
                        JSONObject jo_ = jo_data.getJSONObject("data");
                        // Only srcPath is updated before the download; the result_url field keeps
                        // the preview.
                        srcPath = jo_.getString("result_url");
                        startDownload();
                    } else {
                        Toast.makeText(ImageHuanZhuangPreviewResultActivity.this, jsonobject.getString("message"), Toast.LENGTH_SHORT).show();

                    }

                } catch (Exception e) {
                    // A parse failure here means startDownload never runs, and the user sees no
                    // message.
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        // This only clears the loading dialog. A failed dressPreview request leaves iv_logo empty
        // without a message.
        DialogMaker.dismissProgressDialog();
    }


    @Override
    public void onClick(View v) {
        // iv_logo also uses this listener but matches no branch, so tapping the image does
        // nothing.
        int id = v.getId();
        if (id == R.id.iv_left) {
            finish();
        } else if (id == R.id.btn_pb) {
            // The layout screen makes its own dressTake request and downloads print_url from that
            // response, not the one passed here.
            Intent intent = new Intent(ImageHuanZhuangPreviewResultActivity.this, ImageHuanZhuangPBPreviewResultActivity.class);
            intent.putExtra("photo_key", photo_key);
            intent.putExtra("dress_code", dress_code);
            intent.putExtra("colorId", colorId);
            // print_url is still null if dressPreview has not succeeded, and the layout screen
            // then loads a null URL.
            intent.putExtra("print_url", print_url);
            startActivity(intent);
        } else if (id == R.id.btn_save) {
            doRequestPermission();
        }
    }

    public void startDownload() {
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setTitle("提示");
        mProgressDialog.setMessage("下载中, 请稍后...");
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // Because the dialog is not cancelable, the back key cannot close it; only the download
        // callbacks dismiss it.
        mProgressDialog.setCancelable(false);

        // The callback is set before srcPath is passed to addHandler, so this download reports to
        // this call's dialog.
        DownloadManager mDownManager = DownloadManager.getInstance(this);
        mDownManager.setDownLoadCallback(new DownLoadCallback() {

            @Override
            public void onLoading(String url, int bytesWritten, int totalSize) {
                super.onLoading(url, bytesWritten, totalSize);

                Logger.e("xxx", "bytesWritten/totalSize=" + bytesWritten + "/" + totalSize);
                // The maximum and current value are set again on each report, so 51200 of 204800
                // bytes shows a bar one quarter full. Calling show each time keeps the dialog
                // visible from the first report.
                mProgressDialog.setMax(totalSize);
                mProgressDialog.show();
                mProgressDialog.setIndeterminate(false);
                mProgressDialog.setProgress(bytesWritten);

            }

            @Override
            public void onSuccess(String url, String filePath) {
                super.onSuccess(url, filePath);
                try {
                    mProgressDialog.dismiss();

                    // The gallery title is the current time in milliseconds plus ".jpg", and the
                    // description is empty.
                    Bitmap bitmap = BitmapFactory.decodeFile(filePath);
                    //保存进相册
                    String timestamp = System.currentTimeMillis() + ".jpg";
                    String saved = MediaStore.Images.Media.insertImage(getApplicationContext().getContentResolver(), bitmap, timestamp, "");
                    Toast.makeText(getApplicationContext(), saved != null ? "已保存到手机相册" : "保存失败", Toast.LENGTH_SHORT).show();

                } catch (Exception e) {
                    // A file that does not decode, or a gallery that does not take it, makes
                    // insertImage answer null, shown above; anything else is only printed.
                    e.printStackTrace();
                }

            }


            @Override
            public void onFailure(String url, String strMsg) {
                super.onFailure(url, strMsg);
                // The download manager's message is shown as it is, and the progress dialog is
                // closed so the screen can be used again.
                Toast.makeText(getApplicationContext(), strMsg, Toast.LENGTH_SHORT).show();
                Logger.e("xxx", "onFailure=" + url + "/" + strMsg);
                mProgressDialog.dismiss();

            }
        });
        // Downloads srcPath as set by the dressTake request, not the original "url" extra.
        mDownManager.addHandler(srcPath);
    }


    //版本6.0以上权限申请
    public void doRequestPermission() {
        // Below API 23 there is no runtime prompt, so the dressTake request is sent at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Request code 1001 must match the check in onActivityResult.
            EasyPermission.build()
                    .setContext(ImageHuanZhuangPreviewResultActivity.this)
                    .mRequestCode(1001)
                    .mPerms(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .setAutoOpenAppDetails(true)
                    .mAlertInfo(new PermissionAlertInfo("权限使用说明",
                            "1.保存证件照到相册时,需要使用存储权限;\n2.拒绝或关闭权限,将会影响功能的正常使用"))
                    .mResult(new EasyPermissionResult() {
                        @Override
                        public void onPermissionsAccess(int requestCode) {
                            super.onPermissionsAccess(requestCode);
                            // Only a grant goes on to the dressTake request. A denial ends in
                            // onPermissionsDismiss, and no request is sent.
                            doPassPermission();
                        }

                        @Override
                        public void onPermissionsDismiss(int requestCode, List<String> pers) {
                            // A denial takes no further action here.
                            super.onPermissionsDismiss(requestCode, pers);
                        }
                    }).requestPermission();
        } else {
            doPassPermission();
        }
    }

    public void doPassPermission() {
        // The dressTake request's onSuccess or onFailure dismisses this dialog.
        DialogMaker.showProgressDialog(ImageHuanZhuangPreviewResultActivity.this, getString(R.string.text_load));
        // This code selects the dressTake branch in both doInBackground and onSuccess, which leads
        // to startDownload.
        request(SealHttpAction.REQUEST_CODE_dressTake);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The results are passed on so that the EasyPermissionResult built in doRequestPermission
        // can receive them.
        EasyPermissionHelper.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only code 1001, the code used in doRequestPermission, is passed to the permission
        // helper.
        if (requestCode == 1001) {
            EasyPermissionHelper.getInstance().onActivityResult(requestCode, resultCode, data);
        }
    }
}
