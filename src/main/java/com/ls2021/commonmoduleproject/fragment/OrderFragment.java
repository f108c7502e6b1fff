/*
 * Shows the current user's history records as a one-column list, with a no-data view and
 * pull-to-refresh. Every path that makes the fragment visible (view created, resumed, unhidden, or
 * user-visible while resumed) calls setStatusBar, which recolours the status bar, resets page to 1
 * and reloads. getData issues REQUEST_CODE_getHistory; doInBackground maps it to
 * action.getTodayHistoryList(), and onSuccess parses the JSON reply into LocalEntity rows. The
 * items list is shared state: the adapter, the span lookup, the load-more footer logic and
 * onShowNoMore all read or mutate it, with page and isLoadingData deciding whether a reply
 * replaces or extends it.
 */
package com.ls2021.commonmoduleproject.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ls2021.commonmoduleproject.R;
import com.ls2021.commonmoduleproject.adapter.multitype.MultiTypeAdapter;
import com.ls2021.commonmoduleproject.adapter.multitype.OnLoadMoreListener;
import com.ls2021.commonmoduleproject.util.CommonUtil;
import com.ls2021.commonmoduleproject.util.ScrollTextView;
import com.ls2021.commonmoduleproject.util.SharedPreferencesSettings;
import com.ls2021.commonmoduleproject.util.StatusBarCompat;
import com.ls2021.commonmoduleproject.util.entity.BannerEntity;
import com.ls2021.commonmoduleproject.util.entity.LoadingBean;
import com.ls2021.commonmoduleproject.util.entity.LoadingEndBean;
import com.ls2021.commonmoduleproject.util.entity.LoadingEndViewBinder;
import com.ls2021.commonmoduleproject.util.entity.LoadingViewBinder;
import com.ls2021.commonmoduleproject.util.entity.LocalEntityViewBinder;
import com.ls2021.commonmoduleproject.util.entity.MsgTitleEntity;
import com.ls2021.commonmoduleproject.util.local.LocalEntity;
import com.ls2021.commonmoduleproject.util.network.SealHttpAction;
import com.ls2021.commonmoduleproject.util.network.http.HttpException;
import com.ls2021.commonmoduleproject.widgets.MyPaddingDecoration;
import com.ls2021.commonmoduleproject.widgets.RecyclerViewNoBugGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderFragment  extends BaseAsyncLazyFragment
        implements SwipeRefreshLayout.OnRefreshListener {

    protected RecyclerView recyclerView;
    protected SwipeRefreshLayout swipeRefreshLayout;
    protected MultiTypeAdapter adapter;
    protected boolean canLoadMore=false;
    protected boolean isLoadingData = false;
    private static final int SPAN_COUNT = 1;
    /**
     * Backing list handed to the adapter by reference, so the span lookup indexes the same objects
     * the adapter draws; it may also hold LoadingBean or LoadingEndBean footer markers after the
     * records.
     */
    List<Object> items = new ArrayList<Object>();
    private ScrollTextView tv_ad_content;
    private View layout_nodate,ll_func;
    private SharedPreferencesSettings sps;
    private LocalEntityViewBinder localEntityViewBinder;
    /**
     * Starts at 1; 1 means the next successful reply replaces the list instead of appending to it.
     */
    private int page = 1;
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_order;
    }

    @Override
    protected void initView() {
        sps=new SharedPreferencesSettings(getActivity());
        tv_ad_content=findView(R.id.tv_ad_content);
        // The banner is filled with its notice text but kept hidden.
        tv_ad_content.setVisibility(View.GONE);
        tv_ad_content.setText("     记录只保留一天，请尽快下载");
        layout_nodate = findView(R.id.layout_nodate);
        recyclerView = findView(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        swipeRefreshLayout = findView(R.id.refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);
        adapter = new MultiTypeAdapter();
        localEntityViewBinder = new LocalEntityViewBinder();
        localEntityViewBinder.setOnclick(new LocalEntityViewBinder.ClickInterface() {
            @Override
            public void onButtonClick(int position, LocalEntity menu) {
            }

        });
        adapter.register(LocalEntity.class, localEntityViewBinder);
        adapter.register(LoadingBean.class, new LoadingViewBinder());
        adapter.register(LoadingEndBean.class, new LoadingEndViewBinder());
        GridLayoutManager gridLayoutManager = new RecyclerViewNoBugGridLayoutManager(getActivity(), SPAN_COUNT);
        // SPAN_COUNT is 1, so every branch returns 1 and each item fills a whole row; the type
        // checks only matter if SPAN_COUNT is raised, e.g. with 2, footers and titles would span
        // both columns while records would sit two per row.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                Object item = items.get(position);
                if (item instanceof LoadingBean || item instanceof LoadingEndBean
                        || item instanceof BannerEntity) {
                    return SPAN_COUNT;
                }
                if (item instanceof MsgTitleEntity) {
                    return SPAN_COUNT;
                }
                return 1;
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.addItemDecoration(new MyPaddingDecoration(getActivity()));
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
            }
        });
        // Starts in the list state; a later non-200 reply or empty first page switches to the
        // no-data view.
        showNormal();
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onResume() {
        super.onResume();
        setStatusBar();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setStatusBar();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            setStatusBar();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Requires isResumed() because this hint can arrive before the views exist, and
        // setStatusBar reloads data that ends up in those views.
        if (isVisibleToUser && isResumed()){
            setStatusBar();
        }
    }

    /**
     * Besides the colour, this is the main reload trigger: it is called on view creation, resume,
     * unhide and visible hint, so one appearance can fetch more than once.
     */
    private void setStatusBar() {
        StatusBarCompat.setStatusBarColor(getActivity(),getResources().getColor(R.color.purple_700));
        page=1;
        getData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public void onShowLoading() {
        // Posting queues the change on the view's message queue, so it runs on the UI thread after
        // any pending layout even if the caller is elsewhere.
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

    /**
     * A pull always restarts from page 1, so the reply clears the list before adding records.
     */
    @Override
    public void onRefresh() {
        page=1;
        getData();
        isLoadingData=true;
    }

    /**
     * The isLoadingData guard stops a second footer and a second delayed request while one is in
     * flight; onSuccess and onFailure clear it.
     */
    public void doLoadDataAgain() {
        if (!isLoadingData) {
            // Adds a LoadingBean footer that onSuccess strips and onShowNoMore swaps for an end
            // marker.
            items.add(new LoadingBean());
            adapter.setItems(items);
            adapter.notifyDataSetChanged();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // page is raised only after the one-second delay, so a reply to an earlier
                    // request that lands during the wait still sees the old page.
                    page++;
                    getData();
                    isLoadingData = true;
                }
            }, 1000L);
        }
    }

    @Override
    public Object doInBackground(int requestCode,String id) throws HttpException {
        // Any other request code yields null, which onSuccess ignores apart from resetting the
        // flags.
        switch (requestCode) {
            case SealHttpAction.REQUEST_CODE_getHistory:
                return action.getTodayHistoryList();
        }
        return null;
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        // Flags and the spinner are reset before parsing, so a parse failure below cannot leave
        // the list stuck in a loading state.
        try {
            isLoadingData=false;
            canLoadMore=false;
            onHideLoading();
        }catch (Exception e){
            e.printStackTrace();
        }
        if (result!=null){
            switch (requestCode){
                case SealHttpAction.REQUEST_CODE_getHistory:
                        // The reply is assumed to be a JSON string; a different type throws
                        // ClassCastException, which is not caught here.
                        String msgResult = (String) result;
                    Log.e("xxx","REQUEST_CODE_getHistory.getMsgResult="+msgResult);
                    JSONObject json1 = null;
                    try {
                        json1 = new JSONObject(msgResult);
                        if (json1.getInt("code") == 200) {
                            JSONArray data = json1.getJSONArray("data");
                            // On page 1 the old rows go before the empty check, so an empty first
                            // page leaves items empty and onShowNoMore then shows the no-data
                            // view.
                            if (page==1){
                                items.clear();
                            }
                            if(data.length()==0){
                                onShowNoMore();
                            }else {
                                //移除加载更多
                                if (items.size() > 1) {
                                    if (items.get(items.size() - 1) instanceof LoadingBean) {
                                        items.remove(items.size() - 1);
                                    }
                                }

                                showNormal();
                                for (int i = 0; i < data.length(); i++) {
                                    JSONObject jd = data.getJSONObject(i);
                                    LocalEntity localEntity=new LocalEntity();


                                    String sizeid = jd.getString("sizeid");
                                    // The size table is fetched and parsed again for every record;
                                    // the first entry whose id equals the record's sizeid supplies
                                    // name and size, and with no match both stay unset.
                                    String urlString = CommonUtil.getGuiGe();
                                    JSONObject re = new JSONObject(urlString);
                                    JSONArray array=re.getJSONArray("size");
                                    for (int y = 0; y < array.length(); y++) {
                                        JSONObject jd1 = array.getJSONObject(y);
                                        String id = jd1.getString("id");
                                        if (id.equals(sizeid)){
                                            localEntity.setName(jd1.getString("name"));
                                            localEntity.setSize(jd1.getString("size"));
                                            break;
                                        }
                                    }
                                    // getInt and getString throw JSONException when a key is
                                    // absent; the outer catch then stops the loop, leaving the
                                    // rows added so far in items without the adapter being
                                    // notified.
                                    localEntity.setId(jd.getInt("id"));
                                    localEntity.setUserid(jd.getString("userid"));
                                    localEntity.setSizeid(jd.getString("sizeid"));
                                    localEntity.setColorId(jd.getString("colorid"));
                                    localEntity.setUrl(jd.getString("url"));
                                    localEntity.setTime(jd.getString("createTime"));
                                    localEntity.setDatevalue(jd.getString("dateValue"));
                                    localEntity.setPhotokey(jd.getString("photoKey"));
                                    localEntity.setRemark1(jd.getString("remark1"));
                                    localEntity.setRemark2(jd.getString("remark2"));
                                    localEntity.setRemark3(jd.getString("remark3"));
                                    items.add(localEntity);
                                }
                                adapter.setItems(items);
                                adapter.notifyDataSetChanged();
                                canLoadMore = true;
                            }
                        }
                        else {
                            showNoData();
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

    @Override
    public void onFailure(int requestCode, int errorNo, Object strMsg) {
        // Only flags and the spinner change; the current rows stay as they were.
        try {
            isLoadingData=false;
            canLoadMore=false;
            onHideLoading();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void onShowNoMore() {
        //移除加载更多
        if(items.size()>1) {
            if (items.get(items.size() - 1) instanceof LoadingBean) {
                items.remove(items.size() - 1);
                //添加加载更多的时候，显示没有更多数据
                items.add(new LoadingEndBean());
                adapter.notifyDataSetChanged();
            }
        }else{
            if(items.size()==0){
                showNoData();
            }
        }
        canLoadMore=false;
    }

    /**
     * Every load uses REQUEST_CODE_getHistory; page is not passed along with it.
     */
    public void getData() {
        request(SealHttpAction.REQUEST_CODE_getHistory);
    }

    /**
     * The list and the no-data layout are toggled as a pair so exactly one is visible.
     */
    public void showNormal(){
        swipeRefreshLayout.setVisibility(View.VISIBLE);
        layout_nodate.setVisibility(View.GONE);
    }

    public void showNoData(){
        swipeRefreshLayout.setVisibility(View.GONE);
        layout_nodate.setVisibility(View.VISIBLE);
    }
}
