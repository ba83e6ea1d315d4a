package com.game.sdk.reconstract.model;

import com.game.sdk.reconstract.base.BaseResult;

/**
 * The user's real-name state; age parses as an integer.
 */
public class RealNameInfoEntity extends BaseResult {
    public boolean realname;
    /**
     * Defaults to "0" so parsing it as an integer works when unset.
     */
    public String age = "0";

    public boolean isRealname() {
        return realname;
    }

    public String getAge() {
        return age;
    }
}
