package com.game.sdk.reconstract.model;

import java.io.Serializable;

/**
 * The platform account; saved in the account list, so it stays Serializable.
 */
public class User implements Serializable {
    /**
     * Fixed so saved accounts still deserialize after fields are added.
     */
    private static final long serialVersionUID = 1L;
    public String uid;
    public String username;
    public String token;
    public String sid;
    public String phone;
    /**
     * "0" defaults keep balance reads non-null for a fresh User.
     */
    public String coins = "0";
    public String promote_coins = "0";
    public boolean needBindIdCardInfo;

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }

    public String getCoins() {
        return coins;
    }
}
