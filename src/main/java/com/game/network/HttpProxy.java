/*
 * Sends one form-encoded POST per call to the API URL from the settings, on a shared thread pool,
 * then hands the result to an HttpRequestCallback on the main looper. The body is read twice: once
 * as a JSONObject for the status flag and errortext, and once by Gson into the caller's type. Each
 * call posts exactly one outcome: success (onStringSuccess then onSuccess), onFail, or onError.
 */
package com.game.network;

import android.os.Handler;
import android.os.Looper;

import com.game.sdk.reconstract.base.Config;
import com.game.sdk.reconstract.listeners.HttpRequestCallback;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * Posts a form to the platform API off the main thread and answers on the main thread.
 */
public class HttpProxy {
    /**
     * A cached pool starts a new thread whenever none is idle, so concurrent requests do not wait
     * for each other.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    /**
     * Bound to the main looper, so every callback runs on the UI thread whichever thread called
     * post.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Gson GSON = new Gson();

    /**
     * status true gives onStringSuccess then onSuccess with the body parsed into type; status
     * false gives onFail with errortext; an I/O or parse error gives onError.
     */
    public static void post(final Map<String, String> params, final Class<?> type, final HttpRequestCallback callback) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final String body = request(params);
                    // A body that is not a JSON object throws here and ends in onError. A missing
                    // status field reads as false and takes the onFail path, with an empty
                    // errortext when that key is missing too.
                    JSONObject json = new JSONObject(body);
                    if (json.optBoolean("status")) {
                        // Gson maps the whole body, so the target type's fields must match the
                        // reply's top-level keys, as BaseResult's status and errortext do.
                        final Object data = GSON.fromJson(body, type);
                        MAIN.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onStringSuccess(body);
                                callback.onSuccess(data);
                            }
                        });
                    } else {
                        final String error = json.optString("errortext");
                        MAIN.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFail(error);
                            }
                        });
                    }
                } catch (final Exception e) {
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            // String.valueOf turns a null message into the text "null" rather than
                            // passing null on.
                            callback.onError(String.valueOf(e.getMessage()));
                        }
                    });
                }
            }
        });
    }

    private static String request(Map<String, String> params) throws Exception {
        StringBuilder form = new StringBuilder();
        // Example: {action=user.login, account=a b} becomes action=user.login&account=a+b. Field
        // order follows the map's iteration order, and a null value is sent as an empty field.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (form.length() > 0) {
                form.append('&');
            }
            form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
        }
        // Config.getApiUrl reads the settings through the stored Application, so
        // Config.setApplication must have run before the first request.
        HttpURLConnection conn = (HttpURLConnection) new URL(Config.getApiUrl()).openConnection();
        conn.setRequestMethod("POST");
        // Both timeouts are 5 seconds; a timeout throws and is reported through onError.
        conn.setConnectTimeout(5000);
        conn.setReadTimeout(5000);
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = conn.getOutputStream()) {
            out.write(form.toString().getBytes("UTF-8"));
        }
        // getInputStream throws on an HTTP error status such as 404 or 500, so those bodies are
        // never read and the call ends in onError.
        try (InputStream in = conn.getInputStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, len);
            }
            return bytes.toString("UTF-8");
        }
    }
}
