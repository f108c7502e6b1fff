/*
 * Collects form fields in insertion order and encodes them as one URL-encoded string, which
 * SyncHttpClient uses both as a GET query and as a POST body.
 */
package com.ls2021.commonmoduleproject.util.network.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/** 表单参数 */
public class RequestParams {
    /**
     * A LinkedHashMap keeps fields in insertion order; putting a key again replaces its value but
     * keeps its first position.
     */
    private final Map<String, String> params = new LinkedHashMap<>();

    public void put(String key, String value) {
        params.put(key, value);
    }

    /** application/x-www-form-urlencoded */
    public String toFormString() {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                // Keys and values are UTF-8 encoded and a null value becomes empty: a="x y" and
                // b=null give a=x+y&b=.
                sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this branch is not expected to run.
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }
}
