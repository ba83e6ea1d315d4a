/*
 * Serializable bean with getters and setters for one purchase. PurchasePresenter.doPay stores it
 * in ConfigManager, and the pay page presenter reads it back from its view and passes it to
 * PurchaseManager.
 */
package com.game.sdk.reconstract.model;

import java.io.Serializable;

/**
 * One product bought in the game; coins is the price in platform coins.
 */
public class Purchase implements Serializable {
    /**
     * Fixed, so a serialized Purchase still reads back after compatible field changes.
     */
    private static final long serialVersionUID = 1L;
    /**
     * An int, so prices are whole coin counts.
     */
    private int coins;
    private String productName;
    private String serverid;
    private String roleid;
    private String developerInfo;

    public int getCoins() {
        return coins;
    }

    public void setCoins(int coins) {
        this.coins = coins;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getServerid() {
        return serverid;
    }

    public void setServerid(String serverid) {
        this.serverid = serverid;
    }

    public String getRoleid() {
        return roleid;
    }

    public void setRoleid(String roleid) {
        this.roleid = roleid;
    }

    /** The game's receipt, passed through to the order. */
    public String getDeveloperInfo() {
        return developerInfo;
    }

    public void setDeveloperInfo(String developerInfo) {
        this.developerInfo = developerInfo;
    }
}
