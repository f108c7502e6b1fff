/*
 * The home screen shows a two-column grid built from one mixed list of items: a single full-width
 * banner block, then half-width size entries. Two requests feed it. One fetches a top message
 * shown in a dismissible bar. The other fetches the banner list; setStatusBar reissues it whenever
 * the view is created, resumed, made visible or unhidden, as well as on pull-to-refresh. The
 * shared items list is read by both the adapter and the span lookup, and page decides whether a
 * reply replaces or extends that list. isLoadingData, set when a list request goes out and cleared
 * in onSuccess/onFailure, stops a refresh or load-again from starting while it is set.
 */
package com.ls2021.commonmoduleproject.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ls2021.commonmoduleproject.R;
import com.ls2021.commonmoduleproject.ZZApplication;
import com.ls2021.commonmoduleproject.activity.SearchActivity;
import com.ls2021.commonmoduleproject.adapter.multitype.MultiTypeAdapter;
import com.ls2021.commonmoduleproject.adapter.multitype.OnLoadMoreListener;
import com.ls2021.commonmoduleproject.util.CommonUtil;
import com.ls2021.commonmoduleproject.util.PreventDoubleClickUtil;
import com.ls2021.commonmoduleproject.util.ScrollTextView;
import com.ls2021.commonmoduleproject.util.StatusBarCompat;
import com.ls2021.commonmoduleproject.util.entity.BannerEntity;
import com.ls2021.commonmoduleproject.util.entity.BannerItemViewBinder;
import com.ls2021.commonmoduleproject.util.entity.FuncEntity;
import com.ls2021.commonmoduleproject.util.entity.FuncViewBinder;
import com.ls2021.commonmoduleproject.util.entity.HomeHeadEntity;
import com.ls2021.commonmoduleproject.util.entity.HomeHeadViewBinder;
import com.ls2021.commonmoduleproject.util.entity.LoadingBean;
import com.ls2021.commonmoduleproject.util.entity.LoadingEndBean;
import com.ls2021.commonmoduleproject.util.entity.LoadingEndViewBinder;
import com.ls2021.commonmoduleproject.util.entity.LoadingViewBinder;
import com.ls2021.commonmoduleproject.util.entity.MsgTitleEntity;
import com.ls2021.commonmoduleproject.util.entity.MsgTitleViewBinder;
import com.ls2021.commonmoduleproject.util.entity.SizeEntity;
import com.ls2021.commonmoduleproject.util.entity.SizeViewBinder;
import com.ls2021.commonmoduleproject.util.network.SealHttpAction;
import com.ls2021.commonmoduleproject.util.network.http.HttpException;
import com.ls2021.commonmoduleproject.widgets.DialogMaker;
import com.ls2021.commonmoduleproject.widgets.MyPaddingDecoration;
import com.ls2021.commonmoduleproject.widgets.RecyclerViewNoBugGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**主页*/
public class FirstFragment extends BaseAsyncLazyFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener{

    /**
     * Full-width items take both spans; the others take one, so they sit two per row.
     */
    private static final int SPAN_COUNT = 2;

    public static Fragment newInstance() {
        return new FirstFragment();
    }

    protected RecyclerView recyclerView;

    protected SwipeRefreshLayout swipeRefreshLayout;

    protected MultiTypeAdapter adapter;

    protected boolean canLoadMore = false;
    protected boolean isLoadingData = false;

    /**
     * The same list instance is handed to the adapter and indexed by the span lookup, so both see
     * every change made here.
     */
    List<Object> items = new ArrayList<>();

