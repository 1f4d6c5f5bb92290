/*
 * Runs each GET on a new thread of its own. doGet builds the query from the params and opens the
 * connection. It reads the body only on HTTP 200 and hands it to onSuccess; any exception on the
 * way, a non-200 code included, goes to onFail instead. Both callbacks run on the request thread,
 * not on the caller's.
 */
package com.elvenor.advlib.__remote__.ui.incite;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * A small HTTP client: each request runs on a background thread, which also calls the callback.
 */
public class HttpLite {
    private static final HttpLite sInstance = new HttpLite();

    public static HttpLite get() {
        return sInstance;
    }

    /**
     * Sends a GET with the params URL-encoded as its query. onSuccess gets the body on HTTP 200,
     * onFail anything else.
     */
    public void doGet(final String url, final Map<?, ?> params, final HttpCallback<String> callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String body;
                try {
                    // Keys and values go through URLEncoder with UTF-8, and a null value becomes
                    // empty, so params a="x y", b=null give "?a=x+y&b=". Empty params leave the
                    // URL as given, and a null params map fails here and reaches onFail.
                    StringBuilder query = new StringBuilder();
                    for (Map.Entry<?, ?> entry : params.entrySet()) {
                        Object value = entry.getValue();
                        query.append(query.length() == 0 ? '?' : '&')
                                .append(URLEncoder.encode(String.valueOf(entry.getKey()), "UTF-8")).append('=')
                                .append(URLEncoder.encode(value == null ? "" : String.valueOf(value), "UTF-8"));
                    }
                    HttpURLConnection connection = (HttpURLConnection) new URL(url + query).openConnection();
                    try {
                        int code = connection.getResponseCode();
                        // Turning other codes into an exception sends them down the same onFail
                        // path as network errors.
                        if (code != HttpURLConnection.HTTP_OK) {
                            throw new IOException("HTTP " + code + " from " + url);
                        }
                        try (InputStream in = connection.getInputStream()) {
                            body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                        }
                    } finally {
                        // Runs after both a read and a failure, so the connection is disconnected
                        // either way.
                        connection.disconnect();
                    }
                } catch (Exception e) {
                    callback.onFail(e);
                    return;
                }
                // Called outside the try, so an exception thrown by onSuccess never reaches
                // onFail.
                callback.onSuccess(body);
            }
        }).start();
    }

    public abstract static class HttpCallback<T> {
        public abstract void onSuccess(T t);

        public void onFail(Exception e) {
            e.printStackTrace();
        }
    }
}
