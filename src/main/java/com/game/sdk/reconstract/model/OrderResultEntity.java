package com.game.sdk.reconstract.model;

import com.game.sdk.reconstract.base.BaseResult;

/**
 * An order for the pay plug-in; its parameters form the plug-in request.
 */
public class OrderResultEntity extends BaseResult {
    public String order_id;
    public String order_sn;
    public ChannelOrderInfo channel_order_info;

    /**
     * Puts params one level down, matching the nested channel_order_info object.
     */
    public static class ChannelOrderInfo {
        public OrderParamsEntity params;
    }
}