    /**
     * Page 1 means onSuccess clears items before parsing; higher pages append. page is not sent
     * with the request itself.
     */
    private int page = 1;
    private View rl_top_msg;
    private ScrollTextView tv_ad_content;
    private ImageView iv_close_msg;
    private ImageView iv_search;
    private View layout_nodate;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    protected void initView() {
        layout_nodate = findView(R.id.layout_nodate);
        recyclerView = findView(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        swipeRefreshLayout = findView(R.id.refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);
        adapter = new MultiTypeAdapter();

        rl_top_msg = findView(R.id.rl_top_msg);
        tv_ad_content = findView(R.id.tv_ad_content);
        iv_close_msg = findView(R.id.iv_close_msg);
        iv_close_msg.setOnClickListener(this);

        iv_search = findView(R.id.iv_search);
        iv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.iv_search) {
                    // A false result means the tap came too soon after the previous one and is
                    // dropped.
                    if (!PreventDoubleClickUtil.noDoubleClick()){
                        return;
                    }
                    Intent intent = new Intent(getActivity(), SearchActivity.class);
                    startActivity(intent);
                }
            }
        });


        // Every class that onSuccess, doLoadDataAgain or onShowNoMore adds to items has a binder
        // registered here.
        adapter.register(FuncEntity.class, new FuncViewBinder());
        adapter.register(MsgTitleEntity.class, new MsgTitleViewBinder());
        adapter.register(BannerEntity.class, new BannerItemViewBinder());
        adapter.register(SizeEntity.class, new SizeViewBinder());

        adapter.register(LoadingBean.class, new LoadingViewBinder());
        adapter.register(LoadingEndBean.class, new LoadingEndViewBinder());

        adapter.register(HomeHeadEntity.class, new HomeHeadViewBinder());

        GridLayoutManager layoutManager = new RecyclerViewNoBugGridLayoutManager(getActivity(), SPAN_COUNT);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Example: items [BannerEntity, SizeEntity, SizeEntity] give spans 2, 1, 1, so the
                // banner fills a row and the two sizes share the next row.
                Object object = items.get(position);
                if (object instanceof LoadingBean || object instanceof LoadingEndBean || object instanceof BannerEntity || object instanceof MsgTitleEntity || object instanceof HomeHeadEntity) {
                    return SPAN_COUNT;
                }
                return 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new MyPaddingDecoration(getActivity()));
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
            }
        });
        // The no-data layout appears only when a reply is null or onShowNoMore finds an empty
        // list.
        layout_nodate.setVisibility(View.GONE);
    }



    /**
     * Loading is driven from onViewCreated and setStatusBar, so the lazy initData hook has nothing
     * to do.
     */
    @Override
    protected void initData() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume also refetches page 1, because setStatusBar issues the list request.
        setStatusBar();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A hint that arrives before resume is covered by onResume, so this only handles
        // visibility changes on a resumed fragment.
        if (isVisibleToUser && isResumed()) {
            setStatusBar();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setStatusBar();
        // The top message is requested once per view creation; setStatusBar above has already
        // requested the list.
        request(SealHttpAction.REQUEST_CODE_DICT_MSG);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            setStatusBar();
        }
    }

    /**设置状态栏颜色，并从第一页重新加载数据*/
    private void setStatusBar(){
        StatusBarCompat.setStatusBarColor(getActivity(),getResources().getColor(R.color.purple_700));
        // Unlike onRefresh, this does not check isLoadingData, so it always sends a new page-1
        // list request.
        page = 1;
        getData();
        // The flag is cleared only when the list request code returns through onSuccess or
        // onFailure.
        isLoadingData = true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public void onShowLoading() {
        // post runs the change on the UI thread through the view's message queue.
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
        // Pulls made while a list request is pending start nothing new.
        if (!isLoadingData) {
            onShowLoading();
            page = 1;
            getData();
            isLoadingData = true;
        }
    }

    public void doLoadDataAgain() {
        // The LoadingBean footer spans both columns and stays in items after the reply;
        // onShowNoMore later swaps a trailing one for LoadingEndBean. Example: page 1 becomes 2
        // after 1000 ms, and onSuccess then appends instead of clearing.
        if (!isLoadingData) {
            items.add(new LoadingBean());
            adapter.setItems(items);
            adapter.notifyDataSetChanged();
            // The Handler uses the looper of the calling thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    page = page+1;
                    getData();
                    isLoadingData = true;
                }
            }, 1000);
        }
    }

    @Override
    public Object doInBackground(int requestCode, String id) throws HttpException {
        // REQUEST_CODE_DICT_MSG yields the top message JSON and REQUEST_CODE_SIZE_HOME the list
        // JSON. Any other code yields null, which onSuccess shows as the no-data layout.
        switch (requestCode) {
            case SealHttpAction.REQUEST_CODE_DICT_MSG:
                return action.getDictMsg();
            case SealHttpAction.REQUEST_CODE_SIZE_HOME:
                return action.getBannerList();
        }
        return null;
    }


    @Override
    public void onSuccess(int requestCode, Object result) {
        // The list's loading state is cleared before parsing; the top message leaves it alone.
        try {
            if (requestCode == SealHttpAction.REQUEST_CODE_SIZE_HOME) {
                isLoadingData = false;
                canLoadMore = false;
                onHideLoading();
            }
            // The dialog is dismissed for both request codes. The try keeps an error here from
            // skipping the result handling below.
            DialogMaker.dismissProgressDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A null result from either request only reveals the no-data layout and leaves items
        // unchanged.
        if (result != null) {
            switch (requestCode) {
                case SealHttpAction.REQUEST_CODE_DICT_MSG:
                    String str = (String) result;
                    try {
                        JSONObject jo = new JSONObject(str);
                        // The code field is compared as the string "200". getString throws if a
                        // field is missing, and the catch below only logs it. Any other code shows
                        // the server message as a toast.
                        if ("200".equals(jo.getString("code"))) {
                            JSONObject result_obj = jo.getJSONObject("data");
                            String dictContent = result_obj.getString("dictContent");

                            // An empty or missing dictContent hides the bar instead of showing
                            // blank text.
                            if (TextUtils.isEmpty(dictContent)){
                                rl_top_msg.setVisibility(View.GONE);
                            }else {
                                rl_top_msg.setVisibility(View.VISIBLE);
                                tv_ad_content.setText(dictContent);
                            }

                        } else {
                            String message = jo.getString("message");
                            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case SealHttpAction.REQUEST_CODE_SIZE_HOME:
                    String str2 = (String) result;
                    try {
                        // Clearing happens before parsing, so a malformed page-1 reply leaves the
                        // list empty; the catch below still notifies the adapter.
                        if (page == 1) {
                            items.clear();
                        }
                        JSONObject jo = new JSONObject(str2);
                        // optString gives "" rather than throwing when code is absent. A non-200
                        // reply skips the banners, but the size entries below are still added.
                        if ("200".equals(jo.optString("code"))) {
                            JSONArray result_array = jo.getJSONArray("data");
                            if (result_array.length() != 0) {
                                List<BannerEntity.BannerItem> data_list = new ArrayList<>();
                                for (int i = 0; i < result_array.length(); i++){
                                    JSONObject obj = result_array.getJSONObject(i);
                                    String imgUrl = obj.getString("imgUrl");
                                    String remarks = obj.getString("remarks");
                                    String goContent = obj.getString("goContent");
                                    String bannerId = obj.getString("id");
                                    // A missing or non-numeric field throws here, which skips
                                    // everything up to the catch; the catch still tells the
                                    // adapter that the list changed.
                                    int goType = obj.getInt("goType");
                                    BannerEntity.BannerItem bannerItem = new BannerEntity.BannerItem();
                                    bannerItem.setGoType(goType);
                                    bannerItem.setBannerId(bannerId);
                                    bannerItem.setGoContent(goContent);
                                    bannerItem.setRemark(remarks);
                                    bannerItem.setImgUrl(imgUrl);
                                    // vivo 渠道不展示指向该应用的横幅
                                    if ("vivo".equals(ZZApplication.qudao)){
                                        String c_id = "com.ls2022.oldphotos";
                                        if (TextUtils.isEmpty(goContent)){
                                            goContent = "";
                                        }
                                        if (!c_id.equals(goContent)){
                                            data_list.add(bannerItem);
                                        }

                                    }else {
                                        data_list.add(bannerItem);
                                    }
                                }

                                // All banners that survive the filter are grouped into one
                                // BannerEntity item, which is added only if at least one survives.
                                // Example: three entries with one filtered out give one item
                                // holding two banners.
                                if (data_list.size() > 0) {
                                    BannerEntity bannerEntity = new BannerEntity();
                                    bannerEntity.setBanners(data_list);
                                    items.add(bannerEntity);
                                }
                            }
                        }

                        // The size entries come from CommonUtil.getGuiGe, not from the response.
                        // The whole array is appended on every list reply, including pages after
                        // the first.
                        String guige = CommonUtil.getGuiGe();
                        JSONObject two_obj = new JSONObject(guige);
                        JSONArray s = two_obj.getJSONArray("size");
                        for (int i = 0; i < s.length(); i++) {
                            JSONObject object = s.getJSONObject(i);
                            SizeEntity one = new SizeEntity();
                            one.setId(object.getString("id"));
                            one.setName(object.getString("name"));
                            one.setSize(object.getString("size"));
                            items.add(one);
                        }
                        adapter.setItems(items);
                        adapter.notifyDataSetChanged();
                        // This is set only after the banners and sizes have both been parsed
                        // without error.
                        canLoadMore = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Notifying here keeps the adapter in step with items, which may already
                        // have been cleared.
                        adapter.notifyDataSetChanged();
                    }
                    break;
            }
        } else {
            layout_nodate.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onFailure(int requestCode, int errorCode, Object result) {
        // For the list code this resets the loading state the same way onSuccess does, but leaves
        // items and views unchanged. For any other code it only dismisses the dialog.
        try {
            if (requestCode == SealHttpAction.REQUEST_CODE_SIZE_HOME) {
                isLoadingData = false;
                canLoadMore = false;
                onHideLoading();
            }
            DialogMaker.dismissProgressDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onShowNoMore() {
        // Example: [BannerEntity, LoadingBean] becomes [BannerEntity, LoadingEndBean]. A list
        // holding only a LoadingBean has size 1 and is left as it is.
        if (items.size() > 1 && items.get(items.size() - 1) instanceof LoadingBean) {
            items.remove(items.size() - 1);
            items.add(new LoadingEndBean());
            adapter.notifyDataSetChanged();
        }else if (items.size() == 0){
            layout_nodate.setVisibility(View.VISIBLE);
        }
        canLoadMore = false;
    }

    public void getData() {
        // Every list load goes through here with the same request code; page only affects how
        // onSuccess merges the reply.
        request(SealHttpAction.REQUEST_CODE_SIZE_HOME);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_close_msg){
            // The bar stays hidden until a later top-message reply with non-empty content makes it
            // visible again.
            rl_top_msg.setVisibility(View.GONE);
        }
    }


}
