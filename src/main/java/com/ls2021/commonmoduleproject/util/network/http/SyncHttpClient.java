/*
 * Blocking HTTP calls over HttpURLConnection. Each get and post overload builds a URL or a body
 * and passes it to execute. execute adds the stored login token, sends the request and returns the
 * body text for any 2xx status. Any other status, or an I/O failure, becomes an HttpException.
 * Calls block, so they belong on a worker thread such as those of AsyncTaskManager.
 */
package com.ls2021.commonmoduleproject.util.network.http;

import android.content.Context;
import android.text.TextUtils;

import com.ls2021.commonmoduleproject.util.CommonUtil;
import com.ls2021.commonmoduleproject.util.SharedPreferencesSettings;

import org.apache.http.HttpEntity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * 同步 HTTP 客户端（HttpURLConnection），在后台线程调用。已登录时带上请求头 token。
 */
public class SyncHttpClient {
    private static final int TIMEOUT = 15000;
    private final SharedPreferencesSettings sps;

    public SyncHttpClient(Context context) {
        sps = new SharedPreferencesSettings(context);
    }

    public String get(Context context, String url, Map<String, String> headers, RequestParams params) throws HttpException {
        if (params != null) {
            // Params are appended with ? or &, so /p?x=1 with field y=2 becomes /p?x=1&y=2.
            url += (url.contains("?") ? "&" : "?") + params.toFormString();
        }
        return execute("GET", url, null, null, headers);
    }

    public String post(String url) throws HttpException {
        return execute("POST", url, null, null, null);
    }

    public String post(Context context, String url, RequestParams params) throws HttpException {
        // A null params object still sends a POST, with an empty form body.
        byte[] body = params == null ? new byte[0] : params.toFormString().getBytes(StandardCharsets.UTF_8);
        return execute("POST", url, body, "application/x-www-form-urlencoded", null);
    }

    public String post(Context context, String url, HttpEntity entity, String contentType) throws HttpException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try {
            if (entity != null) {
                // The entity is copied into memory first, so a write error surfaces before any
                // connection is opened.
                entity.writeTo(body);
            }
        } catch (IOException e) {
            throw new HttpException(e);
        }
        return execute("POST", url, body.toByteArray(), contentType, null);
    }

    private String execute(String method, String url, byte[] body, String contentType, Map<String, String> headers) throws HttpException {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod(method);
            // 15 s limit for connecting, and the same limit for each read.
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            // The token is read on every request, so a login or logout takes effect on the next
            // call.
            String token = sps.getPreferenceValue("tokenid", "");
            if (!TextUtils.isEmpty(token)) {
                conn.setRequestProperty("token", token);
            }
            if (contentType != null) {
                conn.setRequestProperty("Content-Type", contentType);
            }
            if (headers != null) {
                // Caller headers are set last and replace any earlier value with the same name,
                // including token.
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    conn.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            if ("POST".equals(method)) {
                // POST always opens the output stream, even with no body, so the request is sent
                // with an empty body.
                conn.setDoOutput(true);
                OutputStream out = conn.getOutputStream();
                if (body != null) {
                    out.write(body);
                }
                out.close();
            }
            int status = conn.getResponseCode();
            // Only 2xx passes; a 503, for example, throws HttpException(503, reason phrase).
            if (status < 200 || status >= 300) {
                throw new HttpException(status, conn.getResponseMessage());
            }
            return CommonUtil.readString(conn.getInputStream());
        } catch (IOException e) {
            // The HttpException thrown above is not an IOException, so it passes this catch
            // unchanged; I/O errors get code -1.
            throw new HttpException(e);
        } finally {
            // finally releases the connection on success and on every failure path.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
