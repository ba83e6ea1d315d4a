package com.game.sdk.reconstract.listeners;

/**
 * Binding and query results; type is 1 for the phone and 2 for the ID card.
 */
public interface BindCallback {
    void bindSuccess(int type);

    void bindFail(int type);

    void isBinded(int type);

    void notBinded(int type);

    /**
     * The query itself failed, so whether the item is bound stays unknown.
     */
    void queryFailed(int type);
}
