package com.game.sdk.reconstract.model;

import com.game.sdk.reconstract.base.BaseResult;

/**
 * bindType 0 no bind step, 1 a step that can be closed, 2 a step that must be done.
 */
public class BindPhoneInfoEntity extends BaseResult {
    /**
     * Defaults to 0, no bind step, when never set.
     */
    public int bindType;
}
