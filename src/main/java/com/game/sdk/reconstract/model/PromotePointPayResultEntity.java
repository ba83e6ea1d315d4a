/*
 * Reply of a promote-point payment, adding the resulting order id.
 */
package com.game.sdk.reconstract.model;

import com.game.sdk.reconstract.base.BaseResult;

public class PromotePointPayResultEntity extends BaseResult {
    public String order_id;
}
