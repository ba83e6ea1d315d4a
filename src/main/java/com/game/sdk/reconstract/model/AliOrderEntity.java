/*
 * Order reply fields on top of BaseResult: two order identifiers and the channel order info as a
 * string.
 */
package com.game.sdk.reconstract.model;

import com.game.sdk.reconstract.base.BaseResult;

public class AliOrderEntity extends BaseResult {
    public String channel_order_info;
    public String order_id;
    public String order_sn;
}
