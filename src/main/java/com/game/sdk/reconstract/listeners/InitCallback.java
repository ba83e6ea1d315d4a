/*
 * Result of initialisation: initSuccess or initFail, neither carrying any data.
 */
package com.game.sdk.reconstract.listeners;

public interface InitCallback {
    void initSuccess();

    void initFail();
}
