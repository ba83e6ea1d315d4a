/*
 * Asks the server at the "game_url" setting for the game URL of a login token and reports the JSON
 * answer to a callback. All work, and both callbacks, run on a new background thread.
 */
package com.gm.qmxb.bilibili.utils;

import com.game.sdk.reconstract.base.Config;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * Requests to the game server.
 */
public class GmHttpManager {

    public interface HttpRequestCallback2 {
        void onSucc(String url, String orderId);

        void onFail(String msg);
    }

    /** Asks the game server for the game URL of this token; answers on a background thread. */
    public static void doGetGameURL(final String token, final HttpRequestCallback2 callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The token is URL-encoded so that characters such as + or & survive in the
                    // query string.
                    String url = Config.getSetting(Config.getApplication(), "game_url")
                            + "?token=" + URLEncoder.encode(token, "UTF-8");
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(5000);
                    conn.setReadTimeout(5000);
                    // The whole response body is buffered in 4 KB reads before it is parsed.
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    // getInputStream throws on an error status such as 404 or 500, so those end in
                    // onFail with the exception message.
                    try (InputStream in = conn.getInputStream()) {
                        byte[] buffer = new byte[4096];
                        int len;
                        while ((len = in.read(buffer)) != -1) {
                            bytes.write(buffer, 0, len);
                        }
                    }
                    // The body is decoded as UTF-8; a body that is not a JSON object throws and
                    // ends in onFail.
                    JSONObject json = new JSONObject(bytes.toString("UTF-8"));
                    // A missing or false "status" counts as failure, and a missing "errortext"
                    // gives "".
                    if (json.optBoolean("status")) {
                        // The order id is always "" here. getString throws when "url" is missing,
                        // and an exception thrown inside onSucc also reaches the catch, so onFail
                        // runs in both cases.
                        callback.onSucc(json.getString("url"), "");
                    } else {
                        callback.onFail(json.optString("errortext"));
                    }
                } catch (Exception e) {
                    // String.valueOf turns a null exception message into the text "null" rather
                    // than passing null on.
                    callback.onFail(String.valueOf(e.getMessage()));
                }
            }
        }).start();
    }
}
