/*
 * Reply of a WeChat order; its channel info holds mweb_url, the H5 page address that
 * WeChatPayWeb.doPay can open.
 */
package com.game.sdk.reconstract.model;

import com.game.sdk.reconstract.base.BaseResult;

public class WeChatOrderResultEntity extends BaseResult {
    public String order_id;
    public String order_sn;
    public WeChatBean channel_order_info;

    public static class WeChatBean {
        public String mweb_url;

        public String getMweb_url() {
            return mweb_url;
        }
    }
}
