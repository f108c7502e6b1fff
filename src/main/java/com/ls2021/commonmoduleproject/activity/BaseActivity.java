/*
 * Base for the app's screens. onCreate sets up the shared AsyncTaskManager and an HTTP action
 * helper, and the activity itself is the listener for its own requests. A subclass calls request
 * with a code, overrides doInBackground to make the call for that code, and handles the outcome in
 * onSuccess or onFailure. The defaults here return null and do nothing.
 */
package com.ls2021.commonmoduleproject.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.ls2021.commonmoduleproject.util.network.SealHttpAction;
import com.ls2021.commonmoduleproject.util.network.async.AsyncTaskManager;
import com.ls2021.commonmoduleproject.util.network.async.OnDataListener;
import com.ls2021.commonmoduleproject.util.network.http.HttpException;

public class BaseActivity extends AppCompatActivity implements OnDataListener {
    protected AsyncTaskManager mAsyncTaskManager;
    protected SealHttpAction action;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAsyncTaskManager = AsyncTaskManager.getInstance(getApplicationContext());
        action = new SealHttpAction(this);
    }

    /**
     * 发送一个请求
     */
    public void request(int requestCode) {
        // mAsyncTaskManager is set in onCreate, so this must not run before super.onCreate.
        mAsyncTaskManager.request(requestCode, this);
    }

    @Override
    public Object doInBackground(int requestCode, String id) throws HttpException {
        return null;
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
    }
}
