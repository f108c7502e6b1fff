/*
 * Callback contract for AsyncTaskManager: the value returned by doInBackground reaches onSuccess
 * unchanged, and onFailure gets the HttpException as result and its code as state.
 */
package com.ls2021.commonmoduleproject.util.network.async;

import com.ls2021.commonmoduleproject.util.network.http.HttpException;

public interface OnDataListener {
    /** 后台线程执行 */
    Object doInBackground(int requestCode, String id) throws HttpException;

    /** 主线程回调 */
    void onSuccess(int requestCode, Object result);

    void onFailure(int requestCode, int state, Object result);
}
