/*
 * Every method is empty, so a subclass overrides only the events it needs and the rest are
 * ignored.
 */
package com.ls2021.commonmoduleproject.util.network.download;

/** 下载回调，均在主线程 */
public class DownLoadCallback {
    public void onLoading(String url, int bytesWritten, int totalSize) {
    }

    public void onSuccess(String url, String filePath) {
    }

    public void onFailure(String url, String strMsg) {
    }
}
