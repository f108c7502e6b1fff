/*
 * Shows the user's recharge orders in a pull-to-refresh list. getData shows the list view and
 * issues REQUEST_CODE_GET_ALL_ORDERS, doInBackground calls getPayOrders, and onSuccess turns the
 * response's "data" array into RechargeEntity rows in items. page is not sent with the request and
 * only decides whether onSuccess first clears the old rows. isLoadingData and canLoadMore are
 * reset on every success or failure, and a trailing LoadingBean or LoadingEndBean row marks the
 * bottom of the list.
 */
package com.ls2021.commonmoduleproject.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ls2021.commonmoduleproject.R;
import com.ls2021.commonmoduleproject.ZZApplication;
import com.ls2021.commonmoduleproject.adapter.multitype.MultiTypeAdapter;
import com.ls2021.commonmoduleproject.adapter.multitype.OnLoadMoreListener;
import com.ls2021.commonmoduleproject.util.StatusBarCompat;
import com.ls2021.commonmoduleproject.util.entity.LoadingBean;
import com.ls2021.commonmoduleproject.util.entity.LoadingEndBean;
import com.ls2021.commonmoduleproject.util.entity.LoadingEndViewBinder;
import com.ls2021.commonmoduleproject.util.entity.LoadingViewBinder;
import com.ls2021.commonmoduleproject.util.entity.RechargeEntity;
import com.ls2021.commonmoduleproject.util.entity.RechargeViewBinder;
import com.ls2021.commonmoduleproject.util.network.SealHttpAction;
import com.ls2021.commonmoduleproject.util.network.http.HttpException;
import com.ls2021.commonmoduleproject.widgets.RecyclerViewNoBugGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RechargeHistoryActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener{

    /**
     * With one span the list is a single column, and the span lookup returns 1 for every item
     * type.
     */
    private static final int SPAN_COUNT = 1;

    protected boolean canLoadMore = false;
    /**
     * Blocks onRefresh and doLoadDataAgain from starting another load until onSuccess or onFailure
     * clears it.
     */
    protected boolean isLoadingData = false;
    protected MultiTypeAdapter adapter;
    /**
     * Backs the adapter and mixes RechargeEntity rows with LoadingBean and LoadingEndBean footer
     * markers.
     */
    List<Object> items = new ArrayList<>();
    List<String> itemUrls = new ArrayList<>();
    protected RecyclerView recyclerView;
    protected SwipeRefreshLayout swipeRefreshLayout;

    protected View layout_nodate;

    private ImageView iv_back;


    /**
     * When page is 1, the next successful response replaces items instead of adding to them.
     */
    private int page = 1;
    private int pagesize = 20;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_multi);
        ZZApplication.getInstance().addActivity(this);

        // White status bar with light mode so the status icons are drawn dark and stay visible.
        StatusBarCompat.setStatusBarColor(this, Color.parseColor("#FFFFFF"));
        StatusBarCompat.changeToLightStatusBar(this);

        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        layout_nodate = findViewById(R.id.layout_nodate);
        // Hidden at start and shown only by showNoData or by a null result.
        layout_nodate.setVisibility(View.GONE);
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        swipeRefreshLayout = findViewById(R.id.refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);
        adapter = new MultiTypeAdapter();
        adapter.register(RechargeEntity.class, new RechargeViewBinder());//充值记录
        adapter.register(LoadingBean.class, new LoadingViewBinder());//底部“加载中”
        adapter.register(LoadingEndBean.class, new LoadingEndViewBinder());//底部“我是有底线的啦”
        GridLayoutManager gridLayoutManager = new RecyclerViewNoBugGridLayoutManager(this, SPAN_COUNT);
        // The lookup indexes items by adapter position, so items must always be the same list the
        // adapter shows.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                Object item = items.get(position);
                if (item instanceof LoadingBean || item instanceof LoadingEndBean) {
                    return 1;
                } else {
                    return SPAN_COUNT;
                }
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(adapter);
        // The load-more callback is empty, so scrolling to the end starts no request here.
        recyclerView.addOnScrollListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
            }
        });
        // The first load neither shows the refresh spinner nor sets isLoadingData.
        getData();
    }



    public void onShowLoading() {
        // Posting runs setRefreshing on the UI thread through the view's message queue, so these
        // helpers can be called from either load path.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
            }
        });
    }

    public void onHideLoading() {
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void onRefresh() {
        // The list is emptied and redrawn before the request, so old rows vanish at once.
        // isLoadingData is set only after getData returns.
        if (!isLoadingData) {
            onShowLoading();
            page = 1;
            itemUrls.clear();
            items.clear();
            adapter.setItems(items);
            adapter.notifyDataSetChanged();
            getData();
            isLoadingData = true;
        }
    }

    /**
     * Adds a LoadingBean footer right away, then waits 1000 ms before moving to the next page and
     * fetching.
     */
    public void doLoadDataAgain() {
        if (!isLoadingData) {
            items.add(new LoadingBean());
            adapter.setItems(items);
            adapter.notifyDataSetChanged();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // With page above 1, onSuccess keeps the existing rows and appends to them.
                    page += 1;
                    getData();
                    isLoadingData = true;
                }
            }, 1000);
        }
    }

    @Override
    public Object doInBackground(int requestCode, String id) {
        switch (requestCode) {
            case SealHttpAction.REQUEST_CODE_GET_ALL_ORDERS:
                try {
                    return action.getPayOrders();
                } catch (HttpException e) {
                    e.printStackTrace();
                }
                break;
        }
        return null;
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        try {
            // Runs for every success, before parsing, so the spinner stops even if the JSON later
            // fails.
            isLoadingData = false;
            canLoadMore = false;
            onHideLoading();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (result != null) {
            switch (requestCode) {
                case SealHttpAction.REQUEST_CODE_GET_ALL_ORDERS:
                    String jo = (String) result;
                    try {
                        JSONObject jsonObject = new JSONObject(jo);
                        JSONArray data = jsonObject.getJSONArray("data");
                        if (page == 1) {
                            items.clear();
                        }
                        // An empty "data" array is treated as the end of the list rather than as
                        // an error.
                        if (data.length() == 0) {
                            onShowNoMore();
                        } else {
                            // The footer is only removed when there is more than one row. For
                            // example, [e1, e2, LoadingBean] drops to [e1, e2] before the new rows
                            // are added, while a lone LoadingBean stays.
                            if (items.size() > 1) {
                                if (items.get(items.size() - 1) instanceof LoadingBean) {
                                    items.remove(items.size() - 1);
                                }
                            }
                            for (int i = 0; i < data.length(); i++) {
                                JSONObject jsonObject1 = data.getJSONObject(i);
                                // Every field is required. A missing key throws JSONException,
                                // which is caught below, so rows parsed before it remain in items
                                // but the adapter is not notified.
                                String orderLsh = jsonObject1.getString("orderLsh");
                                String createTime = jsonObject1.getString("createTime");
                                int payType = jsonObject1.getInt("payType");
                                int payState = jsonObject1.getInt("payState");
                                String payBody = jsonObject1.getString("payBody");
                                int rechargeMoney = jsonObject1.getInt("rechargeMoney");
                                RechargeEntity entity = new RechargeEntity();
                                entity.setOrderLsh(orderLsh);
                                entity.setCreateTime(createTime);
                                entity.setPayType(payType);
                                entity.setPayState(payState);
                                entity.setPayBody(payBody);
                                entity.setRechargeMoney(rechargeMoney);

                                items.add(entity);
                            }
                            // Setting the same list again and calling notifyDataSetChanged rebinds
                            // every row, including the footer changes above.
                            adapter.setItems(items);
                            adapter.notifyDataSetChanged();
                            canLoadMore = true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        } else {
            // The no-data layout is shown, but recyclerView stays visible because getData set it
            // visible.
            layout_nodate.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onFailure(int requestCode, int error, Object result) {
        try {
            isLoadingData = false;
            canLoadMore = false;
            onHideLoading();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onShowNoMore() {
        // The LoadingBean footer becomes an end marker only when there is more than one row and
        // the last row is that footer. An empty list, for example page 1 with no orders after
        // clearing, switches to the no-data layout. A single row is left unchanged.
        if (items.size() > 1) {
            if (items.get(items.size() - 1) instanceof LoadingBean) {
                items.remove(items.size() - 1);
                items.add(new LoadingEndBean());
                adapter.notifyDataSetChanged();
            }
        } else if (items.size() == 0) {
            showNoData();
        }
        canLoadMore = false;
    }

    public void showNormal() {
        recyclerView.setVisibility(View.VISIBLE);
        layout_nodate.setVisibility(View.GONE);
    }

    public void showNoData() {
        recyclerView.setVisibility(View.GONE);
        layout_nodate.setVisibility(View.VISIBLE);
    }


    public void getData() {
        // Resets to the list view before each request, so an earlier no-data state stays hidden
        // until a result arrives.
        showNormal();
        request(SealHttpAction.REQUEST_CODE_GET_ALL_ORDERS);
    }
}
