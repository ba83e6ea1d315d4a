/*
 * Reply with the real-name switch as a string; getEnableRealname returns it unchanged, possibly
 * null.
 */
package com.game.sdk.reconstract.model;

import com.game.sdk.reconstract.base.BaseResult;

/**
 * Real-name switch: enable_realname "1" on, "0" off.
 */
public class GetIdCardInfoEty extends BaseResult {
    public String enable_realname;

    public String getEnableRealname() {
        return enable_realname;
    }
}
