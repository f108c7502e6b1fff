/*
 * Lets the user pick one clothing template for an ID photo from a four-column grid filled from a
 * server reply, then opens the preview screen with the photo key, the chosen template's code name
 * and the background color id. onCreate reads the intent extras, sets up the grid and starts the
 * template request. onSuccess parses the reply into fileList and refreshes the adapter, or offers
 * a purchase dialog when the server answers code 358. The grid's checkbox handler and the make
 * button share the dressTemplateEntity field: the handler sets or clears it, and the button
 * refuses to continue while it is null.
 */
package com.ls2021.commonmoduleproject.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ls2021.commonmoduleproject.R;
import com.ls2021.commonmoduleproject.ZZApplication;
import com.ls2021.commonmoduleproject.util.SharedPreferencesSettings;
import com.ls2021.commonmoduleproject.util.StatusBarCompat;
import com.ls2021.commonmoduleproject.util.entity.DressTemplateEntity;
import com.ls2021.commonmoduleproject.util.network.SealHttpAction;
import com.ls2021.commonmoduleproject.util.network.http.HttpException;
import com.ls2021.commonmoduleproject.widgets.DialogMaker;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ImageHuangZhuangActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_left;
    private TextView tv_base_title;
    private RecyclerView id_recyclerview;
    private List<DressTemplateEntity> fileList = new ArrayList<>();
    private RecyclerViewGridAdapter recyclerViewGridAdapter;
    private Button button_make;
    /**
     * The template currently ticked in the grid, or null when none is; only the checkbox handler
     * in GridViewHolder.setData changes it.
     */
    private DressTemplateEntity dressTemplateEntity;
    /**
     * photo_key and colorId come from the launching intent and are forwarded unchanged to the
     * preview screen.
     */
    private String photo_key;
    private String colorId;
    private SharedPreferencesSettings sps;
    TextView tv_color;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_huangzhuang);
        ZZApplication.getInstance().addActivity(this);
        sps = new SharedPreferencesSettings(this);
        StatusBarCompat.setStatusBarColor(this, Color.WHITE);
        StatusBarCompat.changeToLightStatusBar(this);
        photo_key = getIntent().getStringExtra("photo_key");
        colorId = getIntent().getStringExtra("colorId");

        tv_color = findViewById(R.id.tv_color);
        // Maps the color id to a label; a missing or unknown id matches no branch, so tv_color
        // keeps its text from the layout.
        if ("blue".equals(colorId)){
            tv_color.setText("蓝底");
        }else if ("red".equals(colorId)){
            tv_color.setText("红底");
        }else if ("white".equals(colorId)){
            tv_color.setText("白底");
        }else if ("blue_gradual".equals(colorId)){
            tv_color.setText("蓝色渐变");
        }else if ("red_gradual".equals(colorId)){
            tv_color.setText("红色渐变");
        }else if ("gray_gradual".equals(colorId)){
            tv_color.setText("灰色渐变");
        }

        tv_base_title = findViewById(R.id.tv_base_title);
        tv_base_title.setText("选择服装模板");
        iv_left = findViewById(R.id.iv_left);
        iv_left.setOnClickListener(this);


        id_recyclerview = findViewById(R.id.id_recyclerview);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4); // 一行显示4个
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        id_recyclerview.setLayoutManager(gridLayoutManager);

        recyclerViewGridAdapter = new RecyclerViewGridAdapter(ImageHuangZhuangActivity.this);
        id_recyclerview.setAdapter(recyclerViewGridAdapter);
        // The progress dialog is dismissed in both onSuccess and onFailure, so every outcome of
        // the request closes it.
        DialogMaker.showProgressDialog(ImageHuangZhuangActivity.this, getString(R.string.text_load));
        request(SealHttpAction.REQUEST_CODE_dressTemplate);

        button_make = findViewById(R.id.button_make);
        button_make.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                break;
            case R.id.button_make:
                // Nothing is ticked, either because no template was chosen or because the chosen
                // one was unticked again.
                if (dressTemplateEntity == null) {
                    Toast.makeText(ImageHuangZhuangActivity.this, "请选择一套服装模板", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(this, ImageHuanZhuangPreviewResultActivity.class);
                    intent.putExtra("photo_key", photo_key);
                    // Only the template's code name travels on, not the whole entity.
                    intent.putExtra("dress_code", dressTemplateEntity.getCode_name());
                    intent.putExtra("colorId", colorId);
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }


    @Override
    public Object doInBackground(int requestCode, String id) throws HttpException {
        String json = "";
        switch (requestCode) {
            case SealHttpAction.REQUEST_CODE_dressTemplate:
                // Only the template request fetches anything. Any other code returns null, and
                // onSuccess ignores a null result.
                return action.dressTemplate(json);
        }
        return null;
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        DialogMaker.dismissProgressDialog();
        // A null result, which doInBackground returns for any other request code, skips all
        // parsing, so the grid stays as it was.
        if (result != null) {
            switch (requestCode) {
                case SealHttpAction.REQUEST_CODE_dressTemplate:
                    try {
                        String jsonStr = (String) result;
                        JSONObject jsonObject = new JSONObject(jsonStr);
                        int code = jsonObject.getInt("code");
                        if (code == 200) {
                            // The list is emptied before refilling so that a repeated reply
                            // replaces the templates instead of appending duplicates.
                            fileList.clear();
                            // The "data" field holds a JSON string that is parsed a second time;
                            // inside it a further "data" object carries the "dress_templates"
                            // array.
                            String data = jsonObject.getString("data");
                            JSONObject dataJSON = new JSONObject(data);
                            JSONObject dataInDataJSONObject = dataJSON.getJSONObject("data");
                            JSONArray jsonArray = dataInDataJSONObject.getJSONArray("dress_templates");

                            for (int i = 0; i < jsonArray.length(); i++) {
                                // Each element must have all four keys; getString throws on a
                                // missing one, which jumps to the catch below and drops the
                                // remaining elements.
                                JSONObject jsonObjectInner = jsonArray.getJSONObject(i);
                                String category = jsonObjectInner.getString("category");
                                String status = jsonObjectInner.getString("status");
                                String preview_path = jsonObjectInner.getString("preview_path");
                                String code_name = jsonObjectInner.getString("code_name"); // 服装模板的code

                                DressTemplateEntity dressTemplateEntity = new DressTemplateEntity();
                                dressTemplateEntity.setCategory(category);
                                dressTemplateEntity.setStatus(status);
                                dressTemplateEntity.setPreview_path(preview_path);
                                dressTemplateEntity.setCode_name(code_name);
                                fileList.add(dressTemplateEntity);
                            }

                            // The adapter reads fileList directly, so this notify is what makes
                            // the new entries appear.
                            recyclerViewGridAdapter.notifyDataSetChanged();

                        } else if (code == 358) { // 需要购买
                            String message = jsonObject.getString("message");
                            showBuyDialog(message);
                        } else {
                            String message = jsonObject.getString("message");
                            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

            }
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        // A failed request only closes the progress dialog; the grid stays empty and nothing is
        // shown to the user.
        DialogMaker.dismissProgressDialog();

    }


    /**
     * The adapter has no list of its own: it reads and changes the activity's fileList and writes
     * the activity's selected template field.
     */
    class RecyclerViewGridAdapter extends RecyclerView.Adapter<RecyclerViewGridAdapter.GridViewHolder> {


        private Context mContext;

        public RecyclerViewGridAdapter(Context mContext) {
            this.mContext = mContext;
        }

        @Override
        public GridViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = View.inflate(mContext, R.layout.item_files, null);
            return new GridViewHolder(view);
        }

        @Override
        public void onBindViewHolder(GridViewHolder holder, int position) {
            DressTemplateEntity dressTemplateEntity = fileList.get(position);
            holder.setData(dressTemplateEntity, position);

        }

        @Override
        public int getItemCount() {
            // The list field is never reassigned, so this count is simply the number of parsed
            // templates.
            return fileList != null ? fileList.size() : 0;
        }

        public class GridViewHolder extends RecyclerView.ViewHolder {

            private ImageView iv_icon;
            private ImageView checkbox;
            private TextView tv_name;
            private CardView cv_root;

            public GridViewHolder(View itemView) {
                super(itemView);
                iv_icon = itemView.findViewById(R.id.iv_icon);
                checkbox = itemView.findViewById(R.id.checkbox);
                tv_name = itemView.findViewById(R.id.tv_name);
                cv_root = itemView.findViewById(R.id.cv_root);

            }

            /**
             * Binds the tick icon to the entity's check flag and installs a checkbox handler that
             * captures this item and its position at bind time.
             */
            public void setData(final DressTemplateEntity item, final int pos) {
                if (item.isCheck()) {
                    checkbox.setImageResource(R.drawable.rb_s);
                } else {
                    checkbox.setImageResource(R.drawable.rb_n);
                }
                // Loading through Glide with the activity ties the image request to the activity's
                // lifecycle.
                Glide.with(ImageHuangZhuangActivity.this).load(item.getPreview_path()).into(iv_icon);
                tv_name.setText(item.getCategory());

                cv_root.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
                checkbox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Ticking toggles one selection. With three templates, tapping item 1 sets
                        // the selected field to it and clears the flag on items 0 and 2; tapping
                        // item 1 again clears both its flag and the field.
                        if (item.isCheck()) {
                            dressTemplateEntity = null;
                            item.setCheck(false);
                        } else {
                            dressTemplateEntity = item;
                            item.setCheck(true);
                            for (int i = 0; i < fileList.size(); i++) {
                                if (i == pos) {
                                    continue;
                                }
                                fileList.get(i).isCheck = false;
                            }
                        }
                        // The whole list is rebound because the tick on other rows may have
                        // changed, not only on this one.
                        notifyDataSetChanged();
                    }
                });
            }
        }
    }

    /**
     * Builds a dialog the user cannot dismiss by tapping outside or pressing back; only the two
     * buttons close it.
     */
    private void showBuyDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ImageHuangZhuangActivity.this);
        builder.setTitle("提示");
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton("去购买", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String tokenid = sps.getPreferenceValue("tokenid", "");
                String phone = sps.getPreferenceValue("userPhone", "");
                // A missing token or phone in the preferences counts as logged out, so the user
                // goes to login first instead of the payment screen.
                if (TextUtils.isEmpty(tokenid) || TextUtils.isEmpty(phone)) { // 没登录
                    Intent intent = new Intent(ImageHuangZhuangActivity.this, LoginMainActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(ImageHuangZhuangActivity.this, VipPayActivity.class);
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

}
