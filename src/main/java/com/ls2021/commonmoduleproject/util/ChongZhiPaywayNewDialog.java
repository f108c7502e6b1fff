/*
 * Shows a centred picker for a membership top-up payment and reports the chosen method to a
 * caller-set listener, passing along both the configId and the configName of the matching server
 * entry. The constructor parses the server reply once and keeps its "data" array. A tap on the
 * ll_wx or ll_alipay row scans that array for payType 1 or 2, fills configId and configName, calls
 * OnItemClickListener and dismisses. The img_close icon only dismisses.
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

public class ChongZhiPaywayNewDialog extends Dialog implements View.OnClickListener {


    private LinearLayout ll_wx;
    private LinearLayout ll_alipay;

    /**
     * Optional; when unset, a row tap just closes the dialog.
     */
    private OnItemClickListener mOnItemClickListener;
    private String specsId;

    /**
     * Callback values, not the payType numbers in the data: TYPE_WEIXIN goes with payType 1 and
     * TYPE_ALI with payType 2.
     */
    public static final int TYPE_WEIXIN = 0;
    public static final int TYPE_ALI = 1;
    private int type;

    /**
     * configId and configName come from the last entry whose payType matches; with no match both
     * keep their earlier values, 0 and null before any match.
     */
    private int configId;
    private String configName;
    private String body;
    private String returnUrl = "";
    /**
     * Non-null only after a non-empty reply with "code" 200 and an array under "data".
     */
    private JSONArray dataJSONArr = null;
    private Context context;
    private ImageView img_close;
    private SharedPreferencesSettings sps;
    private String response;




    /**
     * A non-empty jsonStr that is not a JSON object, or lacks an integer "code", makes this throw
     * JSONException; null or empty input leaves dataJSONArr null.
     */
    public ChongZhiPaywayNewDialog( Context context, String jsonStr, String id, int type) throws JSONException {
        super(context, R.style.SelectDialog);
        this.context = context;
        setContentView(R.layout.pop_pay_selection_layout);

        Window window = getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
        // Outside taps are ignored, leaving the close icon to end the dialog.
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
                // optJSONArray returns null instead of throwing if "data" is absent or not an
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
            // There is no break, so the last payType-1 entry wins. If a matching entry has
            // configId but no configName, getString throws after configId is set, so configId
            // changes while configName keeps its old value. Example:
            // [{payType:1,configId:3,configName:"a"}] yields onItemClick(0, specsId, 3, body,
            // returnUrl, "a").
            for (int i = 0; i < dataJSONArr.length(); i++) {
                try {
                    JSONObject obj = dataJSONArr.getJSONObject(i);
                    int payType = obj.getInt("payType");
                    if (payType == 1) {
                        configId = obj.getInt("configId");
                        configName = obj.getString("configName");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // The callback fires before dismiss, while the dialog is still visible.
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(ChongZhiPaywayNewDialog.TYPE_WEIXIN, specsId, configId, body, returnUrl, configName);
            }
            dismiss();

        } else if (id == R.id.ll_alipay) {
            for (int i = 0; i < dataJSONArr.length(); i++) {
                try {
                    JSONObject obj = dataJSONArr.getJSONObject(i);
                    int payType = obj.getInt("payType");
                    if (payType == 2) {
                        configId = obj.getInt("configId");
                        configName = obj.getString("configName");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(ChongZhiPaywayNewDialog.TYPE_ALI, specsId, configId, body, returnUrl, configName);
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
        /**
         * configName is the only extra over ChongZhiPaywayDialog's callback and may be null when
         * no entry matched.
         */
        void onItemClick(int type, String id, int configId, String body, String returnUrl, String configName);
    }
}
