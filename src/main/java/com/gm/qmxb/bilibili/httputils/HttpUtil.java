/*
 * Sends a GET to a URL on a new thread and reports the outcome through one of two callbacks.
 */
package com.gm.qmxb.bilibili.httputils;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Checks that a URL answers.
 */
public class HttpUtil {

    public interface UrlCheckCallback {
        void Succ();

        void Failed();
    }

    /** A GET on a background thread: 2xx calls Succ, anything else or an error Failed. */
    public static void checkUrl(final String url, final UrlCheckCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Any exception, such as a bad URL, a timeout or no network, becomes -1 and takes
                // the Failed branch.
                int code;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    // Five-second limits on connecting and on reading bound how long a dead host
                    // takes to reach Failed.
                    conn.setConnectTimeout(5000);
                    conn.setReadTimeout(5000);
                    code = conn.getResponseCode();
                    conn.disconnect();
                } catch (Exception e) {
                    code = -1;
                }
                // Example: 204 calls Succ and 404 calls Failed. Both callbacks run on the worker
                // thread, so any UI work has to be posted to the main thread.
                if (code >= 200 && code < 300) {
                    callback.Succ();
                } else {
                    callback.Failed();
                }
            }
        }).start();
    }
}
