/*
 * Makes an ID photo. The screen's id, name and size come from intent extras. Picking an image
 * reads it and Base64-encodes it, then sends a preview request with the chosen background colour;
 * that reply supplies a photo_key and a preview URL. The make button needs that key and sends a
 * take request. On success it stores a record in the local database and opens ImageResultActivity.
 * Changing the colour after a photo is loaded previews again.
 */
package com.ls2021.commonmoduleproject.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.ls2021.commonmoduleproject.R;
import com.ls2021.commonmoduleproject.ZZApplication;
import com.ls2021.commonmoduleproject.util.SharedPreferencesSettings;
import com.ls2021.commonmoduleproject.util.StatusBarCompat;
import com.ls2021.commonmoduleproject.util.local.DBHelper;
import com.ls2021.commonmoduleproject.util.network.SealHttpAction;
import com.ls2021.commonmoduleproject.util.network.http.HttpException;
import com.ls2021.commonmoduleproject.widgets.DialogMaker;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * 制作证件照：选背景色、从相册选照片、预览（含水印），再制作并保存记录。
 */
public class ImageDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code for the gallery pick, matched in onActivityResult.
     */
    private static final int REQUEST_PICK = 1002;
    private SharedPreferencesSettings sps;
    private DBHelper dbHelper;
    private ImageView iv_preview;
    private String sizeid;
    private String name;
    private String size;
    /**
     * Holds the tag of the checked radio button. It starts as "blue" until the group's listener
     * first fires.
     */
    private String colorId = "blue";
    /**
     * Base64 JPEG of the picked photo. It stays null until a photo is read, which stops a colour
     * change from previewing with no photo.
     */
    private String photoBase64;
    /**
     * Key from the last successful preview. It is cleared whenever a new preview starts, so make
     * cannot send a key that belongs to an older photo or colour.
     */
    private String photo_key;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_detail);
        ZZApplication.getInstance().addActivity(this);
        StatusBarCompat.setStatusBarColor(this, Color.WHITE);
        StatusBarCompat.changeToLightStatusBar(this);
        sps = new SharedPreferencesSettings(this);
        dbHelper = new DBHelper(this);

        sizeid = getIntent().getStringExtra("id");
        name = getIntent().getStringExtra("name");
        size = getIntent().getStringExtra("size");
        ((TextView) findViewById(R.id.tv_base_title)).setText(name);
        ((TextView) findViewById(R.id.tv_size)).setText(size);
        ImageView iv_left = findViewById(R.id.iv_left);
        iv_left.setOnClickListener(this);
        iv_preview = findViewById(R.id.iv_preview);
        Button btn_pick = findViewById(R.id.btn_pick);
        btn_pick.setOnClickListener(this);
        Button btn_make = findViewById(R.id.btn_make);
        btn_make.setOnClickListener(this);
        RadioGroup rg_color = findViewById(R.id.rg_color);
        rg_color.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each radio button's tag must be a String colour id, because it is sent as-is in
                // the preview request.
                colorId = (String) group.findViewById(checkedId).getTag();
                if (photoBase64 != null) {
                    preview();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_left) {
            finish();
        } else if (id == R.id.btn_pick) {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            startActivityForResult(intent, REQUEST_PICK);
        } else if (id == R.id.btn_make) {
            // photo_key is set only by a successful preview reply, so make is blocked until a
            // preview has finished.
            if (TextUtils.isEmpty(photo_key)) {
                Toast.makeText(this, "请先选择照片", Toast.LENGTH_SHORT).show();
                return;
            }
            DialogMaker.showProgressDialog(this, getString(R.string.text_load), false);
            request(SealHttpAction.REQUEST_CODE_photoMakeTake_New);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores other request codes, cancelled picks and results with no URI.
        if (requestCode != REQUEST_PICK || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        try {
            // If the image cannot be decoded, decodeStream returns null, compress then throws, and
            // the catch shows the read-failure toast.
            InputStream in = getContentResolver().openInputStream(data.getData());
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Re-encodes as JPEG at quality 90, then as Base64 with no line breaks, so the string
            // can go into the request body.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            photoBase64 = Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
            preview();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "照片读取失败", Toast.LENGTH_SHORT).show();
        }
    }

    private void preview() {
        photo_key = null;
        DialogMaker.showProgressDialog(this, getString(R.string.text_load), false);
        request(SealHttpAction.REQUEST_CODE_photoMakePreview_New);
    }

    @Override
    public Object doInBackground(int requestCode, String id) throws HttpException {
        switch (requestCode) {
            case SealHttpAction.REQUEST_CODE_photoMakePreview_New:
                return action.photoMakePreview_New("1", photoBase64, sizeid, colorId, "1.5");
            case SealHttpAction.REQUEST_CODE_photoMakeTake_New:
                return action.photoMakeTake_New(photo_key);
        }
        return null;
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        DialogMaker.dismissProgressDialog();
        // A null result, as for a request code doInBackground does not handle, only closes the
        // dialog.
        if (result == null) {
            return;
        }
        try {
            JSONObject jo = new JSONObject((String) result);
            // The reply is nested. The outer code must be 200; the inner status "0" means success;
            // the innermost data holds the result URL and, for preview, the photo_key.
            if (jo.getInt("code") != 200) {
                Toast.makeText(this, jo.getString("message"), Toast.LENGTH_SHORT).show();
                return;
            }
            // getString coerces a nested object to its JSON text, so this parses whether "data"
            // holds a JSON string or an object.
            JSONObject joo = new JSONObject(jo.getString("data"));
            JSONObject jooo = joo.getJSONObject("data");
            if (!"0".equals(joo.getString("status"))) {
                Toast.makeText(this, jooo.optString("errmsg"), Toast.LENGTH_SHORT).show();
                return;
            }
            String url = jooo.getString("result");
            if (requestCode == SealHttpAction.REQUEST_CODE_photoMakePreview_New) {
                photo_key = jooo.getString("photo_key");
                Glide.with(this).load(url).into(iv_preview);
            } else if (requestCode == SealHttpAction.REQUEST_CODE_photoMakeTake_New) {
                String phone = sps.getPreferenceValue("userPhone", "");
                // Uses the stored phone as the user id only when both a token and a phone are
                // saved; otherwise it falls back to the stored uuid.
                String userId = !TextUtils.isEmpty(sps.getPreferenceValue("tokenid", "")) && !TextUtils.isEmpty(phone)
                        ? phone : sps.getPreferenceValue("uuid", "");
                // The record is written before the result screen opens, so it exists even if that
                // screen is left at once.
                dbHelper.insert(userId, sizeid, name, size, colorId, url, photo_key);
                Intent intent = new Intent(this, ImageResultActivity.class);
                intent.putExtra("type", 0);
                intent.putExtra("url", url);
                intent.putExtra("id", sizeid);
                intent.putExtra("name", name);
                intent.putExtra("size", size);
                intent.putExtra("colorId", colorId);
                intent.putExtra("photo_key", photo_key);
                startActivity(intent);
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
