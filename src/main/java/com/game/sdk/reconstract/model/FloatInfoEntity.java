package com.game.sdk.reconstract.model;

import com.game.sdk.reconstract.base.BaseResult;

/**
 * toolbar_type 1 shows the float button, 0 hides it.
 */
public class FloatInfoEntity extends BaseResult {
    /**
     * Defaults to 0, hidden, when never set.
     */
    public int toolbar_type;
}
