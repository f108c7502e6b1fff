/*
 * Shows a centred payment-method picker for a membership top-up and hands the chosen method to a
 * listener the caller supplies. The constructor parses a server reply once and keeps its "data"
 * array. Each tap on the ll_wx or ll_alipay row scans that array for the matching payType, stores
 * its configId, reports the choice through OnItemClickListener and dismisses the dialog. The close
 * icon dismisses without any callback.
 */
package com.ls2021.commonmoduleproject.util;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ls2021.commonmoduleproject.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChongZhiPaywayDialog extends Dialog implements View.OnClickListener {


    private LinearLayout ll_wx;
    private LinearLayout ll_alipay;

    /**
     * May stay null, in which case a row tap only dismisses the dialog without reporting anything.
     */
    private OnItemClickListener mOnItemClickListener;
    private String specsId;

    /**
     * These are the values passed to the listener, separate from the payType numbers matched in
     * the data array: TYPE_WEIXIN pairs with payType 1 and TYPE_ALI with payType 2.
     */
    public static final int TYPE_WEIXIN = 0;
    public static final int TYPE_ALI = 1;
    private int type;

    /**
     * Set by onClick from the last matching entry; it keeps its prior value (0 before any match)
     * when no entry has the wanted payType.
     */
    private int configId;
    private String body;
    private String returnUrl = "http://www.paysite.example";
    /**
     * Stays null unless the constructor gets a non-empty reply whose "code" is 200 and whose
     * "data" is an array.
     */
    private JSONArray dataJSONArr = null;
    private Context context;
    private ImageView img_close;
    private SharedPreferencesSettings sps;
    private String response;




    /**
     * Throws JSONException when jsonStr is non-empty but is not a JSON object or has no integer
     * "code"; a null or empty jsonStr just leaves dataJSONArr null.
     */
    public ChongZhiPaywayDialog( Context context, String jsonStr, String id, int type) throws JSONException {
        super(context, R.style.SelectDialog);
        this.context = context;
        setContentView(R.layout.pop_pay_selection_layout);

        Window window = getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
        // Taps outside the dialog do not close it, so the img_close icon is the on-screen way out.
        setCanceledOnTouchOutside(false);

        specsId = id;
        this.type = type;
        body = "充值会员";



        ll_wx = findViewById(R.id.ll_wx);
        ll_alipay = findViewById(R.id.ll_alipay);
        ll_wx.setOnClickListener(this);
        ll_alipay.setOnClickListener(this);
        img_close = findViewById(R.id.img_close);
        img_close.setOnClickListener(this);

        sps = new SharedPreferencesSettings(context);

        if (!TextUtils.isEmpty(jsonStr)) {
            JSONObject jsonObj = new JSONObject(jsonStr);
            if (jsonObj.getInt("code") == 200) {
                // optJSONArray gives null rather than throwing when "data" is missing or not an
                // array.
                dataJSONArr = jsonObj.optJSONArray("data");
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // library module ids are not constants, so no switch here
        if (id == R.id.img_close) {
            dismiss();

        } else if (id == R.id.ll_wx) {
            // Every entry is checked with no break, so a later payType-1 entry overrides an
            // earlier one. An entry lacking payType or configId is logged and skipped. Example:
            // data [{payType:1,configId:5},{payType:2,configId:7}] leaves configId 5, then
            // onItemClick(0, specsId, 5, body, returnUrl).
            for (int i = 0; i < dataJSONArr.length(); i++) {
                try {
                    JSONObject obj = dataJSONArr.getJSONObject(i);
                    int payType = obj.getInt("payType");
                    if (payType == 1) {
                        configId = obj.getInt("configId");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // The listener runs while the dialog is still showing; dismiss follows.
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(ChongZhiPaywayDialog.TYPE_WEIXIN, specsId, configId, body, returnUrl);
            }
            dismiss();

        } else if (id == R.id.ll_alipay) {
            for (int i = 0; i < dataJSONArr.length(); i++) {
                try {
                    JSONObject obj = dataJSONArr.getJSONObject(i);
                    int payType = obj.getInt("payType");
                    if (payType == 2) {
                        configId = obj.getInt("configId");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(ChongZhiPaywayDialog.TYPE_ALI, specsId, configId, body, returnUrl);
            }
            dismiss();
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /**
     * 内部接口回接监听
     */
    public interface OnItemClickListener {
        void onItemClick(int type, String id, int configId, String body, String returnUrl);
    }
}
