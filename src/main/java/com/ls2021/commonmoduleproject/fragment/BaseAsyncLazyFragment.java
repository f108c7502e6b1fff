/*
 * A base fragment that inflates a layout, caches the views it looks up, and runs the subclass's
 * initData at most once, as soon as the view is built and the fragment has been marked visible
 * through setUserVisibleHint. It also creates the async request manager and the HTTP action, then
 * passes itself to the manager as the listener for every request. The listener callbacks do
 * nothing here, so subclasses override them to supply and handle results.
 */
package com.ls2021.commonmoduleproject.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.ls2021.commonmoduleproject.util.network.SealHttpAction;
import com.ls2021.commonmoduleproject.util.network.async.AsyncTaskManager;
import com.ls2021.commonmoduleproject.util.network.async.OnDataListener;
import com.ls2021.commonmoduleproject.util.network.http.HttpException;

public abstract class BaseAsyncLazyFragment extends Fragment implements OnDataListener {

    private SparseArray<View> mViews;
    private View convertView;
    /**
     * Starts false, so initData waits for setUserVisibleHint(true), which may arrive either before
     * or after onCreateView.
     */
    private boolean isVisible = false;
    private boolean isInitView = false;
    /**
     * Only lazyLoadData clears this, after the first initData, so later visibility changes do not
     * load again.
     */
    public boolean isFirstLoad = true;
    public AsyncTaskManager mAsyncTaskManager;
    protected Context mContext;
    protected SealHttpAction action;

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initData();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        // attachToRoot is false, so the container only supplies layout params and the framework
        // adds the view itself.
        convertView = inflater.inflate(getLayoutId(), container, false);
        // The cache is rebuilt for each new view, so lookups never return views from an earlier,
        // destroyed view.
        mViews = new SparseArray<>();
        initView();
        // This is set after initView, and lazyLoadData runs after the async setup, so initData can
        // rely on both the subclass views and mAsyncTaskManager/action being ready.
        isInitView = true;
        /**初始化异步工具类*/
        onInitBaseAsyncHttp();
        lazyLoadData();
        return convertView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Whichever comes second, this hint or onCreateView, triggers the load.
        if (isVisibleToUser) {
            isVisible = true;
            lazyLoadData();
        } else {
            isVisible = false;
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * 视图是否已经初始化
     * 是否第一次加载
     * 是否对用户可见
     */
    private void lazyLoadData() {
        // Example: if the hint is true before the view exists, isInitView is false and nothing
        // runs; onCreateView then runs it. A second visible hint finds isFirstLoad false and is
        // skipped.
        if (isFirstLoad && isVisible && isInitView) {
            initData();
            isFirstLoad = false;
        }
    }

    /**
     * findViewById
     *
     * @param viewId viewId
     * @param <E>    泛型
     * @return view
     */
    protected <E extends View> E findView(int viewId) {
        // This returns null before onCreateView. An id that is not found caches null, and
        // SparseArray.get returns null for it, so it is searched again on the next call.
        if (convertView != null) {
            View view = mViews.get(viewId);
            if (view == null) {
                view = convertView.findViewById(viewId);
                mViews.put(viewId, view);
            }
            return (E) view;
        }
        return null;
    }

    /**
     * 初始化异步工具类
     */
    public void onInitBaseAsyncHttp() {
        // mContext is assigned inline from getActivity(). This throws a NullPointerException if
        // the fragment is not attached; the manager receives the application context, not the
        // activity.
        mAsyncTaskManager = AsyncTaskManager.getInstance((mContext = getActivity()).getApplicationContext());
        action = new SealHttpAction(mContext);
    }

    /**
     * 发送一个请求
     */
    public void request(int requestCode) {
        // All request and cancel methods are no-ops until onInitBaseAsyncHttp has run.
        if (mAsyncTaskManager != null) {
            mAsyncTaskManager.request(requestCode, this);
        }
    }

    public void request(String url, int requestCode) {
        if (mAsyncTaskManager != null) {
            mAsyncTaskManager.request(url, requestCode, this);
        }
    }

    /**
     * 发送一个请求
     */
    public void request(int requestCode, boolean isMoreRequest) {
        if (mAsyncTaskManager != null) {
            mAsyncTaskManager.request(requestCode, isMoreRequest, this);
        }
    }

    /**取消网络请求*/
    public void cancelRequest(){
        if (mAsyncTaskManager != null) {
            mAsyncTaskManager.cancelRequest();
        }
    }

    /**
     * By default no result is produced and both callbacks ignore the outcome.
     */
    @Override
    public Object doInBackground(int requestCode, String id) throws HttpException {
        return null;
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
    }

    @Override
    public void onFailure(int requestCode, int errorCode, Object result) {
    }
}
