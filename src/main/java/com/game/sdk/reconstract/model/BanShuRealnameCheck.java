/*
 * Plain bean with two string fields and their accessors; toString renders them as a single JSON
 * object text.
 */
package com.game.sdk.reconstract.model;

/**
 * The play-time limit of the last heartbeat: limit type and seconds left.
 */
public class BanShuRealnameCheck {
    private String limit_login;
    private String time_left;

    public String getLimit_login() {
        return limit_login;
    }

    public void setLimit_login(String limit_login) {
        this.limit_login = limit_login;
    }

    public String getTime_left() {
        return time_left;
    }

    public void setTime_left(String time_left) {
        this.time_left = time_left;
    }

    @Override
    public String toString() {
        // Built by plain concatenation, so a null field shows as the text null inside quotes.
        return "{\"limit_login\":\"" + limit_login + "\",\"time_left\":\"" + time_left + "\"}";
    }
}
