/*
 * Base for request classes: each instance builds its own SyncHttpClient, which subclasses reach
 * through the protected httpManager field.
 */
package com.ls2021.commonmoduleproject.util.network;

import android.content.Context;

import com.ls2021.commonmoduleproject.util.network.http.SyncHttpClient;

public class BaseAction {
    protected SyncHttpClient httpManager;

    public BaseAction(Context context) {
        httpManager = new SyncHttpClient(context);
    }
}
