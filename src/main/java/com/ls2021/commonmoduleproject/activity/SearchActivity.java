/*
 * Shows a two-column grid of size entries fetched through the base class request mechanism and
 * filters them on the client by the text typed into the search box. onCreate wires the views and
 * adapter and makes the first getData call; the search button and pull-to-refresh both go through
 * onRefresh, which resets paging and clears the list before requesting again. doInBackground runs
 * the size query for the current page, and onSuccess parses the JSON reply, keeps only entries
 * whose name or size contains the key, and switches between the grid and the empty view.
 * isLoadingData is set by onRefresh and cleared by onSuccess and onFailure, so a second refresh is
 * ignored while one is pending.
 */
package com.ls2021.commonmoduleproject.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import com.ls2021.commonmoduleproject.util.entity.SizeEntity;
import com.ls2021.commonmoduleproject.util.entity.SizeViewBinder;
import com.ls2021.commonmoduleproject.util.network.SealHttpAction;
import com.ls2021.commonmoduleproject.util.network.http.HttpException;
import com.ls2021.commonmoduleproject.widgets.RecyclerViewNoBugGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Column count given to the layout manager, also returned as the full-row span by the span
     * lookup.
     */
    private static final int SPAN_COUNT = 2;

    protected RecyclerView recyclerView;
    protected SwipeRefreshLayout swipeRefreshLayout;
    protected ImageView iv_search;
    private EditText et_search;
    private Button btn_search;
    private ImageView iv_back;
    protected View layout_nodate;
    protected boolean canLoadMore = false;
    /**
     * True from a refresh until onSuccess or onFailure runs; onRefresh does nothing while it is
     * set.
     */
    protected boolean isLoadingData = false;

    protected MultiTypeAdapter adapter;

    /**
     * Backing list handed to the adapter and read by index in the span lookup, so edits to it are
     * followed by notifyDataSetChanged to keep the two in step.
     */
    List<Object> items = new ArrayList<>();
    /**
     * Cleared together with items on every refresh.
     */
    List<String> itemUrls = new ArrayList<>();
    /**
     * Page sent with the size query; onRefresh resets it to 1, and a value of 1 makes onSuccess
     * clear the list before adding the new rows.
     */
    private int page = 1;
    private int pagesize = 10;
    /**
     * Filter text matched against each entry's name and size with String.contains, so matching is
     * case-sensitive and substring-based; it changes only when the search button is pressed.
     */
    private String key = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_search_multi);
        ZZApplication.getInstance().addActivity(this);

        StatusBarCompat.setStatusBarColor(this, Color.parseColor("#FFFFFF"));
        StatusBarCompat.changeToLightStatusBar(this);

        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        layout_nodate = findViewById(R.id.layout_nodate);
        layout_nodate.setVisibility(View.GONE);
        et_search = findViewById(R.id.et_search);
        btn_search = findViewById(R.id.btn_search);
        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed so stray spaces typed around the term are not part of the substring
                // being matched.
                key = et_search.getText().toString().trim();
                onRefresh();
            }
        });

        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);

        swipeRefreshLayout = findViewById(R.id.refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);

        adapter = new MultiTypeAdapter();
        adapter.register(SizeEntity.class, new SizeViewBinder());
        adapter.register(LoadingBean.class, new LoadingViewBinder());
        adapter.register(LoadingEndBean.class, new LoadingEndViewBinder());

        GridLayoutManager manager = new RecyclerViewNoBugGridLayoutManager(this, SPAN_COUNT);
        // The lookup reads items by position at layout time, so items must match what the adapter
        // holds.
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                Object object = items.get(position);
                if (object instanceof LoadingBean || object instanceof LoadingEndBean) {

                    // Loading and end rows take every column, so they show full width. Entries take
                    // one column.
                    return SPAN_COUNT;
                }
                return 1;
            }
        });
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {

            }
        });

        // The first load goes straight to getData rather than onRefresh, so isLoadingData stays
        // false during it.
        getData();
    }

    public void onShowLoading() {
        // setRefreshing is posted to the view's queue so it runs on the UI thread after pending
        // layout work, whichever callback calls this.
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
        // A refresh that arrives before the previous one's callback is dropped.
        if (!isLoadingData) {
            onShowLoading();
            page = 1;
            // Clearing and redrawing right away removes old results from the screen before the new
            // reply arrives.
            itemUrls.clear();
            items.clear();
            adapter.setItems(items);
            adapter.notifyDataSetChanged();
            getData();
            // Marked busy so further refreshes are ignored until a success or failure callback
            // resets it.
            isLoadingData = true;
        }
    }

    @Override
    public Object doInBackground(int requestCode, String id) {

        // Only the size query is handled; any other request code, or a caught HttpException,
        // returns null, which onSuccess treats as no data.
        if (requestCode == SealHttpAction.REQUEST_CODE_SIZE_HOME) {
            try {
                // Fetches the current page with pagesize rows, 10 by default; onSuccess expects
                // the reply as a JSON string.
                return action.getSizeOrColor(0, page, pagesize);
            } catch (HttpException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        // Busy state and spinner are reset before any parsing, so an exception further down cannot
        // leave the refresh stuck.
        try {
            isLoadingData = false;
            canLoadMore = false;
            onHideLoading();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A null reply shows the empty view but does not hide the grid, unlike showNoData.
        if (result == null) {

            layout_nodate.setVisibility(View.VISIBLE);
            return;
        }

        if (requestCode == SealHttpAction.REQUEST_CODE_SIZE_HOME) { //查询尺寸和颜色
            String r = (String) result;
            try {

                JSONObject obj = new JSONObject(r);
                // A reply without a size array throws here and is caught below, leaving the list
                // unchanged.
                JSONArray items_temp = obj.getJSONArray("size");
                // Page 1 replaces earlier rows; any other page appends to them.
                if (page == 1) {
                    items.clear();
                }

                // An empty page goes to onShowNoMore, which either swaps a trailing loading row
                // for an end row or shows the empty view when nothing is listed.
                if (items_temp.length() == 0) {
                    onShowNoMore();
                    return;
                }
                //去除loading数据
                if (items.size() > 1 && items.get(items.size() - 1) instanceof LoadingBean) {
                    items.remove(items.size() - 1);
                }

                for (int i = 0; i < items_temp.length(); i++) {
                    JSONObject jsonObject = items_temp.getJSONObject(i);
                    SizeEntity sizeEntity = new SizeEntity();
                    sizeEntity.setId(jsonObject.getString("id"));
                    String name = jsonObject.getString("name");
                    String size = jsonObject.getString("size");
                    sizeEntity.setName(jsonObject.getString("name"));
                    sizeEntity.setSize(jsonObject.getString("size"));
                    // The filter runs after the fetch, on each row of the page. Example: key "4"
                    // keeps name "XL", size "40" and drops name "S", size "36".
                    if (name.contains(key) || size.contains(key)) {
                        items.add(sizeEntity);
                    }
                }
                adapter.setItems(items);
                adapter.notifyDataSetChanged();
                // Rows came back but none matched the key.
                if (items.size() == 0) {
                    // Rows came back but none matched the key, so the grid is hidden in favour of
                    // the empty view.
                    showNoData();
                }
                // Set only after a page has been parsed; the next response or failure clears it
                // again.
                canLoadMore = true;

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public void onFailure(int requestCode, int state, Object result) {
        try {
            isLoadingData = false;
            canLoadMore = false;
            onHideLoading();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs more than one item before replacing the trailing loading row; a list with only that
     * row, or with other content, is left as is and only canLoadMore turns off.
     */
    public void onShowNoMore() {

        if (items.size() > 1 && items.get(items.size() - 1) instanceof LoadingBean) {
            items.remove(items.size() - 1);
            items.add(new LoadingEndBean());
            adapter.notifyDataSetChanged();
        } else if (items.size() == 0) {
            showNoData();
        }

        canLoadMore = false;
    }


    /**
     * The grid and the empty view are shown one at a time; getData calls this before every request
     * so an earlier empty state is cleared.
     */
    public void showNormal() {
        recyclerView.setVisibility(View.VISIBLE);
        layout_nodate.setVisibility(View.GONE);
    }

    public void showNoData() {
        recyclerView.setVisibility(View.GONE);
        layout_nodate.setVisibility(View.VISIBLE);
    }

    public void doLoadDataAgain() {

    }

    /**
     * Shows the grid, then requests the size query, whose result reaches doInBackground and then
     * onSuccess or onFailure.
     */
    public void getData() {

        showNormal();

        request(SealHttpAction.REQUEST_CODE_SIZE_HOME);

    }
}
