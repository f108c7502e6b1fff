/*
 * Runs work off the main thread and hands the result back to it. A caller passes a request code
 * and an OnDataListener. doInBackground runs on a pooled thread, and then onSuccess, or onFailure
 * for an HttpException, is posted to the main looper. One shared instance keeps the futures of
 * submitted tasks so that cancelRequest can stop any that are still pending.
 */
package com.ls2021.commonmoduleproject.util.network.async;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ls2021.commonmoduleproject.util.network.http.HttpException;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * 在后台线程执行 OnDataListener.doInBackground，结果回到主线程。
 */
public class AsyncTaskManager {
    private static AsyncTaskManager instance;
    /**
     * A cached pool reuses idle threads and creates new ones when all are busy, so requests never
     * wait in a queue.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Future<?>> tasks = new ArrayList<>();

    private AsyncTaskManager() {
    }

    /**
     * The context is not stored; the first call creates the single instance and later calls return
     * it.
     */
    public static synchronized AsyncTaskManager getInstance(Context context) {
        if (instance == null) {
            instance = new AsyncTaskManager();
        }
        return instance;
    }

    public void request(int requestCode, OnDataListener listener) {
        // Both short overloads pass a null id on to doInBackground.
        request(null, requestCode, listener);
    }

    public void request(int requestCode, boolean isCheckNetwork, OnDataListener listener) {
        request(null, requestCode, listener);
    }

    public void request(final String id, final int requestCode, final OnDataListener listener) {
        synchronized (tasks) {
            // Finished futures are dropped first so the list does not grow without bound; walking
            // backwards keeps the indices of unvisited entries valid after a removal.
            for (int i = tasks.size() - 1; i >= 0; i--) {
                if (tasks.get(i).isDone()) {
                    tasks.remove(i);
                }
            }
            tasks.add(executor.submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        final Object result = listener.doInBackground(requestCode, id);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onSuccess(requestCode, result);
                            }
                        });
                    } catch (final HttpException e) {
                        // Only HttpException becomes onFailure; its code is the HTTP status, or -1
                        // for a network error.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onFailure(requestCode, e.getCode(), e);
                            }
                        });
                    }
                }
            }));
        }
    }

    /** 取消未完成的请求 */
    public void cancelRequest() {
        synchronized (tasks) {
            for (Future<?> task : tasks) {
                // cancel(true) interrupts running work, but a result or failure already posted to
                // the main handler is still delivered.
                task.cancel(true);
            }
            tasks.clear();
        }
    }
}
