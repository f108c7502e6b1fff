/*
 * Shows a VIP purchase screen: it loads the available VIP plans into a single-column list, then
 * loads the payment ways, then opens a payment web page and finally checks the order result.
 * Control runs as a chain of request codes: onCreate waits 600 ms and asks for the plans, the
 * plans response asks for the pay types, a tap on a pay button asks to start payment, and the web
 * page's callback asks for the order status. Each request goes through request(code);
 * doInBackground returns the raw response for that code, and onSuccess parses it as JSON and
 * branches on the same code. The chosen plan, the chosen pay way and the order number are kept in
 * fields, and each step reads what an earlier step stored.
 */
package com.ls2021.commonmoduleproject.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ls2021.commonmoduleproject.R;
import com.ls2021.commonmoduleproject.ZZApplication;
import com.ls2021.commonmoduleproject.adapter.multitype.MultiTypeAdapter;
import com.ls2021.commonmoduleproject.adapter.multitype.OnLoadMoreListener;
import com.ls2021.commonmoduleproject.util.SharedPreferencesSettings;
import com.ls2021.commonmoduleproject.util.StatusBarCompat;
import com.ls2021.commonmoduleproject.util.StatusBarUtil;
import com.ls2021.commonmoduleproject.util.entity.LoadingBean;
import com.ls2021.commonmoduleproject.util.entity.LoadingEndBean;
import com.ls2021.commonmoduleproject.util.entity.LoadingEndViewBinder;
import com.ls2021.commonmoduleproject.util.entity.LoadingViewBinder;
import com.ls2021.commonmoduleproject.util.entity.VipFootEntity;
import com.ls2021.commonmoduleproject.util.entity.VipFootViewBinder;
import com.ls2021.commonmoduleproject.util.entity.VipHeadEntity;
import com.ls2021.commonmoduleproject.util.entity.VipHeadViewBinder;
import com.ls2021.commonmoduleproject.util.entity.VipPayWayEntity;
import com.ls2021.commonmoduleproject.util.entity.VipSpecViewBinder;
import com.ls2021.commonmoduleproject.util.entity.VipSpecsEntity;
import com.ls2021.commonmoduleproject.util.network.SealHttpAction;
import com.ls2021.commonmoduleproject.util.network.http.HttpException;
import com.ls2021.commonmoduleproject.util.pay.PayWebActivity;
import com.ls2021.commonmoduleproject.widgets.DialogMaker;
import com.ls2021.commonmoduleproject.widgets.RecyclerViewNoBugGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class VipPayActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_back;

    /**
     * With CLEAR_TOP and SINGLE_TOP together, an existing instance of this screen in the task is
     * brought forward and the activities above it are closed, so a second copy is not stacked.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, VipPayActivity.class);
        starter.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(starter);
    }

    /**
     * One span makes the grid a plain vertical list, with each row taking the full width.
     */
    private static final int SPAN_COUNT = 1;
    protected RecyclerView recyclerView;
    protected MultiTypeAdapter adapter;
    /**
     * Both pay way fields stay null until the pay-type response contains an entry of the matching
     * payType. Each pay button reads its field when tapped.
     */
    private VipPayWayEntity wchatVipPayWayEntity;
    private VipPayWayEntity aliVipPayWayEntity;
    private SharedPreferencesSettings sps;
    protected boolean canLoadMore = false;
    protected boolean isLoadingData = false;
    /**
     * The adapter is handed this same list, so rows are changed by editing it and then notifying
     * the adapter.
     */
    List<Object> items = new ArrayList<>();
    private int page = 1;//第几页
    private int pagesize = 1000;//每页多少条数据
    /**
     * Set to the first plan when the plans load and replaced on each plan tap. Its id is the plan
     * id sent with the start-pay request.
     */
    private VipSpecsEntity selectedVipSpecsEntity;
    private VipPayWayEntity selectedVipPayWayEntity;
    private View ll_wechat;
    private View ll_alipay;
    private View ll_pay;
    /**
     * Filled from the start-pay response and sent unchanged with the order query.
     */
    private String out_trade_no;
    private String returnUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_payment);
        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);

        ZZApplication.getInstance().addActivity(this);
        StatusBarCompat.translucentStatusBar(this);
        StatusBarUtil.setMargin(this, findViewById(R.id.iv_back));
        sps = new SharedPreferencesSettings(this);
        ll_pay = findViewById(R.id.ll_pay);
        ll_wechat = findViewById(R.id.ll_wechat);
        ll_alipay = findViewById(R.id.ll_alipay);
        ll_wechat.setOnClickListener(this);
        ll_alipay.setOnClickListener(this);

        recyclerView = findViewById(R.id.recyclerview_payment);
        //设置固定大小
        recyclerView.setHasFixedSize(true);

        //初始化适配器相关
        adapter = new MultiTypeAdapter();
        VipSpecViewBinder vipSpecViewBinder = new VipSpecViewBinder();
        adapter.register(VipHeadEntity.class, new VipHeadViewBinder());
        adapter.register(VipFootEntity.class, new VipFootViewBinder());
        adapter.register(VipSpecsEntity.class, vipSpecViewBinder);
        adapter.register(LoadingBean.class, new LoadingViewBinder());
        adapter.register(LoadingEndBean.class, new LoadingEndViewBinder());

        // Selection is matched by id, not by object. Example: when the plans have ids 5, 7 and 9
        // and the user taps 7, only 7 ends up selected and 5 and 9 are cleared, so only one plan
        // is marked at a time.
        vipSpecViewBinder.setItemClickListener(new VipSpecViewBinder.onItemClickListener() {
            @Override
            public void onupdate(VipSpecsEntity data) {
                selectedVipSpecsEntity = data;
                for (Object item : items) {
                    if (item instanceof VipSpecsEntity) {
                        VipSpecsEntity specsEntity = (VipSpecsEntity) item;
                        if (specsEntity.getId() == data.getId()) {
                            specsEntity.setSelected(true);
                        } else {
                            specsEntity.setSelected(false);
                        }

                    }
                }
                // The whole list is refreshed so every plan row redraws its selected state, not
                // only the row that was tapped.
                adapter.setItems(items);
                adapter.notifyDataSetChanged();
            }
        });

        //初始化manager
        final GridLayoutManager manager = new RecyclerViewNoBugGridLayoutManager(this, SPAN_COUNT);
        // Every branch returns SPAN_COUNT, so loading rows, end rows and data rows all fill the
        // single column.
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                Object item = items.get(position);
                if (item instanceof LoadingBean) {
                    return SPAN_COUNT;
                } else if (item instanceof LoadingEndBean) {
                    return SPAN_COUNT;
                }
                return SPAN_COUNT;
            }
        });
        recyclerView.setLayoutManager(manager);

        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {

            }
        });

        // The first load is posted 600 ms after creation. The progress dialog shown here stays
        // open through the chained pay-type request and is closed when that response arrives.
        if (!isLoadingData) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    page = 1;
                    DialogMaker.showProgressDialog(VipPayActivity.this, getString(R.string.text_load));
                    request(SealHttpAction.REQUEST_CODE_RECHARGES); // VIP specs
                    isLoadingData = true;
                }
            }, 600);

        }
    }

    @Override
    public void onClick(View v) {
        // Both pay buttons follow the same path: they store the pay way built for their payType
        // and then start the pay request, which uses that way together with
        // selectedVipSpecsEntity.
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.ll_wechat) {
            selectedVipPayWayEntity = wchatVipPayWayEntity;
            DialogMaker.showProgressDialog(this, getString(R.string.text_load));
            request(SealHttpAction.REQUEST_CODE_PAY); // start pay
        } else if (id == R.id.ll_alipay) {
            selectedVipPayWayEntity = aliVipPayWayEntity;
            DialogMaker.showProgressDialog(this, getString(R.string.text_load));
            request(SealHttpAction.REQUEST_CODE_PAY); // start pay
        }
    }

    @Override
    public Object doInBackground(int requestCode, String id) {
        // For the plans and pay-type codes, an HttpException is only printed, and the method then
        // breaks out and returns null. onSuccess discards null results.
        switch (requestCode) {
            case SealHttpAction.REQUEST_CODE_RECHARGES: // VIP specs
                try {
                    return action.getPaySpecs();
                } catch (HttpException e) {
                    e.printStackTrace();
                }
                break;
            case SealHttpAction.REQUEST_CODE_getPayTypeList: // pay ways
                try {
                    return action.getPayTypeList();
                } catch (HttpException e) {
                    e.printStackTrace();
                }
                break;
            case SealHttpAction.REQUEST_CODE_PAY: // start pay
                // The plan id and config id are turned into strings by concatenation. This relies
                // on a plan and a pay way having been stored before a pay button was tapped.
                return action.startPay(selectedVipSpecsEntity.getId() + "", selectedVipPayWayEntity.getConfigId() + "", "充值会员", returnUrl);
            case SealHttpAction.REQUEST_CODE_QUERY: // query order
                return action.queryOrder(out_trade_no);
        }
        return null;
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        // A null result produces no change at all. The dialog is not closed here.
        if (result == null) {
            return;
        }
        switch (requestCode) {
            case SealHttpAction.REQUEST_CODE_RECHARGES:
                JSONObject mJsonObject = null;
                try {
                    mJsonObject = new JSONObject((String) result);
                    // optString returns an empty string when "code" is missing, so such a response
                    // goes to the toast branch instead of throwing.
                    if ("200".equals(mJsonObject.optString("code"))) {
                        VipHeadEntity headEntity = new VipHeadEntity();
                        // The rows are added in order head, plans, foot. Example: with three plans
                        // the list becomes head at 0, plans at 1 to 3 (the one at 1 selected), and
                        // foot at 4.
                        items.add(headEntity);
                        try {
                            JSONArray jsonArray = mJsonObject.getJSONArray("data");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jo = jsonArray.getJSONObject(i);
                                int id = jo.getInt("id");
                                String specsName = jo.getString("specsName");
                                int specsMoney = jo.getInt("specsMoney");
                                String createTime = jo.getString("createTime");
                                int isEnableTemp = jo.getInt("isEnable");
                                String apkNo = jo.getString("apkNo");
                                int specsDay = jo.getInt("specsDay");
                                VipSpecsEntity specsEntity = new VipSpecsEntity();
                                specsEntity.setId(id);
                                specsEntity.setSpecsName(specsName);
                                specsEntity.setSpecsMoney(specsMoney);
                                specsEntity.setCreateTime(createTime);
                                // Only an isEnable value of exactly 1 marks a plan as enabled.
                                // Every other number counts as disabled.
                                if (1 == isEnableTemp) {
                                    specsEntity.setEnable(true);
                                } else {
                                    specsEntity.setEnable(false);
                                }
                                specsEntity.setApkNo(apkNo);
                                specsEntity.setSpecsDay(specsDay);
                                // The first plan in the response is preselected, so a pay button
                                // can be used without tapping a plan first.
                                if (i == 0) {
                                    specsEntity.setSelected(true);
                                    selectedVipSpecsEntity = specsEntity;
                                } else {
                                    specsEntity.setSelected(false);
                                }
                                items.add(specsEntity);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        VipFootEntity footEntity = new VipFootEntity();
                        items.add(footEntity);
                        adapter.setItems(items);
                        adapter.notifyDataSetChanged();
                        request(SealHttpAction.REQUEST_CODE_getPayTypeList);
                    } else {
                        Toast.makeText(this, mJsonObject.optString("message"), Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                break;
            case SealHttpAction.REQUEST_CODE_getPayTypeList:
                // This closes the dialog shown before the plans request, because the two requests
                // run one after the other.
                DialogMaker.dismissProgressDialog();
                JSONObject jsonPayWay = null;
                try {
                    jsonPayWay = new JSONObject((String) result);
                    if (jsonPayWay.getString("code").equals("200")) {
                        JSONArray jsonArray = jsonPayWay.getJSONArray("data");
                        // An empty data array hides the whole payment area. Otherwise payType 2
                        // fills aliVipPayWayEntity and shows ll_alipay, payType 1 fills
                        // wchatVipPayWayEntity and shows ll_wechat, other types are ignored, and a
                        // later entry of the same type replaces the earlier one.
                        if (jsonArray.length() == 0) {
                            ll_pay.setVisibility(View.GONE);
                        } else {
                            ll_pay.setVisibility(View.VISIBLE);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object = jsonArray.getJSONObject(i);
                                int configId = object.getInt("configId");
                                String configName = object.getString("configName");
                                int payType = object.getInt("payType");
                                int payScene = object.getInt("payScene");
                                if (payType == 2) {
                                    ll_alipay.setVisibility(View.VISIBLE);
                                    aliVipPayWayEntity = new VipPayWayEntity();
                                    aliVipPayWayEntity.setConfigId(configId);
                                    aliVipPayWayEntity.setConfigName(configName);
                                    aliVipPayWayEntity.setPayType(payType);
                                    aliVipPayWayEntity.setPayScene(payScene);
                                }
                                if (payType == 1) {
                                    ll_wechat.setVisibility(View.VISIBLE);
                                    wchatVipPayWayEntity = new VipPayWayEntity();
                                    wchatVipPayWayEntity.setConfigId(configId);
                                    wchatVipPayWayEntity.setConfigName(configName);
                                    wchatVipPayWayEntity.setPayType(payType);
                                    wchatVipPayWayEntity.setPayScene(payScene);
                                }
                            }
                        }


                    } else {
                        Toast.makeText(this, jsonPayWay.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case SealHttpAction.REQUEST_CODE_PAY:
                DialogMaker.dismissProgressDialog();
                JSONObject jsonPay = null;
                try {
                    jsonPay = new JSONObject((String) result);
                    if (jsonPay.getString("code").equals("200")) {
                        Log.e("xxx", "configId==>" + selectedVipPayWayEntity.getConfigId());
                        JSONObject object = jsonPay.getJSONObject("data");
                        // Either key can carry the order number. When both are present, orderLsh
                        // is read second and wins.
                        if (object.has("out_trade_no")) {
                            out_trade_no = object.getString("out_trade_no");
                        }
                        if (object.has("orderLsh")) {
                            out_trade_no = object.getString("orderLsh");
                        }

                        // ordersign is passed to the web page as its URL, so a response without it
                        // throws and ends in the catch block with no page opened.
                        String ordersign = object.getString("ordersign");

                        String referer = "";
                        // The referer is chosen by whether the pay way's configName contains the
                        // reffer_cfg string resource. If it does, the first fixed referer is used,
                        // and any other name gets the second.
                        if (selectedVipPayWayEntity.getConfigName().contains(getResources().getString(R.string.reffer_cfg))) {
                            referer = "http://referer-a.example";
                        } else {
                            referer = "http://referer-b.example";
                        }
                        // Only payType 2 sends type "AliPay". Any other value, including 1, sends
                        // type "WeiXin". Both branches otherwise send the same extras.
                        if (selectedVipPayWayEntity.getPayType() == 2) { //payType(1微信，2支付宝)
                            Log.e("xxx", "selectedVipPayWayEntity.getPayType()==>" + selectedVipPayWayEntity.getPayType());
                            Intent intent = new Intent(VipPayActivity.this, PayWebActivity.class);
                            intent.putExtra("url", ordersign);
                            intent.putExtra("title", "wap");
                            intent.putExtra("type", "AliPay");
                            intent.putExtra("referer", referer);
                            startActivity(intent);
                            // The listener is registered through a static setter right after the
                            // page starts. Its payStatusQuery starts the order query for the
                            // out_trade_no saved above.
                            PayWebActivity.setOnItemClickListener(new PayWebActivity.OnItemClickListener() {
                                @Override
                                public void payStatusQuery() {
                                    DialogMaker.showProgressDialog(VipPayActivity.this, getString(R.string.text_load));
                                    request(SealHttpAction.REQUEST_CODE_QUERY);
                                }
                            });
                        } else {
                            Log.e("xxx", "selectedVipPayWayEntity.getPayType()2==>" + selectedVipPayWayEntity.getPayType());
                            Intent intent = new Intent(VipPayActivity.this, PayWebActivity.class);
                            intent.putExtra("url", ordersign);
                            intent.putExtra("title", "wap");
                            intent.putExtra("type", "WeiXin");
                            intent.putExtra("referer", referer);
                            startActivity(intent);
                            PayWebActivity.setOnItemClickListener(new PayWebActivity.OnItemClickListener() {
                                @Override
                                public void payStatusQuery() {
                                    DialogMaker.showProgressDialog(VipPayActivity.this, getString(R.string.text_load));
                                    request(SealHttpAction.REQUEST_CODE_QUERY);
                                }
                            });
                        }

                    } else {
                        Toast.makeText(this, jsonPay.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // A payState of "2" stores vipState "1" in the preferences and reports success. Any
            // other state only shows the not-paid toast and changes no stored value.
            case SealHttpAction.REQUEST_CODE_QUERY:
                DialogMaker.dismissProgressDialog();
                JSONObject jsonOrder = null;
                try {
                    jsonOrder = new JSONObject((String) result);
                    if (jsonOrder.getString("code").equals("200")) {
                        JSONObject object = jsonOrder.getJSONObject("data");
                        String payState = object.getString("payState");
                        if ("2".equals(payState)) {
                            sps.setPreferenceValue("vipState", "1");
                            Toast.makeText(this, "订单支付完成！", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(this, "订单未支付！", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(this, jsonOrder.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onFailure(int requestCode, int errCode, Object result) {
        // Any failed request only closes the progress dialog. The list, the stored selections and
        // out_trade_no are left as they were.
        DialogMaker.dismissProgressDialog();
    }

}
