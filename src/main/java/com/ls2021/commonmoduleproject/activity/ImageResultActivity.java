/*
 * Shows a finished ID photo passed in through Intent extras and offers to save it, save an
 * enhanced copy, lay it out on photo paper or, when enabled, open the outfit screen. Saving first
 * asks for storage permission, then doPassPermission either downloads the shown URL straight into
 * the gallery or asks the server for an enhanced image and downloads the URL in its reply. Layout
 * asks for a paper size, sends photo_key and paper to the server, stores the returned URL through
 * DBHelper and opens ImagePBResultActivity. Server calls go through request with a SealHttpAction
 * code, and doInBackground and onSuccess both switch on that code, so they must handle the same
 * codes.
 */
package com.ls2021.commonmoduleproject.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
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

import androidx.appcompat.app.AlertDialog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.ls2021.commonmoduleproject.R;
import com.ls2021.commonmoduleproject.ZZApplication;
import com.ls2021.commonmoduleproject.util.PreventDoubleClickUtil;
import com.ls2021.commonmoduleproject.util.SharedPreferencesSettings;
import com.ls2021.commonmoduleproject.util.StatusBarCompat;
import com.ls2021.commonmoduleproject.util.local.DBHelper;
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
 * One onClick serves every button and the back arrow, so each clickable view registered in
 * onCreate needs a matching case there.
 */
