package com.game.sdk.reconstract.listeners;

/**
 * Reply of one platform request; callers override what they need.
 */
public class HttpRequestCallback {

    /** The reply parsed into the requested type. */
    public void onSuccess(Object data) {
    }

    /** The raw reply body, given before onSuccess. */
    public void onStringSuccess(String data) {
    }

    /** The server answered status false with this errortext. */
    public void onFail(String msg) {
    }

    /** The request or the parse failed. */
    public void onError(String msg) {
    }
}