public class ImageResultActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_logo;
    private TextView tv_base_title;
    private ImageView iv_left;
    private SharedPreferencesSettings sps;
    private Button btn_save;
    /**
     * srcPath is the image URL from the "url" extra. It is shown in iv_logo, saved as is by a
     * normal download, and used with the user key to find the row when a layout URL is stored.
     */
    private String srcPath,retResult; //原始图
    private String remark1; //排版后图片
    private String sizeid; //尺寸
    private String name; //尺寸名称
    private String size; //具体尺寸大小
    private String colorId; //颜色
    private DBHelper dbHelper;
    private ProgressDialog mProgressDialog;
    /**
     * This is read only in doPassPermission, which may run later from the permission callback, so
     * each save button sets it before requesting permission.
     */
    int downloadType=1; //1=普通下载 2=高清下载

    private Button btn_gaoqing_download;
    private Button btn_huanzhuang;
    private Button btn_pb;
    /**
     * Comes from the "type" extra and defaults to 0, which selects the flow where layout goes to
     * the server.
     */
    private int type = 0; //=1打印
    /**
     * photo_key names the photo to the server for layout and enhancement and is passed on to the
     * outfit screen; paper is set only by the paper dialog, to "inch5" or "inch6".
     */
    private String photo_key,paper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result_detail);
        ZZApplication.getInstance().addActivity(this);

        dbHelper = new DBHelper(this);
        sps = new SharedPreferencesSettings(this);
        //设置状态栏颜色
        StatusBarCompat.setStatusBarColor(ImageResultActivity.this,
                Color.WHITE);
        StatusBarCompat.changeToLightStatusBar(this);

        btn_gaoqing_download = findViewById(R.id.btn_gaoqing_download);
        btn_gaoqing_download.setOnClickListener(this);
        btn_huanzhuang = findViewById(R.id.btn_huanzhuang);
        btn_huanzhuang.setOnClickListener(this);
        btn_pb = findViewById(R.id.btn_pb);
        btn_pb.setOnClickListener(this);

        // Any of these extras may be absent and come back null; only remark1 is checked before
        // use.
        type = getIntent().getIntExtra("type", 0);
        srcPath = getIntent().getStringExtra("url");
        sizeid = getIntent().getStringExtra("id");
        name = getIntent().getStringExtra("name");
        size = getIntent().getStringExtra("size");
        colorId = getIntent().getStringExtra("colorId");
        photo_key = getIntent().getStringExtra("photo_key");

        remark1 = getIntent().getStringExtra("remark1"); //图片打印地址

        // For type 1 the layout button is shown only when a layout URL was passed in, e.g. remark1
        // null hides it; otherwise it is always shown and the outfit button depends on
        // ZZApplication.jiami being exactly "1".
        if(type==1){
            btn_pb.setVisibility(View.VISIBLE);
            btn_huanzhuang.setVisibility(View.GONE);
            if(TextUtils.isEmpty(remark1)){
                btn_pb.setVisibility(View.GONE);
            }else{
                btn_pb.setVisibility(View.VISIBLE);
            }
        }else{

            if("1".equals(ZZApplication.jiami)){
                btn_huanzhuang.setVisibility(View.VISIBLE);
            }else{
                btn_huanzhuang.setVisibility(View.GONE);
            }

            btn_pb.setVisibility(View.VISIBLE);
        }

        iv_left = findViewById(R.id.iv_left);
        iv_left.setOnClickListener(this);
        tv_base_title = findViewById(R.id.tv_base_title);
        tv_base_title.setText("证件照结果");
        iv_logo = findViewById(R.id.iv_logo);
        iv_logo.setOnClickListener(this);
        btn_save = findViewById(R.id.btn_save);
        btn_save.setOnClickListener(this);

        Glide.with(this)
                .load(srcPath)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(iv_logo);


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both save buttons share doRequestPermission and differ only in the downloadType they
            // leave behind.
            case R.id.btn_gaoqing_download:
                downloadType=2;
                doRequestPermission();
                break;
            case R.id.btn_huanzhuang:
                Intent intent = new Intent(ImageResultActivity.this, ImageHuangZhuangActivity.class);
                intent.putExtra("photo_key", photo_key);
                intent.putExtra("colorId", colorId);
                startActivity(intent);
                break;
            case R.id.btn_pb:
                // noDoubleClick filters rapid repeat taps so one tap cannot open two dialogs or
                // start two layout requests.
                if(PreventDoubleClickUtil.noDoubleClick()){
                    // With type 1 the layout already exists, so its URL opens the result screen
                    // directly without a server call.
                    if(type==1){
                        if(TextUtils.isEmpty(remark1)){
                            return;
                        }else{
                            Intent pbIntent = new Intent(ImageResultActivity.this, ImagePBResultActivity.class);
                            pbIntent.putExtra("url", remark1);
                            startActivity(pbIntent);
                            // Finishing here removes this screen, so Back from the layout result
                            // does not come back to it.
                            finish();
                        }
                    }else{
                        // The chosen index maps to the paper value: 0 gives "inch5", 1 gives
                        // "inch6"; dismissing the list without choosing sends nothing.
                        final String[] items = {"5寸相纸","6寸相纸"};
                        AlertDialog.Builder builder = new AlertDialog.Builder(ImageResultActivity.this);
                        builder.setTitle("请选择相纸");
                        builder.setItems(items, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch(which){
                                    case 0:
                                        paper = "inch5";
                                        startPB();
                                        break;
                                    case 1:
                                        paper = "inch6";
                                        startPB();
                                        break;

                                }
                            }
                        });
                        builder.show();
                    }

                }
                break;
            case R.id.iv_left:
                finish();
                break;
            case R.id.btn_save:
                downloadType=1;
                doRequestPermission();
                break;
        }
    }

    /**
     * A blank or literal "null" preference counts as 0 days, so "3" gives true and "" gives false;
     * any other non-numeric text makes parseInt throw.
     */
    public boolean isVip(){
        String vipDay = sps.getPreferenceValue("vipDay", "");
        Log.e("xxx", "vipDay===>"+vipDay);
        int days = Integer.parseInt(TextUtils.isEmpty(vipDay) || "null".equals(vipDay) ? "0":vipDay);
        if(days>0){
            return true;
        }else{
            return false;
        }
    }


    /**
     * 排版
     */
    public void startPB(){
        // The progress dialog is not cancelable and is closed only by onSuccess or onFailure, so
        // every request started here must end in one of them.
        DialogMaker.showProgressDialog(ImageResultActivity.this, getResources().getString(R.string.text_load), false);
        request(SealHttpAction.REQUEST_CODE_photoArrange);
    }


    @Override
    public Object doInBackground(int requestCode, String id) throws HttpException {
        switch (requestCode) {
            case SealHttpAction.REQUEST_CODE_photoArrange:
                // paper must already be set by the paper-choice dialog before the layout request
                // runs.
                return action.photoArrange(photo_key, paper);
            case SealHttpAction.REQUEST_CODE_download_gaoqing:
                return action.photoEnhance(photo_key);
        }
        return null;
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        DialogMaker.dismissProgressDialog();
        if(result!=null){
            switch (requestCode) {
                case SealHttpAction.REQUEST_CODE_download_gaoqing: //高清下载
                    try {
                        String res = (String)result;
                        JSONObject jo = new JSONObject(res);
                        int code = jo.getInt("code");
                        if(code==200){
                            try {
                                // "data" is read as a string and parsed again, so it may arrive
                                // either as an embedded JSON string or as an object, whose text
                                // form parses the same way.
                                String data = jo.getString("data");
                                JSONObject joo = new JSONObject(data);
                                JSONObject jooo = joo.getJSONObject("data");
                                String url = jooo.getString("result");
                                // The enhanced image URL is under data.data.result and is saved
                                // through the same download path as a normal save.
                                startDownload(url);
                            }catch (Exception e){
                                e.printStackTrace();
                                Toast.makeText(ImageResultActivity.this, "高清图片获取失败", Toast.LENGTH_SHORT).show();
                            }
                        }else if(code==358){
                            showBuyDialog(jo.getString("message"));
                        }else{
                            Toast.makeText(ImageResultActivity.this, jo.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    break;
                case SealHttpAction.REQUEST_CODE_photoArrange: //排版
                    try {
                        String res = (String)result;
                        JSONObject jo = new JSONObject(res);
                        int code = jo.getInt("code");
                        if(code==200){
                            try {
                                String data = jo.getString("data");
                                JSONObject joo = new JSONObject(data);
                                // optJSONObject is used because a failed layout reply may lack the
                                // inner object; the error branch checks it for null.
                                JSONObject jooo = joo.optJSONObject("data");
                                // A missing "status" throws here and is only printed, so the user
                                // sees no message.
                                boolean b = joo.getString("status").equals("0");
                                if(b){
                                    String url = jooo.getString("result");
                                    String myPhone = sps.getPreferenceValue("userPhone", "");
                                    // The row is keyed by phone only when both the token and the
                                    // phone are stored, the same test showBuyDialog uses for being
                                    // logged in; otherwise the device uuid preference is the key.
                                    if(!TextUtils.isEmpty(sps.getPreferenceValue("tokenid", "")) && !TextUtils.isEmpty(myPhone)){
                                        dbHelper.updateRemark1(myPhone, srcPath, url);
                                    }else{
                                        String uuid = sps.getPreferenceValue("uuid", "");
                                        dbHelper.updateRemark1(uuid, srcPath, url);
                                    }

                                    Intent intent = new Intent(ImageResultActivity.this, ImagePBResultActivity.class);
                                    intent.putExtra("url", url);
                                    startActivity(intent);
                                    // Finishing means Back from the layout result skips this
                                    // screen.
                                    finish();
                                }else{
                                    String errorMessage = "";
                                    if(jooo != null && jooo.has("errmsg")){
                                        errorMessage = jooo.getString("errmsg");
                                    }
                                    // An "errmsg" on the outer data object takes priority over one
                                    // inside the nested "data" object, which a failed response may
                                    // lack.
                                    showNormalDialog(decode(joo.has("errmsg") ? joo.getString("errmsg") : errorMessage));
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }else if(code==358){ //请开通会员
                            showBuyDialog(jo.getString("message"));
                        }else{
                            Toast.makeText(ImageResultActivity.this, jo.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

    @Override
    public void onFailure(int requestCode, int error, Object result) {
        DialogMaker.dismissProgressDialog();
    }


    /**
     * The dialog cannot be dismissed by Back or an outside tap, so the user must choose buy or
     * cancel.
     */
    private void showBuyDialog(String message){
        AlertDialog.Builder builder = new AlertDialog.Builder(ImageResultActivity.this);
        builder.setTitle("提示");
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton("去购买", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String myTokenId = sps.getPreferenceValue("tokenid", "");
                String myPhone = sps.getPreferenceValue("userPhone", "");
                // Without both a token and a phone the user is sent to log in first instead of to
                // the payment screen.
                if(TextUtils.isEmpty(myTokenId)||TextUtils.isEmpty(myPhone)){
                    Intent intent = new Intent();
                    intent.setClass(ImageResultActivity.this, LoginMainActivity.class);
                    startActivity(intent);
                }else{
                    Intent intent = new Intent();
                    intent.setClass(ImageResultActivity.this, VipPayActivity.class);
                    startActivity(intent);
                }

            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * The OK handler is empty; the button press alone closes the dialog.
     */
    private void showNormalDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ImageResultActivity.this);
        builder.setTitle("提示");
        builder.setMessage(message);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.show();
    }

    public static String decode(String unicodeStr) {

        if (unicodeStr == null)

            return null;

        StringBuffer retBuf = new StringBuffer();

        int maxLoop = unicodeStr.length();

        for (int i = 0; i < maxLoop; i++) {

            if (unicodeStr.charAt(i) == '\\') {

                if ((i < maxLoop - 5)

                        && ((unicodeStr.charAt(i + 1) == 'u') || (unicodeStr

                        .charAt(i + 1) == 'U')))

                    try {

                        retBuf.append((char) Integer.parseInt(unicodeStr
                                .substring(i + 2, i + 6), 16));

                        i += 5;

                    } catch (NumberFormatException e) {

                        retBuf.append(unicodeStr.charAt(i));

                    }

                else

                    retBuf.append(unicodeStr.charAt(i));

            } else {

                retBuf.append(unicodeStr.charAt(i));

            }

        }

        return retBuf.toString();

    }

    /**
     * 下载图片并保存到相册
     */
    public void startDownload(String src) {

        // Each call builds a new dialog; it is shown only when the first progress callback
        // arrives, not when the download is queued.
        mProgressDialog = new ProgressDialog(ImageResultActivity.this);
        mProgressDialog.setTitle("提示");
        mProgressDialog.setMessage("下载中, 请稍后...");
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setCancelable(false);

        DownloadManager downloadManager = DownloadManager.getInstance(ImageResultActivity.this);
        // The callback goes on the shared DownloadManager instance before addHandler queues the
        // URL, so progress and results reach this screen.
        downloadManager.setDownLoadCallback(new DownLoadCallback() {
            @Override
            public void onLoading(String url, int bytesWritten, int totalSize) {
                super.onLoading(url, bytesWritten, totalSize);
                Logger.e("xxx", "bytesWritten/totalSize="+bytesWritten+"/"+totalSize);
                // Max and progress are reset on every callback from the byte counts, e.g. 51200 of
                // 204800 shows a quarter.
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

                    // The downloaded file is decoded and inserted into the gallery as a new image
                    // rather than moved, so the saved copy is a re-encoded bitmap.
                    Bitmap bitmap = BitmapFactory.decodeFile(filePath);

                    // The millisecond timestamp keeps titles from repeating across saves.
                    String fileName = System.currentTimeMillis()+".jpg";
                    String saved = MediaStore.Images.Media.insertImage(
                            getApplicationContext().getContentResolver(), bitmap, fileName,
                            "");
                    // insertImage answers null when the file did not decode or the gallery did not
                    // take it; the success tip shows only when it did.
                    if (saved != null) {
                        showTipsDialog();
                    } else {
                        Toast.makeText(getApplicationContext(), "保存失败", Toast.LENGTH_SHORT).show();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(String url, String strMsg) {
                super.onFailure(url, strMsg);
                // The downloader's message is shown as it comes, and the dialog is closed so the
                // screen is usable again.
                Toast.makeText(getApplicationContext(), strMsg, Toast.LENGTH_SHORT).show();
                Logger.e("xxx", "onFailure="+url+"/"+strMsg);
                mProgressDialog.dismiss();
            }
        });
        downloadManager.addHandler(src);
    }

    private void showTipsDialog() {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(ImageResultActivity.this);
        builder.setTitle("提示");
        builder.setMessage("图片下载完成，已保存到手机相册");

        builder.setNegativeButton("知道了", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.show();
    }

    public void doRequestPermission(){
        // Below Android 6 storage permission is granted at install, so the save goes ahead without
        // a runtime prompt.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            EasyPermission.build()
                    .setContext(ImageResultActivity.this)
                    .mRequestCode(1001)
                    .mPerms(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                            android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .setAutoOpenAppDetails(true)
                    .mAlertInfo(new PermissionAlertInfo("权限使用说明", "1.保存证件照到相册时,需要使用存储权限;\n2.拒绝或关闭权限,将会影响功能的正常使用"))
                    .mResult(new EasyPermissionResult() {
                        @Override
                        public void onPermissionsAccess(int requestCode) {
                            super.onPermissionsAccess(requestCode);
                            doPassPermission();
                        }

                        @Override
                        public void onPermissionsDismiss(int requestCode, List<String> permissions) {
                            // A refusal does nothing more here, so no download starts and
                            // downloadType keeps its last value.
                            super.onPermissionsDismiss(requestCode, permissions);

                        }
                    })
                    .requestPermission();
        } else {
            doPassPermission();
        }
    }

    public void doPassPermission(){
        // A normal download saves srcPath as is. The HD path first asks the server for an enhanced
        // image, and onSuccess then downloads its "result" URL.
        if(downloadType==1){ //普通下载
            startDownload(srcPath);
        }else{ //高清下载
            DialogMaker.showProgressDialog(ImageResultActivity.this, getResources().getString(R.string.text_load), false);
            request(SealHttpAction.REQUEST_CODE_download_gaoqing);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding lets EasyPermissionHelper match the result and call the onPermissionsAccess
        // or onPermissionsDismiss handlers above.
        EasyPermissionHelper.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results carrying code 1001, the same code given to the permission request, are
        // passed to the helper.
        if (requestCode == 1001) {
            EasyPermissionHelper.getInstance().onActivityResult(requestCode, resultCode, data);
        }
    }



}
